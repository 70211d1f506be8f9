/* Stand-in for CICS Explorer's API (com.ibm.cics.model.query): what was read of a CSD. */
package com.ibm.cics.model.query;

import com.ibm.cics.model.ICICSDefinition;
import com.ibm.cics.model.ICICSType;
import com.ibm.cics.model.ICSDDefinition;

import java.util.Map;

public interface CSDQueryResult {

	Map<ICICSType<? extends ICICSDefinition>, CICSObjectRecordsQueryResult> getCICSDefinitions();

	Map<ICICSType<? extends ICSDDefinition>, CICSObjectRecordsQueryResult> getCSDDefinitions();
}
