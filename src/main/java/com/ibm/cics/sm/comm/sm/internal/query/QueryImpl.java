/*
 * Builds the top-level GraphQL selection for a CICSPlex SM query and turns the JSON response back
 * into typed results. Each selector method (cicsplex, cicsplexes, smssRegion) builds a child query
 * node, registers it as a field and keeps the parser it gets back. parseObject later runs those
 * parsers against the response object and packs their output into a QueryResultImpl. asOfflineCPSM
 * turns that result into an offline topology: it walks the nested plex, region, group and
 * repository results and creates model objects in the offline containers that match their types.
 */
package com.ibm.cics.sm.comm.sm.internal.query;

import com.google.gson.JsonObject;
import com.ibm.cics.core.model.AbstractCICSDefinitionType;
import com.ibm.cics.core.model.AbstractCICSResourceType;
import com.ibm.cics.core.model.AbstractCICSType;
import com.ibm.cics.core.model.AbstractCPSMDefinitionType;
import com.ibm.cics.model.ICICSObject;
import com.ibm.cics.model.ICICSResource;
import com.ibm.cics.model.ICICSType;
import com.ibm.cics.model.ICSDDefinitionType;
import com.ibm.cics.model.query.CICSObjectQueryResult;
import com.ibm.cics.model.query.CICSObjectRecordsQueryResult;
import com.ibm.cics.model.query.CICSplexQuery;
import com.ibm.cics.model.query.CICSplexQueryResult;
import com.ibm.cics.model.query.DREPQueryResult;
import com.ibm.cics.model.query.FragmentReference;
import com.ibm.cics.model.query.Query;
import com.ibm.cics.model.query.QueryResult;
import com.ibm.cics.model.query.RegionGroupQueryResult;
import com.ibm.cics.model.query.RegionQuery;
import com.ibm.cics.model.query.RegionQueryResult;
import com.ibm.cics.model.topology.CPSM;
import com.ibm.cics.sm.comm.sm.internal.graphql.Node;
import com.ibm.cics.sm.comm.sm.internal.graphql.NodeParseException;
import com.ibm.cics.sm.comm.sm.internal.graphql.NodeParser;
import com.ibm.cics.sm.comm.sm.internal.offline.OfflineBASRepository;
import com.ibm.cics.sm.comm.sm.internal.offline.OfflineCICSObjectContainer;
import com.ibm.cics.sm.comm.sm.internal.offline.OfflineCICSRegion;
import com.ibm.cics.sm.comm.sm.internal.offline.OfflineCICSRegionGroup;
import com.ibm.cics.sm.comm.sm.internal.offline.OfflineCICSplex;
import com.ibm.cics.sm.comm.sm.internal.offline.OfflineCPSM;
import com.ibm.cics.sm.comm.sm.internal.offline.OfflineCPSMDefinitionRepository;
import com.ibm.cics.sm.comm.sm.internal.offline.OfflineCSDDefinitionContainer;
import com.ibm.cics.sm.comm.sm.internal.offline.OfflineCSDRepository;

import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.function.Consumer;
import java.util.function.Function;

class QueryImpl extends Node<QueryResult> implements Query {

	static final String COPYRIGHT = "Licensed Materials - Property of Example Corp. 5655-Y04 (c) Copyright Example Corp. 2018, 2021 All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.";

	private static final String GRAPH_QL_TYPE_NAME = "QueryType";
	
	private static final String FIELD_CICSPLEXES = "cicsplexes";
	
	private static final String FIELD_CICSPLEX = "cicsplex";
	
	private static final String FIELD_SMSSREGION = "smssRegion";
	
	/**
	 * Passed unchanged into every child query node, so nested resource queries all use the same
	 * per-type aggregation settings.
	 */
	private final Map<ICICSType<?>, AggregationMeta> aggregationMeta;
	
	/**
	 * Set by cicsplex; a second call overwrites the parser kept from the first.
	 */
	private NodeParser<JsonObject, Optional<CICSplexQueryResult>> cicsplexParser;
	
