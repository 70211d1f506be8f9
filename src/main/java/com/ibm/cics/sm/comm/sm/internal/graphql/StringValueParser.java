/*
 * Parses a JSON value as a string, accepting only string primitives.
 */
package com.ibm.cics.sm.comm.sm.internal.graphql;

import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;

class StringValueParser extends AbstractValueParser<String> {

    /**
     * {@inheritDoc}
     */
    @Override
    public String parseValue(JsonElement je) throws NodeParseException {

        if(je.isJsonPrimitive()) {
            JsonPrimitive propP = je.getAsJsonPrimitive();
            // Numbers and booleans are rejected here rather than converted, since getAsString
            // alone would turn them into text.
            if(propP.isString()) {
                return propP.getAsString();
            }
        }

        throw new NodeParseException("property was not a string");
    }

}
