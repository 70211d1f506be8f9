/*
 * Stand-in for the CMCI GraphQL API of a CICSPlex SM WUI server: graphql-java over a schema made from the stand-in
 * model types (com.ibm.cics.core.model) and the records of the stand-in server. Introspection is graphql-java's own.
 */
package standin.cmci;

import com.google.gson.GsonBuilder;
import com.ibm.cics.core.model.AbstractCICSType;
import com.ibm.cics.core.model.CICSAttribute;
import com.ibm.cics.core.model.CICSReference;
import com.ibm.cics.core.model.CICSTypesRegistry;
import com.ibm.cics.model.ICICSAttribute;
import com.ibm.cics.model.ICICSAttributeConstants;
import com.ibm.cics.model.ICICSDefinitionType;
import com.ibm.cics.model.ICICSLongAttributeHint;
import com.ibm.cics.model.ICICSResourceType;
import com.ibm.cics.model.ICPSMDefinitionType;
import com.ibm.cics.model.ICPSMManagerType;
import com.ibm.cics.model.ICSDDefinitionType;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import graphql.GraphQL;
import graphql.GraphQLContext;
import graphql.Scalars;
import graphql.execution.CoercedVariables;
import graphql.language.IntValue;
import graphql.language.Value;
import graphql.schema.Coercing;
import graphql.schema.DataFetcher;
import graphql.schema.DataFetchingEnvironment;
import graphql.schema.FieldCoordinates;
import graphql.schema.GraphQLArgument;
import graphql.schema.GraphQLCodeRegistry;
import graphql.schema.GraphQLEnumType;
import graphql.schema.GraphQLFieldDefinition;
import graphql.schema.GraphQLInputObjectField;
import graphql.schema.GraphQLInputObjectType;
import graphql.schema.GraphQLInputType;
import graphql.schema.GraphQLList;
import graphql.schema.GraphQLNonNull;
import graphql.schema.GraphQLObjectType;
import graphql.schema.GraphQLOutputType;
import graphql.schema.GraphQLScalarType;
import graphql.schema.GraphQLSchema;
import graphql.schema.GraphQLType;
import graphql.schema.GraphQLTypeReference;
import graphql.schema.GraphQLUnionType;

final class GraphQLApi {

	private static final String UNSUPPORTED = "FORCE_ATTRIBUTE_UNSUPPORTED";

	/** Converts dates between their CMCI form and Date */
	private static final ICICSAttribute<Date> DATE = new CICSAttribute<>("date", "DATE", Date.class);

	private static final GraphQLScalarType LONG = GraphQLScalarType.newScalar().name("Long").coercing(new Coercing<Long, Long>() {

		@Override
		public Long serialize(Object value, GraphQLContext context, Locale locale) {
			return ((Number) value).longValue();
		}

		@Override
		public Long parseValue(Object input, GraphQLContext context, Locale locale) {
			return ((Number) input).longValue();
		}

		@Override
		public Long parseLiteral(Value<?> input, CoercedVariables variables, GraphQLContext context, Locale locale) {
			return ((IntValue) input).getValue().longValue();
		}
	}).build();

	private static final GraphQLEnumType OPERATOR = GraphQLEnumType.newEnum().name("FilterOperator").value("EQ").value("IS").value("LE").value("LT")
			.value("GE").value("GT").value("NE").build();

	/** The filter operators as CMCI criteria operators */
	private static final Map<String, String> OPERATORS = Map.of("EQ", "=", "IS", "==", "LE", "<=", "LT", "<", "GE", ">=", "GT", ">", "NE", "\u00AC=");

	private final Records records;
	private final GraphQLCodeRegistry.Builder code = GraphQLCodeRegistry.newCodeRegistry();
	private final Set<GraphQLType> types = new LinkedHashSet<>();
	private final GraphQL graphQL;

