/* Stand-in for CICS Explorer's API (com.ibm.cics.model.query): what to aggregate of an enumerated attribute. */
package com.ibm.cics.model.query;

import java.util.function.Consumer;

public interface EnumAggregationQuery {

	EnumAggregationQuery values(Consumer<EnumAggregationValueQuery> query);

	EnumAggregationQuery unspecified();

	EnumAggregationQuery unsupported();
}
