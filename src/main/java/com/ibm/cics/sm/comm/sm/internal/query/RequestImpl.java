/*
 * Builds a single query document in a shared DocumentContext, then parses the JSON response to
 * that document. The constructor seeds the context with a root QueryImpl. Each fragment method
 * registers a fragment on that same context, backed by a new query node that gets the same
 * aggregation metadata. query stores the parser that parse later uses, so query must be called
 * once, and only once, before parse. A response that carries errors alongside a result becomes a
 * partial-failure exception that still holds the parsed result.
 */
package com.ibm.cics.sm.comm.sm.internal.query;

import com.google.gson.JsonElement;
import com.ibm.cics.model.ICICSDefinition;
import com.ibm.cics.model.ICICSResource;
import com.ibm.cics.model.ICICSType;
import com.ibm.cics.model.ICPSMDefinition;
import com.ibm.cics.model.query.CICSObjectQuery;
import com.ibm.cics.model.query.CICSObjectRecordsQuery;
import com.ibm.cics.model.query.CICSplexQuery;
import com.ibm.cics.model.query.CSDQuery;
import com.ibm.cics.model.query.DREPQuery;
import com.ibm.cics.model.query.FragmentReference;
import com.ibm.cics.model.query.Query;
import com.ibm.cics.model.query.QueryResult;
import com.ibm.cics.model.query.RegionGroupQuery;
import com.ibm.cics.model.query.RegionQuery;
import com.ibm.cics.model.query.Request;
import com.ibm.cics.sm.comm.sm.internal.graphql.DocumentContext;
import com.ibm.cics.sm.comm.sm.internal.graphql.DocumentParser;
import com.ibm.cics.sm.comm.sm.internal.graphql.NodeParseException;

import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

public class RequestImpl implements Request {

    
    /**
     * Shared by build, query and every fragment registration, so all of them add to this one
     * context.
     */
    private DocumentContext<QueryResult, QueryImpl> documentContext;
    /**
     * Null until query is called, so it also serves as the "query made" flag that both query and
     * parse check.
     */
    private DocumentParser<QueryResult> parser;
    /**
     * Passed unchanged to every query node this request creates, so all nodes see the same
     * per-type metadata.
     */
    private Map<ICICSType<?>, AggregationMeta>  aggregationMeta;

    
    /**
     * The context and its root QueryImpl exist from construction, so fragments can be registered
     * before or after query.
     */
    public RequestImpl(Map<ICICSType<?>, AggregationMeta>  aggregationMeta){
        this.aggregationMeta = aggregationMeta;
        documentContext = new DocumentContext<>(new QueryImpl(aggregationMeta));
    }
    

    @Override
    public String build() {
        return documentContext.buildDocument();
    }
    
    @Override
    public QueryResult parse(JsonElement document) throws DocumentParser.QueryFailureException, 
                                                          QueryPartialFailureWithErrorsException, 
                                                          DocumentParser.QueryFailureWithErrorsException, 
                                                          NodeParseException {
        // Without a parser there is no query to match the response against, so parsing fails at
        // once.
        if(parser == null) {
            throw new IllegalStateException("No query made");
        }
         
        DocumentParser.Result<QueryResult> result = parser.parse(document);
        // A result that comes with errors is not returned normally; the exception carries the
        // result, so a caller can still use the data that was parsed.
        if(result.hasErrors()) {
            throw new QueryPartialFailureWithErrorsException(result.getResult(), result.getErrors());
        }
        return result.getResult();
    }
    
    /**
     * Extends QueryFailureException, so handlers written for full failures also catch this partial
     * case, and getResult and getErrors let them tell the two apart.
     */
    public static class QueryPartialFailureWithErrorsException extends DocumentParser.QueryFailureException {
        private final List<DocumentParser.GraphQLError> errors;
        private final QueryResult result;
        
        public QueryPartialFailureWithErrorsException(QueryResult result, List<DocumentParser.GraphQLError> errors) {
            super("Query partially failed with error responses");
            this.result = result;
            this.errors = errors;
        }
        
        public List<DocumentParser.GraphQLError> getErrors() {
            return errors;
        }
        
        public QueryResult getResult() {
            return result;
        }
    }

