package com.ibm.cics.sm.comm.sm.internal;

import com.ibm.cics.model.CICSRelease;
import com.ibm.cics.sm.comm.ICICSOperation;
import com.ibm.cics.sm.comm.IContext;
import com.ibm.cics.sm.comm.IOrderedContext;

/**
 * Checks that ordered GET i.e. GET requests with {@link IOrderedContext}s are only
 * allowed to operate on PlexManager (CPSM) 6.7 and above.
 * 
 *
 */
public class OrderedGetRule implements IOperationRule {

	static final String COPYRIGHT = "Licensed Materials - Property of Example Vendor 5655-Y04 " + //$NON-NLS-1$ 
	"(c) Copyright Example Vendor 2009, 2014 " + //$NON-NLS-1$ 
	"All Rights Reserved. US Government Users Restricted Rights - " + //$NON-NLS-1$ 
	"Use, duplication or disclosure restricted by GSA ADP Schedule " + //$NON-NLS-1$ 
	"Contract with Example Vendor." ; //$NON-NLS-1$

	private final CICSRelease cpsmRelease;
	
	/**
	 * Constructor.
	 * 
	 * @param cpsmRelease the {@link CICSRelease} of the PlexManager (CPSM)
	 * being operated upon.
	 */
	public OrderedGetRule(CICSRelease cpsmRelease) {
		this.cpsmRelease = cpsmRelease;
	}

	@Override
	public boolean matches(String resourceType, IContext context,
			ICICSOperation operation) {
		// Only the outermost context is tested. An ordered context deeper in the parent chain does
		// not trigger this rule.
		if (operation.getOperationType() == ICICSOperation.OperationType.GET &&
				context instanceof IOrderedContext) {
			return true;
		}
		return false;
	}

	@Override
	public boolean passes(String resourceType, IContext context,
			ICICSOperation operation) {
		// Passes for e670 and every later release. cpsmRelease must be non-null or this throws.
		if (cpsmRelease.compareTo(CICSRelease.e670) >= 0) {
			return true;
		}
		return false;
	}

}
