/* Stand-in for CICS Explorer's API (com.ibm.cics.model): attribute values by attribute. */
package com.ibm.cics.model;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class AttributeValueMap {

	private final Map<ICICSAttribute<?>, Object> values = new LinkedHashMap<>();

	public static AttributeValueMap fromList(List<AttributeValue<?>> attributeValues) {
		AttributeValueMap map = new AttributeValueMap();
		attributeValues.forEach(av -> map.values.put(av.getAttribute(), av.getValue()));
		return map;
	}

	public <T> T getAttributeValue(ICICSAttribute<T> attribute) {
		return attribute.getType().cast(values.get(attribute));
	}

	@Override
	public String toString() {
		return values.toString();
	}
}
