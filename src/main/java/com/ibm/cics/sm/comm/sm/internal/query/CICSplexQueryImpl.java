/*
 * Builds and parses the CICSplex node of a GraphQL query: its name, one region or region group by
 * name, lists of regions and region groups, DREP data, and the cicsResources and cpsmManagers
 * sub-trees. Each builder method registers a field and keeps its parser. parseObject requires the
 * name, passes every other parser to helper methods even when it is still null, and wraps the
 * lists and maps read-only in CICSplexQueryResultImpl. The region, region-group and DREP sub-query
 * objects are made once in the constructor and reused by every call. cicsResources and
 * cpsmManagers create a fresh child node on each call.
 */
package com.ibm.cics.sm.comm.sm.internal.query;

import com.google.gson.JsonObject;
import com.ibm.cics.model.ICICSResource;
import com.ibm.cics.model.ICICSType;
import com.ibm.cics.model.ICPSMManager;
import com.ibm.cics.model.query.CICSObjectRecordsQueryResult;
import com.ibm.cics.model.query.CICSResourcesQuery;
import com.ibm.cics.model.query.CICSplexQuery;
import com.ibm.cics.model.query.CICSplexQueryResult;
import com.ibm.cics.model.query.CPSMManagersQuery;
import com.ibm.cics.model.query.DREPQuery;
import com.ibm.cics.model.query.DREPQueryResult;
import com.ibm.cics.model.query.FragmentReference;
import com.ibm.cics.model.query.RegionGroupQuery;
import com.ibm.cics.model.query.RegionGroupQueryResult;
import com.ibm.cics.model.query.RegionQuery;
import com.ibm.cics.model.query.RegionQueryResult;
import com.ibm.cics.sm.comm.sm.internal.graphql.NodeParseException;
import com.ibm.cics.sm.comm.sm.internal.graphql.NodeParser;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.function.Consumer;

class CICSplexQueryImpl extends ResourceQueryNode<CICSplexQueryResult> implements CICSplexQuery {

	static final String COPYRIGHT = "Licensed Materials - Property of Acme Systems 5655-Y04 (c) Copyright Acme Systems 2018, 2021 All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Acme Systems."; //$NON-NLS-1$

	/**
	 * GraphQL field names used by the builder methods below.
	 */
	private static final String REGION = "region";
	private static final String REGIONS = "regions";
	private static final String REGION_GROUP = "regionGroup";
	private static final String REGION_GROUPS = "regionGroups";
	private static final String DREP = "drep";
	private static final String NAME = "name";
	
	/**
	 * GraphQL type name of this node, passed to ResourceQueryNode.
	 */
	private static final String GRAPHQL_TYPE_NAME = "CICSplexType";

	/**
	 * Each parser stays null until its builder method runs; apart from nameParser, a null parser
	 * means the field was not requested.
	 */
	private NodeParser<JsonObject, String> nameParser;
	private NodeParser<JsonObject, Optional<List<RegionQueryResult>>> regionsParser;
	private NodeParser<JsonObject, Optional<List<RegionGroupQueryResult>>> regionGroupsParser;
	private NodeParser<JsonObject, Optional<RegionQueryResult>> regionParser;
	private NodeParser<JsonObject, Optional<RegionGroupQueryResult>> regionGroupParser;
	private NodeParser<JsonObject, DREPQueryResult> drepParser;
	private NodeParser<JsonObject, Map<ICICSType<? extends ICICSResource>, CICSObjectRecordsQueryResult>> cicsResourcesParser;
	private NodeParser<JsonObject, Map<ICICSType<? extends ICPSMManager>, CICSObjectRecordsQueryResult>> cpsmManagersParser;
	
	/**
	 * One instance each, shared across calls: regions and region both use regionQueryImpl, and
	 * regionGroups and regionGroup both use regionGroupQueryImpl.
	 */
	private final DREPQueryImpl drepQueryImpl;
	private final RegionQueryImpl regionQueryImpl;
	private final RegionGroupQueryImpl regionGroupQueryImpl;
	
	public CICSplexQueryImpl(Map<ICICSType<?>, AggregationMeta> aggregationMeta) {
		super(GRAPHQL_TYPE_NAME, aggregationMeta);
		
		// The sub-queries get the same aggregation metadata as this node.
		this.drepQueryImpl = new DREPQueryImpl(aggregationMeta);
		this.regionQueryImpl = new RegionQueryImpl(aggregationMeta);
		this.regionGroupQueryImpl = new RegionGroupQueryImpl(aggregationMeta);
	}
	
	@Override
	public CICSplexQueryImpl name() {
		// The name must be present and non-null in the response; parseObject also refuses to run
		// unless this method was called.
		this.nameParser = stringField(NAME).nonNull();
		
		return this;
	}
	
	@Override
	public CICSplexQueryImpl regions(Consumer<RegionQuery> query) {
		// Not marked nonNull, so the parser yields an Optional list and an absent "regions" field
		// is allowed.
		regionsParser = arrayFieldNonNullValues(REGIONS, regionQueryImpl, query);
		
		return this;
	}
	
	@Override
	public CICSplexQueryImpl regionGroups(Consumer<RegionGroupQuery> query) {
		regionGroupsParser = arrayFieldNonNullValues(REGION_GROUPS, regionGroupQueryImpl, query);
		
		return this;
	}

