/*
 * Builds the "records" part of a GraphQL query for one CICS object type, then parses the JSON
 * response for it. Each builder call (count, records, aggregateRecord, groupBy) registers a
 * sub-field on this Node and keeps the parser it returns. parseObject later runs only the parsers
 * that were set and packs their output into a CICSObjectRecordsQueryResultImpl. groupBy nests
 * another instance of this class, so each group is parsed by the same logic and may itself hold
 * records, an aggregate record or further groups. Builder calls can come in any order, but a query
 * that asks for aggregateRecord must also call count, or parsing fails.
 */
package com.ibm.cics.sm.comm.sm.internal.query;

import com.google.gson.JsonObject;
import com.ibm.cics.model.CICSObjectAggregateRecord;
import com.ibm.cics.model.ICICSAttribute;
import com.ibm.cics.model.ICICSAttributeAggregation;
import com.ibm.cics.model.ICICSObject;
import com.ibm.cics.model.ICICSType;
import com.ibm.cics.model.query.AggregateRecordQuery;
import com.ibm.cics.model.query.CICSObjectQuery;
import com.ibm.cics.model.query.CICSObjectQueryResult;
import com.ibm.cics.model.query.CICSObjectRecordsQuery;
import com.ibm.cics.model.query.CICSObjectRecordsQueryResult;
import com.ibm.cics.model.query.FragmentReference;
import com.ibm.cics.sm.comm.sm.internal.graphql.Node;
import com.ibm.cics.sm.comm.sm.internal.graphql.NodeParseException;
import com.ibm.cics.sm.comm.sm.internal.graphql.NodeParser;

import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.function.Consumer;

class CICSObjectRecordsQueryImpl<Interface extends ICICSObject> extends Node<CICSObjectRecordsQueryResult> implements CICSObjectRecordsQuery<Interface> {

	static final String COPYRIGHT = "Licensed Materials - Property of Acme Systems 5655-Y04 (c) Copyright Acme Systems 2018, 2021 All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Acme Systems."; //$NON-NLS-1$
	
	private static final String FIELD_COUNT = "count"; //$NON-NLS-1$
	private static final String FIELD_RECORDS = "records"; //$NON-NLS-1$
	private static final String FIELD_AGGREGATE_RECORD = "aggregateRecord"; //$NON-NLS-1$
	private static final String FIELD_GROUP_BY = "groupBy"; //$NON-NLS-1$
	
	/**
	 * The object type, mandatory attributes and aggregation metadata are handed on to every child
	 * query that records, aggregateRecord or groupBy creates.
	 */
	private final ICICSType<Interface> type;
	private final Map<ICICSType<?>, AggregationMeta> aggregationMeta;
	private final Collection<ICICSAttribute<?>> mandatoryAttributes;

	/**
	 * Each parser stays null until its builder method is called; parseObject treats null as "field
	 * not requested".
	 */
	private NodeParser<JsonObject, List<CICSObjectQueryResult>> recordsParser;
	private NodeParser<JsonObject, Optional<Map<ICICSAttribute<?>, ? extends ICICSAttributeAggregation>>> aggregateRecordParser;
	private NodeParser<JsonObject, Optional<List<CICSObjectRecordsQueryResult>>> groupsParser;
	private NodeParser<JsonObject, Long> countParser;
	
	public CICSObjectRecordsQueryImpl(ICICSType<Interface> type, Map<ICICSType<?>, AggregationMeta> aggregationMeta) {
		this(type, Collections.emptyList(), aggregationMeta);
	}
	
	public CICSObjectRecordsQueryImpl(ICICSType<Interface> type, Collection<ICICSAttribute<?>> mandatoryAttributes, Map<ICICSType<?>, AggregationMeta> aggregationMeta) {
		// The GraphQL type name comes from the resource table name: a table named PROGRAM gives
		// "PROGRAMRecordsType".
		super(getGraphQLTypeName(type));
		this.type = type;
		this.mandatoryAttributes = mandatoryAttributes;
		this.aggregationMeta = aggregationMeta;
	}

