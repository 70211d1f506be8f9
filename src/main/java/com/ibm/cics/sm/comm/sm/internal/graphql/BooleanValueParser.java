/*
 * Reads a JSON boolean primitive as a Boolean and rejects every other element.
 */
package com.ibm.cics.sm.comm.sm.internal.graphql;

import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;

class BooleanValueParser extends AbstractValueParser<Boolean> {

	static final String COPYRIGHT = "Licensed Materials - Property of IBM 5655-Y04 (c) Copyright IBM Corp. 2018, 2021 All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp."; //$NON-NLS-1$

	@Override
	public Boolean parseValue(JsonElement je) throws NodeParseException {
		// Numbers and strings are primitives too but fail isBoolean, so the string "true" is
		// rejected rather than converted.
		if (je.isJsonPrimitive()) {
			JsonPrimitive propP = je.getAsJsonPrimitive();
			if (propP.isBoolean()) {
				return propP.getAsBoolean();
			}
		}
		throw new NodeParseException("property was not a boolean"); //$NON-NLS-1$
	}

}
