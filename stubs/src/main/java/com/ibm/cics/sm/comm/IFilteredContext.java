/* Stand-in for CICS Explorer's API (com.ibm.cics.sm.comm): records whose attributes equal the given values. */
package com.ibm.cics.sm.comm;

public interface IFilteredContext extends IContext {

	Iterable<String> getAttributeNames();

	String getAttributeValue(String attributeName);
}
