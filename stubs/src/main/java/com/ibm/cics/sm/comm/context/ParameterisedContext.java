/* Stand-in for CICS Explorer's API (com.ibm.cics.sm.comm.context): a request with CICSPlex SM parameters. */
package com.ibm.cics.sm.comm.context;

import com.ibm.cics.sm.comm.IContext;
import com.ibm.cics.sm.comm.IParameterisedContext;

import java.util.LinkedHashMap;
import java.util.Map;

public class ParameterisedContext extends Context implements IParameterisedContext {

	private final Map<String, String> parameters;

	public ParameterisedContext(IContext parent, Map<String, String> parameters) {
		super(parent);
		this.parameters = new LinkedHashMap<>(parameters);
	}

	@Override
	public Iterable<String> getParameterNames() {
		return parameters.keySet();
	}

	@Override
	public String getParameterValue(String name) {
		return parameters.get(name);
	}
}