	GraphQLApi(Records records, boolean singleRegion) {
		this.records = records;
		addAggregationTypes();
		for (AbstractCICSType<?> type : CICSTypesRegistry.getTypes()) {
			addRecordTypes(type);
		}
		addContainer("CICSResourcesType", t -> t instanceof ICICSResourceType);
		addContainer("CPSMManagersType", t -> t instanceof ICPSMManagerType);
		addContainer("CICSDefinitionsType", t -> t instanceof ICICSDefinitionType);
		addContainer("CPSMDefinitionsType", t -> t instanceof ICPSMDefinitionType);
		addContainer("CSDDefinitionsType", t -> t instanceof ICSDDefinitionType);
		Predicate<Map<String, String>> anywhere = r -> true;
		new Type("CICSplexType").field("name", nonNull(Scalars.GraphQLString), DataFetchingEnvironment::getSource)
				.field("regions", listOf("RegionType"), env -> new ArrayList<>(records.regions()))
				.field("region", ref("RegionType"), env -> records.regions().contains(env.getArgument("name")) ? env.getArgument("name") : null, name())
				.field("regionGroups", listOf("RegionGroupType"), env -> groups())
				.field("regionGroup", ref("RegionGroupType"), env -> groups().contains(env.getArgument("name")) ? env.getArgument("name") : null, name())
				.field("drep", nonNull(ref("DREPType")), DataFetchingEnvironment::getSource)
				.field("cicsResources", nonNull(ref("CICSResourcesType")), env -> anywhere)
				.field("cpsmManagers", nonNull(ref("CPSMManagersType")), env -> anywhere).build();
		new Type("RegionType").field("name", nonNull(Scalars.GraphQLString), DataFetchingEnvironment::getSource)
				.field("cicsResources", nonNull(ref("CICSResourcesType")), env -> inRegions(Set.of((String) env.getSource())))
				.field("csd", nonNull(ref("CSDType")), DataFetchingEnvironment::getSource).build();
		new Type("RegionGroupType").field("name", nonNull(Scalars.GraphQLString), DataFetchingEnvironment::getSource)
				.field("cicsResources", nonNull(ref("CICSResourcesType")), env -> inRegions(records.regionsIn(env.getSource()))).build();
		new Type("DREPType").field("cicsDefinitions", nonNull(ref("CICSDefinitionsType")), env -> inRegions(Collections.singleton(null)))
				.field("cpsmDefinitions", nonNull(ref("CPSMDefinitionsType")), env -> anywhere).build();
		new Type("CSDType").field("cicsDefinitions", nonNull(ref("CICSDefinitionsType")), env -> inRegions(Set.of((String) env.getSource())))
				.field("csdDefinitions", nonNull(ref("CSDDefinitionsType")), env -> inRegions(Set.of((String) env.getSource()))).build();
		List<String> plexes = singleRegion ? List.of() : values(records.table("CICSPLEX").records, "plexname");
		GraphQLObjectType query = new Type("QueryType").field("cicsplexes", listOf("CICSplexType"), env -> plexes)
				.field("cicsplex", ref("CICSplexType"), env -> plexes.contains(env.getArgument("name")) ? env.getArgument("name") : null, name())
				.field("smssRegion", ref("RegionType"), env -> singleRegion ? records.regions().iterator().next() : null).build();
		graphQL = GraphQL.newGraphQL(GraphQLSchema.newSchema().query(query).additionalTypes(types).codeRegistry(code.build()).build()).build();
	}

	/** @return the JSON reply to the query */
	String execute(String query) {
		return new GsonBuilder().serializeNulls().create().toJson(graphQL.execute(query).toSpecification());
	}

	/** An object type whose fields are read by data fetchers */
	private final class Type {

		private final String name;
		private final GraphQLObjectType.Builder builder;

		Type(String name) {
			this.name = name;
			this.builder = GraphQLObjectType.newObject().name(name);
		}

		Type field(String field, GraphQLOutputType type, DataFetcher<?> fetcher, GraphQLArgument... arguments) {
			builder.field(GraphQLFieldDefinition.newFieldDefinition().name(field).type(type).arguments(Arrays.asList(arguments)));
			code.dataFetcher(FieldCoordinates.coordinates(name, field), fetcher);
			return this;
		}

		GraphQLObjectType build() {
			GraphQLObjectType type = builder.build();
			types.add(type);
			return type;
		}
	}

	private static GraphQLTypeReference ref(String name) {
		return GraphQLTypeReference.typeRef(name);
	}

	private static <T extends GraphQLType> GraphQLNonNull nonNull(T type) {
		return GraphQLNonNull.nonNull(type);
	}

	private static GraphQLOutputType listOf(String name) {
		return nonNull(GraphQLList.list(nonNull(ref(name))));
	}

	private static GraphQLArgument name() {
		return GraphQLArgument.newArgument().name("name").type(nonNull(Scalars.GraphQLString)).build();
	}

	private static GraphQLInputObjectField input(String name, GraphQLInputType type) {
		return GraphQLInputObjectField.newInputObjectField().name(name).type(type).build();
	}

	private static Predicate<Map<String, String>> inRegions(Set<String> regions) {
		Set<String> names = new HashSet<>(regions);
		return r -> names.contains(r.get("eyu_cicsname"));
	}

