/* Stand-in for CICS Explorer's API (com.ibm.cics.model): the record count of a set and what its records have in each attribute. */
package com.ibm.cics.model;

import java.util.LinkedHashMap;
import java.util.Map;

public class CICSObjectAggregateRecord {

	private final int count;
	private final Map<ICICSAttribute<?>, ICICSAttributeAggregation> aggregations = new LinkedHashMap<>();

	public CICSObjectAggregateRecord(int count) {
		this.count = count;
	}

	public void addAttributeAggregation(ICICSAttribute<?> attribute, ICICSAttributeAggregation aggregation) {
		aggregations.put(attribute, aggregation);
	}

	public int getCount() {
		return count;
	}

	public ICICSAttributeAggregation getAttributeAggregation(ICICSAttribute<?> attribute) {
		return aggregations.get(attribute);
	}
}
