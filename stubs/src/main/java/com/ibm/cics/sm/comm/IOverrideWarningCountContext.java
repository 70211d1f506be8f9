/* Stand-in for CICS Explorer's API (com.ibm.cics.sm.comm): a request that ignores the record count warning. */
package com.ibm.cics.sm.comm;

public interface IOverrideWarningCountContext extends IContext {

	IContext getParentContext();
}
