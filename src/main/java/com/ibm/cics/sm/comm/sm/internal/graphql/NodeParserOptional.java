/*
 * Lets a parser that yields an Optional be turned into a parser that requires a value.
 */
package com.ibm.cics.sm.comm.sm.internal.graphql;

import java.util.Optional;

public interface NodeParserOptional<T, V> extends NodeParser<T, Optional<V>> {
	default NodeParser<T, V> nonNull() {
		return t -> {
			Optional<V> val = parse(t);
			if (val.isPresent()) {
				return val.get();
			}
			// An empty result fails the parse instead of returning null.
			throw new NodeParseException("Non-null value was null");
		};
	}
}
