package com.ibm.cics.sm.comm.sm.internal;

import com.ibm.cics.common.util.Debug;
import com.ibm.cics.sm.comm.ContextHelper;
import com.ibm.cics.sm.comm.IComplexFilteredContext;
import com.ibm.cics.sm.comm.ICompoundFilteredContext;
import com.ibm.cics.sm.comm.IContext;
import com.ibm.cics.sm.comm.IDefinitionContext;
import com.ibm.cics.sm.comm.IFilteredContext;
import com.ibm.cics.sm.comm.IOrderedContext;
import com.ibm.cics.sm.comm.IOverrideWarningCountContext;
import com.ibm.cics.sm.comm.IParameterisedContext;
import com.ibm.cics.sm.comm.IResourceTables;
import com.ibm.cics.sm.comm.IScopedContext;
import com.ibm.cics.sm.comm.SortOrder;
import com.ibm.cics.sm.comm.TypeNotFoundException;
import com.ibm.cics.sm.comm.context.IAssociationContext;
import com.ibm.cics.sm.comm.context.IGroupContext;
import com.ibm.cics.sm.comm.context.ISystemParameterContext;
import com.ibm.cics.sm.comm.context.IWorkloadContext;
import com.ibm.cics.sm.comm.sm.IModelNames;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Builds the URI path and query for one request. Each instance is used once: handleContextAndScope
 * writes the path into request and getQuery appends to it, so a second getQuery would repeat the
 * query.
 */
public class RequestBuilder {
	private static final Debug debug = new Debug(RequestBuilder.class);
	
	private static final String URLENCODING_CHARSET = "ISO8859_1"; //$NON-NLS-1$
	private static final String PARAM_ORDERBY = "ORDERBY"; //$NON-NLS-1$
	private static final String CPSM_PARAMETER = "PARAMETER"; //$NON-NLS-1$
	private static final String CRITERIA = "CRITERIA"; //$NON-NLS-1$

	/**
	 * Insertion-ordered, so query parameters appear in the order they were first added. A null
	 * value emits the bare name with no '='.
	 */
	private Map<String, String> parameters = new LinkedHashMap<String, String>();
	
	private String csdGroupFromFilters;
	private String resourceType;
	private StringBuilder request = new StringBuilder();
	
	private RequestBuilder(String resourceType) {
		this.resourceType = resourceType;
	}
	
	
	/**
	 * Add a parameter to the parameter list.
	 * 
	 * <p>If the parameter has already been set this will throw an
	 * {@link IllegalArgumentException}</p>
	 * 
	 * @param name the name of the parameter.
	 * @param value the value of the parameter.
	 */
	private void addParameter(String name, String value) {
		// Duplicate names are rejected, not overwritten. Only the PARAMETER entry may grow,
		// through appendCPSMParameter.
		if (parameters.containsKey(name)) {
			throw new IllegalArgumentException("Illegal repeated parameter: " //$NON-NLS-1$
					+ name + "[" + value //$NON-NLS-1$
					+ "] had already been set previously set to [" //$NON-NLS-1$
					+ parameters.get(name) + "]"); //$NON-NLS-1$
		}
		parameters.put(name, value);
	}
	
	/**
	 * Add a Plex Manager parameter to the parameter list.
	 * 
	 * <p>Plex Manager parameters are of the PARAMETER(name(param)) and can be 
	 * re-allowed, hence the special handling.</p>
	 * 
	 * @param name the name of the parameter e.g. VOLUME
	 * @param value the value of the parameter e.g. PUBDIR
	 */
	private void appendCPSMParameter(String name, String value) {
		String existingParameters = parameters.get(CPSM_PARAMETER);
		// Builds a space-separated list in one PARAMETER value, e.g. VOLUME then WORKLOAD gives
		// "VOLUME(PUBDIR) WORKLOAD(*)". Putting an existing key again keeps its first position in
		// the map.
		parameters.put(CPSM_PARAMETER, (existingParameters != null ? existingParameters + " " : "" ) + name + "(" + value + ")" ); //$NON-NLS-1$ //$NON-NLS-2$
	}
	