    @Override
    public Request query(String name, Consumer<Query> query) {
        // A second call would replace the stored parser, and parse would no longer match the first
        // query, so any second call is rejected.
        if(parser != null) {
            throw new IllegalStateException("query already called");
        }
        // The parser returned here is tied to this query's shape and is the only thing parse uses
        // later.
        parser = documentContext.query(name, query);
        return this;
    }
    
    @Override
    public FragmentReference<DREPQuery> basQueryFragment(String id, Consumer<DREPQuery> fragment) {
        // Each fragment method builds a fresh node for its fragment, so fragments never share
        // selection state with each other or with the root query.
        return documentContext.registerFragment(id, new DREPQueryImpl(aggregationMeta), fragment);
    }

    @Override
    public FragmentReference<CICSplexQuery> cicsPlexQueryFragment(String id, Consumer<CICSplexQuery> fragment) {
        return documentContext.registerFragment(id, new CICSplexQueryImpl(aggregationMeta), fragment);
    }
    
    @Override
    public FragmentReference<CSDQuery> csdQueryFragment(String id, Consumer<CSDQuery> fragment) {
        return documentContext.registerFragment(id, new CSDQueryImpl(aggregationMeta), fragment);
    }
    
    @Override
    public FragmentReference<Query> queryFragment(String id, Consumer<Query> fragment) {
        return documentContext.registerFragment(id, new QueryImpl(aggregationMeta), fragment);
    }
    
    @Override
    public FragmentReference<RegionGroupQuery> regionGroupQueryFragment(String id, Consumer<RegionGroupQuery> fragment) {
        return documentContext.registerFragment(id, new RegionGroupQueryImpl(aggregationMeta), fragment);
    }
    
    @Override
    public FragmentReference<RegionQuery> regionQueryFragment(String id, Consumer<RegionQuery> fragment) {
        return documentContext.registerFragment(id, new RegionQueryImpl(aggregationMeta), fragment);
    }
    
    @Override
    public <T extends ICICSResource> FragmentReference<CICSObjectQuery<T>> cicsResourceQueryFragment(
            String id, ICICSType<T> type, Consumer<CICSObjectQuery<T>> fragment) {
        // The resource, CPSM definition and CICS definition variants differ only in the bound on
        // T, and all of them build the same CICSObjectQueryImpl.
        return documentContext.registerFragment(id, new CICSObjectQueryImpl<T>(type, aggregationMeta), fragment);
    }
    
    @Override
    public <T extends ICPSMDefinition> FragmentReference<CICSObjectQuery<T>> cpsmDefinitionQueryFragment(
        String id, ICICSType<T> type, Consumer<CICSObjectQuery<T>> fragment) {
        return documentContext.registerFragment(id, new CICSObjectQueryImpl<T>(type, aggregationMeta), fragment);
    }
    
    @Override
    public <T extends ICICSDefinition> FragmentReference<CICSObjectQuery<T>> cicsDefinitionQueryFragment(String id, ICICSType<T> type,
            Consumer<CICSObjectQuery<T>> fragment) {
        return documentContext.registerFragment(id, new CICSObjectQueryImpl<T>(type, aggregationMeta), fragment);
    }
    
    @Override
    public <T extends ICICSResource> FragmentReference<CICSObjectRecordsQuery<T>> cicsResourceRecordsQueryFragment(
            String id, ICICSType<T> type, Consumer<CICSObjectRecordsQuery<T>> fragment) {
        // The records variants mirror the three object variants above but build
        // CICSObjectRecordsQueryImpl, which is what yields records results.
        return documentContext.registerFragment(id, new CICSObjectRecordsQueryImpl<T>(type, aggregationMeta), fragment);
    }
    
    @Override
    public <T extends ICPSMDefinition> FragmentReference<CICSObjectRecordsQuery<T>> cpsmDefinitionRecordsQueryFragment(
        String id, ICICSType<T> type, Consumer<CICSObjectRecordsQuery<T>> fragment) {
        return documentContext.registerFragment(id, new CICSObjectRecordsQueryImpl<T>(type, aggregationMeta), fragment);
    }
    
    @Override
    public <T extends ICICSDefinition> FragmentReference<CICSObjectRecordsQuery<T>> cicsDefinitionRecordsQueryFragment(
        String id, ICICSType<T> type, Consumer<CICSObjectRecordsQuery<T>> fragment) {
        return documentContext.registerFragment(id, new CICSObjectRecordsQueryImpl<T>(type, aggregationMeta), fragment);
    }

}
