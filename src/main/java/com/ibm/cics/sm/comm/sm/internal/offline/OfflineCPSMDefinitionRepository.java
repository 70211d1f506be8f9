package com.ibm.cics.sm.comm.sm.internal.offline;

import com.ibm.cics.model.ICPSMDefinition;
import com.ibm.cics.model.ICPSMDefinitionContainer;
import com.ibm.cics.model.topology.CPSM;

/**
 * Offline container of the CICSPlex SM definitions of a CICSplex.
 */
public class OfflineCPSMDefinitionRepository extends OfflineCICSObjectContainer<ICPSMDefinition> implements ICPSMDefinitionContainer {

	private final OfflineCICSplex plex;

	public OfflineCPSMDefinitionRepository(OfflineCICSplex plex, CPSM cpsm) {
		super(plex.getName(), cpsm);
		this.plex = plex;
	}

	/**
	 * @return the data repository's container of CICS definitions
	 */
	public OfflineBASRepository getDREP() {
		return plex.getBASRepository();
	}
}
