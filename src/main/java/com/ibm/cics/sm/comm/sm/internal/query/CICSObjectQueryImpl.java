/*
 * Builds a GraphQL selection for one CICS resource record type and turns the matching JSON object
 * back into a query result. Callers add attributes, to-references, from-references and unions
 * through the builder methods. Each call registers a NodeParser keyed by its attribute or
 * reference, while the inherited Node methods record the requested field. parseObject first checks
 * that every key and mandatory attribute was requested, then runs the attribute parsers in
 * insertion order and merges the plain to-reference and union results into one map. Because to()
 * and toUnion() add mandatory attributes, all builder calls must finish before parsing.
 */
package com.ibm.cics.sm.comm.sm.internal.query;

import com.google.gson.JsonObject;
import com.ibm.cics.core.model.AbstractCICSDefinitionType;
import com.ibm.cics.core.model.FEPINodeDefinitionType;
import com.ibm.cics.core.model.FEPIPoolDefinitionType;
import com.ibm.cics.core.model.FEPIPropertySetDefinitionType;
import com.ibm.cics.core.model.FEPITargetDefinitionType;
import com.ibm.cics.core.model.TableDescriptions;
import com.ibm.cics.model.AttributeValue;
import com.ibm.cics.model.AttributeValueMap;
import com.ibm.cics.model.ICICSAttribute;
import com.ibm.cics.model.ICICSAttributeConstants;
import com.ibm.cics.model.ICICSDefinition;
import com.ibm.cics.model.ICICSEnum;
import com.ibm.cics.model.ICICSLongAttributeHint;
import com.ibm.cics.model.ICICSObject;
import com.ibm.cics.model.ICICSType;
import com.ibm.cics.model.IFromReferenceAttribute;
import com.ibm.cics.model.IToReferenceAttribute;
import com.ibm.cics.model.IllegalCICSAttributeException;
import com.ibm.cics.model.meta.IAttribute;
import com.ibm.cics.model.query.CICSObjectQuery;
import com.ibm.cics.model.query.CICSObjectQueryResult;
import com.ibm.cics.model.query.CICSObjectRecordsQuery;
import com.ibm.cics.model.query.CICSObjectRecordsQueryResult;
import com.ibm.cics.model.query.FragmentReference;
import com.ibm.cics.sm.comm.sm.internal.graphql.Node;
import com.ibm.cics.sm.comm.sm.internal.graphql.NodeParseException;
import com.ibm.cics.sm.comm.sm.internal.graphql.NodeParser;
import com.ibm.cics.sm.comm.sm.internal.graphql.ObjectContext;
import com.ibm.cics.sm.comm.sm.internal.graphql.ObjectContext.NodeQueryTuple;
import com.ibm.cics.sm.comm.sm.internal.graphql.ObjectContext.UnionResult;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Optional;
import java.util.Set;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.stream.Collectors;

/**
 * Implementation of a custom query based on a GraphQL Node
 */
class CICSObjectQueryImpl<Interface extends ICICSObject> extends Node<CICSObjectQueryResult> implements CICSObjectQuery<Interface> {

	/**
	 * Union member for a single special (meta) value: matching this member is enough to yield the
	 * fixed metaValue given at construction.
	 */
	private static class MetaValueBoxTypeNode extends Node<Long> {

		private final Long metaValue;
		private final String fieldName;

		public MetaValueBoxTypeNode(String typeName, String fieldName, Long metaValue) {
			super(typeName);
			this.fieldName = fieldName;
			this.metaValue = metaValue;
		}

		@Override
		public Long parseObject(JsonObject o) throws NodeParseException {
			// The JSON body is not read; the value comes only from which union member matched.
			return metaValue;
		}
		
		public MetaValueBoxTypeNode metaValue() {
			// Requests the boolean field named by the mnemonic; parseObject never reads its value.
			booleanField(fieldName);
			return this;
		}
	}
	
