/*
 * Base for value parsers whose JSON value must be an object: parseValue rejects any other element
 * with NodeParseException and passes objects on to the subclass's parseObject.
 */
package com.ibm.cics.sm.comm.sm.internal.graphql;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

abstract class ObjectValueParser<T> extends AbstractValueParser<T> {
    static final String COPYRIGHT = "Licensed Materials - Property of Example Corp 5655-Y04 (c) Copyright Example Corp. 2021 All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.";

    @Override
    public T parseValue(JsonElement je) throws NodeParseException {
        if(je.isJsonObject()) {
            return parseObject(je.getAsJsonObject());
        } else {
            throw new NodeParseException("property was not an object");
        }
    }

    /**
     * Receives only JSON objects; implementations throw NodeParseException for content they cannot
     * parse.
     */
    protected abstract T parseObject(JsonObject o) throws NodeParseException;
}
