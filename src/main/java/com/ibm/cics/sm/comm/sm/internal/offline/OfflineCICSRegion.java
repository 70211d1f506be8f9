/*
 * Offline region that belongs to one OfflineCICSplex and owns two CSD containers. Both are created
 * once in the constructor with this region as parent, and the getters return those same instances.
 */
package com.ibm.cics.sm.comm.sm.internal.offline;

import com.ibm.cics.model.ICICSResource;
import com.ibm.cics.model.ICICSResourceContainer;

public class OfflineCICSRegion extends OfflineCICSObjectContainer<ICICSResource>
        implements ICICSResourceContainer {

    private final OfflineCSDRepository csdCICSDefinitionContainer;
    private final OfflineCICSplex plex;
    private final String name;
    private final OfflineCSDDefinitionContainer csdCSDDefinitionContainer;

    public OfflineCICSRegion(String name, OfflineCICSplex offlineCICSplex) {
        // The CPSM comes from the plex, so the plex must have its CPSM set before it creates
        // regions.
        super(name, offlineCICSplex.getCPSM());
        this.name = name;
        this.plex = offlineCICSplex;
        this.csdCICSDefinitionContainer = new OfflineCSDRepository(this, offlineCICSplex.getCPSM());
        this.csdCSDDefinitionContainer = new OfflineCSDDefinitionContainer(this, offlineCICSplex.getCPSM());
    }

    @Override
    public OfflineCSDRepository getCSDCICSDefinitionContainer() {
        return csdCICSDefinitionContainer;
    }

    @Override
    public OfflineCSDDefinitionContainer getCSDCSDDefinitionContainer() {
        return csdCSDDefinitionContainer;
    }

    @Override
    public OfflineCICSplex getCICSplex() {
        return plex;
    }

    /**
     * Returns the name given at construction, the same one passed to the superclass.
     */
    public String getName() {
        return name;
    }
}