	/**
	 * Returns the request part of the URI query.
	 * 
	 * <p>All parameters that have been added to this request are appended.</p>
	 * 
	 * @return the request part of the URI after the resource type and scope.
	 */
	private String getQuery() {
		// Example: NODISCARD and SUMMONLY give "?NODISCARD=NODISCARD&SUMMONLY" after the path.
		// Only values are encoded; names are written as they are.
		char separator = '?'; //$NON-NLS-1$
		for (Map.Entry<String, String> param : parameters.entrySet()) {
			request.append(separator);
			separator = '&'; //$NON-NLS-1$

			request.append(param.getKey());

			String value = param.getValue();
			if (value != null) {
				request.append('='); //$NON-NLS-1$
				request.append(urlEncode(value));
			}
		}
		return request.toString();
	}
	
	/**
	 * Takes an {@link IContext} and iterates over it to inspect for
	 * {@link IFilteredContext}, {@link ICompoundFilteredContext}
	 * and {@link IComplexFilteredContext}s and appends resource
	 * filter values to the URI.
	 *   
	 * @param context the current context.
	 * @return the context to continue processing.
	 */
	private IContext handleFilteredContext(IContext context) {
		WorkingCriteria criteria = WorkingCriteria.nullCriteria();
		
		// Consumes the run of adjacent filtered contexts and ANDs their criteria. It stops at the
		// first context of another kind and returns that context.
		while (context instanceof IFilteredContext || 
			context instanceof ICompoundFilteredContext ||
			context instanceof IComplexFilteredContext){
			
			if (context instanceof IFilteredContext){
				WorkingCriteria workingCriteria = WorkingCriteria.getWorkingCriteriaFromFilteredContext((IFilteredContext) context);
				criteria = criteria.and(workingCriteria);
			}else if (context instanceof IComplexFilteredContext) {
				WorkingCriteria workingCriteria = WorkingCriteria.getWorkingCriteriaFromComplexFilteredContext((IComplexFilteredContext) context);
				criteria = criteria.and(workingCriteria);
			} else if (context instanceof ICompoundFilteredContext) {
				WorkingCriteria workingCriteria = WorkingCriteria.getWorkingCriteriaFromCompoundFilteredContext((ICompoundFilteredContext) context);
				criteria = criteria.and(workingCriteria);
			}
			
			context = ContextHelper.getParentContext(context);
		}

		// Nothing is added when no filter yields criteria, and csdGroupFromFilters then stays null
		// for handleGroupContext, which runs afterwards.
		if (!"".equals(criteria.getCriteria())) {
			addParameter(CRITERIA, criteria.getCriteria());
			this.csdGroupFromFilters = criteria.getCsdGroup();
		}
		
		return context;
	}

	/**
	 * Takes an {@link IContext} and iterates over it to inspect for
	 * {@link IGroupContext}s and appends groups to the URI.
	 *   
	 * @param context the current context.
	 * @return the context to continue processing.
	 */
	private IContext handleGroupContext(IContext context) {
		if (context instanceof IDefinitionContext) {
			IDefinitionContext groupContext = (IDefinitionContext)context;
			if (groupContext instanceof IGroupContext) {
				IGroupContext derivedGroupContext = (IGroupContext)groupContext;
				// For a group context, the CSDGROUP/RESGROUP choice depends on whether its parent
				// is scoped. Other definition contexts are tested themselves.
				context = derivedGroupContext.getParentContext();
			}
				String groupName = groupContext.getResourceGroup();
			if (groupName != null) {
				appendCPSMParameter(context instanceof IScopedContext ? "CSDGROUP" : "RESGROUP", groupName); //$NON-NLS-1$ //$NON-NLS-2$
				// Returns here so the CSDGROUP wildcard below is not added as well.
				return context;
			}
		}
		if (context instanceof IScopedContext &&
				IResourceTables.Helper.isCICSDefinition(resourceType)) {
			IScopedContext scopedContext = (IScopedContext)context;
			// Only applies with a non-null scope. The group comes from the filter criteria, or is
			// "*" when they gave none.
			if (scopedContext.getScope() != null) {
				// Catch further CSD definitions
				appendCPSMParameter("CSDGROUP", this.csdGroupFromFilters != null ? this.csdGroupFromFilters : "*"); //$NON-NLS-1$ //$NON-NLS-2$
			}
		}
		return context;
	}
	
