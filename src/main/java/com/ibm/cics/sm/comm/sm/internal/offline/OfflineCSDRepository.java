/*
 * Offline CSD repository for the definitions of a single region. It is labelled with the region's
 * description and returns that region from getRegion.
 */
package com.ibm.cics.sm.comm.sm.internal.offline;

import com.ibm.cics.model.ICICSDefinition;
import com.ibm.cics.model.topology.CPSM;
import com.ibm.cics.model.topology.CSDRepository;

public class OfflineCSDRepository extends OfflineCICSObjectContainer<ICICSDefinition> implements CSDRepository {

	static final String COPYRIGHT = "Licensed Materials - Property of Northwind Systems 5655-Y04 (c) " + //
			"Copyright Northwind Systems 2021 All Rights Reserved. US Government Users Restricted Rights - " + //
			"Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Northwind Systems";

	private OfflineCICSRegion region;

	public OfflineCSDRepository(OfflineCICSRegion region, CPSM cpsm) {
		// Unlike the definition container, the label comes from the region's description rather
		// than its name. A null region fails here with a NullPointerException.
		super(region.getDescription(), cpsm);
		this.region = region;
	}

	@Override
	public OfflineCICSRegion getRegion() {
		return region;
	}

}