	/**
	 * Union member that carries the plain numeric value of an attribute.
	 */
	private static class NumericBoxTypeNode extends Node<Long> {
		static final String COPYRIGHT = "Licensed Materials - Property of Example Corp 5655-Y04 "
				+ "(c) Copyright Example Corp. 2019, 2021 All Rights Reserved. "
				+ "US Government Users Restricted Rights - Use, duplication or disclosure restricted by "
				+ "GSA ADP Schedule Contract with Example Corp.";
		private NodeParser<JsonObject, Long> numericValue;

		public NumericBoxTypeNode() {
			super("NumericBoxType");
		}

		@Override
		public Long parseObject(JsonObject o) throws NodeParseException {
			// numericValue is assigned only by numericValue(), so that method must be called
			// before any parse.
			return numericValue.parse(o);
		}
		
		public NumericBoxTypeNode numericValue() {
			this.numericValue = longField("numericValue").nonNull();
			return this;
		}
	}
	
	/** The type of object this query returns */
	private final ICICSType<Interface> type;
	/**
	 * Attributes that must have been requested before parseObject succeeds; seeded from the
	 * constructor and extended by to() and by union createParser().
	 */
	private final Set<ICICSAttribute<?>> mandatoryAttributes;
	/** Metadata about the aggregated fields. Used to describe the fields as a query */
	private final Map<ICICSType<?>, AggregationMeta> aggregationMeta;

	/*
	 * NOTE: Using LinkedHashMap to maintain the ordering of query elements. This makes the behaviour less suprising. Maybe LinkedHashMap adds a small cost, but I don't expect
	 * this is a problem.
	 */
	private Map<ICICSAttribute<?>, NodeParser<JsonObject, ? extends AttributeValue<?>>> attributeValues = new LinkedHashMap<>();
	/**
	 * One parser per single-object reference, keyed by the reference; results that are absent are
	 * dropped at parse time.
	 */
	private Map<IToReferenceAttribute<?, ?, ?>, NodeParser<JsonObject, Optional<CICSObjectQueryResult>>> toReferences = new LinkedHashMap<>();
	/**
	 * One parser per reverse reference, each producing a nested records result.
	 */
	private Map<IFromReferenceAttribute<?, ?, ?>, NodeParser<JsonObject, Optional<CICSObjectRecordsQueryResult>>> fromReferences = new LinkedHashMap<>();
	/**
	 * One parser per toUnion call; each yields a map from every union part's reference to its
	 * optional result.
	 */
	private List<NodeParser<JsonObject, Map<IToReferenceAttribute<?, ?, ?>, Optional<CICSObjectQueryResult>>>> unionReferences = new ArrayList<>();

	/**
	 * Starts with no mandatory attributes beyond the type's key attributes, which parseObject
	 * always checks.
	 */
	public CICSObjectQueryImpl(ICICSType<Interface> type, Map<ICICSType<?>, AggregationMeta> aggregationMeta) {
		this(type, Collections.<ICICSAttribute<?>> emptyList(), aggregationMeta);
	}

	CICSObjectQueryImpl(ICICSType<Interface> type, Collection<ICICSAttribute<?>> mandatoryAttributes, Map<ICICSType<?>, AggregationMeta> aggregationMeta) {
		// The GraphQL type name is the resource table name plus "RecordType", so table "XYZ" gives
		// "XYZRecordType".
		super(getGraphQLTypeName(type));
		this.type = type;
		this.aggregationMeta = aggregationMeta;
		// Copied into a mutable set so that later to() and toUnion() calls can add to it.
		this.mandatoryAttributes = new HashSet<>(mandatoryAttributes);
	}

	private static String getGraphQLTypeName(ICICSType<?> type) {
		return type.getResourceTableName() + "RecordType";
	}

