/*
 * Defines the region part of a query, covering name, per-type CICS resources and the region's CSD,
 * and parses the response. Each selector stores a parser built from a child node that shares the
 * aggregationMeta map. parseObject requires name and builds a result whose CSD part is an
 * Optional. QueryImpl reads these results to place resources and CSD definitions into an offline
 * region.
 */
package com.ibm.cics.sm.comm.sm.internal.query;

import com.google.gson.JsonObject;
import com.ibm.cics.model.ICICSResource;
import com.ibm.cics.model.ICICSType;
import com.ibm.cics.model.query.CICSObjectRecordsQueryResult;
import com.ibm.cics.model.query.CICSResourcesQuery;
import com.ibm.cics.model.query.CSDQuery;
import com.ibm.cics.model.query.CSDQueryResult;
import com.ibm.cics.model.query.FragmentReference;
import com.ibm.cics.model.query.RegionQuery;
import com.ibm.cics.model.query.RegionQueryResult;
import com.ibm.cics.sm.comm.sm.internal.graphql.Node;
import com.ibm.cics.sm.comm.sm.internal.graphql.NodeParseException;
import com.ibm.cics.sm.comm.sm.internal.graphql.NodeParser;

import java.util.Collections;
import java.util.Map;
import java.util.Optional;
import java.util.function.Consumer;

class RegionQueryImpl extends Node<RegionQueryResult> implements RegionQuery {

	static final String COPYRIGHT = "Licensed Materials - Property of Example Corp. 5655-Y04 (c) Copyright Example Corp. 2018, 2021 All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.";

	private static final String GRAPHQL_TYPE_NAME = "RegionType";
	
	private static final String FIELD_NAME = "name";
	
	private static final String FIELD_CSD = "csd";
	
	/**
	 * Passed into the resources and CSD child nodes so their aggregation matches the rest of the
	 * query.
	 */
	private final Map<ICICSType<?>, AggregationMeta> aggregationMeta;
	
	/**
	 * Stays null until name() is called; parseObject rejects a node without it.
	 */
	private NodeParser<JsonObject, String> nameParser;
	
	private NodeParser<JsonObject, Map<ICICSType<? extends ICICSResource>, CICSObjectRecordsQueryResult>> cicsResourcesParser;
	
	/**
	 * Set by csd(); parse turns its output into the Optional kept by the result.
	 */
	private NodeParser<JsonObject, CSDQueryResult> csdResultParser;
	
	public RegionQueryImpl(Map<ICICSType<?>, AggregationMeta> aggregationMeta) {
		super(GRAPHQL_TYPE_NAME);
		this.aggregationMeta = aggregationMeta;
	}

	@Override
	public RegionQueryImpl name() {
		// parseObject depends on this selection, so every region query must call name().
		nameParser = stringField(FIELD_NAME).nonNull();
		return this;
	}
	
	@Override
	public RegionQuery cicsResources(Consumer<CICSResourcesQuery> query) {
		// Resources of all types come back in one map keyed by type, which QueryImpl later walks
		// entry by entry.
		cicsResourcesParser = objectField("cicsResources", new CICSResourcesQueryImpl(aggregationMeta), query).nonNull();
		return this;
	}
	
	@Override
	public RegionQueryImpl csd(Consumer<CSDQuery> query) {
		// The CSD child node receives the same aggregationMeta as the resources node.
		csdResultParser = objectField(FIELD_CSD, new CSDQueryImpl(aggregationMeta), query).nonNull();
		return this;
	}
	
	@Override
	public RegionQuery fragment(FragmentReference<RegionQuery> fragment) {
		fragmentReference(fragment.getId());
		return this;
	}

	/**
	 * Fails with NodeParseException before reading anything if name() was never selected. The CSD
	 * result is passed on as an Optional rather than a bare value.
	 */
	@Override
	public RegionQueryResult parseObject(JsonObject o) throws NodeParseException {
		if (nameParser == null) {
			throw new NodeParseException("Region query node was missing required field 'name'");
		}
		
		return new RegionQueryResultImpl(nameParser.parse(o), parseMap(cicsResourcesParser, o),
				parse(csdResultParser, o));
	}

	/**
	 * Static nested class, so results hold no reference to the query node that parsed them.
	 */
	private static class RegionQueryResultImpl implements RegionQueryResult {

		private final String name;
		
		private final Map<ICICSType<? extends ICICSResource>, CICSObjectRecordsQueryResult> cicsResources;
		
		private final Optional<CSDQueryResult> csdResult;
		
		public RegionQueryResultImpl(String name, Map<ICICSType<? extends ICICSResource>, CICSObjectRecordsQueryResult> cicsResources, Optional<CSDQueryResult> csdResult) {
			this.name = name;
			// Read-only view of the parsed resource map; the CSD part stays an Optional so that a
			// region queried without csd can be told apart.
			this.cicsResources = Collections.unmodifiableMap(cicsResources);
			this.csdResult = csdResult;
		}

		@Override
		public String getName() {
			return name;
		}
		
		@Override
		public Map<ICICSType<? extends ICICSResource>, CICSObjectRecordsQueryResult> getCICSResources() {
			return cicsResources;
		}

		@Override
		public Optional<CSDQueryResult> getCSDResult() {
			return csdResult;
		}

	}
}
