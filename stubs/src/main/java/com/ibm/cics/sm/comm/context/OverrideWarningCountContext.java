/* Stand-in for CICS Explorer's API (com.ibm.cics.sm.comm.context): a request that ignores the record count warning. */
package com.ibm.cics.sm.comm.context;

import com.ibm.cics.sm.comm.IContext;
import com.ibm.cics.sm.comm.IOverrideWarningCountContext;

public class OverrideWarningCountContext extends Context implements IOverrideWarningCountContext {

	public OverrideWarningCountContext(IContext parent) {
		super(parent);
	}
}
