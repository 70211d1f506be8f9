package com.ibm.cics.sm.comm.sm.internal;

import com.ibm.cics.sm.comm.ContextHelper;
import com.ibm.cics.sm.comm.ICICSOperation;
import com.ibm.cics.sm.comm.IContext;

import java.util.Set;

/**
 * Ensures that the {@link IContext} argument given to {@link #passes(String, IContext, ICICSOperation)}
 * and any parent contexts are known by a set of provided classes.
 * 
 */
public class KnownContextRule implements IOperationRule {

	static final String COPYRIGHT = "Licensed Materials - Property of Example Vendor 5655-Y04 " + //$NON-NLS-1$ 
	"(c) Copyright Example Vendor 2009, 2011 " + //$NON-NLS-1$ 
	"All Rights Reserved. US Government Users Restricted Rights - " + //$NON-NLS-1$ 
	"Use, duplication or disclosure restricted by GSA ADP Schedule " + //$NON-NLS-1$ 
	"Contract with Example Vendor." ; //$NON-NLS-1$


	/**
	 * Matched by exact runtime class, so a subclass of a listed class is not accepted. An empty
	 * set fails every non-null context.
	 */
	private final Set<Class<? extends IContext>> knownContexts;
	
	/**
	 * Constructor.
	 * 
	 * @param knownContexts a set of known classes.
	 */
	public KnownContextRule(Set<Class<? extends IContext>> knownContexts) {
		this.knownContexts = knownContexts;
	}

	@Override
	public boolean matches(String resourceType, IContext context,
			ICICSOperation operation) {
		// Applies to every operation, so every request is checked against the known classes.
		return true;
	}

	@Override
	public boolean passes(String resourceType, IContext context,
			ICICSOperation operation) {
		if (context == null) {
			return true;
		}
		// Recurses up the parent chain. A null parent ends the recursion and passes, so a null
		// context passes too.
		return knownContexts.contains(context.getClass()) &&
			passes(resourceType, ContextHelper.getParentContext(context), operation);
	}

}
