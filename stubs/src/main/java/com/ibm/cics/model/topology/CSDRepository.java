/* Stand-in for CICS Explorer's API (com.ibm.cics.model.topology): the CICS resource definitions in the CSD of a region. */
package com.ibm.cics.model.topology;

import com.ibm.cics.model.ICICSDefinitionContainer;
import com.ibm.cics.model.ICICSResourceContainer;

public interface CSDRepository extends ICICSDefinitionContainer {

	ICICSResourceContainer getRegion();
}
