/* Stand-in for CICS Explorer's API (com.ibm.cics.model.query): what a query found. */
package com.ibm.cics.model.query;

import com.ibm.cics.model.topology.CPSM;

import java.util.List;
import java.util.Optional;

public interface QueryResult {

	Optional<CICSplexQueryResult> getCICSplexResult();

	List<CICSplexQueryResult> getCICSplexesResult();

	Optional<RegionQueryResult> getSMSSRegionResult();

	/** @return the topology and objects found, offline */
	CPSM asOfflineCPSM();
}
