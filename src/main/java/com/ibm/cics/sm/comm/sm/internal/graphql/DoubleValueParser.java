/*
 * Reads a JSON number primitive as a Double and rejects other elements, including numeric strings.
 */
package com.ibm.cics.sm.comm.sm.internal.graphql;

import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;

public class DoubleValueParser extends AbstractValueParser<Double> {

	static final String COPYRIGHT = "Licensed Materials - Property of IBM 5655-Y04 (c) Copyright IBM Corp. 2021 All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp."; //$NON-NLS-1$

	@Override
	protected Double parseValue(JsonElement je) throws NodeParseException {
		if (je.isJsonPrimitive()) {
			JsonPrimitive propP = je.getAsJsonPrimitive();
			if (propP.isNumber()) {
				// A number that getAsDouble cannot convert is rethrown with the
				// NumberFormatException as cause, separate from the not-a-number case below.
				try {
					return propP.getAsDouble();
				} catch (NumberFormatException nfe) {
					throw new NodeParseException("property was not a valid double", nfe); //$NON-NLS-1$
				}
			}
		}
		throw new NodeParseException("property was not a double"); //$NON-NLS-1$
	}

}