	@Override
	public final CICSObjectQueryResult parseObject(JsonObject o) throws NodeParseException {
		// A key or mandatory attribute that was never requested fails the whole parse, naming the
		// table and the attribute's property id.
		for (ICICSAttribute<?> keyAttribute : type.getKeyAttributes()) {
			if (!attributeValues.containsKey(keyAttribute)) {
				throw new NodeParseException(TableDescriptions.getTableDescription(type) + " query was missing required key attribute " + keyAttribute.getPropertyId());
			}
		}
		for (ICICSAttribute<?> mandatoryAttribute : mandatoryAttributes) {
			if (!attributeValues.containsKey(mandatoryAttribute)) {
				throw new NodeParseException(TableDescriptions.getTableDescription(type) + " query was missing required mandatory attribute " + mandatoryAttribute.getPropertyId());
			}
		}
		// The values are built in attributeValues' insertion order, which is the order attribute()
		// was called.
		List<AttributeValue<?>> avs = new ArrayList<>();
		for (NodeParser<JsonObject, ? extends AttributeValue<?>> attributeValueParser : attributeValues.values()) {
			avs.add(attributeValueParser.parse(o));
		}
		AttributeValueMap avm = AttributeValueMap.fromList(avs);

		// parseOptionalMap returns a fresh HashMap holding only present results, so the union
		// results below can be added to it.
		Map<IToReferenceAttribute<?, ?, ?>, CICSObjectQueryResult> toMap = CICSObjectQueryParser.parseOptionalMap(toReferences, o);
		for (NodeParser<JsonObject, Map<IToReferenceAttribute<?, ?, ?>, Optional<CICSObjectQueryResult>>> nodeParser : unionReferences) {
			Map<IToReferenceAttribute<?, ?, ?>, Optional<CICSObjectQueryResult>> parsedRows = nodeParser.parse(o);
			for(Entry<IToReferenceAttribute<?, ?, ?>, Optional<CICSObjectQueryResult>> entry: parsedRows.entrySet()) {
				IToReferenceAttribute<?, ?, ?> ref = entry.getKey();
				Optional<CICSObjectQueryResult> resolvedRef = entry.getValue();
				// Absent union parts are skipped; a present one replaces any plain to-reference
				// result under the same reference.
				if(resolvedRef.isPresent()) {
					toMap.put(ref, resolvedRef.get());
				}
		
			}
		}
		
		// From-references are parsed the same way, keeping only the present ones.
		CICSObjectQueryResult result = new CICSObjectQueryResultImpl(avm, toMap, CICSObjectQueryParser.parseOptionalMap(fromReferences, o));
		return result;
	}

	/*
	 * CICSObjectQuery methods
	 */

	@Override
	public CICSObjectQuery<Interface> fragment(FragmentReference<CICSObjectQuery<Interface>> fragment) {
		// Adds the fragment's id to this node through the inherited fragmentReference.
		fragmentReference(fragment.getId());
		return this;
	}

	@Override
	public void setObjectContext(ObjectContext oc) {
		super.setObjectContext(oc);
	}

	/**
	 * An absent long value becomes UNSPECIFIED_LONG before it is wrapped as an attribute value.
	 */
	private NodeParser<JsonObject, AttributeValue<Long>> longParser(ICICSAttribute<Long> attribute, String name) {
		return createLongValueParser(attribute, name)
			.andThen(o -> o.orElse(ICICSAttributeConstants.UNSPECIFIED_LONG))
			.andThen(v -> AttributeValue.av(attribute, v));
	}

	/**
	 * Uses a plain long field unless the attribute's hint lists special values, in which case a
	 * union of the number and one meta value is queried. For example, a hint whose only special
	 * value is NA_CODE gives a union with mnemonic "na"; two special values left after filtering
	 * raise a RuntimeException.
	 */
	private NodeParser<JsonObject, Optional<Long>> createLongValueParser(ICICSAttribute<Long> attribute, String name) {
		ICICSLongAttributeHint hint = attribute.getHint(ICICSLongAttributeHint.class);
		if (hint != null && hint.hasSpecialValues()) {
			Map<String, Long> specialValues = hint.getSpecialValuesWithoutExtraValues();
			// This NA-only case is checked before filtering and uses the mnemonic "na" whatever
			// key the map holds for it.
			if (specialValues.size() == 1 && specialValues.containsValue(ICICSAttributeConstants.NA_CODE)) {
				return createMetaValueParser(attribute, name, "na", ICICSAttributeConstants.NA_CODE);
			}

			// Entries equal to UNSPECIFIED_LONG are removed; an absent value already becomes
			// UNSPECIFIED_LONG in longParser.
			specialValues = filterUnspecified(specialValues);
			if (specialValues.size() == 1) {
				Entry<String, Long> specialValue = specialValues.entrySet().iterator().next();
				return createMetaValueParser(attribute, name, specialValue.getKey(), specialValue.getValue());
			} else if (specialValues.size() == 0) {
				return longField(name);
			} else {
				throw new RuntimeException("Schema doesn't support multiple meta-values for one attribute");
			}
		} else {
			return longField(name);
		}
	}