	/**
	 * Set by cicsplexes; its output lands in the list slot of the result, which asOfflineCPSM
	 * walks after the single plex.
	 */
	private NodeParser<JsonObject, Optional<List<CICSplexQueryResult>>> cicsplexesParser;
	
	/**
	 * Set by smssRegion; asOfflineCPSM files the parsed region under a plex named after the region
	 * itself.
	 */
	private NodeParser<JsonObject, Optional<RegionQueryResult>> smssRegionParser;
	
	public QueryImpl(Map<ICICSType<?>, AggregationMeta> aggregationMeta) {
		super(GRAPH_QL_TYPE_NAME);
		this.aggregationMeta = aggregationMeta;
	}
	
	/**
	 * Runs each stored parser against the same response object. The three selectors are
	 * independent, so any combination may have been requested, and the result keeps one slot for
	 * each.
	 */
	@Override
	public QueryResult parseObject(JsonObject o) throws NodeParseException {
		return new QueryResultImpl(
				parseOptionalResult(cicsplexParser, o),
				parseOptionalList(cicsplexesParser, o),
				parseOptionalResult(smssRegionParser, o)
		);
	}
	
	@Override
	public Query cicsplex(String name, Consumer<CICSplexQuery> query) {
		// The plex name is sent as a GraphQL argument called "name" so that one plex is selected.
		// The consumer then picks which fields of that plex to fetch.
		cicsplexParser = objectField(FIELD_CICSPLEX, ac -> ac.argString("name", name), new CICSplexQueryImpl(aggregationMeta), query);
		return this;
	}
	
	@Override
	public Query cicsplexes(Consumer<CICSplexQuery> query) {
		// Takes no argument, unlike cicsplex, so the field lists plexes without filtering by name.
		cicsplexesParser = arrayFieldNonNullValues(FIELD_CICSPLEXES, new CICSplexQueryImpl(aggregationMeta), query);
		return this;
	}
	
	@Override
	public Query smssRegion(Consumer<RegionQuery> query) {
		smssRegionParser = objectField(FIELD_SMSSREGION, new RegionQueryImpl(aggregationMeta), query);
		return this;
	}
	
	@Override
	public Query fragment(FragmentReference<Query> fragment) {
		// Records only the fragment id on this node, so the selected fields come from the fragment
		// definition.
		fragmentReference(fragment.getId());
		return this;
	}
	
	/**
	 * Holds the three parsed top-level results and rebuilds them into an offline CPSM model on
	 * demand.
	 */
	private static class QueryResultImpl implements QueryResult {

		private final Optional<CICSplexQueryResult> cicsplexResult;
		
		private final List<CICSplexQueryResult> cicsplexesResult;
		
		private final Optional<RegionQueryResult> smssRegionResult;
		
		public QueryResultImpl(Optional<CICSplexQueryResult> cicsplexResult, List<CICSplexQueryResult> cicsplexesResult,
				Optional<RegionQueryResult> smssRegionResult) {
			this.cicsplexResult = cicsplexResult;
			this.cicsplexesResult = cicsplexesResult;
			this.smssRegionResult = smssRegionResult;
		}

		@Override
		public Optional<CICSplexQueryResult> getCICSplexResult() {
			return cicsplexResult;
		}

		@Override
		public List<CICSplexQueryResult> getCICSplexesResult() {
			return cicsplexesResult;
		}
		
		@Override
		public Optional<RegionQueryResult> getSMSSRegionResult() {
			return smssRegionResult;
		}

		@Override
		public CPSM asOfflineCPSM() {
			// Plexes are fetched by name through getOrCreateOfflineCICSplex. The single plex is
			// handled first, then each listed plex, then the SMSS region.
			OfflineCPSM cpsm = new OfflineCPSM();
			cicsplexResult.ifPresent(cpr -> interpretCICSplexResult(cpsm, cpr));
			cicsplexesResult.forEach(cpr -> interpretCICSplexResult(cpsm, cpr));
			// A region result carries only its own name, so that name also serves as the plex
			// name. For example, region "SMSS1" goes into plex "SMSS1".
			smssRegionResult.ifPresent(cpr -> interpretRegionResult(cpsm.getOrCreateOfflineCICSplex(cpr.getName()), cpr));
			return cpsm;
		}
		
