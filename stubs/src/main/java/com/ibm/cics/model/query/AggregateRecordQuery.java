/* Stand-in for CICS Explorer's API (com.ibm.cics.model.query): which attributes to aggregate over a set of records. */
package com.ibm.cics.model.query;

import com.ibm.cics.model.ICICSAttribute;
import com.ibm.cics.model.ICICSEnum;

import java.util.Date;
import java.util.function.Consumer;

public interface AggregateRecordQuery {

	AggregateRecordQuery longAttribute(ICICSAttribute<Long> attribute, Consumer<LongAggregationQuery> query);

	AggregateRecordQuery stringAttribute(ICICSAttribute<String> attribute, Consumer<StringAggregationQuery> query);

	<T extends Enum<T> & ICICSEnum> AggregateRecordQuery enumAttribute(ICICSAttribute<T> attribute, Consumer<EnumAggregationQuery> query);

	AggregateRecordQuery dateAttribute(ICICSAttribute<Date> attribute, Consumer<DateAggregationQuery> query);
}
