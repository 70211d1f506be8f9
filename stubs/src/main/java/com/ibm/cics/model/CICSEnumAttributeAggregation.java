/* Stand-in for CICS Explorer's API (com.ibm.cics.model): how many records of a set have each value of an enumerated attribute. */
package com.ibm.cics.model;

import java.util.List;

public class CICSEnumAttributeAggregation implements ICICSAttributeAggregation {

	private final List<ValueCountPair> values;

	public CICSEnumAttributeAggregation(List<ValueCountPair> values, int unspecified, int unsupported) {
		this.values = values;
	}

	public List<ValueCountPair> getValues() {
		return values;
	}

	public static class ValueCountPair {

		private final String value;
		private final int count;

		public ValueCountPair(String value, int count) {
			this.value = value;
			this.count = count;
		}

		public String getValue() {
			return value;
		}

		public int getCount() {
			return count;
		}
	}
}
