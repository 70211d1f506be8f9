package com.ibm.cics.sm.comm.sm.internal;

import com.ibm.cics.common.util.Debug;
import com.ibm.cics.sm.comm.ICICSActionNames;
import com.ibm.cics.sm.comm.ICICSOperation;
import com.ibm.cics.sm.comm.IContext;

/**
 * VSE Connection behaviour related to VSE 6.1 bugs and incorrect behaviour.
 * 
 */
public class VSE61ConnectionBehaviour extends VSEConnectionBehaviour
		implements ICICSActionNames {
	
	/**
	 * Copyright string.
	 */
	static final String COPYRIGHT = "Licensed Materials - Property of Northwind Software 5655-Y04 (c) Copyright Northwind Software 2013 All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Northwind Software.";
	
	/**
	 * The debugging utility for this class.
	 */
	private static final Debug debug = new Debug(VSE61ConnectionBehaviour.class);
	
	/**
	 * The attributes for the PROGRAM resource which are not supported for VSE 6.1. 
	 */
	private static final String[] PROGRAM_UNSUPPORTED_ATTRIBUTES = new String[] {
		"CURRENTLOC", "FETCHCNT", "FETCHTIME", "NEWCOPYCNT", 
		"REMOVECNT", "RPLID", "USEAGELSTAT"
	};
	
	/**
	 * Constant for comma character.
	 */
	protected static final char COMMA = ',';
	
	/**
	 * Default constructor.
	 */
	public VSE61ConnectionBehaviour() {
		// The base constructor has already filled the common unsupported-attribute map, so the
		// PROGRAM entry below is added to it.
		super();
		
		vseUnsupportedAttributesByResource.put("PROGRAM", PROGRAM_UNSUPPORTED_ATTRIBUTES);
		
		// Both calls are overridable and run while the object is still being built. An override in
		// a subclass therefore runs before that subclass's own constructor body and must not
		// depend on its instance fields.
		setUpSupportedOperationsByResource();
		setUpSupportedDeleteResources();
	}
	
	/**
	 * Sets up the collection of resources which are supported for deletion in VSE 6.1.
	 */
	protected void setUpSupportedDeleteResources() {
		vseSupportedDeleteResources.add("DOCTEMP");
		vseSupportedDeleteResources.add("TCPIPS");
		vseSupportedDeleteResources.add("LOCTRAN");
		vseSupportedDeleteResources.add("REMTRAN");
		vseSupportedDeleteResources.add("TRANCLAS");
		vseSupportedDeleteResources.add("PROGRAM");
		vseSupportedDeleteResources.add("LOCFILE");
		vseSupportedDeleteResources.add("REMFILE");
	}

	/**
	 * Sets up the collection of resources and operations which are supported
	 * for VSE 6.1.
	 */
	protected void setUpSupportedOperationsByResource() {
		vseSupportedActionsByResource.put("CICSRGN", new String[] {"DELETSHIPPED", "RESETTIME", "SECREBUILD", "SNAP", "SWITCH", "STATISTICS"});
		vseSupportedActionsByResource.put("TCPIPS", new String[] {"OPEN", "CLOSE", "IMMCLOSE"});
		vseSupportedActionsByResource.put("CONNECT", new String[] {"ACQUIRE", "RELEASE", "INSERVICE", "OUTSERVICE", "CANCEL", "FORCECANCEL", "PURGE", "FORCEPURGE"});
		vseSupportedActionsByResource.put("TERMNL", new String[] {"ACQUIRE", "RELEASE", "CANCEL", "INSERVICE", "OUTSERVICE", "PURGE", "FORCEPURGE"}); 

		// LOCTRAN and REMTRAN share one array instance, so changing its contents changes both
		// entries.
		String[] transactionActions = {"ENABLE", "DISABLE"};
		vseSupportedActionsByResource.put("LOCTRAN", transactionActions);
		vseSupportedActionsByResource.put("REMTRAN", transactionActions);

		vseSupportedActionsByResource.put("PROGRAM", new String[] {"NEWCOPY", "PHASEIN", "ENABLE", "DISABLE"});
		vseSupportedActionsByResource.put("TASK", new String[] {"PURGE", "FORCEPURGE"});
		
		// As with transactions, LOCFILE and REMFILE share one array, and INTRATDQ and EXTRATDQ
		// below do the same.
		String[] fileActions = {"OPEN", "CLOSE", "ENABLE", "DISABLE"};
		vseSupportedActionsByResource.put("LOCFILE", fileActions);
		vseSupportedActionsByResource.put("REMFILE", fileActions);
		vseSupportedActionsByResource.put("REQID", new String[] {"CANCEL"});
		
		String[] tdqActions = {"OPEN", "CLOSE", "ENABLE", "DISABLE"};
		vseSupportedActionsByResource.put("INTRATDQ", tdqActions);
		vseSupportedActionsByResource.put("EXTRATDQ", tdqActions);
	}
	
	/**
	 * @see com.ibm.cics.sm.comm.sm.internal.VSEConnectionBehaviour#checkOperation(java.lang.String, com.ibm.cics.sm.comm.IContext, com.ibm.cics.sm.comm.ICICSOperation)
	 */
	public boolean checkOperation(
			String resourceType, IContext context, 
			ICICSOperation operation) {
		
		/* On entry trace */
		debug.enter("checkOperation", this, resourceType, context, operation);
		
		// Any operation type not listed, such as CREATE, stays unsupported.
		boolean supported = false;
		switch (operation.getOperationType()) {
		// GET is accepted here for every resource type and context, because
		// isGetOperationSupportedByVSE is not consulted.
		case GET:  supported = true;  break;
		case PERFORM:  supported = checkPerformOperation(resourceType, context, operation);  break;
		case DELETE:  supported = checkDeleteOperation(resourceType);  break;
		case UPDATE:  supported = true; break; // VSE 6.1 doesn't define any illegal UPDATE reqs.
		default: break;
		}
		
		/* On exit trace */
		debug.exit("checkOperation", Boolean.valueOf(supported));
		
		return supported;
	}

	/**
	 * @see com.ibm.cics.sm.comm.sm.internal.VSEConnectionBehaviour#getActions(java.lang.String, com.ibm.cics.sm.comm.IContext)
	 */
	public String getActions(String resourceName, IContext context) {
		/* On entry trace */
		debug.enter("getActions", this);
		
		// The same list is returned for every resource name and context.
		String actions = "read,update,perform,delete";
		
		/* On exit trace */
		debug.exit("getActions", actions);
		
		return actions;
	}
	
}
