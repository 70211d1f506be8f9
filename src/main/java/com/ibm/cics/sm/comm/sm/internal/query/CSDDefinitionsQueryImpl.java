/*
 * Builds a query node over CSD definitions, with one sub-query for each definition type, and
 * parses the response into a map from type to that type's records result. Each csdDefinition call
 * registers a type with typeResults. parseObject later hands the whole response object to that
 * same parser, so every type must be registered before parsing. The builder methods return this so
 * that calls can be chained.
 */
package com.ibm.cics.sm.comm.sm.internal.query;

import com.google.gson.JsonObject;
import com.ibm.cics.model.FilterExpression;
import com.ibm.cics.model.ICICSType;
import com.ibm.cics.model.ICSDDefinition;
import com.ibm.cics.model.ICSDDefinitionType;
import com.ibm.cics.model.query.CICSObjectRecordsQuery;
import com.ibm.cics.model.query.CICSObjectRecordsQueryResult;
import com.ibm.cics.model.query.CSDDefinitionsQuery;
import com.ibm.cics.model.query.FragmentReference;
import com.ibm.cics.sm.comm.sm.internal.graphql.NodeParseException;

import java.util.Map;
import java.util.function.Consumer;

public class CSDDefinitionsQueryImpl
		extends ResourceQueryNode<Map<ICICSType<? extends ICSDDefinition>, CICSObjectRecordsQueryResult>>
		implements CSDDefinitionsQuery {

	static final String COPYRIGHT = "Licensed Materials - Property of Northwind Systems 5655-Y04 (c) " + //
			"Copyright Northwind Systems 2021 All Rights Reserved. US Government Users Restricted Rights - " + //
			"Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Northwind Systems";

	/**
	 * Shared by building and parsing: it records which types were requested and how to read each
	 * type's results.
	 */
	private CICSObjectQueryParser<ICSDDefinition> typeResults;

	public CSDDefinitionsQueryImpl(Map<ICICSType<?>, AggregationMeta> aggregationMeta) {
		super("CSDDefinitionsType", aggregationMeta);
		typeResults = new CICSObjectQueryParser<>();
	}

	@Override
	public CSDDefinitionsQuery fragment(FragmentReference<CSDDefinitionsQuery> fragment) {
		fragmentReference(fragment.getId());
		return this;
	}

	@Override
	public Map<ICICSType<? extends ICSDDefinition>, CICSObjectRecordsQueryResult> parseObject(JsonObject jsonObject)
			throws NodeParseException {
		return typeResults.parse(jsonObject);
	}

	public <T extends ICSDDefinition> CSDDefinitionsQuery csdDefinition(ICSDDefinitionType<T> type,
			Consumer<CICSObjectRecordsQuery<T>> query) {
		typeResults.put(type, queryResources(type, query));
		return this;
	}

	public <T extends ICSDDefinition> CSDDefinitionsQuery csdDefinition(ICSDDefinitionType<T> type,
			FilterExpression filter, Consumer<CICSObjectRecordsQuery<T>> query) {
		// Works like the other overload, but the filter limits which records of this type the
		// sub-query asks for.
		typeResults.put(type, queryResourcesWithFilter(type, filter, query));
		return this;
	}

}
