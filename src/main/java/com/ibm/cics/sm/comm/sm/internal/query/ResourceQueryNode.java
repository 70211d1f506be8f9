/*
 * Base for query nodes that ask for records of a CICS object type as a nested field. Subclasses
 * call queryResources or queryResourcesWithFilter. All four overloads end in the full
 * queryResourcesWithFilter, which rejects types missing from the aggregation metadata, turns the
 * filter into a GraphQL argument and registers an object field backed by a
 * CICSObjectRecordsQueryImpl. The returned parser reads an optional records result from the
 * response object.
 */
package com.ibm.cics.sm.comm.sm.internal.query;

import com.google.gson.JsonObject;
import com.ibm.cics.model.FilterExpression;
import com.ibm.cics.model.ICICSAttribute;
import com.ibm.cics.model.ICICSObject;
import com.ibm.cics.model.ICICSType;
import com.ibm.cics.model.query.CICSObjectRecordsQuery;
import com.ibm.cics.model.query.CICSObjectRecordsQueryResult;
import com.ibm.cics.model.query.QueryValidationException;
import com.ibm.cics.sm.comm.sm.internal.graphql.ArgumentsContext;
import com.ibm.cics.sm.comm.sm.internal.graphql.Node;
import com.ibm.cics.sm.comm.sm.internal.graphql.NodeParser;

import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.function.Consumer;

public abstract class ResourceQueryNode<T>  extends Node<T> {

    /**
     * Also acts as the list of supported types: a type that is not a key here cannot be queried.
     */
    protected final Map<ICICSType<?>, AggregationMeta>  aggregationMeta;
    
    public ResourceQueryNode(String typeId, Map<ICICSType<?>, AggregationMeta>  aggregationMeta) {
        super(typeId);
        this.aggregationMeta = aggregationMeta;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    protected <X extends ICICSObject> NodeParser<JsonObject, Optional<CICSObjectRecordsQueryResult>> queryResourcesWithFilter(
            ICICSType<X> type, FilterExpression filter, Consumer<CICSObjectRecordsQuery<X>> query, List<ICICSAttribute<?>> mandatoryAttributes) {
        // The check runs before any field is added, so a rejected type leaves the node unchanged,
        // and the message names the type's resource table.
        if (!aggregationMeta.containsKey(type)) {
            throw new QueryValidationException("Unsupported type: " + type.getResourceTableName());
        }

        Consumer<ArgumentsContext> filterArgument = FilterArgumentHelper.toGraphQLArgument(filter);
        // A set is used, so an attribute that appears both in the filter and in the mandatory list
        // is passed to the records query only once.
        HashSet<ICICSAttribute<?>> includedAttributes = new HashSet<ICICSAttribute<?>>(FilterArgumentHelper.getIncludedAttributes(filter));
        includedAttributes.addAll(mandatoryAttributes);
        // The field name comes from the type, and the caller's consumer fills in the selection of
        // the new records node.
        return objectField(CICSObjectRecordsQueryImpl.getGraphQLFieldName(type),
                filterArgument,
                new CICSObjectRecordsQueryImpl<X>(type, includedAttributes, aggregationMeta),
                query
                );
    }
    
    protected <X extends ICICSObject> NodeParser<JsonObject, Optional<CICSObjectRecordsQueryResult>> queryResources(
            ICICSType<X> type, Consumer<CICSObjectRecordsQuery<X>> query, List<ICICSAttribute<?>> mandatoryAttributes) {
        // Passes FilterExpression.NULL as the filter, so this overload sends the same field as the
        // filtered one without a caller-supplied filter.
        return queryResourcesWithFilter(type, FilterExpression.NULL, query, mandatoryAttributes);
    }

    protected <X extends ICICSObject> NodeParser<JsonObject, Optional<CICSObjectRecordsQueryResult>> queryResourcesWithFilter(
            ICICSType<X> type, FilterExpression filter, Consumer<CICSObjectRecordsQuery<X>> query
            ) {
        // An empty mandatory list means only the attributes that the filter itself references are
        // added.
        return queryResourcesWithFilter(type, filter, query, Collections.emptyList());
    }
    
    protected <X extends ICICSObject> NodeParser<JsonObject, Optional<CICSObjectRecordsQueryResult>> queryResources(
            ICICSType<X> type, Consumer<CICSObjectRecordsQuery<X>> query
            ) {
        return queryResources(type, query, Collections.emptyList());
    }

}
