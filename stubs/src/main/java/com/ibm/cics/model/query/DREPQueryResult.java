/* Stand-in for CICS Explorer's API (com.ibm.cics.model.query): what was read of a data repository. */
package com.ibm.cics.model.query;

import com.ibm.cics.model.ICICSDefinition;
import com.ibm.cics.model.ICICSType;
import com.ibm.cics.model.ICPSMDefinition;

import java.util.Map;

public interface DREPQueryResult {

	Map<ICICSType<? extends ICICSDefinition>, CICSObjectRecordsQueryResult> getCICSDefinitions();

	Map<ICICSType<? extends ICPSMDefinition>, CICSObjectRecordsQueryResult> getCPSMDefinitions();
}
