/* Stand-in for CICS Explorer's API (com.ibm.cics.model.query): what was read of a region. */
package com.ibm.cics.model.query;

import com.ibm.cics.model.ICICSResource;
import com.ibm.cics.model.ICICSType;

import java.util.Map;
import java.util.Optional;

public interface RegionQueryResult {

	String getName();

	Map<ICICSType<? extends ICICSResource>, CICSObjectRecordsQueryResult> getCICSResources();

	Optional<CSDQueryResult> getCSDResult();
}
