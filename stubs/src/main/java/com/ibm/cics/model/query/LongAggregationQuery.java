/* Stand-in for CICS Explorer's API (com.ibm.cics.model.query): what to aggregate of a numeric attribute. */
package com.ibm.cics.model.query;

public interface LongAggregationQuery {

	LongAggregationQuery average();

	LongAggregationQuery min();

	LongAggregationQuery max();

	LongAggregationQuery sum();

	LongAggregationQuery difference();

	LongAggregationQuery distinctValues();

	LongAggregationQuery metaValueCounts();

	LongAggregationQuery unsupported();

	LongAggregationQuery unspecified();
}
