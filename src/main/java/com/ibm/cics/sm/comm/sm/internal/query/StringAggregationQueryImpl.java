/*
 * Builds the selection for a string attribute aggregation and turns the response object into a
 * CICSStringAttributeAggregation. Each selector method registers a field parser and returns this
 * for chaining. parseObject needs all three selectors to have been called.
 */
package com.ibm.cics.sm.comm.sm.internal.query;

import com.google.gson.JsonObject;
import com.ibm.cics.model.CICSStringAttributeAggregation;
import com.ibm.cics.model.query.StringAggregationQuery;
import com.ibm.cics.sm.comm.sm.internal.graphql.Node;
import com.ibm.cics.sm.comm.sm.internal.graphql.NodeParseException;
import com.ibm.cics.sm.comm.sm.internal.graphql.NodeParser;

import java.util.Optional;

public class StringAggregationQueryImpl extends Node<CICSStringAttributeAggregation>  implements StringAggregationQuery {
    
    private static final String FIELD_VALUE = "value";
    private static final String FIELD_UNSUPPORTED = "unsupported";
    private static final String FIELD_DISTINCT_VALUES = "distinctValues";

    /**
     * Each parser stays null until its selector is called, and parseObject relies on that null to
     * spot a field that was never requested.
     */
    private NodeParser<JsonObject, Optional<String>> valueParser;
    private NodeParser<JsonObject, Long> distinctValuesParser;
    private NodeParser<JsonObject, Long> unsupportedParser;
    
    public StringAggregationQueryImpl() {
        super("StringAggregationType");
    }

    @Override
    public CICSStringAttributeAggregation parseObject(JsonObject object) throws NodeParseException {
        // All three checks run before anything is read, so a missing selection fails with a
        // message that names the field.
        if(valueParser == null) {
            throw new NodeParseException("Must request value");
        }
        if(distinctValuesParser == null) {
            throw new NodeParseException("Must request distinctValues");
        }
        if(unsupportedParser == null) {
            throw new NodeParseException("Must request unsupported");
        }
        // The two counts are parsed as Long and narrowed with intValue, while value is passed
        // through as the Optional its parser yields.
        return new CICSStringAttributeAggregation(
                valueParser.parse(object), 
                distinctValuesParser.parse(object).intValue(), 
                unsupportedParser.parse(object).intValue());
    }
    
    @Override
    public StringAggregationQuery unsupported() {
        // Marked nonNull, so the unsupported count must be present in the response, unlike value.
        unsupportedParser = longField(FIELD_UNSUPPORTED).nonNull();
        return this;
    }

    @Override
    public StringAggregationQuery value() {
        // No nonNull here, so an absent value is parsed as an empty Optional rather than failing.
        valueParser = stringField(FIELD_VALUE);
        return this;
    }
    
    @Override
    public StringAggregationQuery distinctValues() {
        distinctValuesParser = longField(FIELD_DISTINCT_VALUES).nonNull();
        return this;
    }

}
