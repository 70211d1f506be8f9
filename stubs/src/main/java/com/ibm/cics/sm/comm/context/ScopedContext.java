/* Stand-in for CICS Explorer's API (com.ibm.cics.sm.comm.context): a CICSplex narrowed to a scope. */
package com.ibm.cics.sm.comm.context;

import com.ibm.cics.sm.comm.IScopedContext;

public class ScopedContext extends Context implements IScopedContext {

	private final String scope;

	public ScopedContext(String context, String scope) {
		super(context);
		this.scope = scope;
	}

	@Override
	public String getScope() {
		return scope;
	}
}
