package com.ibm.cics.sm.comm.sm.internal;

import com.ibm.cics.common.util.Debug;
import com.ibm.cics.core.comm.ConnectionException;
import com.ibm.cics.core.model.ManagedRegionStatusType;
import com.ibm.cics.model.IManagedRegionStatus;
import com.ibm.cics.model.IRepository;
import com.ibm.cics.model.query.QueryResult;
import com.ibm.cics.model.query.Request;
import com.ibm.cics.sm.comm.ICICSOperation;
import com.ibm.cics.sm.comm.IContext;
import com.ibm.cics.sm.comm.IFilteredContext;
import com.ibm.cics.sm.comm.IResourceTables;
import com.ibm.cics.sm.comm.IScopedContext;
import com.ibm.cics.sm.comm.ISystemManagerConnection2;
import com.ibm.cics.sm.comm.RepositoryDiscoverer;
import com.ibm.cics.sm.comm.SMConnectionRecord;
import com.ibm.cics.sm.comm.SMConnectionResponse;
import com.ibm.cics.sm.comm.SystemManagerConnectionException;
import com.ibm.cics.sm.comm.sm.SMConnectionException;
import com.ibm.cics.sm.comm.sm.SMResponse;
import com.ibm.cics.sm.comm.sm.VSEConnectionException;

import java.util.Arrays;
import java.util.List;
import java.util.function.Consumer;

/**
 * A connection to a CICS region.
 * 
 */
public class SMCICSConnection extends SMCPSMConnection implements ISystemManagerConnection2 {

    static final String COPYRIGHT = "Licensed Materials - Property of Example Vendor. All Rights Reserved.";

    private static final String CICSRGN_ATTRIBUTE_SYSID = "SYSID";

    /** CTSLEVEL from the CICSRGN table. */
    private static final String CICSRGN_ATTRIBUTE_CTSLEVEL = "CTSLEVEL";

    /**
     * File to be accessed for queries
     */
    public static final String FILE = "/CICSSystemManagement/"; //$NON-NLS-1$

    /**
     * The encoding of the returned data.
     */
    public static final String DATA_ENCODING_CHARSET = "UTF-8"; //$NON-NLS-1$

    /**
     * The encoding used when placing cgi arguments on the URL.
     */
    public static final String URLENCODING_CHARSET = "UTF-8"; //$NON-NLS-1$

    /** The command GET. */
    public static final String COMMAND_GET = "/DATA/GET"; //$NON-NLS-1$

    /** The CICSRGN record. */
    protected SMConnectionRecord regionRecord;

    /** The CICS system id of the connected CICS server. */
    private String cicsSystemId;

    /** The CTS version of the CICS server. */
    private String version;

    /** The tracing object. */
    private static final Debug debug = new Debug(SMCICSConnection.class);

    /**
     * Creates a new SM connection to a CICS server.
     */
    public SMCICSConnection() {

        super();
        debug.event("<init>", this); //$NON-NLS-1$

    }

    @Override
    public String getActions(String resourceType, IContext context) {

        debug.enter("getActions", this, resourceType, context);

        // Appends update to whatever the superclass allows; the branches below replace this whole
        // list for definition types, so update is dropped there.
        String actions = super.getActions(resourceType, context) + "," //$NON-NLS-1$
            + "update"; //$NON-NLS-1$

        // CICS definitions are reduced to read, and only widen again when the context can scope
        // the action.
        if (isCICSDefinition(resourceType)) {

            // CICS definitions are read-only unless scoped
            actions = "read"; //$NON-NLS-1$

            // ANY_CONTEXT is matched by identity, so only that shared instance qualifies here; any
            // other context must be an IScopedContext.
            if ((context == IContext.ANY_CONTEXT) || (context instanceof IScopedContext)) {

                // Context can be used to scope an action

                actions += ",create,update,perform,install,delete"; //$NON-NLS-1$

            }

        } else if (IResourceTables.Helper.isCPSMDefinition(resourceType)) {

            // CPSM will be read-only
            actions = "read"; //$NON-NLS-1$

        }

        debug.exit("getActions", actions);
        return actions;

    }

