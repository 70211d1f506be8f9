/* Stand-in for CICS Explorer's API (com.ibm.cics.model.topology): the CICS resource definitions of a CICSplex (Business Application Services). */
package com.ibm.cics.model.topology;

import com.ibm.cics.model.ICICSDefinitionContainer;

public interface BASRepository extends ICICSDefinitionContainer {

	CICSplex getCICSplex();
}
