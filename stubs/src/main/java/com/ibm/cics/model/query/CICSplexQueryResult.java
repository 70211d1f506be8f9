/* Stand-in for CICS Explorer's API (com.ibm.cics.model.query): what was read of a CICSplex. */
package com.ibm.cics.model.query;

import com.ibm.cics.model.ICICSResource;
import com.ibm.cics.model.ICICSType;
import com.ibm.cics.model.ICPSMManager;

import java.util.List;
import java.util.Map;
import java.util.Optional;

public interface CICSplexQueryResult {

	String getName();

	Optional<RegionQueryResult> getRegionResult();

	List<RegionQueryResult> getRegionsResult();

	Optional<RegionGroupQueryResult> getRegionGroupResult();

	List<RegionGroupQueryResult> getRegionGroupsResult();

	Optional<DREPQueryResult> getDREPResult();

	Map<ICICSType<? extends ICICSResource>, CICSObjectRecordsQueryResult> getCICSResources();

	Map<ICICSType<? extends ICPSMManager>, CICSObjectRecordsQueryResult> getCPSMManagers();
}
