/* Stand-in for CICS Explorer's API (com.ibm.cics.sm.comm.context): records whose attributes have given values. */
package com.ibm.cics.sm.comm.context;

import com.ibm.cics.sm.comm.IContext;
import com.ibm.cics.sm.comm.IFilteredContext;

import java.util.LinkedHashMap;
import java.util.Map;

public class FilteredContext extends Context implements IFilteredContext {

	private final Map<String, String> attributes;

	public FilteredContext(IContext parent, Map<String, String> attributes) {
		super(parent);
		this.attributes = new LinkedHashMap<>(attributes);
	}

	@Override
	public Iterable<String> getAttributeNames() {
		return attributes.keySet();
	}

	@Override
	public String getAttributeValue(String attributeName) {
		return attributes.get(attributeName);
	}
}
