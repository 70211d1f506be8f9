package com.ibm.cics.sm.comm.sm.internal.query;

import com.ibm.cics.model.ICICSAttribute;

/**
 * What the server's schema can aggregate of one resource type.
 */
public interface AggregationMeta {

	/** For a type the schema has no aggregate record for: nothing can be aggregated */
	static AggregationMeta NULL = new AggregationMeta() {

		@Override
		public boolean supportsAggregation(ICICSAttribute<?> attribute) {
			return false;
		}

		@Override
		public boolean schemaSupportsMeta(ICICSAttribute<Long> attribute) {
			return false;
		}
	};

	/**
	 * @return true if the schema aggregates the attribute
	 */
	boolean supportsAggregation(ICICSAttribute<?> attribute);

	/**
	 * @return true if the schema counts the meta value of the numeric attribute
	 */
	boolean schemaSupportsMeta(ICICSAttribute<Long> attribute);
}
