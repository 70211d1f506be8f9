/*
 * Offline CPSM that keeps a name-keyed map of CICSplexes, creating each on first request, and does
 * not support graph queries.
 */
package com.ibm.cics.sm.comm.sm.internal.offline;

import com.ibm.cics.model.CICSActionException;
import com.ibm.cics.model.query.QueryResult;
import com.ibm.cics.model.query.Request;
import com.ibm.cics.model.topology.CPSM;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import java.util.function.Consumer;

public class OfflineCPSM implements CPSM {
    static final String COPYRIGHT = "Licensed Materials - Property of Example Corp 5655-Y04 (c) Copyright Example Corp. 2019 All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.";

    private Map<String, OfflineCICSplex> cicsplexes = new HashMap<>();

    /**
     * A read-only view, which still shows plexes created later.
     */
    public Map<String, OfflineCICSplex> getCICSplexes() {
        return Collections.unmodifiableMap(cicsplexes);
    }

    public Optional<OfflineCICSplex> getCICSplex(String name) {
        return Optional.ofNullable(cicsplexes.get(name));
    }

    /**
     * A new plex receives this CPSM, so its regions and repositories share it. Repeated calls with
     * one name return the same plex.
     */
    public OfflineCICSplex getOrCreateOfflineCICSplex(String name) {
        if(cicsplexes.containsKey(name)) {
            return cicsplexes.get(name);
        }
        OfflineCICSplex plex = new OfflineCICSplex(name, this);
        cicsplexes.put(name, plex);
        return plex;
    }

    /**
     * Always throws UnsupportedOperationException; callers can check isGraphQuerySupported, which
     * returns false, before calling.
     */
    public QueryResult graphQuery(Consumer<Request> request) throws CICSActionException {
        throw new UnsupportedOperationException();
    }

    public boolean isGraphQuerySupported() {
        return false;
    }
}
