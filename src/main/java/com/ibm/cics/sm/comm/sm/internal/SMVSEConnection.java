package com.ibm.cics.sm.comm.sm.internal;

import com.ibm.cics.common.util.Debug;
import com.ibm.cics.core.comm.AuthenticationException;
import com.ibm.cics.core.comm.ConnectionException;
import com.ibm.cics.sm.comm.ICICSOperation;
import com.ibm.cics.sm.comm.IContext;
import com.ibm.cics.sm.comm.IResourceTables;
import com.ibm.cics.sm.comm.ISystemManagerConnection2;
import com.ibm.cics.sm.comm.SMConnectionRecord;
import com.ibm.cics.sm.comm.SystemManagerConnectionException;
import com.ibm.cics.sm.comm.TypeNotFoundException;
import com.ibm.cics.sm.comm.sm.SMConnectionException;
import com.ibm.cics.sm.comm.sm.SMResponse;

public class SMVSEConnection
    extends SMCICSConnection
    implements ISystemManagerConnection2

{
    
    static final String COPYRIGHT =
        "Licensed Materials - Property of Acme Software " //$NON-NLS-1$ 
            + "5655-Y04 " //$NON-NLS-1$
            + "(c) Copyright Acme Software 2009, 2019 All Rights Reserved. " //$NON-NLS-1$ 
            + "US Government Users Restricted Rights - " //$NON-NLS-1$ 
            + "Use, duplication or disclosure restricted by GSA ADP Schedule " //$NON-NLS-1$
            + "Contract with Acme Software."; //$NON-NLS-1$
    
    private static final Debug debug = new Debug(SMVSEConnection.class);
    
    private static final String CICSRGN_ATTRIBUTE_CICSREL = "EYU_CICSREL"; //$NON-NLS-1$
    
    private static final String VSE_CICSREL_PREFIX = "V"; //$NON-NLS-1$
    
    protected static final String VSE_111_EYU_CICSREL = VSE_CICSREL_PREFIX + "111"; //$NON-NLS-1$
    
    protected static final String VSE_420_EYU_CICSREL = VSE_CICSREL_PREFIX + "420"; //$NON-NLS-1$
            
    protected static final String VSE_430_EYU_CICSREL = VSE_CICSREL_PREFIX + "430"; //$NON-NLS-1$

    
    protected static final String CICS_TS_41_EYU_CICSREL = "040100"; //$NON-NLS-1$
    
    protected static final String CICS_TS_42_EYU_CICSREL = "040200"; //$NON-NLS-1$
    
    /**
     * Generic VSE behaviour is used until getVersionFromRegionRecord picks one for the reported
     * release.
     */
    protected VSEConnectionBehaviour vseConnectionBehaviour = new VSEConnectionBehaviour();
    
    /**
     * Answer a GET request string for a resource. The request is always built as a single GET.
     * @param resourceType the type, i.e. CONNECTION
     * @param context of the request, including the criteria and count
     * @param intention to indicate intent
     * @return GET request for this request 
     */
    @Override
    protected String buildGETRequest(String resourceType, IContext context, SMCPSMConnection.GetIntention intention)
            throws TypeNotFoundException {
        debug.enter("buildGETRequest", resourceType, context);
        // The intention passed in is ignored; every VSE request is built as a single GET.
        String request = RequestBuilder.buildRequest(resourceType, context, false, SMCPSMConnection.GetIntention.SINGLE_GET, false, true, true);
        debug.exit("buildGETRequest", request);
        return request;
    }
    
    @Override
    public SMResponse create(String resourceType, IContext context, SMConnectionRecord record) throws ConnectionException
    {
        SMResponse response = super.create(resourceType, context, record);
        // Records from create go through the same VSE-specific adjustment as fetched records.
        vseConnectionBehaviour.modifyRecords(response);
        return response;
    }
    
    @Override    
    public SMResponse fetch(String stub, int position, int count) throws SystemManagerConnectionException, AuthenticationException {
            debug.enter("fetch", this, stub, position, count); //$NON-NLS-1$
            SMResponse response = null;
            
            // CMASLIST is never looked up in stubs, so fetching it returns null rather than
            // throwing.
            if (!stub.equals("CMASLIST")) //$NON-NLS-1$
            {
                response = stubs.get(stub);
                if (response == null) {
                    // An unknown or already discarded stub is an error rather than an empty
                    // result.
                    throw new SMConnectionException(stub);
                }
                
                String resourceType = response.getResourceType();
                if (response.getResponse().equals("NODATA")) { //$NON-NLS-1$
                    // NODATA keeps the original context; a zero record total below passes a null
                    // context.
                    response = SMResponse.noRecords(stub, resourceType, response.getContext());
                }
                else if (response.getRecordTotal() == 0) {
                    debug.event("fetch", response); //$NON-NLS-1$
                    response = SMResponse.noRecords(stub, resourceType, null);
                }
                else {
                    // Extract the specified sublist
                    response = response.subResponse(position - 1, count);
                    vseConnectionBehaviour.modifyRecords(response);
                }
            }
            
            debug.exit("fetch", response); //$NON-NLS-1$
            return response;
    }
    
    /**
     * Answer the CICS release from the EYU_CICSREL attribute in the CICS System Management
     * region data. The VSE values "V111", "V420" and "V430" are mapped to the equivalent CICS TS
     * release, and the matching VSE connection behaviour is selected.
     */
    @Override
    protected String getVersionFromRegionRecord()
    {
        debug.enter("getVersionFromRegionRecord"); //$NON-NLS-1$

        // The region record must carry EYU_CICSREL. A null value throws NullPointerException on
        // equals below.
        String release = regionRecord.get(CICSRGN_ATTRIBUTE_CICSREL);
        debug.event("getVersionFromRegionRecord", "EYU_CICSREL from CICS: " + release); //$NON-NLS-1$ //$NON-NLS-2$
        
        // Each call replaces the behaviour, so the release last read decides actions and operation
        // checks from then on.
        if (release.equals(VSE_111_EYU_CICSREL)) {
            vseConnectionBehaviour = new VSE51ConnectionBehaviour();       
            release = CICS_TS_41_EYU_CICSREL;
        } 
        else if (release.equals(VSE_420_EYU_CICSREL)) {
            vseConnectionBehaviour = new VSE61ConnectionBehaviour();       
            release = CICS_TS_42_EYU_CICSREL;
        } 
        else if (release.equals(VSE_430_EYU_CICSREL)) {
            // V430 maps to the same CICS TS 4.2 release as V420 but keeps its own VSE behaviour.
            vseConnectionBehaviour = new VSE62ConnectionBehaviour();       
            release = CICS_TS_42_EYU_CICSREL;
        }
        else {
            // An unrecognised release is returned unchanged with the generic VSE behaviour.
            vseConnectionBehaviour = new VSEConnectionBehaviour();                
        }
        
        debug.exit("getVersionFromRegionRecord", "Returning EYU_CICSREL: " + release); //$NON-NLS-1$ //$NON-NLS-2$
        return release;
    }

    /**
     * Answer the actions for a resource as given by the VSE connection behaviour.
     * @param resourceName to check
     * @param context paths selection
     * @return the actions
     */
    @Override
    public String getActions(String resourceName, IContext context) {
        debug.enter("getActions"); //$NON-NLS-1$
        
        String actions = vseConnectionBehaviour.getActions(resourceName, context);

        debug.exit("getActions", actions); //$NON-NLS-1$
        
        return actions;
    }
    
    /**
     * Check whether the operation is supported on this connection as required by VSE.
     * @param resourceType to be operated on
     * @param context to be used for the operation
     * @param operation to be checked
     * @return true if supported
     */
    @Override
    public boolean checkOperation(final String resourceType, final IContext context, final ICICSOperation operation) {
        debug.enter("checkOperation", this, resourceType, context, operation);  //$NON-NLS-1$
        // The VSE behaviour gets the first veto. The superclass is only asked for GET and PERFORM
        // after VSE accepts.
        boolean supported = vseConnectionBehaviour.checkOperation(resourceType, context, operation);
        
        if (supported) {
            // operation is supported, do further checking
            
            switch (operation.getOperationType()) {
                case GET:
                    supported = checkGetOperation(resourceType, context, operation);
                    break;
                case PERFORM:
                    supported = super.checkOperation(resourceType, context, operation);
                    break;
                // Other operation types rely on the VSE behaviour's answer alone.
                default:
                    break;
            }
            
        }
        
        debug.exit("checkOperation", supported); //$NON-NLS-1$
        return supported;
    }
    
    /**
     * Discard bundle. 
     * @param stub identifier for bundle data
     */
    @Override
    public void discard(String stub) throws SMConnectionException
    {
        debug.enter("discard", this, stub); //$NON-NLS-1$
        
        // Removing a stub that is not held returns null; that is only traced, and no exception is
        // thrown.
        SMResponse smResponse = stubs.remove(stub);
        debug.event("discard", smResponse); //$NON-NLS-1$
        
        debug.exit("discard"); //$NON-NLS-1$
    }
    
    private boolean checkGetOperation(final String resourceType, final IContext context, final ICICSOperation operation) {
        // GET must pass both the VSE check, which is told whether the type is a CICS definition,
        // and the superclass check.
        if (vseConnectionBehaviour.isGetOperationSupportedByVSE(resourceType, context, operation,
            IResourceTables.Helper.isCICSDefinition(resourceType))) {
           return super.checkOperation(resourceType, context, operation);
        }
        
        return false;
    }
    
    /**
     * Method to facilitate determining if the connected region is VSE or not
     * @param regionRecord
     * @return true if is a VSE connection
     */
    public static boolean isVSEConnection(final SMConnectionRecord regionRecord) {
        String cicsrel = regionRecord.get(CICSRGN_ATTRIBUTE_CICSREL);
        
        // VSE releases start with "V", for example "V420", while CICS TS releases look like
        // "040200". The attribute must be present or this throws NullPointerException.
        return cicsrel.startsWith(VSE_CICSREL_PREFIX);
    }

    @Override
    protected void checkVSEConnection() throws SMConnectionException {
        // This stops the VSE connection from running against region data whose release lacks the
        // VSE "V" prefix.
        if (!isVSEConnection(regionRecord)) {
            debug.event("checkForVSEConnection", "VSE connection attempted on non-VSE region data");
            throw new SMConnectionException("Unexpected VSE Connection attempt");
        }
    }
}
