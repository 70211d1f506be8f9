package com.ibm.cics.sm.comm.sm.internal;

import com.ibm.cics.sm.comm.ICICSOperation;
import com.ibm.cics.sm.comm.IContext;

/**
 * A rule that an operation must pass, where it applies, before a connection sends it.
 */
public interface IOperationRule {

	/**
	 * @return true if this rule applies to the operation
	 */
	boolean matches(String resourceType, IContext context, ICICSOperation operation);

	/**
	 * @return true if the operation may be sent
	 */
	boolean passes(String resourceType, IContext context, ICICSOperation operation);
}
