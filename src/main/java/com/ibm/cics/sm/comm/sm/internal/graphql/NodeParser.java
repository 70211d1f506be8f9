/*
 * Functional contract for turning an input node into a value, with composition through andThen.
 */
package com.ibm.cics.sm.comm.sm.internal.graphql;

import java.util.Objects;

@FunctionalInterface
public interface NodeParser<T, V> {

    interface NextParser<T1, T2> {

		static final String COPYRIGHT = "Licensed Materials - Property of IBM 5655-Y04 (c) Copyright IBM Corp. 2021 All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp."; //$NON-NLS-1$

        T2 parse(T1 input) throws NodeParseException;
    }

    public V parse(T input) throws NodeParseException;

    /**
     * Runs this parser first and passes its result to after. A NodeParseException from either
     * stage propagates unchanged.
     */
    default <V2> NodeParser<T, V2> andThen(NodeParser<V, V2> after) {
        Objects.requireNonNull(after);
        return (o) -> after.parse(parse(o));
    }
}
