/* Stand-in for CICS Explorer's API (com.ibm.cics.model): what a set of records has in a date attribute. */
package com.ibm.cics.model;

import java.util.Optional;

public class CICSDateAttributeAggregation implements ICICSAttributeAggregation {

	private final Optional<String> min;

	public CICSDateAttributeAggregation(Optional<String> min, Optional<String> max, Optional<String> average, int distinctValues, int unsupported,
			int unspecified) {
		this.min = min;
	}

	public Optional<String> getMin() {
		return min;
	}
}