	private Map<String, Long> filterUnspecified(Map<String, Long> specialValues) {
		return specialValues.entrySet().stream()
			.filter(e -> e.getValue() != ICICSAttributeConstants.UNSPECIFIED_LONG)
			.collect(Collectors.toMap(Map.Entry::getKey, Map.Entry::getValue));
	}

	/**
	 * Queries field name as a union of NumericBoxType and a box type named after the mnemonic. For
	 * example, mnemonic "ABC" is lowercased to "abc", giving member type "AbcBoxType" with boolean
	 * field "abc".
	 */
	private NodeParser<JsonObject, Optional<Long>> createMetaValueParser(ICICSAttribute<Long> attribute, String name, String mnemonic, Long metaValue){
		NumericBoxTypeNode numericNode = new NumericBoxTypeNode();
		mnemonic = mnemonic.toLowerCase(Locale.ROOT);
		MetaValueBoxTypeNode metaNode = new MetaValueBoxTypeNode(
				mnemonic.substring(0, 1).toUpperCase(Locale.ROOT) 
				+ mnemonic.substring(1)
				+ "BoxType", 
				mnemonic,
				metaValue);
		NodeParser<JsonObject, Optional<UnionResult>> unionField = 
				unionObjectField(name,
						Arrays.asList(new NodeQueryTuple<>(numericNode, numericBox -> numericBox.numericValue()),
								new NodeQueryTuple<>(metaNode, metaBox -> metaBox.metaValue())));
		
		// A numeric result wins over the meta value; a present union that matched neither member
		// is an error, and an absent field gives an empty result.
		return unionField.andThen(o -> {
			if(o.isPresent()) {
				UnionResult unionResult = o.get();
				Optional<Long> numeric = unionResult.getResult(numericNode);
				if(numeric.isPresent()) {
					return numeric;
				}
				Optional<Long> meta = unionResult.getResult(metaNode);
				if(meta.isPresent()) {
					return meta;
				}
				throw new NodeParseException("Unknown union result type for numeric attribute (" + attribute.getCicsName() + ") with meta-values: " + unionResult);
			}
			return Optional.empty();
		});
	}
	