	@Override
	public CICSplexQueryImpl drep(Consumer<DREPQuery> query) {
		// Marked nonNull, so a requested but missing "drep" object fails the parse.
		drepParser = objectField(DREP, drepQueryImpl, query).nonNull();
		
		return this;
	}
	
	@Override
	public CICSplexQueryImpl region(String name, Consumer<RegionQuery> query) {
		// The region name is sent as the "name" argument; the result is an Optional because no
		// region may match.
		regionParser = objectField(REGION, args -> args.argString("name", name), regionQueryImpl, query);
		
		return this;
	}
	
	@Override
	public CICSplexQuery regionGroup(String name, Consumer<RegionGroupQuery> query) {
		regionGroupParser = objectField(REGION_GROUP, args -> args.argString("name", name), regionGroupQueryImpl, query);
		
		return this;
	}
	
	@Override
	public CICSplexQuery cicsResources(Consumer<CICSResourcesQuery> query) {
		// A new CICSResourcesQueryImpl is built on each call, passing this node's aggregation
		// metadata down to every resource-type sub-query.
		cicsResourcesParser = objectField("cicsResources", new CICSResourcesQueryImpl(aggregationMeta), query).nonNull();
		
		return this;
	}
	
	@Override
	public CICSplexQuery cpsmManagers(Consumer<CPSMManagersQuery> query) {
		cpsmManagersParser = objectField("cpsmManagers", new CPSMManagersQueryImpl(aggregationMeta), query).nonNull();
		
		return this;
	}
	
	@Override
	public CICSplexQuery fragment(FragmentReference<CICSplexQuery> fragment) {
		fragmentReference(fragment.getId());
		
		return this;
	}
	
	@Override
	public CICSplexQueryResult parseObject(JsonObject json) throws NodeParseException {
		// The check runs at parse time, so name() may be called before or after the other builders
		// but must be called at some point.
		if (nameParser == null) {
			throw new NodeParseException("CICSplex query node was missing required field 'name'"); //$NON-NLS-1$
		}
		
		// The helper methods receive each parser as it stands, including null for fields never
		// requested, and their results fill the Optional, list and map slots of the result.
		return new CICSplexQueryResultImpl(
				nameParser.parse(json),
				parseOptionalResult(regionParser, json),
				parseOptionalList(regionsParser, json),
				parseOptionalResult(regionGroupParser, json),
				parseOptionalList(regionGroupsParser, json),
				parse(drepParser, json),
				parseMap(cicsResourcesParser, json),
				parseMap(cpsmManagersParser, json));
	}
	
	/**
	 * Holds the parsed CICSplex values; the getters return the stored objects directly.
	 */
	private static class CICSplexQueryResultImpl implements CICSplexQueryResult {
		
		private final String name;
		private final Optional<RegionQueryResult> regionResult;
		private final List<RegionQueryResult> regionsResult;
		private final Optional<RegionGroupQueryResult> regionGroupResult;
		private final List<RegionGroupQueryResult> regionGroupsResult;
		private final Optional<DREPQueryResult> drepResult;
		private final Map<ICICSType<? extends ICICSResource>, CICSObjectRecordsQueryResult> cicsResources;
		private final Map<ICICSType<? extends ICPSMManager>, CICSObjectRecordsQueryResult> cpsmManagers;
		
		public CICSplexQueryResultImpl(String name, 
				Optional<RegionQueryResult> regionResult, 
				List<RegionQueryResult> regionsResult,
				Optional<RegionGroupQueryResult> regionGroupResult,
				List<RegionGroupQueryResult> regionGroupsResult,
				Optional<DREPQueryResult> drepResult,
				Map<ICICSType<? extends ICICSResource>, CICSObjectRecordsQueryResult> cicsResources,
				Map<ICICSType<? extends ICPSMManager>, CICSObjectRecordsQueryResult> cpsmManagers) {

			this.name = name;
			this.regionResult = regionResult;
			// Collections.unmodifiableList returns a read-only view, not a copy, so callers cannot
			// change the list through getRegionsResult.
			this.regionsResult = Collections.unmodifiableList(regionsResult);
			this.regionGroupResult = regionGroupResult;
			this.regionGroupsResult = Collections.unmodifiableList(regionGroupsResult);
			this.drepResult = drepResult;
			// The maps are wrapped in read-only views in the same way as the lists.
			this.cicsResources = Collections.unmodifiableMap(cicsResources);
			this.cpsmManagers = Collections.unmodifiableMap(cpsmManagers);
		}
		
		@Override
		public String getName() {
			return name;
		}
		
		@Override
		public Optional<RegionQueryResult> getRegionResult() {
			return regionResult;
		}

		@Override
		public List<RegionQueryResult> getRegionsResult() {
			return regionsResult;
		}
		
		@Override
		public Optional<RegionGroupQueryResult> getRegionGroupResult() {
			return regionGroupResult;
		}

		@Override
		public List<RegionGroupQueryResult> getRegionGroupsResult() {
			return regionGroupsResult;
		}

		@Override
		public Optional<DREPQueryResult> getDREPResult() {
			return drepResult;
		}

		@Override
		public Map<ICICSType<? extends ICICSResource>, CICSObjectRecordsQueryResult> getCICSResources() {
			return cicsResources;
		}

		@Override
		public Map<ICICSType<? extends ICPSMManager>, CICSObjectRecordsQueryResult> getCPSMManagers() {
			return cpsmManagers;
		}
	}
}
