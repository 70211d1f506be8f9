/* Stand-in for CICS Explorer's API (com.ibm.cics.model.query): what to aggregate of a text attribute. */
package com.ibm.cics.model.query;

public interface StringAggregationQuery {

	StringAggregationQuery unsupported();

	StringAggregationQuery value();

	StringAggregationQuery distinctValues();
}