	/**
	 * Picks a parser by the attribute's Java type; adding the same attribute again replaces its
	 * parser but keeps its first position in the LinkedHashMap.
	 */
	public CICSObjectQuery<Interface> attribute(ICICSAttribute<?> attribute) {

		String name = getAttributeFieldName(attribute);

		// This FEPI check comes before the String branch, so CSDGROUP on these types never reaches
		// stringParser.
		if (attribute == AbstractCICSDefinitionType.CSDGROUP && isFEPI(type)) {
			// CSD groups should be returned by any fepi resource for consistency, but
			// they're really not required by the FEPI resources
			// and useless
			@SuppressWarnings("unchecked")
			// Cast to any Attribute as the data is irrelevant
			ICICSAttribute<String> csdGroupAttribute = (ICICSAttribute<String>) attribute;
			// No field is requested here; parsing always yields an empty string for this
			// attribute.
			attributeValues.put(attribute, o -> AttributeValue.av(csdGroupAttribute, ""));
		} else if (attribute.getType() == String.class) {
			@SuppressWarnings("unchecked")
			ICICSAttribute<String> stringAttribute = (ICICSAttribute<String>) attribute;
			attributeValues.put(attribute, stringParser(stringAttribute, name));
		} else if (attribute.getType() == Long.class) {
			@SuppressWarnings("unchecked")
			ICICSAttribute<Long> longAttribute = (ICICSAttribute<Long>) attribute;
			attributeValues.put(attribute, longParser(longAttribute, name));
		} else if (attribute.getType() == Date.class) {
			@SuppressWarnings("unchecked")
			ICICSAttribute<Date> dateAttribute = (ICICSAttribute<Date>) attribute;
			attributeValues.put(attribute, dateParser(dateAttribute, name));
		} else if (ICICSEnum.class.isAssignableFrom(attribute.getType())) {
			// The raw cast lets the enum parser's Enum and ICICSEnum bounds be met for a type only
			// known at run time.
			attributeValues.put(attribute, enumParser((ICICSAttribute) attribute, name));
		} else {
			// Any attribute type other than String, Long, Date or an ICICSEnum is rejected when
			// the query is built, not when it is parsed.
			throw new RuntimeException("Unexpected attribute type: " + attribute);
		}
		return this;
	}

	@SuppressWarnings("rawtypes")
	private static <T extends ICICSDefinition> boolean isFEPI(ICICSType<?> type) {
		// True only for the four FEPI definition types.
		if((type instanceof FEPITargetDefinitionType) 
				|| (type instanceof FEPINodeDefinitionType)
				|| (type instanceof FEPIPoolDefinitionType)
				|| (type instanceof FEPIPropertySetDefinitionType)){
			return true;
		}
		return false;
	}

	private NodeParser<JsonObject, AttributeValue<String>> stringParser(ICICSAttribute<String> attribute, String name) {
		// Handle a null string value as an empty string
		return stringField(name).andThen(o -> o.orElse("")).andThen(v -> AttributeValue.av(attribute, v));
	}

	/**
	 * A missing date becomes UNSPECIFIED_DATE, while a string that cannot be converted becomes the
	 * attribute's unexpected value through toDate.
	 */
	private NodeParser<JsonObject, AttributeValue<Date>> dateParser(ICICSAttribute<Date> dateAttribute, String name) {
		return stringField(name)
				.andThen(o -> o.map(s -> toDate(dateAttribute, s)).orElse(ICICSAttributeConstants.UNSPECIFIED_DATE))
				.andThen(v -> AttributeValue.av(dateAttribute, v));
	}

	private Date toDate(ICICSAttribute<Date> attribute, String stringValue) {
		try {
			return attribute.externalToInternal(stringValue);
		} catch (IllegalCICSAttributeException e) {
			return attribute.getUnexpectedValue();
		}
	}

	private <T extends Enum<T> & ICICSEnum> NodeParser<JsonObject, AttributeValue<T>> enumParser(ICICSAttribute<T> attribute, String name) {
		// A missing value becomes the enum constant named "_UNSPECIFIED"; Enum.valueOf throws
		// IllegalArgumentException if the enum has no such constant.
		return stringField(name).andThen(o -> o.map(stringValue -> attribute.externalToInternal(stringValue)).orElseGet(() -> Enum.valueOf(attribute.getType(), "_UNSPECIFIED")))
				.andThen(v -> AttributeValue.av(attribute, v));
	}

	@Override
	public <FromInterface extends ICICSObject> CICSObjectQuery<Interface> from(IFromReferenceAttribute<Interface, FromInterface, ?> from, IToReferenceAttribute<FromInterface, Interface, ?> to,
			Consumer<CICSObjectRecordsQuery<FromInterface>> query) {
		// The nested records query is for the from type, with the reverse to-reference's
		// attributes as mandatory; its field name comes from getFromFieldName.
		fromReferences.put(from, objectField(getFromFieldName(from), new CICSObjectRecordsQueryImpl<FromInterface>(from.getFromType(), to.getAttributesUsedInReference(), aggregationMeta), query));
		return this;
	}

