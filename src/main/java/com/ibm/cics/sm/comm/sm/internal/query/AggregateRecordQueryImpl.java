/*
 * Builds an aggregation selection for one CICS resource type and parses a JSON response object
 * into a map from attribute to its aggregation result. Each attribute method first checks the
 * attribute against the AggregationMeta. It then passes the property id, a type-specific
 * aggregation sub-query and the caller's consumer to objectField, and stores the resulting
 * non-null parser under the attribute. parseObject later runs every stored parser over the same
 * JSON object, so attributes must be added before parsing and only added attributes appear in the
 * result.
 */
package com.ibm.cics.sm.comm.sm.internal.query;

import com.google.gson.JsonObject;
import com.ibm.cics.model.ICICSAttribute;
import com.ibm.cics.model.ICICSAttributeAggregation;
import com.ibm.cics.model.ICICSEnum;
import com.ibm.cics.model.ICICSType;
import com.ibm.cics.model.query.AggregateRecordQuery;
import com.ibm.cics.model.query.DateAggregationQuery;
import com.ibm.cics.model.query.EnumAggregationQuery;
import com.ibm.cics.model.query.LongAggregationQuery;
import com.ibm.cics.model.query.QueryValidationException;
import com.ibm.cics.model.query.StringAggregationQuery;
import com.ibm.cics.sm.comm.sm.internal.graphql.Node;
import com.ibm.cics.sm.comm.sm.internal.graphql.NodeParseException;
import com.ibm.cics.sm.comm.sm.internal.graphql.NodeParser;

import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Consumer;

public class AggregateRecordQueryImpl extends Node<Map<ICICSAttribute<?>, ? extends ICICSAttributeAggregation>> implements AggregateRecordQuery {
    static final String COPYRIGHT = "Licensed Materials - Property of Acme 5655-Y04 (c) Copyright Acme Corp. 2019, 2021 All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Acme Corp."; //$NON-NLS-1$
    private final AggregationMeta aggregationMeta;
    /**
     * LinkedHashMap keeps the order attributes were added, and adding the same attribute again
     * replaces its earlier parser, so each attribute yields one result.
     */
    private Map<ICICSAttribute<?>, NodeParser<JsonObject, ? extends ICICSAttributeAggregation>> map = new LinkedHashMap<>();

    public AggregateRecordQueryImpl(ICICSType<?> type, AggregationMeta aggregationMeta) {
        // The node's type name is the resource table name with "AggregateRecordType" appended.
        super(type.getResourceTableName() + "AggregateRecordType"); //$NON-NLS-1$
        this.aggregationMeta = aggregationMeta;
    }

    @Override
    public Map<ICICSAttribute<?>, ICICSAttributeAggregation> parseObject(JsonObject o) throws NodeParseException {
        // A HashMap is used here, so the returned map does not keep the registration order that
        // map keeps; with no attributes added the result is empty.
        HashMap<ICICSAttribute<?>, ICICSAttributeAggregation> result = new HashMap<>();
        for (Map.Entry<ICICSAttribute<?>, NodeParser<JsonObject, ? extends ICICSAttributeAggregation>> e :map.entrySet()) {
            // Every parser reads from the same top-level object o, each picking out its own
            // property-id field.
            result.put(e.getKey(), e.getValue().parse(o));
        }
        return result;
    }

    /**
     * Called before anything is stored, so a rejected attribute leaves map unchanged; the
     * unchecked QueryValidationException carries the attribute's property id.
     */
    private void testAttribute(ICICSAttribute<?> attribute) {
        if (!aggregationMeta.supportsAggregation(attribute)) {
            throw new QueryValidationException("Unsupported attribute " + attribute.getPropertyId()); //$NON-NLS-1$
        }
    }

    public AggregateRecordQuery longAttribute(ICICSAttribute<Long> attribute, Consumer<LongAggregationQuery> consumer) {
        testAttribute(attribute);
        // Only the long sub-query is told whether the schema supports meta for this attribute, via
        // aggregationMeta.schemaSupportsMeta.
        map.put(attribute, objectField(attribute.getPropertyId(), new LongAggregationQueryImpl(attribute, aggregationMeta.schemaSupportsMeta(attribute)), consumer).nonNull());
        return this;
    }

    public AggregateRecordQuery stringAttribute(ICICSAttribute<String> attribute, Consumer<StringAggregationQuery> consumer) {
        testAttribute(attribute);
        map.put(attribute, objectField(attribute.getPropertyId(), new StringAggregationQueryImpl(), consumer).nonNull());
        return this;
    }

    public <T extends Enum<T> & ICICSEnum> AggregateRecordQuery enumAttribute(ICICSAttribute<T> attribute, Consumer<EnumAggregationQuery> consumer) {
        testAttribute(attribute);
        map.put(attribute, objectField(attribute.getPropertyId(), new EnumAggregationQueryImpl(), consumer).nonNull());
        return this;
    }

    public AggregateRecordQuery dateAttribute(ICICSAttribute<Date> attribute, Consumer<DateAggregationQuery> consumer) {
        testAttribute(attribute);
        map.put(attribute, objectField(attribute.getPropertyId(), new DateAggregationQueryImpl(), consumer).nonNull());
        return this;
    }

}
