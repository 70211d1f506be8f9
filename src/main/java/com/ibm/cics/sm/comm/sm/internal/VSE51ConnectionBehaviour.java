package com.ibm.cics.sm.comm.sm.internal;

import com.ibm.cics.common.util.Debug;
import com.ibm.cics.sm.comm.ICICSOperation;
import com.ibm.cics.sm.comm.IContext;

/**
 * VSE Connection behaviour of CICS TS for VSE 1.1.1 (z/VSE 5.1): the resources of VSE 6.1, which can only be read.
 */
public class VSE51ConnectionBehaviour extends VSE61ConnectionBehaviour {

	private static final Debug debug = new Debug(VSE51ConnectionBehaviour.class);

	/**
	 * Only GET is supported on VSE 5.1.
	 */
	@Override
	public boolean checkOperation(String resourceType, IContext context, ICICSOperation operation) {
		debug.enter("checkOperation", this, resourceType, context, operation);

		boolean supported = operation.getOperationType() == ICICSOperation.OperationType.GET;

		debug.exit("checkOperation", Boolean.valueOf(supported));
		return supported;
	}

	@Override
	public String getActions(String resourceName, IContext context) {
		return "read";
	}
}
