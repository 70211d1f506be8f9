/*
 * Builds an aggregation request for one Long-valued attribute and parses the reply. Each request
 * method stores a parser for one named field, obtained through the inherited field helpers, and
 * parseObject later runs the stored parsers against the returned JSON object to build a
 * CICSNumericAttributeAggregation. The request methods must therefore be called before
 * parseObject. distinctValues, unsupported and unspecified are required, while min, max, average,
 * sum and difference come back as empty Optionals when they were not requested. A meta-value count
 * is included only when the schema supports meta values and the attribute has exactly one special
 * value other than the unspecified one.
 */
package com.ibm.cics.sm.comm.sm.internal.query;

import com.google.gson.JsonObject;
import com.ibm.cics.model.CICSNumericAttributeAggregation;
import com.ibm.cics.model.ICICSAttribute;
import com.ibm.cics.model.ICICSAttributeConstants;
import com.ibm.cics.model.ICICSLongAttributeHint;
import com.ibm.cics.model.query.LongAggregationQuery;
import com.ibm.cics.sm.comm.sm.internal.graphql.Node;
import com.ibm.cics.sm.comm.sm.internal.graphql.NodeParseException;
import com.ibm.cics.sm.comm.sm.internal.graphql.NodeParser;

import java.util.AbstractMap;
import java.util.Locale;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Optional;
import java.util.stream.Collectors;

/**
 * Basic aggregation query implementation which only supports Long queries.
 */
public class LongAggregationQueryImpl extends Node<CICSNumericAttributeAggregation> implements LongAggregationQuery {
	
	static final String COPYRIGHT = "Licensed Materials - Property of IBM 5655-Y04 (c) Copyright IBM Corp. 2021 All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp."; //$NON-NLS-1$

	public static final String TYPE_NAME = "LongAggregationType"; //$NON-NLS-1$
	
	private static final String FIELD_UNSPECIFIED = "unspecified"; //$NON-NLS-1$
	private static final String FIELD_UNSUPPORTED = "unsupported"; //$NON-NLS-1$
	private static final String FIELD_AVERAGE = "average"; //$NON-NLS-1$
	private static final String FIELD_MIN = "min"; //$NON-NLS-1$
	private static final String FIELD_MAX = "max"; //$NON-NLS-1$
	private static final String FIELD_SUM = "sum"; //$NON-NLS-1$
	private static final String FIELD_DIFFERENCE = "difference"; //$NON-NLS-1$
	private static final String FIELD_DISTINCT_VALUES = "distinctValues"; //$NON-NLS-1$

	private final ICICSAttribute<Long> attribute;
	private NodeParser<JsonObject, Optional<Double>> averageParser;
	private NodeParser<JsonObject, Optional<Long>> minParser;
	private NodeParser<JsonObject, Optional<Long>> sumParser;
	private NodeParser<JsonObject, Optional<Long>> maxParser;
	private NodeParser<JsonObject, Optional<String>> differenceParser;
	private NodeParser<JsonObject, Long> distinctValuesParser;
	private NodeParser<JsonObject, Long> unsupportedParser;
	private NodeParser<JsonObject, Long> unspecifiedParser;
	/**
	 * Stays empty until metaValueCounts finds a meta value; the key is that meta value's numeric
	 * code and the value parses its count.
	 */
	private Optional<Entry<Long, NodeParser<JsonObject, Long>>> metaValueCountParser = Optional.empty();
	/**
	 * When false, metaValueCounts leaves metaValueCountParser empty, so the result carries no
	 * meta-value count.
	 */
	private boolean schemaSupportsMetaValues;

