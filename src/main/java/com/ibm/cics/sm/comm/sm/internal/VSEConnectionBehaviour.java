package com.ibm.cics.sm.comm.sm.internal;

import com.ibm.cics.common.util.Debug;
import com.ibm.cics.sm.comm.ICICSAction;
import com.ibm.cics.sm.comm.ICICSOperation;
import com.ibm.cics.sm.comm.IComplexFilteredContext;
import com.ibm.cics.sm.comm.IContext;
import com.ibm.cics.sm.comm.IGenResourceTables;
import com.ibm.cics.sm.comm.SMConnectionRecord;
import com.ibm.cics.sm.comm.context.OrderedContext;
import com.ibm.cics.sm.comm.sm.SMResponse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Base VSE Connection behaviour, correcting VSE bugs and incorrect behaviour
 * common to the VSE versions.
 * 
 */
public class VSEConnectionBehaviour
		implements IGenResourceTables {
	
	/**
	 * Copyright string.
	 */
	static final String COPYRIGHT = "Licensed Materials - Property of Northwind Software 5655-Y04 (c) Copyright Northwind Software 2013 All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Northwind Software.";
	
	/**
	 * The debugging utility for this class.
	 */
	private static final Debug debug = new Debug(VSEConnectionBehaviour.class);
	
	/**
	 * The attributes for the CICSRGN resource which are not supported for VSE. 
	 */
	private static final String[] CICSRGN_UNSUPPORTED_ATTRIBUTES = new String[] {
		"CURAUXDS", "GTFSTATUS", "LOADHWMC", "LOADHWMW", 
		"LOADPNIU", "LOADREQS", "LOADRNIU", "LOADTIME", 
		"LOADTNIU", "LOADWAIT", "LOADWCNT", "MVSSYSID", 
		"MVSSYSNAME", "PAGEIN", "PAGEOUT", "PLASTRESET",
		"PRGMRCMP", "PRGMUCNT", "PRGMWAIT", "RDEBRBLD", 
		"REALSTG", "SDMPSUPP", "SDMPTOTL", "TCEXITSTATUS",
		"TDMPSUPP", "VTMACBDOPE", "VTMRPLMAX", "VTMRPLPOST",
		"VTMSOSCNT"
	};
	
	/**
	 * The attributes for the CONNECT resource which are not supported for VSE. 
	 */
	private static final String[] CONNECT_UNSUPPORTED_ATTRIBUTES = new String[] {
		"EXITTRACING", "MAXPRIMARIES"
	};
	
	/**
	 * The attributes for the LOCFILE resource which are not supported for VSE. 
	 */
	private static final String[] LOCFILE_UNSUPPORTED_ATTRIBUTES = new String[] {
		"DISPOSITION", "TIMECLOSE", "TIMEOPEN"
	};
	
	/**
	 * The attributes for the REMFILE resource which are not supported for VSE. 
	 */
	private static final String[] REMFILE_UNSUPPORTED_ATTRIBUTES = new String[] {
		"ENABLESTATUS", 
		"CHANGEUSRID", "CHANGEAGENT", "CHANGEAGREL", "INSTALLAGENT", "CHANGETIME", 
		"DEFINESOURCE", "DEFINETIME", "INSTALLUSRID", "INSTALLTIME", "BASDEFINEVER"
	};
	
	/**
	 * The attributes for the REMTDQ resource which are not supported for VSE. 
	 */
	private static final String[] REMTDQ_UNSUPPORTED_ATTRIBUTES = new String[] {
		"CHANGEUSRID", "CHANGEAGENT", "CHANGEAGREL", "INSTALLAGENT", "CHANGETIME", 
		"DEFINESOURCE", "DEFINETIME", "INSTALLUSRID", "INSTALLTIME", "BASDEFINEVER"
	};
	
	/**
	 * The attributes for the REMTRAN resource which are not supported for VSE. 
	 */
	private static final String[] REMTRAN_UNSUPPORTED_ATTRIBUTES = new String[] {
		"REMSTARTCNT",
		"CHANGEUSRID", "CHANGEAGENT", "CHANGEAGREL", "INSTALLAGENT", "CHANGETIME", 
		"DEFINESOURCE", "DEFINETIME", "INSTALLUSRID", "INSTALLTIME", "BASDEFINEVER"
	};
	
	/**
	 * The attributes for the TASK resource which are not supported for VSE. 
	 */
	private static final String[] TASK_UNSUPPORTED_ATTRIBUTES = new String[] {
		"BTECOMP", "CDSAGETM", "CDSAPSHWM", "CDSASHWM", "CDSASOCC", 
		"DETTRANTYPE", "ECDSAGETM", "ECDSAPSHWM", "ECDSASHWM", "ECDSASOCC",
		"EXECOMP", "EXWAIT", "INDOUBT", "INDOUBTMINS", "INDOUBTWAIT",
		"INDOUBTFAIL", "LUNAME", "ORIGINTYPE", "PCLOADTM", "PSTG24HWM",
		"PSTG31HWM", "RECTYPE", "RESOLVEACT", "ROFAIL", "ROPS31HWM", 
		"SHUNTED", "SUBEXECOMP", "TDIOTIME", "TERMID", "UNSHUNTED",
		"USRPS24HWM", "USRPS31HWM", "USTG31CNT", "USTG31HWM", "USTG31OCC",
		"WAITTIME", "WLMSRVCNAME", "WLMRPTRCNAME"
	};
	
	/**
	 * The attributes for the TERMNL resource which are not supported for VSE. 
	 */
	private static final String[] TERMNL_UNSUPPORTED_ATTRIBUTES = new String[] {
		"EXITTRACING", "PMSGCNT", "PMSGCONSEC", "PMSGGRPCNT", "POLLCNT",
		"STGVCNT", "TCAMCONTROL", "TRACING"
	};

	/**
	 * The resource types with known bugs, mapped to the list of unsupported attributes.
	 * Unsupported attributes will have a constant string value of "FORCE_ATTRIBUTE_UNSUPPORTED"
	 * provided for all records.
	 */
	protected Map<String, String[]> vseUnsupportedAttributesByResource = new HashMap<String, String[]>();
	
	/**
	 * The resource types with unsupported operations, mapped to the list of supported actions.
	 */
	protected Map<String, String[]> vseSupportedActionsByResource = new HashMap<String, String[]>();
	
	/**
	 * Resources which are supported for deletion in this version of VSE.
	 */
	protected List<String> vseSupportedDeleteResources = new ArrayList<String>();
	
	/**
	 * CICS Definitions which are supported with GET resource operations on the current VSE connection.
	 */
	protected List<String> vseSupportedCICSDefinitions = new ArrayList<String>();
	
	/**
	 * Default constructor.
	 */
	public VSEConnectionBehaviour() {
		// Only the common attribute map is filled here. The action, delete and definition
		// collections stay empty until a subclass fills them.
		super();
		
		setUpCommonUnsupportedAttributesByResource();
	}
	
	/**
	 * Set up the common resource types, and their unsupported attributes which 
	 * are common across different versions of VSE.
	 */
	private void setUpCommonUnsupportedAttributesByResource() {
		vseUnsupportedAttributesByResource.put("CICSRGN", CICSRGN_UNSUPPORTED_ATTRIBUTES);
		vseUnsupportedAttributesByResource.put("CONNECT", CONNECT_UNSUPPORTED_ATTRIBUTES);
		vseUnsupportedAttributesByResource.put("LOCFILE", LOCFILE_UNSUPPORTED_ATTRIBUTES);
		vseUnsupportedAttributesByResource.put("REMFILE", REMFILE_UNSUPPORTED_ATTRIBUTES);
		vseUnsupportedAttributesByResource.put("REMTDQ", REMTDQ_UNSUPPORTED_ATTRIBUTES);
		vseUnsupportedAttributesByResource.put("REMTRAN", REMTRAN_UNSUPPORTED_ATTRIBUTES);
		vseUnsupportedAttributesByResource.put("TASK", TASK_UNSUPPORTED_ATTRIBUTES);
		// VSE61ConnectionBehaviour adds PROGRAM to this map, and VSE62ConnectionBehaviour adds one
		// entry per supported definition.
		vseUnsupportedAttributesByResource.put("TERMNL", TERMNL_UNSUPPORTED_ATTRIBUTES);
	}

	/**
	 * Returns whether the operation is supported for the resource type on VSE.
	 * No operation is supported by this base behaviour.
	 * 
	 * @param resourceType The resource type.
	 * @param context The context of the request.
	 * @param operation The ICICSOperation object which is performing the request.
	 * @return Whether or not this operation is supported on this VSE for the resource type.
	 */
	public boolean checkOperation(
				String resourceType, IContext context, 
				ICICSOperation operation) {
		
		/* On entry trace */
		debug.enter("checkOperation", this, resourceType, context, operation);
		
		// This base behaviour never supports an operation, so subclasses decide.
		boolean supported = false;
		
		/* On exit trace */
		debug.exit("checkOperation", Boolean.valueOf(supported));
		
		return supported;
	}
	
	/**
	 * Returns true if the resource type has been approved as supported for a GET operation on
	 * VSE.
	 * 
	 * @param resourceType The resource type.
	 * @param context The context of the request.
	 * @param operation The ICICSOperation object which is performing the request.
	 * @param isCICSDefinition True if this is a CICS definition.
	 * @return Whether or not this operation is supported on this VSE for the resource type.
	 */
	public boolean isGetOperationSupportedByVSE(String resourceType, IContext context, 
			ICICSOperation operation, Boolean isCICSDefinition) {
		/* Ordered or complex filtered requests are not supported */
		boolean supported = ((context instanceof OrderedContext) || (context instanceof IComplexFilteredContext)) ? 
				false : true;
		
		/* If it is a cics definition, we need to additionally check the detailed attrs */
		if (supported && isCICSDefinition) {
			// This is reached only for contexts that are neither ordered nor complex filtered. The
			// Boolean is unboxed in the check above, so passing null with such a context throws
			// NullPointerException. Neither this class nor VSE61ConnectionBehaviour adds to this
			// list, so with those behaviours every definition is rejected.
			supported = vseSupportedCICSDefinitions.contains(resourceType);
		}
		
		return supported;
	}
	
	/**
	 * Returns true if the resource type has been approved as supported for a CREATE operation on
	 * VSE.
	 * 
	 * @param resourceType The resource type.
	 * @return Whether or not this operation is supported on this VSE for the resource type.
	 */
	public boolean isCreateOperationSupportedByVSE(String resourceType) {
		// Create uses the same list as definition GETs, so a type is creatable exactly when it is
		// a supported definition.
		return vseSupportedCICSDefinitions.contains(resourceType);
	}
	
	/**
	 * Returns true if the resourceType can support the actions 
	 * which are being invoked on the pre-populated resource list.
	 * 
	 * @param resourceType The resource type.
	 * @param context The context of the request.
	 * @param operation The ICICSOperation object which is performing the request.
	 * 
	 * @return Whether or not this operation is supported on this VSE for the resource type.
	 */
	protected boolean checkPerformOperation(String resourceType, IContext context, ICICSOperation operation)  {
		/* On entry trace */
		debug.enter("checkPerformOperation", this, resourceType, context, operation);
		
		boolean result = false;
		// Operations that are not actions are rejected, as are resource types without an entry. A
		// mapped type allows only its listed action names.
		if (operation instanceof ICICSAction && vseSupportedActionsByResource.containsKey(resourceType)) {
			ICICSAction action = (ICICSAction)operation;
			String operationName = action.getActionName();
			String[] supportedOperations = vseSupportedActionsByResource.get(resourceType);
			for (String supportedOperation : supportedOperations) {
				// Matching is exact and case-sensitive, and a null action name matches nothing.
				if (supportedOperation.equals(operationName)) {
					result = true;
					break;
				}
			}
		}
		
		/* On exit trace */
		debug.exit("checkPerformOperation", Boolean.valueOf(result));
		return result;
	}
	
	/**
	 * Returns true if the resourceType can support delete
	 * 
	 * @param resourceType The resource type.
	 * 
	 * @return Whether or not this operation is supported on this VSE for the resource type.
	 */
	protected boolean checkDeleteOperation(String resourceType)  {
		/* On entry trace */
		debug.enter("checkDeleteOperation", this, resourceType);
		
		// Membership is exact and case-sensitive, so types never added cannot be deleted.
		boolean result = vseSupportedDeleteResources.contains(resourceType);
		
		/* On exit trace */
		debug.exit("checkDeleteOperation", Boolean.valueOf(result));
		return result;
	}
	
	/**
	 * Get the CSV list of supported actions for a given resource type.
	 * 
	 * @param resourceName The resource type.
	 * @param context The context of the request.
	 * 
	 * @return The set of valid actions as a CSV string.
	 */
	public String getActions(String resourceName, IContext context) {
		/* On entry trace */
		debug.enter("getActions", this);
		
		// An empty string means no actions. The subclasses return their own fixed lists.
		String actions = "";
		
		/* On exit trace */
		debug.exit("getActions", actions);
		
		return actions;
	}
	
	
	/**
	 * Corrects deficiences in VSE connection responses by marking the
	 * unsupported attributes of each record in place.
	 * 
	 * @param response
	 *            The SMResponse of the standard comm layer operation on VSE.
	 */
	public void modifyRecords(SMResponse response) {
		String resourceType = response.getResourceType();
		
		// The record count is read again on each pass, and an empty response does nothing.
		for (int index = 0; index < response.getRecordCount(); index++) {
			SMConnectionRecord record = response.getRecord(index);
			// Records that are not SMRecord instances are left unchanged, and so is every record
			// when the resource type has no entry in the map.
			if (record instanceof SMRecord && vseUnsupportedAttributesByResource.containsKey(resourceType)) {
				// The array from the map is passed directly and is only read.
				forceRecordAttributesUnsupported((SMRecord) record, vseUnsupportedAttributesByResource.get(resourceType));
			}
		}
	}
	
	/**
	 * Forces the list of attributes to receive a value of FORCE_ATTRIBUTE_UNSUPPORTED to
	 * indicate that the TaskRun should not attempt to find or show this value in
	 * the UI.
	 * 
	 * @param record The SMRecord containing the attributes.
	 * @param unsupportedForVSE The list of field names in this record.
	 */
	private static void forceRecordAttributesUnsupported(SMRecord record, String[] unsupportedForVSE) {
		// Every name in the array is written with the marker string, and an empty array leaves the
		// record unchanged.
		for (String fieldName : unsupportedForVSE) {
			record.put(fieldName, "FORCE_ATTRIBUTE_UNSUPPORTED");
		}
	}
}