	/**
	 * Takes an {@link IContext} and iterates over it to inspect for
	 * {@link IOrderedContext}s and appends an ORDERBY clause to the URI.
	 *   
	 * @param context the current context.
	 * @return the context to continue processing.
	 */
	private IContext handleOrderedContext(IContext context) {
		if (context instanceof IOrderedContext) {
			IOrderedContext oContext = (IOrderedContext)context;
			// Copied so that reversing it leaves the context's own list unchanged.
			List<SortOrder> sOrders = new ArrayList<SortOrder>(oContext.getSortOrders());
			// An empty list adds no ORDERBY, but the ordered context is still consumed.
			if (sOrders.size() > 0) {
				int count = 0;
				StringBuffer paramVal = new StringBuffer();
				
				// Written in the reverse of getSortOrders. For example, A (direction true) then B
				// (false) gives "B/D,A"; a false direction adds "/D".
				Collections.reverse(sOrders);
				for (SortOrder sortOrder : sOrders) {
					paramVal.append(sortOrder.getAttribute() +
							(sortOrder.getDirection() ? "" : "/D")); //$NON-NLS-1$ //$NON-NLS-2$
					if (++count < sOrders.size()) {
						paramVal.append(","); //$NON-NLS-1$
					}
				}
				
				addParameter(PARAM_ORDERBY, paramVal.toString());
			}
			context = oContext.getParentContext();
		}
		return context;
	}
	
	/**
	 * Takes an {@link IContext} and iterates over it to inspect for
	 * {@link IParameterisedContext}s and appends Plex Manager parameter
	 * values to the URI.
	 *   
	 * @param context the current context.
	 * @return the context to continue processing.
	 */
	private IContext handleParameterizedContext(IContext context) {
		if (context instanceof IParameterisedContext) {
			IParameterisedContext parameterisedContext = (IParameterisedContext)context;
			// Each name/value pair is appended as name(value) to the single PARAMETER list.
			for (String name : parameterisedContext.getParameterNames()) {
				appendCPSMParameter(name, parameterisedContext.getParameterValue(name));
			}
			context = parameterisedContext.getParentContext();
			return context;
		}
		return context;
	}
	
	/**
	 * Takes an {@link IContext} and iterates over it to inspect for
	 * {@link ISystemParameterContext}s and appends the SYSTEM PARAMETER clause to the URI.
	 *   
	 * @param context the current context.
	 * @return the context to continue processing.
	 */
	private IContext handleSystemParameterContext(IContext context) {
		if (context instanceof ISystemParameterContext) {
			ISystemParameterContext systemParameterContext = (ISystemParameterContext)context;
			appendCPSMParameter("PARMTYPE", systemParameterContext.getType()); //$NON-NLS-1$
			appendCPSMParameter("PARMSRCE", systemParameterContext.getSource()); //$NON-NLS-1$
			context = systemParameterContext.getParentContext();
		}
		return context;
	}

	/**
	 * Takes an {@link IContext} and iterates over it to inspect for
	 * {@link IOverrideWarningCountContext}s and appends an OVERRIDEWARNINGCOUNT 
	 * clause to the URI.
	 *   
	 * @param context the current context.
	 * @return the context to continue processing.
	 */
	private IContext handleOverrideWarningCountContext(IContext context) {
		if (context instanceof IOverrideWarningCountContext) {
			// A null value, so the query carries the bare flag OVERRIDEWARNINGCOUNT.
			addParameter("OVERRIDEWARNINGCOUNT", null); //$NON-NLS-1$
			return ((IOverrideWarningCountContext)context).getParentContext();
		}
		return context;
	}

