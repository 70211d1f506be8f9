/*
 * Reads one named member of a JSON object with a value parser and fails when the member is absent.
 * Every failure, including the missing-member one, is rethrown with the property name prefixed.
 */
package com.ibm.cics.sm.comm.sm.internal.graphql;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Optional;

import org.eclipse.osgi.util.NLS;

class FieldParser<T> implements NodeParserOptional<JsonObject, T> {

	static final String COPYRIGHT = "Licensed Materials - Property of IBM 5655-Y04 (c) Copyright IBM Corp. 2021 All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp."; //$NON-NLS-1$

	private String property;

	private AbstractValueParser<T> valueParser;

	public FieldParser(String property, AbstractValueParser<T> valueParser) {
		this.property = property;
		this.valueParser = valueParser;
	}

	@Override
	public Optional<T> parse(JsonObject parent) throws NodeParseException {
		try {
			if (parent.has(property)) {
				JsonElement child = parent.get(property);
				return valueParser.parse(child);
			} else {
				throw new NodeParseException(new StringBuilder().append("Property ").append(property) //$NON-NLS-1$
						.append(" was missing").toString()); //$NON-NLS-1$
			}
		} catch (NodeParseException e) {
			// For example, a line member holding a string gives "line: property was not a long",
			// with the original exception kept as cause.
			throw new NodeParseException(NLS.bind("{0}: {1}", property, e.getMessage()), e); //$NON-NLS-1$
		}
	}

}
