package com.ibm.cics.sm.comm.sm.internal.offline;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Offline region group of a CICSplex: the plex's regions that a query found in the group.
 */
public class OfflineCICSRegionGroup {

	private final OfflineCICSplex plex;

	private final Map<String, OfflineCICSRegion> regions = new LinkedHashMap<>();

	public OfflineCICSRegionGroup(String name, OfflineCICSplex plex) {
		this.plex = plex;
	}

	/**
	 * @return the plex's region of the name, now a member of this group
	 */
	public OfflineCICSRegion getOrCreateOfflineRegion(String regionName) {
		return regions.computeIfAbsent(regionName, plex::getOrCreateOfflineRegion);
	}

	public Map<String, OfflineCICSRegion> getRegions() {
		return Collections.unmodifiableMap(regions);
	}
}
