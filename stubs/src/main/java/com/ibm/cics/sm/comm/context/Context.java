/*
 * Stand-in for CICS Explorer's API (com.ibm.cics.sm.comm.context): the contexts a host builds requests with.
 * A plain context names a CICSplex or CMAS; the other contexts wrap a parent context and add to it.
 */
package com.ibm.cics.sm.comm.context;

import com.ibm.cics.sm.comm.IContext;

public class Context implements IContext {

	private final String context;
	private final IContext parent;

	public Context(String context) {
		this.context = context;
		this.parent = null;
	}

	protected Context(IContext parent) {
		this.context = parent.getContext();
		this.parent = parent;
	}

	@Override
	public String getContext() {
		return context;
	}

	public IContext getParentContext() {
		return parent;
	}

	@Override
	public String toString() {
		return getClass().getSimpleName() + "[" + context + (parent != null ? ", " + parent : "") + "]";
	}
}
