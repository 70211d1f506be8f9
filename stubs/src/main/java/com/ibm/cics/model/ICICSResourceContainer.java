/* Stand-in for CICS Explorer's API (com.ibm.cics.model): a region, the container of installed resources and of its CSD. */
package com.ibm.cics.model;

import com.ibm.cics.model.topology.CICSplex;
import com.ibm.cics.model.topology.CSDRepository;

public interface ICICSResourceContainer {

	CSDRepository getCSDCICSDefinitionContainer();

	ICSDDefinitionContainer getCSDCSDDefinitionContainer();

	CICSplex getCICSplex();
}
