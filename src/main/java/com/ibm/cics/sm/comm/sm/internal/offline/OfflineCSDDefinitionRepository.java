/*
 * Holds the CSD definitions of one CICSplex while offline. The constructor names the container
 * after the plex and binds it to a CPSM. The stored plex answers getCICSplex and supplies the CPSM
 * for per-scope definition containers.
 */
package com.ibm.cics.sm.comm.sm.internal.offline;

import com.ibm.cics.model.ICICSDefinitionContainer;
import com.ibm.cics.model.ICSDDefinition;
import com.ibm.cics.model.ICSDDefinitionContainer;
import com.ibm.cics.model.topology.CICSplex;
import com.ibm.cics.model.topology.CPSM;

/**
 * Offline container of CSD definitions belonging to a CICSplex.
 */
public class OfflineCSDDefinitionRepository extends OfflineCICSObjectContainer<ICSDDefinition> implements ICSDDefinitionContainer {

	static final String COPYRIGHT = "Licensed Materials - Property of IBM 5655-Y04 (c) Copyright IBM Corp. 2021 " + "All Rights Reserved. US Government Users Restricted Rights - "
			+ "Use, duplication or disclosure restricted by GSA ADP Schedule " + "Contract with IBM Corp.";

	/**
	 * The plex given at construction, kept so its CPSM can be reached later.
	 */
	private OfflineCICSplex plex;

	public OfflineCSDDefinitionRepository(OfflineCICSplex plex, CPSM cpsm) {
		// The plex must not be null, because its name is read before the field is set.
		super(plex.getName(), cpsm);
		this.plex = plex;
	}

	public ICICSDefinitionContainer getCSD(String scope) {
		// Each call builds a fresh container for the scope, with nothing cached. It takes the
		// plex's CPSM, not the one passed to the constructor.
		return new OfflineCICSDefinitionContainer(scope, plex.getCPSM());
	}

	@Override
	public CICSplex getCICSplex() {
		return plex;
	}

}
