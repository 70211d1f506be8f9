/*
 * Offline BAS repository that belongs to one OfflineCICSplex. It takes its name from that plex and
 * forwards definition-container lookups to the plex's CPSM definition repository.
 */
package com.ibm.cics.sm.comm.sm.internal.offline;

import com.ibm.cics.model.ICICSDefinition;
import com.ibm.cics.model.ICPSMDefinitionContainer;
import com.ibm.cics.model.topology.BASRepository;
import com.ibm.cics.model.topology.CICSplex;
import com.ibm.cics.model.topology.CPSM;

public class OfflineBASRepository extends OfflineCICSObjectContainer<ICICSDefinition>
        implements BASRepository {

    private OfflineCICSplex plex;

    public OfflineBASRepository(OfflineCICSplex plex, CPSM cpsm) {
        // Reads plex.getName() during construction, so the plex must set its name before it
        // creates this repository.
        super(plex.getName(), cpsm);
        this.plex = plex;
    }

    @Override
    public CICSplex getCICSplex() {
        return plex;
    }

    public ICPSMDefinitionContainer getCPSMDefinitionContainer() {
        return plex.getCPSMDefinitionRepository();
    }

}
