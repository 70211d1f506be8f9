/* Stand-in for CICS Explorer's API (com.ibm.cics.model): what a set of records has in a numeric attribute. */
package com.ibm.cics.model;

import java.util.Map;
import java.util.Optional;

public class CICSNumericAttributeAggregation implements ICICSAttributeAggregation {

	private final Optional<Long> min;
	private final Optional<Long> max;
	private final Optional<Double> average;
	private final Optional<Long> sum;
	private final Optional<Map.Entry<Long, Integer>> metaValueCount;

	public CICSNumericAttributeAggregation(Optional<Long> min, Optional<Long> max, Optional<Double> average, Optional<Long> sum,
			Optional<String> difference, int distinctValues, int unsupported, int unspecified, Optional<Map.Entry<Long, Integer>> metaValueCount) {
		this.min = min;
		this.max = max;
		this.average = average;
		this.sum = sum;
		this.metaValueCount = metaValueCount;
	}

	public Optional<Long> getMin() {
		return min;
	}

	public Optional<Long> getMax() {
		return max;
	}

	public Optional<Double> getAverage() {
		return average;
	}

	public Optional<Long> getSum() {
		return sum;
	}

	public Optional<Map.Entry<Long, Integer>> getMetaValueCount() {
		return metaValueCount;
	}
}