	/**
	 * Takes an {@link IContext} and iterates over it to inspect for
	 * {@link IAssociationContext}s and appends an ASSOCIATION 
	 * clause to the URI.
	 *   
	 * @param context the current context.
	 * @throws TypeNotFoundException if the manager cannot find the model name
	 * of the resource type specified in the context.
	 */
	private void handleAssociationContext(IContext context) throws TypeNotFoundException {
		// Searches the whole remaining chain, not just the current context. It consumes nothing,
		// so it returns no context.
		if (ContextHelper.getContextFrom(context, IAssociationContext.class) != null) {
			if (IResourceTables.Helper.isCSDDefinition(resourceType)) {
				// CSD definitions do not support associations (as they are effectively templates)
				return;
			} else {
				IAssociationContext associationContext = (IAssociationContext) ContextHelper.getContextFrom(context, IAssociationContext.class);
				String type = IModelNames.ModelNamesHelper.getModelName(associationContext.getResourceType());
				String name = associationContext.getResourceName();
				debug.event("handleAssociationContext", associationContext, type, name); //$NON-NLS-1$
				// For example, model name T and resource name N give ASSOCIATION=T%3DN, because
				// getQuery encodes the inner '='.
				addParameter("ASSOCIATION", type + "=" + name); //$NON-NLS-1$ //$NON-NLS-2$
			}
		}
	}
	
	/**
	 * Adds a WORKLOAD parameter to the URI query.
	 * 
	 * @param context the context
	 * @param parentContext the parent context or null if none
	 */
	private void handleWorkloadContext(IContext context, IContext parentContext) {
		if (requiresWorkloadParameter(resourceType)) {
			
			String workloadName = "*"; //$NON-NLS-1$
			IWorkloadContext workloadContext = null;
			
			// The remaining parent context takes precedence over the original context. If neither
			// is a workload context, the name stays the "*" wildcard.
			if(parentContext instanceof IWorkloadContext){
				workloadName = ((IWorkloadContext)parentContext).getWorkloadName();
			} else if(context instanceof IWorkloadContext) {
				workloadName = ((IWorkloadContext)context).getWorkloadName();
			}
			
			debug.event("appendWorkloadContext", workloadContext, workloadName); //$NON-NLS-1$
			appendCPSMParameter("WORKLOAD", workloadName); //$NON-NLS-1$
		}
	}
	
	/**
	 * Adds the context and the scope to the URI query.
	 * 
	 * @param context the context
	 */
	private void handleContextAndScope(IContext context) {
		request.append('/');
		// A null context name leaves the path as "/" alone, and an empty scope is omitted. The
		// context must be non-null.
		if (context.getContext() != null) {
			request.append(urlEncode(context.getContext()));
			
			if (context instanceof IScopedContext) {
				String scope = ((IScopedContext)context).getScope();
				if (scope != null && !"".equals(scope)) { //$NON-NLS-1$
					// Add the (optional) scope
					request.append('/');
					request.append(urlEncode(scope));
				}
			}
		}
	}
	
	/**
	 * Builds the request query of a CREATE request.
	 * 
	 * @param context the context inside the body of the create request.
	 * @return the query extension to go on the create request.
	 */
	public static String buildCREATERequest(IContext context) throws UnsupportedEncodingException {
		String request = "/" + urlEncode(context.getContext()); //$NON-NLS-1$
		if(context instanceof IGroupContext) {
			IGroupContext ctx = (IGroupContext)context;
			IContext scopeContext = ctx.getParentContext();
			// The scope is added only when the group's parent is scoped. Any other context gives
			// "/" plus the context name.
			if(scopeContext instanceof IScopedContext) {
				String scope = ((IScopedContext)scopeContext).getScope();
				request+= "/" + urlEncode(scope); //$NON-NLS-1$
			}
		}
		return request;
	}

