/*
 * Turns one JSON object into a map from CICS type to records result, running the parser registered
 * for each type and keeping only the types whose result is present.
 */
package com.ibm.cics.sm.comm.sm.internal.query;

import com.google.gson.JsonObject;
import com.ibm.cics.model.ICICSObject;
import com.ibm.cics.model.ICICSType;
import com.ibm.cics.model.query.CICSObjectRecordsQueryResult;
import com.ibm.cics.sm.comm.sm.internal.graphql.NodeParseException;
import com.ibm.cics.sm.comm.sm.internal.graphql.NodeParser;

import java.util.HashMap;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Optional;

/**
 * Parser for a object query response
 *
 */
class CICSObjectQueryParser<Interface extends ICICSObject> implements NodeParser<JsonObject, Map<ICICSType<? extends Interface>, CICSObjectRecordsQueryResult>> {

	/**
	 * At most one parser per type; put replaces any earlier parser for that type.
	 */
	private Map<ICICSType<? extends Interface>, NodeParser<JsonObject, Optional<CICSObjectRecordsQueryResult>>> typeParsers;

	public CICSObjectQueryParser() {
		typeParsers = new HashMap<>();
	}

	@Override
	public Map<ICICSType<? extends Interface>, CICSObjectRecordsQueryResult> parse(JsonObject o) throws NodeParseException {
		return CICSObjectQueryParser.parseOptionalMap(typeParsers, o);
	}

	public void put(ICICSType<? extends Interface> type, NodeParser<JsonObject, Optional<CICSObjectRecordsQueryResult>> parser) {
		typeParsers.put(type, parser);
	}
	
	/**
	 * Runs every parser and keeps only present values in a new HashMap, so the order is not kept;
	 * a parser that throws stops the whole parse.
	 */
	static <K,V> Map<K,V> parseOptionalMap(Map<K, NodeParser<JsonObject, Optional<V>>> parsers, JsonObject o) throws NodeParseException {
		HashMap<K, V> map = new HashMap<>();
		for(Entry<K, NodeParser<JsonObject, Optional<V>>> e : parsers.entrySet()) {
			Optional<V> value = e.getValue().parse(o);
			if(value.isPresent()) {
				map.put(e.getKey(), value.get());
			}
		}
		return map;
	}

}
