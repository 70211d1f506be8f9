/*
 * Builds the CPSM managers node, which queries several CPSM manager types in one request. Each
 * cpsmManager call makes a records sub-query through the ResourceQueryNode helpers and stores its
 * parser in typeResults under that manager type. parseObject returns a map from each requested
 * type to its CICSObjectRecordsQueryResult. The filtered form adds the region name as a mandatory
 * attribute, while the unfiltered form passes no mandatory attributes.
 */
package com.ibm.cics.sm.comm.sm.internal.query;

import com.google.gson.JsonObject;
import com.ibm.cics.core.model.AbstractCICSResourceType;
import com.ibm.cics.model.FilterExpression;
import com.ibm.cics.model.ICICSType;
import com.ibm.cics.model.ICPSMManager;
import com.ibm.cics.model.ICPSMManagerType;
import com.ibm.cics.model.query.CICSObjectRecordsQuery;
import com.ibm.cics.model.query.CICSObjectRecordsQueryResult;
import com.ibm.cics.model.query.CPSMManagersQuery;
import com.ibm.cics.model.query.FragmentReference;
import com.ibm.cics.sm.comm.sm.internal.graphql.NodeParseException;

import java.util.Collections;
import java.util.Map;
import java.util.function.Consumer;

public class CPSMManagersQueryImpl extends ResourceQueryNode<Map<ICICSType<? extends ICPSMManager>, CICSObjectRecordsQueryResult>> implements CPSMManagersQuery {

	static final String COPYRIGHT = "Licensed Materials - Property of Acme Systems 5655-Y04 (c) Copyright Acme Systems 2019, 2021 All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Acme Systems."; //$NON-NLS-1$
	
	/**
	 * Gathers one parser per requested manager type and builds the returned map when parsed.
	 */
	private CICSObjectQueryParser<ICPSMManager> typeResults = new CICSObjectQueryParser<>();
	
	public CPSMManagersQueryImpl(Map<ICICSType<?>, AggregationMeta> aggregationMeta) {
		// Fixed GraphQL type name for this node.
		super("CPSMManagersType", aggregationMeta);
	}

	
	@Override
	public CPSMManagersQuery fragment(FragmentReference<CPSMManagersQuery> fragment) {
		fragmentReference(fragment.getId());
		
		return this;
	}

	@Override
	public <T extends ICPSMManager> CPSMManagersQuery cpsmManager(ICPSMManagerType<T> type, Consumer<CICSObjectRecordsQuery<T>> query) {
		// No mandatory-attribute list is passed here, so only the fields chosen by the consumer
		// are requested.
		typeResults.put(type, queryResources(type, query));
		return this;
	}
	
	@Override
	public <T extends ICPSMManager> CPSMManagersQuery cpsmManager(ICPSMManagerType<T> type, FilterExpression filter, Consumer<CICSObjectRecordsQuery<T>> query) {
		// The filter expression goes to the sub-query, and REGION_NAME is passed as its single
		// mandatory attribute.
		typeResults.put(type, queryResourcesWithFilter(type, filter, query, Collections.singletonList(AbstractCICSResourceType.REGION_NAME)));
		return this;
	}	
	
	@Override
	public Map<ICICSType<? extends ICPSMManager>, CICSObjectRecordsQueryResult> parseObject(JsonObject json)
			throws NodeParseException {
		// Returns the map built from every parser registered through cpsmManager.
		return typeResults.parse(json);
	}
}
