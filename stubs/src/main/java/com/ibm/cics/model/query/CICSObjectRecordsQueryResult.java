/* Stand-in for CICS Explorer's API (com.ibm.cics.model.query): what was read of a set of records. */
package com.ibm.cics.model.query;

import com.ibm.cics.model.CICSObjectAggregateRecord;

import java.util.List;
import java.util.Optional;

public interface CICSObjectRecordsQueryResult {

	List<CICSObjectQueryResult> getRecords();

	Optional<CICSObjectAggregateRecord> getAggregateRecord();

	List<CICSObjectRecordsQueryResult> getGroups();
}
