/* Stand-in for CICS Explorer's API (com.ibm.cics.model.query): what to aggregate of a date attribute. */
package com.ibm.cics.model.query;

public interface DateAggregationQuery {

	DateAggregationQuery average();

	DateAggregationQuery distinctValues();

	DateAggregationQuery min();

	DateAggregationQuery max();

	DateAggregationQuery unspecified();

	DateAggregationQuery unsupported();
}
