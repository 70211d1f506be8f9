/* Stand-in for CICS Explorer's API (com.ibm.cics.model.query): what to read of each value of an enumerated attribute. */
package com.ibm.cics.model.query;

public interface EnumAggregationValueQuery {

	EnumAggregationValueQuery value();

	EnumAggregationValueQuery count();
}