	private List<String> groups() {
		return values(records.table("CSYSGRP").records, "group");
	}

	private static List<String> values(List<Map<String, String>> records, String attribute) {
		return records.stream().map(r -> r.get(attribute)).collect(Collectors.toList());
	}

	private static String key(ICICSAttribute<?> attribute) {
		return attribute.getCicsName().toLowerCase(Locale.ENGLISH);
	}

	/** @return true if the records have equal values in the attributes, taken in pairs */
	private static boolean same(List<ICICSAttribute<?>> attributes, Map<String, String> record, List<ICICSAttribute<?>> otherAttributes,
			Map<String, String> other) {
		for (int i = 0; i < attributes.size(); i++) {
			if (!Objects.equals(record.get(key(attributes.get(i))), other.get(key(otherAttributes.get(i))))) {
				return false;
			}
		}
		return true;
	}

	private List<Map<String, String>> table(AbstractCICSType<?> type) {
		Records.Table table = records.table(type.getResourceTableName());
		return table != null ? table.records : Collections.emptyList();
	}

	/**
	 * Adds a type whose field for each model type of a kind reads the records of the place that is its source.
	 */
	private void addContainer(String name, Predicate<AbstractCICSType<?>> kind) {
		Type container = new Type(name);
		for (AbstractCICSType<?> type : CICSTypesRegistry.getTypes()) {
			if (kind.test(type)) {
				String table = type.getResourceTableName();
				GraphQLArgument filter = GraphQLArgument.newArgument().name("filter").type(GraphQLTypeReference.typeRef(table + "Filter")).build();
				container.field(table.toLowerCase(Locale.ENGLISH), nonNull(ref(table + "RecordsType")), env -> {
					Predicate<Map<String, String>> place = env.getSource();
					Map<String, Object> condition = env.getArgument("filter");
					return table(type).stream().filter(place).filter(r -> condition == null || matches(type, condition, r)).collect(Collectors.toList());
				}, filter);
			}
		}
		container.build();
	}

