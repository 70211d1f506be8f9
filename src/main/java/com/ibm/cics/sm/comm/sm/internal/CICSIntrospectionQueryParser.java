/*
 * Turns a GraphQL introspection response into a map from model type to AggregationMeta. Each
 * AggregationMeta answers two questions: which attributes of that type can be aggregated, and
 * whether the schema supports meta values for a given Long attribute. parseIntrospectionResult
 * rejects responses with an errors member, walks data.__schema.types, keeps the types whose name
 * ends with the suffix and hands each one to parseType. parseType maps the name's prefix to a
 * registered type and gathers its fields. An errors member, or a malformed shape that raises one
 * of the caught exceptions, yields an empty map and a warning instead of an exception.
 */
package com.ibm.cics.sm.comm.sm.internal;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSyntaxException;
import com.ibm.cics.common.util.Debug;
import com.ibm.cics.core.model.CICSTypesRegistry;
import com.ibm.cics.model.ICICSAttribute;
import com.ibm.cics.model.ICICSType;
import com.ibm.cics.sm.comm.sm.Activator;
import com.ibm.cics.sm.comm.sm.internal.query.AggregationMeta;
import com.ibm.cics.sm.comm.sm.internal.query.LongAggregationQueryImpl;

import java.util.AbstractMap;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.StreamSupport;

/**
 * Parser that reads the json response from an introspection query.
 * Creates maps of AggregationMeta per ICICSType which indicate the aggregatable attributes supported by
 * the query type for which the AggregateRecordType is defined in the schema.
 */
public class CICSIntrospectionQueryParser {
	
	static final String COPYRIGHT = "Licensed Materials - Property of Example Vendor 5655-Y04 (c) Copyright Example Vendor Ltd. 2019,2023 All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Vendor Ltd.";
	
	private static final Debug debug = new Debug(CICSIntrospectionQueryParser.class);
	
	/**
	 * Schema type names end with this suffix, and the part before it is looked up as a resource
	 * table name.
	 */
	private static final String SUFFIX = "AggregateRecordType";
	