	public LongAggregationQueryImpl(ICICSAttribute<Long> attribute, boolean schemaSupportsMetaValues) {
		super(TYPE_NAME);
		this.attribute = attribute;
		this.schemaSupportsMetaValues = schemaSupportsMetaValues;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public CICSNumericAttributeAggregation parseObject(JsonObject o) throws NodeParseException {
		final Optional<Entry<Long, Integer>> metaValue;
		if (metaValueCountParser.isPresent()) {
			// pair the meta value with the count parsed for it
			Entry<Long, NodeParser<JsonObject, Long>> entry = metaValueCountParser.get();
			// The parsed Long count is narrowed with intValue to fit the Integer in the entry.
			metaValue = Optional.of(new AbstractMap.SimpleEntry<>(entry.getKey(), entry.getValue().parse(o).intValue()));
		} else {
			metaValue = Optional.empty();
		}
		// These three counts become plain ints in the result, so unlike the optional statistics
		// they cannot be left empty; a query that never called the matching method fails here.
		if (distinctValuesParser == null) {
			throw new NodeParseException("Must request distinctValues"); //$NON-NLS-1$
		}
		if (unsupportedParser == null) {
			throw new NodeParseException("Must request unsupported"); //$NON-NLS-1$
		}
		if (unspecifiedParser == null) {
			throw new NodeParseException("Must request unspecified"); //$NON-NLS-1$
		}
		
		// Argument order matters: min, max, average, sum and difference, then the three counts,
		// then the meta value.
		return new CICSNumericAttributeAggregation(
			minParser == null ? Optional.empty() : minParser.parse(o), 
			maxParser == null ? Optional.empty() : maxParser.parse(o), 
			averageParser == null ? Optional.empty() : averageParser.parse(o), 
			sumParser == null ? Optional.empty() : sumParser.parse(o), 
			differenceParser == null ? Optional.empty() : differenceParser.parse(o), 
			distinctValuesParser.parse(o).intValue(),
			unsupportedParser.parse(o).intValue(),
			unspecifiedParser.parse(o).intValue(),
			metaValue);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public LongAggregationQuery average() {
		averageParser = doubleField(FIELD_AVERAGE);
		return this;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public LongAggregationQuery min() {
		minParser = longField(FIELD_MIN);
		return this;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public LongAggregationQuery max() {
		maxParser = longField(FIELD_MAX);
		return this;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public LongAggregationQuery sum() {
		sumParser = longField(FIELD_SUM);
		return this;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public LongAggregationQuery difference() {
		// Unlike the other statistics, difference is parsed as a String.
		differenceParser = stringField(FIELD_DIFFERENCE);
		return this;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public LongAggregationQuery distinctValues() {
		// Wrapped with nonNull, like the other count parsers, because parseObject unboxes each
		// count with intValue.
		distinctValuesParser = longField(FIELD_DISTINCT_VALUES).nonNull();
		return this;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public LongAggregationQuery metaValueCounts() {
		// When the schema lacks meta values this call does nothing, and parseObject then reports
		// an empty meta value.
		if (schemaSupportsMetaValues) {
			/*
			 * The count field is named after the attribute's meta value in lower case,
			 * or "na" for the not-applicable code.
			 */
			metaValueCountParser = getMetaValue(attribute).map(e -> {
				// The field takes its name from the meta value in lower case, or is "na" when the
				// code equals NA_CODE.
				String fieldName = (e.getValue() == ICICSAttributeConstants.NA_CODE) ? "na" : e.getKey(); //$NON-NLS-1$
				fieldName = fieldName.toLowerCase(Locale.ROOT);
				return new AbstractMap.SimpleEntry<>(e.getValue(), longField(fieldName).nonNull()); 
			});
		}
		return this;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public LongAggregationQuery unsupported() {
		unsupportedParser = longField(FIELD_UNSUPPORTED).nonNull();
		return this;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public LongAggregationQuery unspecified() {
		unspecifiedParser = longField(FIELD_UNSPECIFIED).nonNull();
		return this;
	}

	/**
	 * Returns the attribute's single meta value as (lower-case name, code). It is empty when there
	 * is no Long hint, no special values, or only the unspecified value, and it throws when more
	 * than one candidate remains.
	 */
	public static Optional<Entry<String, Long>> getMetaValue(ICICSAttribute<Long> attribute) {
		ICICSLongAttributeHint hint = attribute.getHint(ICICSLongAttributeHint.class);
		if ((hint == null) || (!hint.hasSpecialValues()) ) {
			return Optional.empty();
		}
		Map<String, Long> specialValues = hint.getSpecialValuesWithoutExtraValues();
		if (specialValues.size() > 0) {
			// the unspecified value is counted separately, so it isn't a meta value here
			specialValues = specialValues.entrySet().stream()
				.filter(e -> e.getValue() != ICICSAttributeConstants.UNSPECIFIED_LONG)
				.collect(Collectors.toMap(Entry::getKey, Entry::getValue));
			// Example: special values {A→UNSPECIFIED_LONG, B→5} are filtered down to {B→5}, so the
			// method returns ("b", 5); {A→UNSPECIFIED_LONG} alone leaves nothing and returns
			// empty.
			if (specialValues.size() == 0) {
				return Optional.empty();
			} else if (specialValues.size() == 1) {
				return Optional.of(specialValues.entrySet().iterator().next())
					.map(e -> new AbstractMap.SimpleImmutableEntry<>(e.getKey().toLowerCase(Locale.ROOT), e.getValue()));
			} else {
				// only a single meta value per attribute can be counted
				throw new RuntimeException("Attribute with multiple special values found: " + attribute.getCicsName()); //$NON-NLS-1$
			}
		}
		// Reached when the hint reports special values but the map without extra values is empty.
		return Optional.empty();
	}
}
