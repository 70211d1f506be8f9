/* Stand-in for CICS Explorer's API (com.ibm.cics.model.query): a query asks for something the server does not offer. */
package com.ibm.cics.model.query;

public class QueryValidationException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public QueryValidationException(String message) {
		super(message);
	}
}
