/* Stand-in for CICS Explorer's API (com.ibm.cics.sm.comm): a request with CICSPlex SM parameters. */
package com.ibm.cics.sm.comm;

public interface IParameterisedContext extends IContext {

	Iterable<String> getParameterNames();

	String getParameterValue(String name);

	IContext getParentContext();
}
