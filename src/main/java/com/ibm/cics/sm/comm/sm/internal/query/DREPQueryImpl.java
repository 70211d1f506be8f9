/*
 * Builds one selection of a GraphQL DREPType node and parses the matching JSON object into a
 * read-only pair of maps, one keyed by CICS definition types and one by CPSM definition types. The
 * constructor makes the two child queries once from the same aggregationMeta map. cicsDefinitions
 * and cpsmDefinitions wrap them in parsers through objectField, and parseObject passes each stored
 * parser to parseMap against the same object, so both selectors are meant to run before parsing.
 */
package com.ibm.cics.sm.comm.sm.internal.query;

import com.google.gson.JsonObject;
import com.ibm.cics.model.ICICSDefinition;
import com.ibm.cics.model.ICICSType;
import com.ibm.cics.model.ICPSMDefinition;
import com.ibm.cics.model.query.CICSDefinitionsQuery;
import com.ibm.cics.model.query.CICSObjectRecordsQueryResult;
import com.ibm.cics.model.query.CPSMDefinitionsQuery;
import com.ibm.cics.model.query.DREPQuery;
import com.ibm.cics.model.query.DREPQueryResult;
import com.ibm.cics.model.query.FragmentReference;
import com.ibm.cics.sm.comm.sm.internal.graphql.Node;
import com.ibm.cics.sm.comm.sm.internal.graphql.NodeParseException;
import com.ibm.cics.sm.comm.sm.internal.graphql.NodeParser;

import java.util.Collections;
import java.util.Map;
import java.util.function.Consumer;

class DREPQueryImpl extends Node<DREPQueryResult> implements DREPQuery {

	static final String COPYRIGHT = "Licensed Materials - Property of Example Vendor 5655-Y04 (c) Copyright Example Vendor Ltd. 2018, 2021 All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Vendor Ltd.";
	
	//The name of the type in the Meta Data schema that this node represents.
	private static final String GRAPH_QL_TYPE_NAME = "DREPType";
	
	private final CPSMDefinitionsQueryImpl cpsmDefQuery;
	private final CICSDefinitionsQueryImpl cicsDefQuery;
	/**
	 * Each selector assigns rather than appends, so a second cicsDefinitions or cpsmDefinitions
	 * call replaces the earlier parser while reusing the same child query object.
	 */
	private NodeParser<JsonObject, Map<ICICSType<? extends ICICSDefinition>, CICSObjectRecordsQueryResult>> cicsDefinitions;
	private NodeParser<JsonObject, Map<ICICSType<? extends ICPSMDefinition>, CICSObjectRecordsQueryResult>> cpsmDefinitions;

	public DREPQueryImpl(Map<ICICSType<?>, AggregationMeta> aggregationMeta) {
		super(GRAPH_QL_TYPE_NAME);
		cpsmDefQuery=new CPSMDefinitionsQueryImpl(aggregationMeta);
		cicsDefQuery=new CICSDefinitionsQueryImpl(aggregationMeta);
	}

	@Override
	public DREPQueryImpl cicsDefinitions(Consumer<CICSDefinitionsQuery> query) {
		this.cicsDefinitions = objectField("cicsDefinitions",cicsDefQuery, query).nonNull();
		return this;
	}

	@Override
	public DREPQueryImpl cpsmDefinitions(Consumer<CPSMDefinitionsQuery> query) {
		this.cpsmDefinitions = objectField("cpsmDefinitions", cpsmDefQuery, query).nonNull();
		return this;
	}

	@Override
	public DREPQuery fragment(FragmentReference<DREPQuery> fragment) {
		fragmentReference(fragment.getId());
		return this;
	}

	@Override
	public DREPQueryResult parseObject(JsonObject object) throws NodeParseException {
		// Parses the CICS map first and the CPSM map second. A NodeParseException from either is
		// not caught here and propagates to the caller, unlike the per-selection catch in
		// CSDQueryImpl.
		return new DREPQueryResultImpl(parseMap(cicsDefinitions, object),parseMap(cpsmDefinitions, object));
	}

	/**
	 * Immutable holder whose getters return the read-only views built in its constructor.
	 */
	private static class DREPQueryResultImpl implements DREPQueryResult {

		private final Map<ICICSType<? extends ICICSDefinition> ,CICSObjectRecordsQueryResult> cicsDefinitions;
		private final Map<ICICSType<? extends ICPSMDefinition> ,CICSObjectRecordsQueryResult> cpsmDefinitions;

		public DREPQueryResultImpl(
				Map<ICICSType<? extends ICICSDefinition> ,CICSObjectRecordsQueryResult> cicsDefinitions,
				Map<ICICSType<? extends ICPSMDefinition> ,CICSObjectRecordsQueryResult> cpsmDefinitions) {
			this.cicsDefinitions = Collections.unmodifiableMap(cicsDefinitions);
			this.cpsmDefinitions = Collections.unmodifiableMap(cpsmDefinitions);
		}

		@Override
		public Map<ICICSType<? extends ICICSDefinition>,CICSObjectRecordsQueryResult> getCICSDefinitions() {
			return cicsDefinitions;
		}

		@Override
		public Map<ICICSType<? extends ICPSMDefinition>,CICSObjectRecordsQueryResult> getCPSMDefinitions(){
			return cpsmDefinitions;
		}
	}
}
