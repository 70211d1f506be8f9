/*
 * Turns a JSON array into a Java list by running one element parser over each entry in order. The
 * factory methods choose how an element that parses to empty is handled: nonNullValues fails on
 * it, while nullableValues keeps each element's Optional in the list. Any element failure is
 * rethrown with its index prefixed.
 */
package com.ibm.cics.sm.comm.sm.internal.graphql;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import org.eclipse.osgi.util.NLS;

/**
 * Parser for json arrays, either of non-null values or of nullable values
 *
 * @param <T> the type of each parsed array element
 */
class ArrayValueParser<T> extends AbstractValueParser<List<T>> {

	static final String COPYRIGHT = "Licensed Materials - Property of IBM 5655-Y04 (c) Copyright IBM Corp. 2021 All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp."; //$NON-NLS-1$

	private NodeParser<JsonElement, T> parser;

	private ArrayValueParser(NodeParser<JsonElement, T> parser) {
		this.parser = parser;
	}

	/**
	 * Unwraps each element's Optional, so a single empty element fails the whole array.
	 */
	public static <T> ArrayValueParser<T> nonNullValues(AbstractValueParser<T> valueParser) {
		return new ArrayValueParser<T>((je) -> {
			Optional<T> t = valueParser.parse(je);
			return t.orElseThrow(() -> new NodeParseException("Non null array value was null")); //$NON-NLS-1$
		});
	}

	public static <T> ArrayValueParser<Optional<T>> nullableValues(AbstractValueParser<T> valueParser) {
		return new ArrayValueParser<Optional<T>>(valueParser);
	}

	@Override
	public List<T> parseValue(JsonElement je) throws NodeParseException {
		if (je.isJsonArray()) {
			JsonArray array = je.getAsJsonArray();
			ArrayList<T> list = new ArrayList<>(array.size());

			for (int i = 0; i < array.size(); ++i) {
				JsonElement jsonElement = array.get(i);
				try {
					list.add(parser.parse(jsonElement));
				} catch (NodeParseException e) {
					// The index prefix nests with the inner message, so a bad third entry gives
					// "[2]: property was not a boolean".
					throw new NodeParseException(NLS.bind("[{0}]: {1}", i, e.getMessage()), e); //$NON-NLS-1$
				}
			}
			return list;
		} else {
			throw new NodeParseException("property was not a json array"); //$NON-NLS-1$
		}
	}

}
