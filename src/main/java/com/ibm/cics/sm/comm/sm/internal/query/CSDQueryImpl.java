/*
 * Builds one selection of a GraphQL CSDType node and turns the returned JSON object into a
 * read-only result holding two maps. cicsDefinitions and csdDefinitions each store a parser made
 * by objectField over a child query that shares the constructor's aggregationMeta map. parseObject
 * later runs those stored parsers against the object, so the selectors must be called first.
 */
package com.ibm.cics.sm.comm.sm.internal.query;

import com.google.gson.JsonObject;
import com.ibm.cics.model.ICICSDefinition;
import com.ibm.cics.model.ICICSType;
import com.ibm.cics.model.ICSDDefinition;
import com.ibm.cics.model.query.CICSDefinitionsQuery;
import com.ibm.cics.model.query.CICSObjectRecordsQueryResult;
import com.ibm.cics.model.query.CSDDefinitionsQuery;
import com.ibm.cics.model.query.CSDQuery;
import com.ibm.cics.model.query.CSDQueryResult;
import com.ibm.cics.model.query.FragmentReference;
import com.ibm.cics.sm.comm.sm.internal.graphql.Node;
import com.ibm.cics.sm.comm.sm.internal.graphql.NodeParseException;
import com.ibm.cics.sm.comm.sm.internal.graphql.NodeParser;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;
import java.util.stream.Collectors;
import java.util.stream.Stream;

class CSDQueryImpl extends Node<CSDQueryResult> implements CSDQuery {

	static final String COPYRIGHT = "Copyright Example Vendor Ltd. 2018, 2025.";
	
	//The name of the type in the Meta Data schema that this node represents.
	private static final String GRAPH_QL_TYPE_NAME = "CSDType";

	private final Map<ICICSType<?>, AggregationMeta> aggregationMeta;

	/**
	 * Holds only the latest cicsDefinitions selection; calling the selector again replaces it.
	 */
	private NodeParser<JsonObject, Map<ICICSType<? extends ICICSDefinition>, CICSObjectRecordsQueryResult>> cicsDefinitions;
	
	/**
	 * Keeps one parser per csdDefinitions call, so the field can be selected several times;
	 * parseObject merges all of their results.
	 */
	private List<NodeParser<JsonObject, Map<ICICSType<? extends ICSDDefinition>, CICSObjectRecordsQueryResult>> > csdDefinitions = new ArrayList<>();

	private CICSDefinitionsQueryImpl cicsDefinitionQueryImpl;

	public CSDQueryImpl(final Map<ICICSType<?>, AggregationMeta> aggregationMeta) {
		super(GRAPH_QL_TYPE_NAME);
		this.aggregationMeta=aggregationMeta;
		this.cicsDefinitionQueryImpl=new CICSDefinitionsQueryImpl(aggregationMeta);
	}

	@Override
	public CSDQuery fragment(FragmentReference<CSDQuery> fragment) {
		fragmentReference(fragment.getId());
		return this;
	}

	@Override
	public CSDQuery cicsDefinitions(Consumer<CICSDefinitionsQuery> query) {
		cicsDefinitions = objectField("cicsDefinitions", cicsDefinitionQueryImpl, query).nonNull();
		return this;
	}

	@Override
	public CSDQuery csdDefinitions(Consumer<CSDDefinitionsQuery> query) {
		// Each call builds a fresh CSDDefinitionsQueryImpl, unlike cicsDefinitions, so separate
		// selections keep separate state.
		csdDefinitions.add(objectField("csdDefinitions", new CSDDefinitionsQueryImpl(aggregationMeta), query).nonNull());
		return this;
	}

	@Override
	public CSDQueryResult parseObject(JsonObject object) throws NodeParseException {
		// Merges the maps from every csdDefinitions parser into one. Collectors.toMap throws
		// IllegalStateException if two parsers yield the same type key, and with no selections the
		// map is empty.
		Map<ICICSType<? extends ICSDDefinition>, CICSObjectRecordsQueryResult> parsedCSDDefinitions = csdDefinitions.stream()
				.flatMap(csdDefinition -> getParsedMap(csdDefinition,object))
				.collect(Collectors.toMap(entry -> entry.getKey(), entry -> entry.getValue()));
		return new CSDResultImpl(
				parseMap(cicsDefinitions, object),
				parsedCSDDefinitions
				);
	}

	/**
	 * Turns one parser's map into a stream of entries. A NodeParseException is caught and yields
	 * an empty stream, so a failing selection drops out of the merge while the others still count.
	 */
	private Stream<? extends Map.Entry<ICICSType<? extends ICSDDefinition>, CICSObjectRecordsQueryResult>> getParsedMap(
			NodeParser<JsonObject, Map<ICICSType<? extends ICSDDefinition>, CICSObjectRecordsQueryResult>> csdDefinition,
			JsonObject object) {
		try {
			return parseMap(csdDefinition,object).entrySet().stream();
		} catch (NodeParseException e) {
			return Stream.empty();
		}
	}
	
	private static class CSDResultImpl implements CSDQueryResult {
		
		private final Map<ICICSType<? extends ICICSDefinition> ,CICSObjectRecordsQueryResult> cicsDefinitions;
		private final Map<ICICSType<? extends ICSDDefinition> ,CICSObjectRecordsQueryResult> csdDefinitions;

		public CSDResultImpl(
				Map<ICICSType<? extends ICICSDefinition> ,CICSObjectRecordsQueryResult> cicsDefinitions,
				Map<ICICSType<? extends ICSDDefinition> ,CICSObjectRecordsQueryResult> csdDefinitions) {
			// unmodifiableMap wraps rather than copies, so the maps stay read-only to callers of
			// the getters.
			this.cicsDefinitions = Collections.unmodifiableMap(cicsDefinitions);
			this.csdDefinitions = Collections.unmodifiableMap(csdDefinitions);
		}

		@Override
		public Map<ICICSType<? extends ICICSDefinition>,CICSObjectRecordsQueryResult> getCICSDefinitions() {
			return cicsDefinitions;
		}

		@Override
		public Map<ICICSType<? extends ICSDDefinition>,CICSObjectRecordsQueryResult> getCSDDefinitions() {
			return csdDefinitions;
		}
	}
}
