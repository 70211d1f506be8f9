/* Stand-in for CICS Explorer's API (com.ibm.cics.model): what a set of records has in a text attribute. */
package com.ibm.cics.model;

import java.util.Optional;

public class CICSStringAttributeAggregation implements ICICSAttributeAggregation {

	private final int distinctValues;

	public CICSStringAttributeAggregation(Optional<String> value, int distinctValues, int unsupported) {
		this.distinctValues = distinctValues;
	}

	public int getDistinctValues() {
		return distinctValues;
	}
}