	@SuppressWarnings("unchecked")
	private static boolean matches(AbstractCICSType<?> type, Map<String, Object> filter, Map<String, String> record) {
		for (Map.Entry<String, Object> condition : filter.entrySet()) {
			boolean holds;
			if (condition.getKey().equals("_and") || condition.getKey().equals("_or")) {
				Predicate<Object> match = f -> matches(type, (Map<String, Object>) f, record);
				List<Object> operands = (List<Object>) condition.getValue();
				holds = condition.getKey().equals("_and") ? operands.stream().allMatch(match) : operands.stream().anyMatch(match);
			} else {
				Map<String, Object> value = (Map<String, Object>) condition.getValue();
				String actual = record.getOrDefault(key(type.findAttributeByID(condition.getKey())), "");
				holds = Criteria.compare(OPERATORS.get(value.get("operator")), actual, String.valueOf(value.get("value")));
			}
			if (!holds) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Adds the record, records, aggregate record and filter types of a model type.
	 */
	private void addRecordTypes(AbstractCICSType<?> type) {
		String table = type.getResourceTableName();
		Type record = new Type(table + "RecordType");
		Type aggregate = new Type(table + "AggregateRecordType");
		GraphQLInputObjectType.Builder filter = GraphQLInputObjectType.newInputObject().name(table + "Filter")
				.field(input("_and", GraphQLList.list(nonNull(ref(table + "Filter"))))).field(input("_or", GraphQLList.list(nonNull(ref(table + "Filter")))));
		for (ICICSAttribute<?> attribute : type.getAttributes()) {
			String key = key(attribute);
			Class<?> javaType = attribute.getType();
			ICICSLongAttributeHint hint = attribute.getHint(ICICSLongAttributeHint.class);
			DataFetcher<List<String>> aggregation = env -> values(env.getSource(), key);
			if (hint != null && hint.hasSpecialValues()) {
				Map.Entry<String, Long> special = hint.getSpecialValuesWithoutExtraValues().entrySet().iterator().next();
				String meta = special.getValue() == ICICSAttributeConstants.NA_CODE ? "na" : special.getKey().toLowerCase(Locale.ROOT);
				String box = Character.toUpperCase(meta.charAt(0)) + meta.substring(1);
				record.field(attribute.getPropertyId(), metaUnion(box, meta), env -> {
					String value = ((Map<String, String>) env.getSource()).get(key);
					return value == null || value.isEmpty() ? null : value.equals(special.getKey()) ? Map.of(meta, true) : Map.of("numericValue", Long.valueOf(value));
				});
				aggregate.field(attribute.getPropertyId(), longAggregation("Long" + box + "AggregationType", meta, special.getKey()), aggregation);
			} else {
				record.field(attribute.getPropertyId(), javaType == Long.class ? LONG : Scalars.GraphQLString, env -> {
					String value = ((Map<String, String>) env.getSource()).get(key);
					return value == null || value.isEmpty() ? null : javaType == Long.class ? Long.valueOf(value) : value;
				});
				aggregate.field(attribute.getPropertyId(), ref(javaType == Long.class ? "LongAggregationType"
						: javaType.isEnum() ? "EnumAggregationType" : javaType == Date.class ? "DateAggregationType" : "StringAggregationType"), aggregation);
			}
			GraphQLInputType value = javaType == Long.class ? LONG : Scalars.GraphQLString;
			filter.field(input(attribute.getPropertyId(), GraphQLInputObjectType.newInputObject().name(table + "_" + attribute.getPropertyId() + "Value")
					.field(input("value", nonNull(value))).field(input("operator", nonNull(OPERATOR))).build()));
		}
		for (CICSReference<?, ?> reference : type.getReferences()) {
			AbstractCICSType<?> target = (AbstractCICSType<?>) reference.getToType();
			record.field("to_" + names(reference), ref(target.getResourceTableName() + "RecordType"), env -> table(target).stream()
					.filter(r -> same(target.getKeyAttributes(), r, reference.getAttributesUsedInReference(), env.getSource())).findFirst().orElse(null));
		}
		for (AbstractCICSType<?> source : CICSTypesRegistry.getTypes()) {
			for (CICSReference<?, ?> reference : source.getReferences()) {
				if (reference.getToType() == type) {
					record.field("from_" + source.getResourceTableName().toLowerCase(Locale.ROOT) + "_" + names(reference),
							nonNull(ref(source.getResourceTableName() + "RecordsType")), env -> table(source).stream()
									.filter(r -> same(reference.getAttributesUsedInReference(), r, type.getKeyAttributes(), env.getSource()))
									.collect(Collectors.toList()));
				}
			}
		}
		record.build();
		aggregate.build();
		types.add(filter.build());
		new Type(table + "RecordsType").field("count", nonNull(LONG), env -> (long) ((List<?>) env.getSource()).size())
				.field("records", listOf(table + "RecordType"), DataFetchingEnvironment::getSource)
				.field("aggregateRecord", ref(table + "AggregateRecordType"), DataFetchingEnvironment::getSource)
				.field("groupBy", listOf(table + "RecordsType"), env -> {
					String key = key(type.findAttributeByID(env.getArgument("attribute")));
					return new ArrayList<>(((List<Map<String, String>>) env.getSource()).stream()
							.collect(Collectors.groupingBy(r -> r.getOrDefault(key, ""), LinkedHashMap::new, Collectors.toList())).values());
				}, GraphQLArgument.newArgument().name("attribute").type(nonNull(Scalars.GraphQLString)).build()).build();
	}

	private static String names(CICSReference<?, ?> reference) {
		return reference.getAttributesUsedInReference().stream().map(ICICSAttribute::getPropertyId).collect(Collectors.joining("_"));
	}

	/** @return the union of NumericBoxType and the box type of a meta value */
	private GraphQLOutputType metaUnion(String box, String meta) {
		String name = "Numeric" + box + "BoxUnion";
		if (types.stream().noneMatch(t -> t instanceof GraphQLUnionType && ((GraphQLUnionType) t).getName().equals(name))) {
			new Type(box + "BoxType").field(meta, nonNull(Scalars.GraphQLBoolean), env -> true).build();
			GraphQLUnionType union = GraphQLUnionType.newUnionType().name(name).possibleType(ref("NumericBoxType")).possibleType(ref(box + "BoxType"))
					.build();
			code.typeResolver(name, env -> env.getSchema()
					.getObjectType(((Map<?, ?>) env.getObject()).containsKey("numericValue") ? "NumericBoxType" : box + "BoxType"));
			types.add(union);
		}
		return ref(name);
	}

	/**
	 * Adds the types that aggregate the values of an attribute over a set of records.
	 */
	private void addAggregationTypes() {
		new Type("NumericBoxType").field("numericValue", nonNull(LONG), env -> ((Map<?, ?>) env.getSource()).get("numericValue")).build();
		longAggregation("LongAggregationType", null, null);
		new Type("StringAggregationType").field("value", Scalars.GraphQLString, env -> {
			Set<String> distinct = distinct(env);
			return distinct.size() == 1 ? distinct.iterator().next() : null;
		}).field("distinctValues", nonNull(LONG), env -> (long) distinct(env).size())
				.field("unsupported", nonNull(LONG), env -> count(env, UNSUPPORTED::equals)).build();
		new Type("EnumAggregationValueType").field("value", nonNull(Scalars.GraphQLString), env -> ((Map.Entry<?, ?>) env.getSource()).getKey())
				.field("count", nonNull(LONG), env -> ((Map.Entry<?, ?>) env.getSource()).getValue()).build();
		new Type("EnumAggregationType").field("values", listOf("EnumAggregationValueType"), env -> new ArrayList<>(specified(env).stream()
				.collect(Collectors.groupingBy(v -> v, LinkedHashMap::new, Collectors.counting())).entrySet()))
				.field("unspecified", nonNull(LONG), env -> count(env, String::isEmpty))
				.field("unsupported", nonNull(LONG), env -> count(env, UNSUPPORTED::equals)).build();
		new Type("DateAggregationType").field("min", Scalars.GraphQLString, env -> specified(env).stream().min(String::compareTo).orElse(null))
				.field("max", Scalars.GraphQLString, env -> specified(env).stream().max(String::compareTo).orElse(null))
				.field("average", Scalars.GraphQLString, env -> {
					List<Date> dates = specified(env).stream().map(DATE::externalToInternal).collect(Collectors.toList());
					return dates.isEmpty() ? null : DATE.internalToExternal(new Date((long) dates.stream().mapToLong(Date::getTime).average().getAsDouble()));
				}).field("distinctValues", nonNull(LONG), env -> (long) new LinkedHashSet<>(specified(env)).size())
				.field("unspecified", nonNull(LONG), env -> count(env, String::isEmpty))
				.field("unsupported", nonNull(LONG), env -> count(env, UNSUPPORTED::equals)).build();
	}

	/**
	 * Adds a type that aggregates a numeric attribute, and counts its meta value if it has one.
	 */
	private GraphQLOutputType longAggregation(String name, String meta, String metaValue) {
		if (types.stream().noneMatch(t -> t instanceof GraphQLObjectType && ((GraphQLObjectType) t).getName().equals(name))) {
			Type aggregation = new Type(name).field("min", LONG, env -> numbers(env).stream().min(Long::compare).orElse(null))
					.field("max", LONG, env -> numbers(env).stream().max(Long::compare).orElse(null))
					.field("sum", LONG, env -> numbers(env).isEmpty() ? null : numbers(env).stream().mapToLong(Long::longValue).sum())
					.field("average", Scalars.GraphQLFloat, env -> numbers(env).stream().mapToLong(Long::longValue).average().stream().boxed().findFirst().orElse(null))
					.field("difference", Scalars.GraphQLString, env -> numbers(env).isEmpty() ? null
							: String.valueOf(Collections.max(numbers(env)) - Collections.min(numbers(env))))
					.field("distinctValues", nonNull(LONG), env -> (long) new LinkedHashSet<>(numbers(env)).size())
					.field("unsupported", nonNull(LONG), env -> count(env, UNSUPPORTED::equals))
					.field("unspecified", nonNull(LONG), env -> count(env, String::isEmpty));
			if (meta != null) {
				aggregation.field(meta, nonNull(LONG), env -> count(env, metaValue::equals));
			}
			aggregation.build();
		}
		return ref(name);
	}

	private static List<String> all(DataFetchingEnvironment env) {
		List<String> values = env.getSource();
		return values.stream().map(v -> v == null ? "" : v).collect(Collectors.toList());
	}

	private static List<String> specified(DataFetchingEnvironment env) {
		return all(env).stream().filter(v -> !v.isEmpty() && !v.equals(UNSUPPORTED)).collect(Collectors.toList());
	}

	private static Set<String> distinct(DataFetchingEnvironment env) {
		return new LinkedHashSet<>(specified(env));
	}

	private static long count(DataFetchingEnvironment env, Predicate<String> which) {
		return all(env).stream().filter(which).count();
	}

	private static List<Long> numbers(DataFetchingEnvironment env) {
		List<Long> numbers = new ArrayList<>();
		for (String value : specified(env)) {
			try {
				numbers.add(Long.valueOf(value));
			} catch (NumberFormatException e) {
				// a meta value, counted by its own field
			}
		}
		return numbers;
	}
}
