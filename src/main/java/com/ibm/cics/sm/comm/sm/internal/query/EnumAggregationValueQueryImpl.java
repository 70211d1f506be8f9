/*
 * Parses one element of an enum aggregation's values array into a value and count pair, once both
 * fields have been selected.
 */
package com.ibm.cics.sm.comm.sm.internal.query;

import com.google.gson.JsonObject;
import com.ibm.cics.model.CICSEnumAttributeAggregation;
import com.ibm.cics.model.query.EnumAggregationValueQuery;
import com.ibm.cics.sm.comm.sm.internal.graphql.Node;
import com.ibm.cics.sm.comm.sm.internal.graphql.NodeParseException;
import com.ibm.cics.sm.comm.sm.internal.graphql.NodeParser;

public class EnumAggregationValueQueryImpl extends Node<CICSEnumAttributeAggregation.ValueCountPair> implements EnumAggregationValueQuery {
	
	static final String COPYRIGHT = "Licensed Materials - Property of Example Vendor 5655-Y04 (c) Copyright Example Vendor Ltd. 2021 All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Vendor Ltd.";
	
	private static final String FIELD_VALUE = "value";
	private static final String FIELD_COUNT = "count";

	/**
	 * Both parsers stay null until their selector runs, and calling a selector again replaces the
	 * parser.
	 */
	private NodeParser<JsonObject, String> valueParser;
	private NodeParser<JsonObject, Long> countParser;
	
	public EnumAggregationValueQueryImpl() {
		super("EnumAggregationValueType");
	}
	
	@Override
	public EnumAggregationValueQuery value() {
		valueParser = stringField(FIELD_VALUE).nonNull();
		return this;
	}

	@Override
	public EnumAggregationValueQuery count() {
		countParser = longField(FIELD_COUNT).nonNull();
		return this;
	}

	@Override
	public CICSEnumAttributeAggregation.ValueCountPair parseObject(JsonObject jso) throws NodeParseException {
		// A single check covers both fields, so the message does not say which one is missing.
		if ((valueParser == null) || (countParser == null)) {
			throw new NodeParseException("Enum aggregation value query must include count and value");
		}
		// The count is narrowed with intValue, so only the low 32 bits of the long survive.
		return new CICSEnumAttributeAggregation.ValueCountPair(
				valueParser.parse(jso),
				countParser.parse(jso).intValue());
	}

}