	/**
	 * Parse the GraphQL response to an introspection query.
	 * @param json the JsonElement representing the response
	 * @return A map of the query types supporting aggregation with the information available on the supported attributes
	 */
	public static Map<ICICSType<?>, AggregationMeta> parseIntrospectionResult(JsonElement json) {
		debug.enter("parseIntrospectionQuery", json);
		
		Map<ICICSType<?>, AggregationMeta> aggregationMeta = new HashMap<>();
		JsonArray typesArr = null;
		try {
			// Any errors member, even an empty one, makes the whole result fail.
			if (json.getAsJsonObject().get("errors") != null) {
				throw new QueryErrorException("Error in GraphQL response: \n" + json.toString());
			}
			
			typesArr = json.getAsJsonObject().get("data")
					.getAsJsonObject().get("__schema")
					.getAsJsonObject().get("types")
					.getAsJsonArray();
			
			// Types whose prefix is not registered drop out as empty Optionals. If two schema
			// types map to the same model type, Collectors.toMap throws IllegalStateException,
			// which the catch below turns into an empty map.
			aggregationMeta = StreamSupport.stream(typesArr.spliterator(), false)
					.map(e -> e.getAsJsonObject())
					.filter(e -> e.get("name").getAsString().endsWith(CICSIntrospectionQueryParser.SUFFIX))
					.map(CICSIntrospectionQueryParser::parseType)
					.filter(tEO -> tEO.isPresent())
					.map(tEO -> tEO.get())
					.collect(Collectors.toMap(tE -> tE.getKey(), tE -> tE.getValue()));
					
			debug.exit("parseIntrospectionQuery", aggregationMeta);
			return Collections.unmodifiableMap(aggregationMeta);
		}
		catch (IllegalStateException | JsonSyntaxException | QueryErrorException e) {
			debug.warning("parseIntrospectionResult", e);
			Activator.logWarningToEclipse("Error in GraphQL response, aggregration and mapping are unavailable", e);
			return Collections.emptyMap();
		}
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	private static Optional<AbstractMap.SimpleEntry<ICICSType<?>, AggregationMeta>> parseType(JsonElement typeElement) {
		JsonObject typeObject = typeElement.getAsJsonObject();
		String name = typeObject.get("name").getAsString();
		// The 19-character suffix is removed, so "XAggregateRecordType" gives "X".
		String resourceTableName = name.substring(0, name.length()-SUFFIX.length());
		final ICICSType<?> type = CICSTypesRegistry.findForResourceTableName(resourceTableName);
		if (type == null) {
			/**
			 * Should we throw instead, if no aggregation is available at least the model is useless 
			 */
			return Optional.<AbstractMap.SimpleEntry<ICICSType<?>, AggregationMeta>>empty();
		}
		final JsonElement fieldsElem = typeObject.get("fields");
		final Set<ICICSAttribute<?>> fieldSet = new HashSet<>();
		final Set<ICICSAttribute<Long>> unsupportedMeta = new HashSet<>();
		// If fields is absent or null, the type is still returned, with empty sets:
		// supportsAggregation is false for every attribute and schemaSupportsMeta is true for
		// every attribute.
		if (fieldsElem != null && !fieldsElem.isJsonNull()) {
			JsonArray fieldsArr = fieldsElem.getAsJsonArray();
			// Each field needs a string name and a type object with a string name. Any field that
			// lacks these is skipped silently.
			for (JsonElement attributeElement : fieldsArr) {
				if (attributeElement == null || attributeElement.isJsonNull()) {
					continue;
				}
				JsonObject jsonObject = attributeElement.getAsJsonObject();
				if (jsonObject == null || jsonObject.isJsonNull()) {
					continue;
				}
				
				JsonElement nameElement = jsonObject.get("name");
				if (nameElement == null || !nameElement.isJsonPrimitive() || 
						!((JsonPrimitive)nameElement).isString()) {
					continue;
				}
				String attributeName = nameElement.getAsString();
				
				JsonElement typeE = jsonObject.get("type");
				if (typeE == null || !typeE.isJsonObject()) {
					continue;
				}
				
				JsonElement typeNameE = typeE.getAsJsonObject().get("name");
				if (typeNameE == null || !typeNameE.isJsonPrimitive() || 
						!((JsonPrimitive)typeNameE).isString()) {
					continue;
				}
				String typeName = typeNameE.getAsString();
				
				// Field names that are not attribute IDs of the type are ignored.
				ICICSAttribute<?> attribute = type.findAttributeByID(attributeName);
				if (attribute != null) {
					fieldSet.add(attribute);
					// A Long attribute enters unsupportedMeta when LongAggregationQueryImpl
					// reports a meta value for it and the schema declares the field as
					// "LongAggregationType". schemaSupportsMeta returns false for exactly those
					// attributes.
					if (attribute.getType() == Long.class) {
						ICICSAttribute<Long> longAttribute = (ICICSAttribute<Long>)attribute;
						Optional<Map.Entry<String, Long>> metaValue = LongAggregationQueryImpl.getMetaValue(longAttribute);
						if (metaValue.isPresent() && "LongAggregationType".equals(typeName)) {
							unsupportedMeta.add(longAttribute);
						}
					}
				} 
			}
		}
		// The anonymous AggregationMeta captures both sets, which nothing changes after this
		// method returns.
		AggregationMeta meta = new AggregationMeta() {
			@Override public boolean supportsAggregation(ICICSAttribute<?> attribute) {
				return fieldSet.contains(attribute);
			}
			@Override public boolean schemaSupportsMeta(ICICSAttribute<Long> attribute) {
				return unsupportedMeta.contains(attribute) == false;
			}
		};
		return Optional.<AbstractMap.SimpleEntry<ICICSType<?>, AggregationMeta>>of(new AbstractMap.SimpleEntry<>(type, meta));
	}
		
	
	/**
	 * Thrown inside parseIntrospectionResult so that a response with an errors member goes through
	 * the same catch as malformed JSON.
	 */
	static class QueryErrorException extends Exception {
		private static final long serialVersionUID = 1L;
		public QueryErrorException(String response) {
			super(response);
		}
	}
}
