/* Stand-in for CICS Explorer's API (com.ibm.cics.sm.comm): a filter on the key attributes, matched exactly. */
package com.ibm.cics.sm.comm;

public interface IPrimaryKey extends IFilteredContext {
}
