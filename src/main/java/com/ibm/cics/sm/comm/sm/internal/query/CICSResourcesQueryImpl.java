/*
 * Builds the cicsResources node, which queries several CICS resource types in one request and
 * returns one records result per type. Each cicsResource call makes a records sub-query through
 * the ResourceQueryNode helpers and stores its parser in typeResults, keyed by the resource type.
 * parseObject hands the whole JSON object to typeResults, which returns a map from each requested
 * type to its CICSObjectRecordsQueryResult. Every type is given the region name as a mandatory
 * attribute.
 */
package com.ibm.cics.sm.comm.sm.internal.query;

import com.google.gson.JsonObject;
import com.ibm.cics.core.model.AbstractCICSResourceType;
import com.ibm.cics.model.FilterExpression;
import com.ibm.cics.model.ICICSResource;
import com.ibm.cics.model.ICICSResourceType;
import com.ibm.cics.model.ICICSType;
import com.ibm.cics.model.query.CICSObjectRecordsQuery;
import com.ibm.cics.model.query.CICSObjectRecordsQueryResult;
import com.ibm.cics.model.query.CICSResourcesQuery;
import com.ibm.cics.model.query.FragmentReference;
import com.ibm.cics.sm.comm.sm.internal.graphql.NodeParseException;

import java.util.Collections;
import java.util.Map;
import java.util.function.Consumer;

/**
 * A {@link Node} in the GraphQL query which allows the querying of several different
 * {@link ICICSResource} types in the same {@link ICICSplex}.
 */
public class CICSResourcesQueryImpl extends ResourceQueryNode<Map<ICICSType<? extends ICICSResource>, CICSObjectRecordsQueryResult>> implements CICSResourcesQuery {

	static final String COPYRIGHT = "Licensed Materials - Property of Acme Systems 5655-Y04 (c) Copyright Acme Systems 2019, 2021 All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Acme Systems."; //$NON-NLS-1$
	
	/**
	 * Gathers one parser per requested resource type and, when parsed, builds the map that
	 * parseObject returns.
	 */
	private CICSObjectQueryParser<ICICSResource> typeResults = new CICSObjectQueryParser<>();
	
	public CICSResourcesQueryImpl(Map<ICICSType<?>, AggregationMeta> aggregationMeta) {
		// Fixed GraphQL type name for this node; it does not depend on which resource types are
		// queried.
		super("CICSResourcesType", aggregationMeta);
	}

	@Override
	public CICSResourcesQuery fragment(FragmentReference<CICSResourcesQuery> fragment) {
		fragmentReference(fragment.getId());
		
		return this;
	}

	@Override
	public Map<ICICSType<? extends ICICSResource>, CICSObjectRecordsQueryResult> parseObject(JsonObject json)
			throws NodeParseException {
		return typeResults.parse(json);
	}

	@Override
	public <T extends ICICSResource> CICSResourcesQuery cicsResource(ICICSResourceType<T> type, Consumer<CICSObjectRecordsQuery<T>> query) {
		// REGION_NAME is passed as the single mandatory attribute, so records of this type carry
		// the region name whatever fields the consumer picks.
		typeResults.put(type,
				queryResources(
						type,
						query,
						Collections.singletonList(AbstractCICSResourceType.REGION_NAME)));
		return this;
	}

	@Override
	public <T extends ICICSResource> CICSResourcesQuery cicsResource(ICICSResourceType<T> type, FilterExpression filter, Consumer<CICSObjectRecordsQuery<T>> query) {
		// Same as the unfiltered form, except the filter expression is passed on to the generated
		// records sub-query.
		typeResults.put(type,
				queryResourcesWithFilter(
						type, filter,
						query,
						Collections.singletonList(AbstractCICSResourceType.REGION_NAME)));
		return this;
	}
}