	@Override
	public CICSObjectRecordsQueryResult parseObject(JsonObject json) throws NodeParseException {
		
		/*
		 * Count is mandatory when aggregateRecord is requested
		 */
		if (aggregateRecordParser != null && countParser == null) {
			// The check runs at parse time rather than in aggregateRecord, because count may be
			// requested after aggregateRecord. The aggregate record cannot be built without a
			// count, since its constructor takes one.
			throw new NodeParseException("Must specify count when requesting the aggregate record");
		}
		
		Optional<CICSObjectAggregateRecord> aggregateRecordO;
		if (aggregateRecordParser != null) {
			Optional<Map<ICICSAttribute<?>, ? extends ICICSAttributeAggregation>> attributeAggregations = aggregateRecordParser.parse(json);
			// If the aggregate parser yields an empty Optional, no aggregate record is built and
			// count is not read.
			if (attributeAggregations.isPresent()) {
				// The long count is narrowed with intValue to the int that
				// CICSObjectAggregateRecord takes.
				CICSObjectAggregateRecord attributeRecord = new CICSObjectAggregateRecord(countParser.parse(json).intValue());
				attributeAggregations.get().forEach(attributeRecord::addAttributeAggregation);
				aggregateRecordO = Optional.of(attributeRecord);
			} else {
				aggregateRecordO = Optional.empty();
			}
		} else {
			aggregateRecordO = Optional.empty();
		}
		
		// Fields that were not requested, or an absent groupBy array, become empty lists, so
		// callers never get null for records or groups.
		return new CICSObjectRecordsQueryResultImpl(
			recordsParser == null ? Collections.emptyList() : recordsParser.parse(json),
			aggregateRecordO,
			groupsParser == null ? Collections.emptyList() : groupsParser.parse(json).orElse(Collections.emptyList())
		);
	}
	
	static String getGraphQLTypeName(ICICSType<?> type) {
		return type.getResourceTableName() + "RecordsType"; //$NON-NLS-1$
	}
	
	/**
	 * Locale.ROOT makes the lower-casing independent of the JVM default locale, so a table name
	 * such as "PROGRAM" always gives "program".
	 */
	public static String getGraphQLFieldName(ICICSType<?> type) {
		return type.getResourceTableName().toLowerCase(Locale.ROOT);
	}

	@Override
	public CICSObjectRecordsQuery<Interface> fragment(FragmentReference<CICSObjectRecordsQuery<Interface>> fragment) {
		fragmentReference(fragment.getId());
		
		return this;
	}
	
	@Override
	public CICSObjectRecordsQuery<Interface> count() {
		// nonNull makes a missing or null count fail the parse instead of producing a null Long.
		countParser = longField(FIELD_COUNT).nonNull();
		
		return this;
	}
	
	@Override
	public CICSObjectRecordsQuery<Interface> records(Consumer<CICSObjectQuery<Interface>> query) {
		// A new CICSObjectQueryImpl is built on each call and the consumer fills in its fields;
		// calling records again replaces the stored parser.
		recordsParser = arrayFieldNonNullValues(FIELD_RECORDS, new CICSObjectQueryImpl<Interface>(type, mandatoryAttributes, aggregationMeta), query).nonNull();
		
		return this;
	}
	
	@Override
	public CICSObjectRecordsQuery<Interface> aggregateRecord(Consumer<AggregateRecordQuery> consumer) {
		// Types with no entry in aggregationMeta fall back to AggregationMeta.NULL rather than
		// null.
		aggregateRecordParser = objectField(FIELD_AGGREGATE_RECORD, new AggregateRecordQueryImpl(type, aggregationMeta.getOrDefault(type, AggregationMeta.NULL)), consumer);
		
		return this;
	}
	
	@Override
	public CICSObjectRecordsQuery<Interface> groupBy(final ICICSAttribute<?> attribute, Consumer<CICSObjectRecordsQuery<Interface>> consumer) {
		// The attribute's property id is sent as the "attribute" argument. Each group is parsed by
		// a fresh instance of this class, so the count-before-aggregate rule also applies inside
		// the groupBy consumer.
		groupsParser = arrayFieldNonNullValues(FIELD_GROUP_BY, args -> args.argString("attribute", attribute.getPropertyId()), new CICSObjectRecordsQueryImpl<Interface>(type, mandatoryAttributes, aggregationMeta), consumer);
		
		return this;
	}

	/**
	 * Implementation of the query result for {@link CICSObjectRecordsQuery}
	 */
	private static class CICSObjectRecordsQueryResultImpl implements CICSObjectRecordsQueryResult {
		
		/**
		 * Built only by parseObject, which passes empty lists, never null, for records and groups
		 * that were not requested.
		 */
		private final List<CICSObjectQueryResult> records;
		private final Optional<CICSObjectAggregateRecord> aggregateRecord;
		private final List<CICSObjectRecordsQueryResult> groups;
		
		public CICSObjectRecordsQueryResultImpl(List<CICSObjectQueryResult> records, Optional<CICSObjectAggregateRecord> aggregateRecord, List<CICSObjectRecordsQueryResult> groups) {
			this.records = records;
			this.aggregateRecord = aggregateRecord;
			this.groups = groups;
		}

		@Override
		public List<CICSObjectQueryResult> getRecords() {
			return records;
		}

		@Override
		public Optional<CICSObjectAggregateRecord> getAggregateRecord() {
			return aggregateRecord;
		}

		@Override
		public List<CICSObjectRecordsQueryResult> getGroups() {
			return groups;
		}
	}
}
