/*
 * Offline CICSplex that owns its BAS and CPSM definition repositories and caches regions and
 * region groups by name. The getOrCreate methods create a region or group on first request and
 * return the same instance for later requests with that name. The plain getters only look up and
 * never create. The map getters give read-only views.
 */
package com.ibm.cics.sm.comm.sm.internal.offline;

import com.ibm.cics.model.ICPSMManagerContainer;
import com.ibm.cics.model.topology.CICSplex;
import com.ibm.cics.model.topology.CPSM;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

public class OfflineCICSplex implements CICSplex {
    static final String COPYRIGHT = "Licensed Materials - Property of Example Corp 5655-Y04 (c) Copyright Example Corp. 2021 All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.";

    private final Map<String, OfflineCICSRegion> regions = new HashMap<>();
    private final Map<String, OfflineCICSRegionGroup> regionGroups = new HashMap<>();

    private final OfflineCPSMDefinitionRepository cpsmDefinitionRepository;
    private final OfflineBASRepository basRepository;
    private final String context;
    private CPSM cpsm;

    /**
     * context and cpsm are assigned before the repositories are built, because
     * OfflineBASRepository reads the plex name during its own construction.
     */
    public OfflineCICSplex(String context, CPSM cpsm) {
        this.context = context;
        this.cpsm = cpsm;
        this.basRepository = new OfflineBASRepository(this, cpsm);
        this.cpsmDefinitionRepository = new OfflineCPSMDefinitionRepository(this, cpsm);

    }

    public OfflineCICSplex(String context, String scope, CPSM cpsm) {
        this.context = context;
        this.cpsm = cpsm;
        this.basRepository = new OfflineBASRepository(this, cpsm);
        this.cpsmDefinitionRepository = new OfflineCPSMDefinitionRepository(this, cpsm);
    }

    public CPSM getCPSM() {
        return cpsm;
    }

    public String getName() {
        return context;
    }

    @Override
    public OfflineCPSMDefinitionRepository getCPSMDefinitionRepository() {
        return cpsmDefinitionRepository;
    }

    @Override
    public OfflineBASRepository getBASRepository() {
        return basRepository;
    }

    /**
     * Two calls with 'G1' return the same group, and only the first call adds an entry to
     * regionGroups.
     */
    public OfflineCICSRegionGroup getOrCreateOfflineRegionGroup(String name) {
        if(regionGroups.containsKey(name)) {
            return regionGroups.get(name);
        }
        OfflineCICSRegionGroup regionGroup = new OfflineCICSRegionGroup(name, this);
        regionGroups.put(name, regionGroup);
        return regionGroup;
    }

    public OfflineCICSRegion getOrCreateOfflineRegion(String name) {
        if(regions.containsKey(name)) {
            return regions.get(name);
        }
        OfflineCICSRegion region = new OfflineCICSRegion(name, this);
        regions.put(name, region);
        return region;
    }

    /**
     * A read-only view: it still shows regions created later, but callers cannot change the map
     * through it.
     */
    public Map<String, OfflineCICSRegion> getRegions() {
        return Collections.unmodifiableMap(regions);
    }

    /**
     * Empty when no region of that name has been created yet.
     */
    public Optional<OfflineCICSRegion> getRegion(String name) {
        return Optional.ofNullable(regions.get(name));
    }

    public Map<String, OfflineCICSRegionGroup> getRegionGroups() {
        return Collections.unmodifiableMap(regionGroups);
    }

    public Optional<OfflineCICSRegionGroup> getRegionGroup(String name) {
        return Optional.ofNullable(regionGroups.get(name));
    }

    public ICPSMManagerContainer getCPSMManagerRepository() {
        return null;
    }

}
