/* Stand-in for CICS Explorer's API (com.ibm.cics.sm.comm): one record of a resource type, as a host reads or builds it. */
package com.ibm.cics.sm.comm;

import java.util.LinkedHashMap;
import java.util.Map;

public class SMConnectionRecord {

	private final String resourceType;
	private final IContext context;
	private final Map<String, String> attributes = new LinkedHashMap<>();

	public SMConnectionRecord(String resourceType, IContext context) {
		this.resourceType = resourceType;
		this.context = context;
	}

	public String get(String attribute) {
		return attributes.get(attribute);
	}

	public void put(String attribute, String value) {
		attributes.put(attribute, value);
	}

	public Iterable<String> getAttributeNames() {
		return attributes.keySet();
	}

	public String getResourceType() {
		return resourceType;
	}

	public IContext getContext() {
		return context;
	}
}
