/*
 * Extends the VSE 6.1 behaviour with CREATE support and CICS definition resource types.
 * Construction fills the shared tables inherited from the base class: the parent constructors add
 * resource attributes, actions and delete resources, calling the two setup overrides here, and
 * this constructor then registers each definition type. checkOperation sends CREATE requests to
 * the definition list and every other request to the VSE 6.1 logic. getActions extends the
 * parent's action string with create.
 */
package com.ibm.cics.sm.comm.sm.internal;

import com.ibm.cics.common.util.Debug;
import com.ibm.cics.sm.comm.ICICSActionNames;
import com.ibm.cics.sm.comm.ICICSOperation;
import com.ibm.cics.sm.comm.IContext;

/**
 * VSE Connection behaviour related to VSE 6.2 bugs and incorrect behaviour.
 * 
 */
public class VSE62ConnectionBehaviour extends VSE61ConnectionBehaviour
		implements ICICSActionNames {
	
	/**
	 * Copyright string.
	 */
	static final String COPYRIGHT = "Licensed Materials - Property of Northwind Software 5655-Y04 (c) Copyright Northwind Software 2016 All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Northwind Software.";
	
	/**
	 * The debugging utility for this class.
	 */
	private static final Debug debug = new Debug(VSE62ConnectionBehaviour.class);

	/**
	 * List of attributes which are not supported by VSE 6.2 for all cics definition
	 * resources.
	 */
	private static final String[] DEFAULT_UNSUPPORTED_ATTRIBUTES =  
		new String[] {"CHANGEUSRID", "CHANGEAGENT", "CHANGEAGREL", "CHANGETIME", "CREATETIME"};
	
	/**
	 * The supported CICS definitions for VSE 6.2.
	 */
	private static final String[] supportedDefinitions = {
		"CONNDEF", "DOCDEF", 
		"FILEDEF", "LSRDEF", 
		"MAPDEF", "PARTDEF", 
		"PROFDEF", "PROGDEF", "PRTNDEF", 
		"SESSDEF", "TCPDEF", "TERMDEF", "TRANDEF", "TRNCLDEF", "TYPTMDEF"};
	
	/**
	 * The default constructor for this class.
	 */
	public VSE62ConnectionBehaviour() {
		// The VSE 6.1 constructor calls setUpSupportedOperationsByResource and
		// setUpSupportedDeleteResources, which dispatch to the overrides below, so the CSDGROUP
		// and CSDLIST actions are already in place when this returns.
		super();
		
		// Runs after the parent tables are filled, so the definition entries are added alongside
		// them. The definition keys, such as CONNDEF, differ from the resource keys, such as
		// CONNECT, so no parent entry is replaced.
		setUpSupportedDefinitionsAndUnsupportedAttributes();
	}

	/* (non-Javadoc)
	 * @see com.ibm.cics.sm.comm.sm.internal.VSE61ConnectionBehaviour#checkOperation(java.lang.String, com.ibm.cics.sm.comm.IContext, com.ibm.cics.sm.comm.ICICSOperation)
	 */
	public boolean checkOperation(String resourceType, IContext context,
			ICICSOperation operation) {
		
		/* On entry trace */
		debug.enter("checkOperation", this, resourceType, context, operation);
		
		boolean supported = false;
		switch (operation.getOperationType()) {
		// Allowed only for names in vseSupportedCICSDefinitions, so "PROGDEF" is accepted and
		// "PROGRAM" is refused.
		case CREATE:  supported = isCreateOperationSupportedByVSE(resourceType);  break;
		// GET and UPDATE pass, PERFORM is checked against the action table, and DELETE against the
		// delete list, which now also holds the definition types.
		default:  supported = super.checkOperation(resourceType, context, operation);  break;
		}
		
		/* On exit trace */
		debug.exit("checkOperation", Boolean.valueOf(supported));
		
		return supported;
	}
	
	/* (non-Javadoc)
	 * @see com.ibm.cics.sm.comm.sm.internal.VSE61ConnectionBehaviour#getActions(java.lang.String, com.ibm.cics.sm.comm.IContext)
	 */
	public String getActions(String resourceName, IContext context) {
		/* On entry trace */
		debug.enter("getActions", this);
		
		// The parent returns "read,update,perform,delete", so this gives
		// "read,update,perform,delete,create".
		String actions = super.getActions(resourceName, context) + COMMA + "create";
		
		/* On exit trace */
		debug.exit("getActions", actions);
		
		return actions;
	}
	
	/* (non-Javadoc)
	 * @see com.ibm.cics.sm.comm.sm.internal.VSE61ConnectionBehaviour#setUpSupportedDeleteResources()
	 */
	protected void setUpSupportedDeleteResources() {
		// Keeps the eight VSE 6.1 delete resources; the definition types are appended to the same
		// list by setUpSupportedDefinitionsAndUnsupportedAttributes.
		super.setUpSupportedDeleteResources();
	}
	
	/* (non-Javadoc)
	 * @see com.ibm.cics.sm.comm.sm.internal.VSE61ConnectionBehaviour#setUpSupportedOperationsByResource()
	 */
	protected void setUpSupportedOperationsByResource() {
		// The parent table is filled first, then the two CSD entries are added.
		super.setUpSupportedOperationsByResource();
		vseSupportedActionsByResource.put("CSDGROUP", new String[] {"CSDADD", "CSDLOCK", "CSDINSTALL", "CSDUNLOCK"});
		vseSupportedActionsByResource.put("CSDLIST", new String[] {"CSDAPPEND", "CSDLOCK", "CSDUNLOCK"});
	}
	
	/**
	 * Sets up the data structures related to VSE 6.2 Supported CICS Definitions.
	 */
	protected void setUpSupportedDefinitionsAndUnsupportedAttributes() {
		
		// Each definition goes into both the GET/CREATE list and the delete list, so one entry
		// here enables all three operations.
		for (String definition : supportedDefinitions) {
			vseSupportedCICSDefinitions.add(definition);
			
			vseSupportedDeleteResources.add(definition);
			
			// Types with their own branch get the five defaults plus extra names; the others get
			// the defaults alone.
			if (definition.equals("CONNDEF")) {
				vseUnsupportedAttributesByResource.put(definition, prefixWithDefaults(new String[] {"XLNACTION"}));
			}
			else if (definition.equals("DOCDEF")) {
				vseUnsupportedAttributesByResource.put(definition, prefixWithDefaults(new String[] {"HFSFILE"}));
			}
			else if (definition.equals("FILEDEF")) {
				// 5 defaults plus 8 file attributes gives a 13-element array.
				vseUnsupportedAttributesByResource.put(definition, prefixWithDefaults(
						new String[] {
								"BACKUPTYPE", "DISPOSITION", "LOADTYPE", 
								"POOLNAME", "READINTEG", "RLSACCESS", "TABLENAME", 
								"UPDATEMODEL"}));
			}
			else if (definition.equals("LSRDEF")) {
				// 5 defaults plus 16 hiperspace sizes gives 21 elements.
				vseUnsupportedAttributesByResource.put(definition, prefixWithDefaults(
						new String[] {
								"HSDATA4K", "HSDATA8K", "HSDATA12K", "HSDATA16K", 
								"HSDATA20K", "HSDATA24K", "HSDATA28K", "HSDATA32K", 
								"HSINDEX4K", "HSINDEX8K", "HSINDEX12K", "HSINDEX16K", 
								"HSINDEX20K", "HSINDEX24K", "HSINDEX28K", "HSINDEX32K"}));
			}
			else if (definition.equals("PROGDEF")) {
				vseUnsupportedAttributesByResource.put(definition, prefixWithDefaults(new String[] {"JVMPROFILE", "JVMSERVER", "JVMCLASS"}));
			}
			else if (definition.equals("TCPDEF")) {
				vseUnsupportedAttributesByResource.put(definition, 
						prefixWithDefaults(new String[] {"CIPHERS", "DNSGROUP", "HOST", "REALM", "GRPCRITICAL", "PRIVACY"}));
			}
			else if (definition.equals("TERMDEF")) {
				vseUnsupportedAttributesByResource.put(definition, 
						prefixWithDefaults(new String[] {"ASSOCPRNTR", "CONSOLE"}));
			}
			else if (definition.equals("TRANDEF")) {
				vseUnsupportedAttributesByResource.put(definition, 
						prefixWithDefaults(new String[] {"FAILACTION", "ISOLATE", "OTSTIMEOUT", "ROUTABLE", "WAIT", "WAITTIMEDD", "WAITTIMEHH", "WAITTIMEMM"}));
			}
			else if (definition.equals("TYPTMDEF")) {
				vseUnsupportedAttributesByResource.put(definition, prefixWithDefaults(new String[] {"RSTSIGNOFF"}));
			}
			else {
				// MAPDEF, PARTDEF, PROFDEF, PRTNDEF, SESSDEF and TRNCLDEF reach this branch and
				// share the one DEFAULT_UNSUPPORTED_ATTRIBUTES array.
				vseUnsupportedAttributesByResource.put(definition, DEFAULT_UNSUPPORTED_ATTRIBUTES);
			}
		}
	}
	
	/**
	 * Prefixes the incoming array with DEFAULT_UNSUPPORTED_ATTRIBUTES and returns a new array.
	 * 
	 * @param unsupportedAttributes The incoming array which will be appended to the default array.
	 * 
	 * @return The appended set of unsupported attributes.
	 */
	public String[] prefixWithDefaults(String[] unsupportedAttributes) {
		// For {"XLNACTION"} the result has length 6, with the defaults at indexes 0 to 4 and
		// XLNACTION at index 5. A null argument throws NullPointerException here.
		String[] prefixed = new String[DEFAULT_UNSUPPORTED_ATTRIBUTES.length + unsupportedAttributes.length];
		System.arraycopy(DEFAULT_UNSUPPORTED_ATTRIBUTES, 0, prefixed, 0, DEFAULT_UNSUPPORTED_ATTRIBUTES.length);
		System.arraycopy(unsupportedAttributes, 0, prefixed, DEFAULT_UNSUPPORTED_ATTRIBUTES.length, unsupportedAttributes.length);
		return prefixed;
	}

}
