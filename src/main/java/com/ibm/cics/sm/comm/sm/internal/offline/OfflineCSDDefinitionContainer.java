/*
 * Offline container of CSD definitions that belongs to one region. It is labelled with the
 * region's name and keeps the region so callers can navigate back to it.
 */
package com.ibm.cics.sm.comm.sm.internal.offline;

import com.ibm.cics.model.ICICSResourceContainer;
import com.ibm.cics.model.ICSDDefinition;
import com.ibm.cics.model.ICSDDefinitionContainer;
import com.ibm.cics.model.topology.CPSM;

public class OfflineCSDDefinitionContainer extends OfflineCICSObjectContainer<ICSDDefinition> implements ICSDDefinitionContainer {

	static final String COPYRIGHT = "Licensed Materials - Property of Northwind Systems 5655-Y04 (c) " + //
			"Copyright Northwind Systems 2021 All Rights Reserved. US Government Users Restricted Rights - " + //
			"Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Northwind Systems";

	private OfflineCICSRegion region;

	public OfflineCSDDefinitionContainer(OfflineCICSRegion region, CPSM cpsm) {
		// The label is read from the region here, so a null region throws a NullPointerException
		// before any field is set.
		super(region.getName(), cpsm);
		this.region = region;
	}

	public ICICSResourceContainer getCICSRegion() {
		return region;
	}

}
