/*
 * Builds the CPSM definitions node, which queries several CPSM definition types in one request.
 * Each cpsmDefinition call makes a records sub-query through the ResourceQueryNode helpers and
 * stores its parser in typeResults under that definition type. parseObject returns a map from each
 * requested type to its CICSObjectRecordsQueryResult. Unlike the resources and managers nodes,
 * neither form here passes a region-name mandatory attribute.
 */
package com.ibm.cics.sm.comm.sm.internal.query;

import com.google.gson.JsonObject;
import com.ibm.cics.model.FilterExpression;
import com.ibm.cics.model.ICICSType;
import com.ibm.cics.model.ICPSMDefinition;
import com.ibm.cics.model.ICPSMDefinitionType;
import com.ibm.cics.model.query.CICSObjectRecordsQuery;
import com.ibm.cics.model.query.CICSObjectRecordsQueryResult;
import com.ibm.cics.model.query.CPSMDefinitionsQuery;
import com.ibm.cics.model.query.FragmentReference;
import com.ibm.cics.sm.comm.sm.internal.graphql.NodeParseException;

import java.util.Map;
import java.util.function.Consumer;

public class CPSMDefinitionsQueryImpl extends ResourceQueryNode<Map<ICICSType<? extends ICPSMDefinition>, CICSObjectRecordsQueryResult>> implements CPSMDefinitionsQuery {

	static final String COPYRIGHT = "Licensed Materials - Property of Acme Systems 5655-Y04 (c) Copyright Acme Systems 2019, 2021 All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Acme Systems."; //$NON-NLS-1$
	
	/**
	 * Gathers one parser per requested definition type and builds the returned map when parsed.
	 */
	private CICSObjectQueryParser<ICPSMDefinition> typeResults = new CICSObjectQueryParser<>();
	
	public CPSMDefinitionsQueryImpl(Map<ICICSType<?>, AggregationMeta> aggregationMeta) {
		// Fixed GraphQL type name for this node.
		super("CPSMDefinitionsType", aggregationMeta);
	}

	@Override
	public CPSMDefinitionsQuery fragment(FragmentReference<CPSMDefinitionsQuery> fragment) {
		fragmentReference(fragment.getId());
		
		return this;
	}

	@Override
	public Map<ICICSType<? extends ICPSMDefinition>, CICSObjectRecordsQueryResult> parseObject(JsonObject json)
			throws NodeParseException {
		return typeResults.parse(json);
	}

	@Override
	public <T extends ICPSMDefinition> CPSMDefinitionsQuery cpsmDefinition(ICPSMDefinitionType<T> type, Consumer<CICSObjectRecordsQuery<T>> query) {
		// Uses the helper form without a mandatory-attribute list, so only the fields chosen by
		// the consumer are requested.
		typeResults.put(type, queryResources(type, query));
		return this;
	}

	@Override
	public <T extends ICPSMDefinition> CPSMDefinitionsQuery cpsmDefinition(ICPSMDefinitionType<T> type,
			FilterExpression filter, Consumer<CICSObjectRecordsQuery<T>> query) {
		// Same as above, with the filter expression passed on to the sub-query.
		typeResults.put(type, queryResourcesWithFilter(type, filter, query));
		return this;
	}	

}