		/**
		 * Fills one plex from its single and listed regions, single and listed groups, and data
		 * repository. Plex-level CICS resources come last and are spread over regions by each
		 * record's region name.
		 */
		private static void interpretCICSplexResult(OfflineCPSM cpsm, CICSplexQueryResult result) {
			OfflineCICSplex plex = cpsm.getOrCreateOfflineCICSplex(result.getName());
			result.getRegionResult().ifPresent(region -> interpretRegionResult(plex, region));
			result.getRegionsResult().forEach(region -> interpretRegionResult(plex, region));
			result.getRegionGroupResult().ifPresent(regionGroup -> interpretRegionGroupResult(plex, regionGroup));
			result.getRegionGroupsResult().forEach(regionGroup -> interpretRegionGroupResult(plex, regionGroup));
			result.getDREPResult().ifPresent(drep -> interpretDREPResult(plex, drep));
			// Passing plex::getOrCreateOfflineRegion lets each record choose its region by name.
			// One plex-level result holding records for regions A and B therefore fills both
			// regions.
			interpretCICSResourceResult(plex::getOrCreateOfflineRegion, result.getCICSResources());
		}
		
		/**
		 * CICS definitions go to the BAS repository and CPSM definitions to the CPSM definition
		 * repository; convertContainer in createObject can still redirect them by type.
		 */
		private static void interpretDREPResult(OfflineCICSplex plex, DREPQueryResult result) {
			createObjects(plex.getBASRepository(), result.getCICSDefinitions());
			createObjects(plex.getCPSMDefinitionRepository(), result.getCPSMDefinitions());
		}
		
		private static void interpretRegionGroupResult(OfflineCICSplex plex, RegionGroupQueryResult result) {
			OfflineCICSRegionGroup group = plex.getOrCreateOfflineRegionGroup(result.getName());
			// Group resources are also filed by their region name, but the regions are looked up
			// or created under the group rather than the plex.
			interpretCICSResourceResult(group::getOrCreateOfflineRegion, result.getCICSResources());
		}
		
		private static void interpretCICSResourceResult(Function<String, OfflineCICSRegion> containerSupplier, Map<ICICSType<? extends ICICSResource>, CICSObjectRecordsQueryResult> map) {
			map.entrySet().stream().forEach(e -> createObjects(containerSupplier, e.getKey(), e.getValue()));
		}
		
		private static void createObjects(Function<String, OfflineCICSRegion> containerSupplier, ICICSType<? extends ICICSResource> type, CICSObjectRecordsQueryResult regionResults) {
			regionResults.getRecords().forEach(regionResult -> createCICSResource(containerSupplier, type, regionResult));
		}
		
		private static <T extends ICICSResource> void createCICSResource(Function<String, OfflineCICSRegion> containerSupplier, ICICSType<T> type, CICSObjectQueryResult result) {
			// The cast expects the REGION_NAME attribute to hold a String; any other value type
			// throws ClassCastException here.
			String regionName = (String) result.getAttributeValues().getAttributeValue(AbstractCICSResourceType.REGION_NAME);
			OfflineCICSRegion container = containerSupplier.apply(regionName);
			createObject(container, type, result);
		}
		
		private static void interpretRegionResult(OfflineCICSplex plex, RegionQueryResult regionResult) {
			// Region-level resources go straight into the region container, with no per-record
			// region lookup.
			OfflineCICSRegion region = plex.getOrCreateOfflineRegion(regionResult.getName());
			createObjects(region, regionResult.getCICSResources());
			OfflineCSDRepository csd = region.getCSDCICSDefinitionContainer();
			OfflineCSDDefinitionContainer csdDefinitions = region.getCSDCSDDefinitionContainer();
			// Both CSD parts come from the same optional CSD result, so a region queried without
			// csd leaves both CSD containers untouched.
			regionResult.getCSDResult().ifPresent(csdResult -> createObjects(csd, csdResult.getCICSDefinitions()));
			regionResult.getCSDResult().ifPresent(csdResult -> createObjects(csdDefinitions, csdResult.getCSDDefinitions()));
		}
		
