/* Stand-in for CICS Explorer's API (com.ibm.cics.sm.comm): a context narrowed to a scope (a region or group). */
package com.ibm.cics.sm.comm;

public interface IScopedContext extends IContext {

	String getScope();
}