	/**
	 * Builds the request query of a GET request.
	 * 
	 * @param resourceType the CPSM resource type.
	 * @param context the context upon which the user is operating.
	 * @param ordered determines whether to generate an Ordered Get Request
	 * @param getIntention the user intention.
	 * @param parameterized determines whether to generate a parameter search.
	 * @param systemParameter determines whether to generate a system parameter search.
	 * @param association determines whether to generate an association search.
	 * 
	 * @return the query extension to go on the get request.
	 */
	public static String buildRequest(String resourceType, IContext context, boolean ordered, SMCPSMConnection.GetIntention getIntention, boolean parameterized, boolean systemParameter, boolean association) throws TypeNotFoundException {
		RequestBuilder requestBuilder = new RequestBuilder(resourceType);
		
		// CACHED_GET adds both NODISCARD and SUMMONLY; COUNT adds SUMMONLY only.
		if (getIntention.equals(SMCPSMConnection.GetIntention.CACHED_GET)) {
			requestBuilder.addParameter("NODISCARD", "NODISCARD");  //$NON-NLS-1$//$NON-NLS-2$
		}
		if (getIntention.equals(SMCPSMConnection.GetIntention.CACHED_GET) || getIntention.equals(SMCPSMConnection.GetIntention.COUNT)) {
			requestBuilder.addParameter("SUMMONLY", null); //$NON-NLS-1$
		}

		// Each handler peels its own wrapper off the front of the chain and returns the rest. This
		// order must follow the nesting of the wrappers: override flag outermost, then ordering,
		// filters, parameters, system parameters, group. A wrapper found out of order is not
		// consumed and its data is not sent.
		IContext parentContext = context;
		parentContext = requestBuilder.handleOverrideWarningCountContext(parentContext);
		if (ordered) {
			parentContext = requestBuilder.handleOrderedContext(parentContext);
		}
		parentContext = requestBuilder.handleFilteredContext(parentContext);
		if (parameterized) {
			parentContext = requestBuilder.handleParameterizedContext(parentContext);
		}
		if (systemParameter) {
			parentContext = requestBuilder.handleSystemParameterContext(parentContext);
		}
		parentContext = requestBuilder.handleGroupContext(parentContext);
		if (association) {
			requestBuilder.handleAssociationContext(parentContext);
		}
		// Also takes the original context, since the workload context may be the outermost one or
		// what remains after peeling.
		requestBuilder.handleWorkloadContext(context, parentContext);
		// Writes the path into request before getQuery appends the parameters to it.
		requestBuilder.handleContextAndScope(parentContext);

		return requestBuilder.getQuery();
	}
	
	/**
	 * Perform URL Encoding on the given String, using the 
	 * CICS Plex Systems Manager specific character encoding.
	 * 
	 * @param toEncode the String to be encoded.
	 * @return the encoded String.
	 */
	private static String urlEncode(String toEncode)
	{
		try {
			// URLEncoder turns a space into "+" and a literal plus into "%2B", so the "+"
			// replacement below affects only spaces. Example: "A (B)" becomes "A%20(B)".
			String encoded = URLEncoder.encode(toEncode, URLENCODING_CHARSET);
			
			// Overrides for characters not encoded by CPSM.
			encoded = encoded.replace("%27", "'"); //$NON-NLS-1$ //$NON-NLS-2$
			encoded = encoded.replace("%28", "("); //$NON-NLS-1$//$NON-NLS-2$
			encoded = encoded.replace("%29",")"); //$NON-NLS-1$ //$NON-NLS-2$
			encoded = encoded.replace("+", "%20"); //$NON-NLS-1$ //$NON-NLS-2$
			encoded = encoded.replace("%22", "\""); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			
			return encoded;
		} catch (UnsupportedEncodingException e) {
			// Every Java runtime must support ISO-8859-1, so this is not expected. The checked
			// exception is wrapped so that callers need not declare it.
			throw new RuntimeException(e);
		}
	}
	
	private static boolean requiresWorkloadParameter(String resourceType) {
		// Exact, case-sensitive match against these seven types. resourceType must be non-null.
		if (resourceType.equals("WLMAROUT") || resourceType.equals("WLMATAFF") || //$NON-NLS-1$ //$NON-NLS-2$
			resourceType.equals("WLMATGRP") || resourceType.equals("WLMATRAN") || //$NON-NLS-1$ //$NON-NLS-2$
			resourceType.equals("WLMAWAOR") || resourceType.equals("WLMAWDEF") || //$NON-NLS-1$ //$NON-NLS-2$
			resourceType.equals("WLMAWTOR")) { //$NON-NLS-1$
			return true;
		}
		
		return false;
	}

}
