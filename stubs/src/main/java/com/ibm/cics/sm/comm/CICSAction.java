/* Stand-in for CICS Explorer's API (com.ibm.cics.sm.comm): the action a host performs. */
package com.ibm.cics.sm.comm;

import java.util.LinkedHashMap;
import java.util.Map;

public class CICSAction implements ICICSAction {

	private final String actionName;
	private final Map<String, String> parameters;

	public CICSAction(String actionName, Map<String, String> parameters) {
		this.actionName = actionName;
		this.parameters = new LinkedHashMap<>(parameters);
	}

	@Override
	public OperationType getOperationType() {
		return OperationType.PERFORM;
	}

	@Override
	public String getActionName() {
		return actionName;
	}

	@Override
	public Map<String, String> getParameters() {
		return parameters;
	}
}