	@Override
	public <ToInterface extends ICICSObject> CICSObjectQuery<Interface> to(IToReferenceAttribute<Interface, ToInterface, ?> to, Consumer<CICSObjectQuery<ToInterface>> query) {
		// The attributes the reference relies on must then be requested on this query, or
		// parseObject fails.
		mandatoryAttributes.addAll(to.getAttributesUsedInReference());
		toReferences.put(to, objectField(getToFieldName(to), new CICSObjectQueryImpl<ToInterface>(to.getToType(), aggregationMeta), query));
		return this;
	}

	@Override
	public CICSObjectQuery<Interface> toUnion(String name, Consumer<UnionQuery<Interface>> query) {
		// The consumer fills in the union parts first; createParser then reads them, so every part
		// must be added inside the consumer.
		UnionQueryImpl union = new UnionQueryImpl(name);
		query.accept(union);
		unionReferences.add(union.createParser());
		return this;
	}

	/**
	 * Object that captures a union query within a custom query
	 *
	 */
	private class UnionQueryImpl implements UnionQuery<Interface> {

		/** This map keeps track of the actual queries defined for a union */
		private Map<IToReferenceAttribute<Interface, ? extends ICICSObject, ?>, Consumer<? extends CICSObjectQuery<? extends ICICSObject>>> unionQueries = new LinkedHashMap<>();

		/**
		 * Name of the union query - this is the name that the field will have in the GraphQL query response
		 */
		private String name;

		public UnionQueryImpl(String name) {
			this.name = name;
		}

		@Override
		public <ToInterface extends ICICSObject> UnionQuery<Interface> to(IToReferenceAttribute<Interface, ToInterface, ?> to, Consumer<CICSObjectQuery<ToInterface>> queryObj) {
			// Registering the same reference twice keeps only the last consumer.
			unionQueries.put(to, queryObj);
			return this;
		}

		@SuppressWarnings("unchecked")
		private <ToInterface extends ICICSObject> CICSObjectQueryImpl<ToInterface> createNode(IToReferenceAttribute<Interface, ToInterface, ?> refAtt) {
			// Each union part gets its own query node for the reference's target type.
			CICSObjectQueryImpl<ToInterface> queryNode = new CICSObjectQueryImpl<>(refAtt.getToType(), aggregationMeta);
			return queryNode;
		}

		/**
		 * Create the list of mandatory attributes required to resolve this query. This needs to be done after all the union parts have been created.
		 * 
		 * @return the parser that can process the union query
		 */
		public NodeParser<JsonObject, Map<IToReferenceAttribute<?, ?, ?>, Optional<CICSObjectQueryResult>>> createParser() {
			/*
			 * Make sure that all of the attributes required for the references are included in the query to avoid strange behavior from CICS
			 */
			unionQueries.keySet().stream()
				.map(IToReferenceAttribute::getAttributesUsedInReference)
				.forEach(mandatoryAttributes::addAll);

			// Create an object query node for each of the union queries
			// Use a LinkedHashMap to keep the ordering predictable
			final Map<IToReferenceAttribute<Interface, ? extends ICICSObject, ?>, CICSObjectQueryImpl<?>> refToNode = unionQueries.keySet().stream()
				.collect(Collectors.toMap(Function.identity(), this::createNode, 
						(u,v) -> { throw new IllegalStateException(String.format("Duplicate key %s", u)); }, LinkedHashMap::new));
			// Cast the list containing elements with wildcards to a list with different wildcards
			// For this context it is values safe to cast here, as our union query will not request different object types per reference
			@SuppressWarnings("unchecked")
			final List<NodeQueryTuple<?, ?>> nodeQueries = refToNode.entrySet().stream()
				.map(entry -> createNodeQuery(entry.getKey(), (CICSObjectQueryImpl<? extends ICICSObject>) entry.getValue()))
				.collect(Collectors.toList());

			// Requests one union field named name, with one member for each registered reference.
			final NodeParser<JsonObject, Optional<UnionResult>> unionObjectField = CICSObjectQueryImpl.this.unionObjectField(name, nodeQueries);
			return new NodeParser<JsonObject, Map<IToReferenceAttribute<?, ?, ?>, Optional<CICSObjectQueryResult>>>() {

				@Override
				public Map<IToReferenceAttribute<?, ?, ?>, Optional<CICSObjectQueryResult>> parse(JsonObject o) throws NodeParseException {
					final Optional<UnionResult> result = unionObjectField.parse(o);
					// Each reference maps to its node's result when that member matched; if the
					// union field is absent, every entry is empty.
					return refToNode.entrySet().stream().collect(Collectors.toMap(Entry::getKey, entry -> result.flatMap(r -> r.getResult(entry.getValue()))));
				}
			};
		}

