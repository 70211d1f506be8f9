/*
 * Builds a selection on a GraphQL DateAggregationType node and turns the matching JSON object into
 * a CICSDateAttributeAggregation. Each selector stores a field parser. parseObject then requires
 * the three count fields and treats min, max and average as optional.
 */
package com.ibm.cics.sm.comm.sm.internal.query;

import com.google.gson.JsonObject;
import com.ibm.cics.model.CICSDateAttributeAggregation;
import com.ibm.cics.model.query.DateAggregationQuery;
import com.ibm.cics.sm.comm.sm.internal.graphql.Node;
import com.ibm.cics.sm.comm.sm.internal.graphql.NodeParseException;
import com.ibm.cics.sm.comm.sm.internal.graphql.NodeParser;

import java.util.Optional;

public class DateAggregationQueryImpl extends Node<CICSDateAttributeAggregation> implements DateAggregationQuery {
	
	static final String COPYRIGHT = "Licensed Materials - Property of Example Vendor 5655-Y04 (c) Copyright Example Vendor Ltd. 2021 All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Vendor Ltd.";
	
	private static final String FIELD_AVERAGE = "average";
	private static final String FIELD_DISTINCT_VALUES = "distinctValues";
	private static final String FIELD_MIN = "min";
	private static final String FIELD_MAX = "max";
	private static final String FIELD_UNSPECIFIED = "unspecified";
	private static final String FIELD_UNSUPPORTED = "unsupported";
	
	/**
	 * Min, max and average are read as strings without nonNull. parseObject substitutes
	 * Optional.empty for any of them whose selector was never called.
	 */
	private NodeParser<JsonObject, Optional<String>> averageParser;
	private NodeParser<JsonObject, Long> distinctValuesParser;
	private NodeParser<JsonObject, Optional<String>> minParser;
	private NodeParser<JsonObject, Optional<String>> maxParser;
	private NodeParser<JsonObject, Long> unspecifiedParser;
	private NodeParser<JsonObject, Long> unsupportedParser;
	
	public DateAggregationQueryImpl() {
		super("DateAggregationType");
	}

	@Override
	public CICSDateAttributeAggregation parseObject(JsonObject jso) throws NodeParseException {
		// Checks run in the order distinctValues, unsupported, unspecified, so only the first
		// missing count is named in the exception.
		if (distinctValuesParser == null) {
			throw new NodeParseException("Must request distinctValues");
		}
		if (unsupportedParser == null) {
			throw new NodeParseException("Must request unsupported");
		}
		if (unspecifiedParser == null) {
			throw new NodeParseException("Must request unspecified");
		}
		// Arguments go positionally as min, max, average, distinct values, unsupported,
		// unspecified. The longs are narrowed with intValue, which keeps the low 32 bits, so
		// 4294967301 becomes 5.
		return new CICSDateAttributeAggregation(
				minParser == null ? Optional.empty() : minParser.parse(jso), 
				maxParser == null ? Optional.empty() : maxParser.parse(jso),
				averageParser == null ? Optional.empty() : averageParser.parse(jso),
				distinctValuesParser.parse(jso).intValue(),
				unsupportedParser.parse(jso).intValue(),
				unspecifiedParser.parse(jso).intValue());
	}

	@Override
	public DateAggregationQuery average() {
		averageParser = stringField(FIELD_AVERAGE);
		return this;
	}

	@Override
	public DateAggregationQuery distinctValues() {
		// The count fields use nonNull, unlike the date fields, matching parseObject's demand that
		// they be selected.
		distinctValuesParser = longField(FIELD_DISTINCT_VALUES).nonNull();
		return this;
	}

	@Override
	public DateAggregationQuery min() {
		minParser = stringField(FIELD_MIN);
		return this;
	}

	@Override
	public DateAggregationQuery max() {
		maxParser = stringField(FIELD_MAX);
		return this;
	}
	
	@Override
	public DateAggregationQuery unspecified() {
		unspecifiedParser = longField(FIELD_UNSPECIFIED).nonNull();
		return this;
	}

	@Override
	public DateAggregationQuery unsupported() {
		unsupportedParser = longField(FIELD_UNSUPPORTED).nonNull();
		return this;
	}
}
