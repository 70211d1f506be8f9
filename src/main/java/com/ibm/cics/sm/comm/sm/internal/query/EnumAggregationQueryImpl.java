/*
 * Builds a selection on a GraphQL EnumAggregationType node and parses the matching JSON object
 * into a CICSEnumAttributeAggregation. values, unspecified and unsupported each store a parser,
 * and parseObject refuses to run until all three have been selected.
 */
package com.ibm.cics.sm.comm.sm.internal.query;

import com.google.gson.JsonObject;
import com.ibm.cics.model.CICSEnumAttributeAggregation;
import com.ibm.cics.model.query.EnumAggregationQuery;
import com.ibm.cics.model.query.EnumAggregationValueQuery;
import com.ibm.cics.sm.comm.sm.internal.graphql.Node;
import com.ibm.cics.sm.comm.sm.internal.graphql.NodeParseException;
import com.ibm.cics.sm.comm.sm.internal.graphql.NodeParser;

import java.util.List;
import java.util.function.Consumer;

public class EnumAggregationQueryImpl extends Node<CICSEnumAttributeAggregation> implements EnumAggregationQuery {
	
	static final String COPYRIGHT = "Licensed Materials - Property of Example Vendor 5655-Y04 (c) Copyright Example Vendor Ltd. 2021 All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Vendor Ltd.";
	
	private static final String FIELD_UNSUPPORTED = "unsupported";
	private static final String FIELD_UNSPECIFIED = "unspecified";
	
	private NodeParser<JsonObject, Long> unspecifiedParser;
	private NodeParser<JsonObject, Long> unsupportedParser;
	private NodeParser<JsonObject, List<CICSEnumAttributeAggregation.ValueCountPair>> valuesParser;
	
	public EnumAggregationQueryImpl() {
		super("EnumAggregationType");
	}

	@Override
	public CICSEnumAttributeAggregation parseObject(JsonObject jso) throws NodeParseException {
		// Missing selections are reported one at a time, in the order values, unspecified,
		// unsupported.
		if (valuesParser == null) {
			throw new NodeParseException("Must request values");
		}
		if (unspecifiedParser == null) {
			throw new NodeParseException("Must request unspecified");
		}
		if (unsupportedParser == null) {
			throw new NodeParseException("Must request unsupported");
		}
		// Counts go in as unspecified then unsupported, the reverse of the date aggregation's
		// order. intValue keeps only the low 32 bits of each long.
		return new CICSEnumAttributeAggregation(
				valuesParser.parse(jso),
				unspecifiedParser.parse(jso).intValue(),
				unsupportedParser.parse(jso).intValue());
	}

	@Override
	public EnumAggregationQuery values(Consumer<EnumAggregationValueQuery> consumer) {
		// Each entry of the values array is parsed by a fresh EnumAggregationValueQueryImpl
		// configured by the consumer. The consumer must select both value and count for those
		// entries to parse.
		valuesParser = arrayFieldNonNullValues("values", new EnumAggregationValueQueryImpl(), consumer).nonNull();
		return this;
	}

	@Override
	public EnumAggregationQuery unspecified() {
		unspecifiedParser = longField(FIELD_UNSPECIFIED).nonNull();
		return this;
	}

	@Override
	public EnumAggregationQuery unsupported() {
		unsupportedParser = longField(FIELD_UNSUPPORTED).nonNull();
		return this;
	}
}
