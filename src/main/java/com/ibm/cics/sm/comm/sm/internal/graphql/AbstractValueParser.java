/*
 * Turns a Gson JSON element into an Optional value. A missing or JSON-null element becomes empty,
 * and anything else is handed to the subclass's parseValue.
 */
package com.ibm.cics.sm.comm.sm.internal.graphql;

import com.google.gson.JsonElement;

import java.util.Optional;

abstract class AbstractValueParser<V> implements NodeParserOptional<JsonElement, V> {

	static final String COPYRIGHT = "Licensed Materials - Property of Northwind Systems 5655-Y04 (c) " + //
			"Copyright Northwind Systems 2018, 2021 All Rights Reserved. US Government Users Restricted Rights - " + //
			"Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Northwind Systems";

	@Override
	public Optional<V> parse(JsonElement value) throws NodeParseException {
		// Both a Java null and a JSON null count as absent, so parseValue never receives either.
		if (value == null || value.isJsonNull()) {
			return Optional.empty();
		}
		return Optional.of(parseValue(value));
	}

	protected abstract V parseValue(JsonElement value) throws NodeParseException;

}