    @Override
    public boolean checkOperation(String resourceType, IContext context, ICICSOperation operation) {
        // These resource types are refused for every operation before the superclass is consulted.
        if ("PLATFORM".equals(resourceType)) {
            return false;
        }
        if ("BATCHREP".equals(resourceType)) {
            return false;
        }
        if ("CSYSGRP".equals(resourceType)) {
            return false;
        }
        if ("WLMSPEC".equals(resourceType)) {
            return false;
        }

        return super.checkOperation(resourceType, context, operation);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void connect() throws ConnectionException {
        debug.enter("connect", this, //$NON-NLS-1$
            getConfiguration().getHost(), Integer.valueOf(getConfiguration().getPort()), getConfiguration().getUserID());

        try {
            // The finally block resets connecting even when region discovery or the VSE check
            // throws.
            connecting = true;

            // discover region record
            regionRecord = getRegionRecord();
            // This runs before SYSID and CTSLEVEL are read, so a region that needs a VSE
            // connection throws VSEConnectionException without setting cicsSystemId, version or
            // connected.
            checkVSEConnection();

            // the CICS system id that we're connected to
            cicsSystemId = regionRecord.get(CICSRGN_ATTRIBUTE_SYSID);

            // determine the version of the connected server
            version = getVersionFromRegionRecord();

            // bring model connection up to date
            connected = true;

            // These run only after connected is set to true; an exception from either leaves
            // connected true, while connecting is still reset.
            checkVersion();
            getSupportedResources();

        } finally {
            connecting = false;
        }

        debug.exit("connect", //$NON-NLS-1$
            "connected=" + Boolean.toString(connected) //$NON-NLS-1$
                + " version=" + version); //$NON-NLS-1$
    }

    /**
     * Checks if a VSE connection is being made; if so a VSEConnectionException is thrown to signal that a
     * VSE connection has to take over.
     * 
     * @throws SMConnectionException
     */
    protected void checkVSEConnection() throws SMConnectionException {
    	// isVSEConnection inspects the region record just fetched, so regionRecord must be
    	// assigned before this is called.
    	if (SMVSEConnection.isVSEConnection(regionRecord)) {
    		debug.event("checkForVSEConnection", "Switch to SMVSEConnection required"); //$NON-NLS-1$ //$NON-NLS-2$
			throw new VSEConnectionException();
    	}
	}

    protected String getVersionFromRegionRecord() {
    	return regionRecord.get(CICSRGN_ATTRIBUTE_CTSLEVEL);
	}

    /**
     * Discover the region record.
     * 
     * @see #getResources
     * 
     * @return the region record
     * 
     * @throws ConnectionException
     *             if we fail to obtain the region data
     */
    private SMConnectionRecord getRegionRecord()
            throws ConnectionException {
        // regionRecord is still null during this call; doGet wraps it in synthetic records, but
        // CICSRGN is not one of the synthesized types, so the request reaches the superclass.
        SMConnectionResponse response = getResources("CICSRGN", IContext.NULL_CONTEXT); //$NON-NLS-1$

		// Only the first record is used; an empty response fails the connection.
		if (response.getRecordCount() > 0) {
            // we got what we asked for
            return response.getRecord(0);

        } else {
            throw new SystemManagerConnectionException("Missing regionRecord "); //$NON-NLS-1$
        }
    }

    /**
     * Return the CICS system id to which we are connected.
     * 
     * @return String the cics system id.
     */
    @Override
    public String getServerApplID() {
        // Null until connect has read the region record.
        return cicsSystemId;
    }

    /**
     * Return the CICS version to which we are connected.
     * 
     * @return String the cics version.
     */
    @Override
    public String getVersion() {
        // Null until connect has read CTSLEVEL from the region record.
        return version;
    }
    
    
    /** Get the required resources from CICS.
    *
    * @param resourceType
    *            the type of resources required
    * @param context
    *            the context to restrict the search to
    */
   @Override
   public SMResponse getResources(String resourceType, IContext context)
           throws ConnectionException {
       debug.enter("getResources", this, resourceType, context);
       SMResponse response = super.getResources(resourceType, context);
       debug.exit("getResources", response);
       return response;
   }

   @Override
   protected SMResponse doGet(String resourceType, IContext context, GetIntention getIntention) throws ConnectionException {
       // All four synthetic records are built on every call, though at most one is returned.
       SMConnectionRecord cicsPlexRecord = new CICSplexRecord(regionRecord, context);
       SMConnectionRecord managedRegionRecord = new ManagedRegionRecord(regionRecord, context);
       SMConnectionRecord managedRegionStatusRecord = new ManagedRegionStatusRecord(regionRecord, context);
       SMConnectionRecord cicsRegionDefinitionRecord = new CICSRegionDefinitionRecord(regionRecord, context);
       //The plex is basically a fake record if we connect directly to a region
       if ("CICSPLEX".equals(resourceType)) {
           return SMResponse.records(resourceType, resourceType, Arrays.<SMConnectionRecord> asList(cicsPlexRecord), context);
       } else if ("MAS".equals(resourceType)) {
           return SMResponse.records(resourceType, resourceType, Arrays.<SMConnectionRecord> asList(managedRegionRecord), context);
       } else if ("MASSTAT".equals(resourceType)) {
           // The synthetic status record always reports ACTIVE, so a filter asking for INACTIVE
           // regions gets no records.
           if (context instanceof IFilteredContext 
                   && ((IFilteredContext)context).getAttributeValue(ManagedRegionStatusType.CICSSTATE.getCicsName()).equals(IManagedRegionStatus.CicsstateValue.INACTIVE.name())) {
               //If it's inactive then we don't have any records because it's fake.
               return SMResponse.noRecords(resourceType, resourceType, context);
           } else {
           return SMResponse.records(resourceType, resourceType, Arrays.<SMConnectionRecord> asList(managedRegionStatusRecord), context);
       }
       } else if ("CSYSDEF".equals(resourceType)){
           return SMResponse.records(resourceType, resourceType, Arrays.<SMConnectionRecord> asList(cicsRegionDefinitionRecord), context);
       } else if ("CMASLIST".equals(resourceType)){
           // A direct region connection always answers CMASLIST with an empty list.
           return createLocalResponse(resourceType, new SMConnectionRecord[0], context);
       } else {
           return super.doGet(resourceType, context, getIntention);
       }
   }

    @Override
    public List<IRepository> getRepositories() {
        return RepositoryDiscoverer.getSingleServerRepositories(this);
    }
    
    /**
     * Stands in for a plex when connected straight to a region: plexname comes from the region
     * record's EYU_CICSNAME and the status values are fixed.
     */
    private class CICSplexRecord extends SMRecord {
       
        private final SMConnectionRecord record;

        protected CICSplexRecord(SMConnectionRecord regionRecord, IContext context) {
           // The empty data string leaves the record with no parsed fields: begin is -1, end
           // becomes 0, and substring(0, 0) is empty.
           super("CICSPLEX", "", context);
           this.record = regionRecord;
        }
     

        @Override
        public String get(final String attributeName) {
            // Attribute names are matched ignoring case, unlike SMRecord.get.
            if (attributeName.equalsIgnoreCase("plexname")) {
                return record.get("EYU_CICSNAME");
            } else if (attributeName.equalsIgnoreCase("mpstatus")) {
                return "YES";
            } else if (attributeName.equalsIgnoreCase("status")) {
                return "ACTIVE";
            } else {
                // Unknown attributes yield this sentinel, not null.
                return "FORCE_ATTRIBUTE_UNSUPPORTED";
            }
        }
        
        @Override
        public String toExternalForm() {
            // Returns an empty string rather than the inherited null, because no raw record text
            // exists.
            return ""; //$NON-NLS-1$
        }
    }
    
    /**
     * Synthetic MAS record: cicsname comes from EYU_CICSNAME, desc from GMMTEXT, and the state is
     * always ACTIVE.
     */
    private class ManagedRegionRecord extends SMRecord {

        private final SMConnectionRecord record;

        protected ManagedRegionRecord(SMConnectionRecord regionRecord, IContext context) {
            super("MAS", "", context);
            this.record = regionRecord;
        }

        @Override
        public String get(final String attributeName) {
            if (attributeName.equalsIgnoreCase("cicsname")) {
                return record.get("EYU_CICSNAME");
            } else if (attributeName.equalsIgnoreCase("cicsstate")){
                return "ACTIVE";
            } else if (attributeName.equalsIgnoreCase("desc")){
                return record.get("GMMTEXT");
            } else  {
                return "FORCE_ATTRIBUTE_UNSUPPORTED";
            }
        }
        
        @Override
        public String toExternalForm() {
            return ""; //$NON-NLS-1$
        }
    }
    
    /**
     * Synthetic CSYSDEF record, in which both name and desc come from EYU_CICSNAME.
     */
    private class CICSRegionDefinitionRecord extends SMRecord {

        private final SMConnectionRecord record;
        
        public CICSRegionDefinitionRecord(SMConnectionRecord record, IContext context) {
            super("CSYSDEF", "", context);
            this.record = record;
        }

        @Override
        public String get(String attributeName) {
            if (attributeName.equalsIgnoreCase("name")) {
                return record.get("EYU_CICSNAME");
            } else if (attributeName.equalsIgnoreCase("desc")) {
                return record.get("EYU_CICSNAME");
            } else {
                return "FORCE_ATTRIBUTE_UNSUPPORTED";
                }
        }
        
        @Override
        public String toExternalForm() {
            return ""; //$NON-NLS-1$
        }
    }
    
    /**
     * Same attribute mapping as ManagedRegionRecord, but typed MASSTAT.
     */
    private class ManagedRegionStatusRecord extends SMRecord {

        private final SMConnectionRecord record;

        protected ManagedRegionStatusRecord(SMConnectionRecord regionRecord, IContext context) {
            super("MASSTAT", "", context);
            this.record = regionRecord;
        }

        @Override
        public String get(final String attributeName) {
            if (attributeName.equalsIgnoreCase("cicsname")) {
                return record.get("EYU_CICSNAME");
            } else if (attributeName.equalsIgnoreCase("cicsstate")){
                return "ACTIVE";
            } else if (attributeName.equalsIgnoreCase("desc")){
                return record.get("GMMTEXT");
            } else  {
                return "FORCE_ATTRIBUTE_UNSUPPORTED";
            }
        }

        @Override
        public String toExternalForm() {
            return ""; //$NON-NLS-1$
        }
    }

    @Override
    public boolean isGraphQuerySupported() {
        return false;
    }

    @Override
    public QueryResult graphQuery(Consumer<Request> query) {
       // Always throws; isGraphQuerySupported returns false so callers can check first.
       throw new UnsupportedOperationException("Graph query not supported by single region connection");
    }
}
