package com.ibm.cics.sm.comm.sm.internal.graphql;

import com.ibm.cics.core.comm.ConnectionException;

/**
 * A GraphQL reply that does not have the shape of the query.
 */
public class NodeParseException extends ConnectionException {

	private static final long serialVersionUID = 1L;

	public NodeParseException(String message) {
		super(message);
	}

	public NodeParseException(String message, Exception cause) {
		super(message, cause);
	}
}