		private static <Interface extends ICICSObject> void createObjects(OfflineCICSObjectContainer<Interface> container, 
				Map<ICICSType<? extends Interface>, CICSObjectRecordsQueryResult> resultsMap) {
			// Each map entry pairs one type with its record list; the type is needed because
			// createObject builds instances through it.
			resultsMap.forEach((type, results) -> createObjects(container, type, results));
		}
		
		private static <Interface extends ICICSObject> void createObjects(OfflineCICSObjectContainer<Interface> container, 
				ICICSType<? extends Interface> type, CICSObjectRecordsQueryResult results) {
			results.getRecords().forEach(qr -> {
				createObject(container, type, qr);
			});
		}
		
		/**
		 * The new instance is built against the converted container but added to the container
		 * passed in. Related objects are then created recursively, each into the container
		 * matching its own type. The from map gives a record list per reference and the to map
		 * gives one record per reference. The recursion goes as deep as the response nests these
		 * relations.
		 */
		@SuppressWarnings("unchecked")
		private static <Interface extends ICICSObject, T extends Interface> void createObject(OfflineCICSObjectContainer<Interface> container, 
				ICICSType<T> type, CICSObjectQueryResult result) {
			OfflineCICSObjectContainer<Interface> newContainer = convertContainer(container, type);
			// createBlind is reached through the raw AbstractCICSType, so the unchecked cast to T
			// depends on the type creating T instances.
			T instance = (T) ((AbstractCICSType) type).createBlind(newContainer, result.getAttributeValues());
			container.add(type, instance);
			result.getFrom().forEach((ref, res) -> createObjects(convertContainer(container, ref.getFromType()), ref.getFromType(), res));
			result.getTo().forEach((ref, res) -> createObject(convertContainer(container, ref.getToType()), ref.getToType(), res));
		}
		
		/*
		 * The container the results were read into is not always the one that holds objects of the given type,
		 * so this method maps it onto the container that matches the type.
		 */
		@SuppressWarnings("unchecked")
		static <Interface extends ICICSObject, T extends Interface> OfflineCICSObjectContainer<Interface> convertContainer(OfflineCICSObjectContainer<Interface> container, ICICSType<? extends Interface> cicsType) {
			// The checks run in order and the first match wins. For example, a CPSM definition
			// type met while filling a BAS repository is redirected to that repository's CPSM
			// definition container.
			if (container instanceof OfflineCPSMDefinitionRepository && cicsType instanceof AbstractCICSDefinitionType) {
				return (OfflineCICSObjectContainer<Interface>) ((OfflineCPSMDefinitionRepository)container).getDREP();
			}
			else if (container instanceof OfflineBASRepository && cicsType instanceof AbstractCPSMDefinitionType) {
				return (OfflineCICSObjectContainer<Interface>) ((OfflineBASRepository)container).getCPSMDefinitionContainer();
			}
			else if (container instanceof OfflineBASRepository && cicsType instanceof AbstractCPSMDefinitionType) {
				return (OfflineCICSObjectContainer<Interface>) ((OfflineBASRepository)container).getCPSMDefinitionContainer();
			}
			/* CSD definitions are stored under the region */
			else if (container instanceof OfflineCSDDefinitionContainer && cicsType instanceof AbstractCICSDefinitionType) {
				return (OfflineCICSObjectContainer<Interface>) ((OfflineCSDDefinitionContainer)container).getCICSRegion().getCSDCICSDefinitionContainer();
			}
			else if (container instanceof OfflineCSDRepository && cicsType instanceof ICSDDefinitionType) {
				OfflineCSDRepository cicsDefinitionContainer = ((OfflineCSDRepository)container);
				// Casting through the raw OfflineCICSObjectContainer lets the compiler accept a
				// conversion between the two generic container types.
				return (OfflineCICSObjectContainer<Interface>) (OfflineCICSObjectContainer) cicsDefinitionContainer.getRegion().getCSDCSDDefinitionContainer();
			}
			// Any other pair, such as a region receiving resource objects, keeps the container it
			// was given.
			return container;
		}
	}

}
