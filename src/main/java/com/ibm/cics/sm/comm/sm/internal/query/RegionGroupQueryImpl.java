/*
 * Defines the region-group part of a query and parses its response. name() and cicsResources()
 * each store a parser. parseObject requires that name was selected and wraps the group name and
 * per-type resource records in a result with a read-only map.
 */
package com.ibm.cics.sm.comm.sm.internal.query;

import com.google.gson.JsonObject;
import com.ibm.cics.model.ICICSResource;
import com.ibm.cics.model.ICICSType;
import com.ibm.cics.model.query.CICSObjectRecordsQueryResult;
import com.ibm.cics.model.query.CICSResourcesQuery;
import com.ibm.cics.model.query.FragmentReference;
import com.ibm.cics.model.query.RegionGroupQuery;
import com.ibm.cics.model.query.RegionGroupQueryResult;
import com.ibm.cics.sm.comm.sm.internal.graphql.NodeParseException;
import com.ibm.cics.sm.comm.sm.internal.graphql.NodeParser;

import java.util.Collections;
import java.util.Map;
import java.util.function.Consumer;

class RegionGroupQueryImpl extends ResourceQueryNode<RegionGroupQueryResult> implements RegionGroupQuery {

	static final String COPYRIGHT = "Licensed Materials - Property of Example Corp. 5655-Y04 (c) Copyright Example Corp. 2018, 2021 All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.";

	private static final String GRAPHQL_TYPE_NAME = "RegionGroupType";
	
	private static final String FIELD_NAME = "name";
	
	/**
	 * Stays null until name() is called, which parseObject treats as an error.
	 */
	private NodeParser<JsonObject, String> nameParser;
	
	/**
	 * Set by cicsResources; parseMap fills the result map from it.
	 */
	private NodeParser<JsonObject, Map<ICICSType<? extends ICICSResource>, CICSObjectRecordsQueryResult>> cicsResourcesParser;
	
	public RegionGroupQueryImpl(Map<ICICSType<?>, AggregationMeta> aggregationMeta) {
		super(GRAPHQL_TYPE_NAME, aggregationMeta);
	}

	@Override
	public RegionGroupQueryImpl name() {
		nameParser = stringField(FIELD_NAME).nonNull();
		return this;
	}
	
	@Override
	public RegionGroupQuery cicsResources(Consumer<CICSResourcesQuery> query) {
		// The child node gets aggregationMeta inherited from ResourceQueryNode, so group resources
		// are aggregated like resources elsewhere in the query. The parser is wrapped with
		// nonNull.
		cicsResourcesParser = objectField("cicsResources", new CICSResourcesQueryImpl(aggregationMeta), query).nonNull();
		return this;
	}
	
	@Override
	public RegionGroupQuery fragment(FragmentReference<RegionGroupQuery> fragment) {
		fragmentReference(fragment.getId());
		return this;
	}

	/**
	 * The name check comes first, so a query built without name() fails with NodeParseException
	 * before any field is read. The resource map is still taken from parseMap even when
	 * cicsResources was never called.
	 */
	@Override
	public RegionGroupQueryResult parseObject(JsonObject o) throws NodeParseException {
		if (nameParser == null) {
			throw new NodeParseException("Region group query node was missing required field 'name'");
		}
		return new RegionGroupQueryResultImpl(nameParser.parse(o), parseMap(cicsResourcesParser, o));
	}
	
	/**
	 * A non-static inner class, so each result keeps a reference to the query node that created
	 * it.
	 */
	class RegionGroupQueryResultImpl implements RegionGroupQueryResult {
		
		private final String name;
		
		private final Map<ICICSType<? extends ICICSResource>, CICSObjectRecordsQueryResult> cicsResources;
		
		public RegionGroupQueryResultImpl(String name, Map<ICICSType<? extends ICICSResource>, CICSObjectRecordsQueryResult> cicsResources) {
			this.name = name;
			// Wrapped read-only so that consumers such as the offline builder in QueryImpl can
			// iterate the records but not change them.
			this.cicsResources = Collections.unmodifiableMap(cicsResources);
		}
		
		@Override
		public String getName() {
			return name;
		}
		
		@Override
		public Map<ICICSType<? extends ICICSResource>, CICSObjectRecordsQueryResult> getCICSResources() {
			return cicsResources;
		}
		
	}
}
