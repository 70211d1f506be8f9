/* Stand-in for CICS Explorer's API (com.ibm.cics.sm.comm.context): system parameters of a type and source. */
package com.ibm.cics.sm.comm.context;

import com.ibm.cics.sm.comm.IContext;

public class SystemParameterContext extends Context implements ISystemParameterContext {

	private final String type;
	private final String source;

	public SystemParameterContext(IContext parent, String type, String source) {
		super(parent);
		this.type = type;
		this.source = source;
	}

	@Override
	public String getType() {
		return type;
	}

	@Override
	public String getSource() {
		return source;
	}
}
