/* Stand-in for CICS Explorer's API (com.ibm.cics.model.topology): a CICSplex and its data repository. */
package com.ibm.cics.model.topology;

import com.ibm.cics.model.ICPSMDefinitionContainer;

public interface CICSplex {

	ICPSMDefinitionContainer getCPSMDefinitionRepository();

	BASRepository getBASRepository();
}
