/*
 * Builds a query over several CICS definition types and parses the JSON response into a map from
 * each definition type to its records result. Each cicsDefinition call builds a per-type resource
 * query through the ResourceQueryNode helpers, optionally with a filter, and stores its parser in
 * typeResults under that type. parseObject hands the whole JSON object to typeResults. The node
 * type name is "CICSDefinitionsType", and the per-type aggregation metadata is passed to the
 * superclass.
 */
package com.ibm.cics.sm.comm.sm.internal.query;

import com.google.gson.JsonObject;
import com.ibm.cics.model.FilterExpression;
import com.ibm.cics.model.ICICSDefinition;
import com.ibm.cics.model.ICICSDefinitionType;
import com.ibm.cics.model.ICICSType;
import com.ibm.cics.model.query.CICSDefinitionsQuery;
import com.ibm.cics.model.query.CICSObjectRecordsQuery;
import com.ibm.cics.model.query.CICSObjectRecordsQueryResult;
import com.ibm.cics.model.query.FragmentReference;
import com.ibm.cics.sm.comm.sm.internal.graphql.NodeParseException;

import java.util.Map;
import java.util.function.Consumer;

public class CICSDefinitionsQueryImpl extends ResourceQueryNode<Map<ICICSType<? extends ICICSDefinition>, CICSObjectRecordsQueryResult>> implements CICSDefinitionsQuery {
    static final String COPYRIGHT = "Licensed Materials - Property of Acme 5655-Y04 (c) Copyright Acme Corp. 2019, 2021 All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Acme Corp."; //$NON-NLS-1$
    
    /**
     * Shared between the builder methods, which add per-type parsers, and parseObject, which reads
     * them; types must be added before parsing.
     */
    private CICSObjectQueryParser<ICICSDefinition> typeResults = new CICSObjectQueryParser<>();
    
    public CICSDefinitionsQueryImpl(Map<ICICSType<?>, AggregationMeta> aggregationMeta) {
        super("CICSDefinitionsType", aggregationMeta);
    }

    @Override
    public CICSDefinitionsQuery fragment(FragmentReference<CICSDefinitionsQuery> fragment) {
        // Only the fragment's id is recorded; returns this so calls can be chained.
        fragmentReference(fragment.getId());
        return this;
    }

    @Override
    public Map<ICICSType<? extends ICICSDefinition>, CICSObjectRecordsQueryResult> parseObject(JsonObject o) throws NodeParseException {
        return typeResults.parse(o);
    }

    public <T extends ICICSDefinition> CICSDefinitionsQuery cicsDefinition(ICICSDefinitionType<T> type, Consumer<CICSObjectRecordsQuery<T>> query) {
        typeResults.put(type, queryResources(type, query));
        return this;
    }

    /**
     * Same as the unfiltered overload, but the filter expression is passed to
     * queryResourcesWithFilter to narrow the records for this type.
     */
    public <T extends ICICSDefinition> CICSDefinitionsQuery cicsDefinition(ICICSDefinitionType<T> type, FilterExpression filter, Consumer<CICSObjectRecordsQuery<T>> query) {
        typeResults.put(type, queryResourcesWithFilter(type, filter, query));
        return this;
    }

}
