/* Stand-in for CICS Explorer's API (com.ibm.cics.model.query): what to read of a set of records. */
package com.ibm.cics.model.query;

import com.ibm.cics.model.ICICSAttribute;

import java.util.function.Consumer;

public interface CICSObjectRecordsQuery<T> {

	CICSObjectRecordsQuery<T> fragment(FragmentReference<CICSObjectRecordsQuery<T>> fragment);

	CICSObjectRecordsQuery<T> count();

	CICSObjectRecordsQuery<T> records(Consumer<CICSObjectQuery<T>> query);

	CICSObjectRecordsQuery<T> aggregateRecord(Consumer<AggregateRecordQuery> query);

	CICSObjectRecordsQuery<T> groupBy(ICICSAttribute<?> attribute, Consumer<CICSObjectRecordsQuery<T>> query);
}