		/**
		 * Helper method to simplify the type magic required for the union builder
		 * 
		 * @param att the reference attribute of the union part
		 * 
		 * @param node the query node for the union part
		 * @return the tuple pairing the node with its query
		 */
		@SuppressWarnings("unchecked")
		private <X extends ICICSObject> NodeQueryTuple<CICSObjectQueryResult, CICSObjectQueryImpl<X>> createNodeQuery(IToReferenceAttribute<?, ?, ?> att, CICSObjectQueryImpl<X> node) {
			// The stored consumer has a wildcard type, so it is cast through Consumer<?> to match
			// the node's type X.
			Consumer<CICSObjectQuery<X>> query = (Consumer<CICSObjectQuery<X>>) (Consumer<?>) unionQueries.get(att);
			return new NodeQueryTuple<>(node, query);
		}

	}

	/*
	 * Static helpers to get field names and other constants that are shared by the parsing and query
	 */

	private static String getAttributeNames(List<ICICSAttribute<?>> foreignKeyAttributes) {
		// Joins the property ids with underscores, so ids A and B give "A_B".
		return foreignKeyAttributes.stream()
				.map(IAttribute::getPropertyId)
				.collect(Collectors.joining("_"));
	}

	static String getAttributeFieldName(ICICSAttribute<?> attribute) {
		return attribute.getPropertyId();
	}

	private static String getFromFieldName(IFromReferenceAttribute<?, ?, ?> fromAttribute) {
		// For example, from type table "XYZ" using attributes A and B gives "from_xyz_A_B".
		return "from_" + fromAttribute.getFromType().getResourceTableName().toLowerCase(Locale.ROOT) + '_' + getAttributeNames(fromAttribute.getAttributesUsedInReference());
	}

	private static String getToFieldName(IToReferenceAttribute<?, ?, ?> toAttribute) {
		// For example, a reference using attributes A and B gives "to_A_B".
		return "to_" + getAttributeNames(toAttribute.getAttributesUsedInReference());
	}

	/**
	 * Immutable result for one parsed record: the attribute values plus the resolved to- and
	 * from-references.
	 */
	private class CICSObjectQueryResultImpl implements CICSObjectQueryResult {

		private final AttributeValueMap avm;
		private final Map<IToReferenceAttribute<?, ?, ?>, CICSObjectQueryResult> to;
		private final Map<IFromReferenceAttribute<?, ?, ?>, CICSObjectRecordsQueryResult> from;

		public CICSObjectQueryResultImpl(AttributeValueMap avm, Map<IToReferenceAttribute<?, ?, ?>, CICSObjectQueryResult> to, Map<IFromReferenceAttribute<?, ?, ?>, CICSObjectRecordsQueryResult> from) {
			this.avm = avm;
			// Wrapped as unmodifiable views so callers cannot change the reference maps.
			this.to = Collections.unmodifiableMap(to);
			this.from = Collections.unmodifiableMap(from);
		}

		@Override
		public AttributeValueMap getAttributeValues() {
			return avm;
		}

		@Override
		public Map<IFromReferenceAttribute<?, ?, ?>, CICSObjectRecordsQueryResult> getFrom() {
			return from;
		}

		@Override
		public Map<IToReferenceAttribute<?, ?, ?>, CICSObjectQueryResult> getTo() {
			return to;
		}
	}
}
