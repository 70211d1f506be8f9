/* Stand-in for CICS Explorer's API (com.ibm.cics.core.comm): a failure of a connection. */
package com.ibm.cics.core.comm;

public class ConnectionException extends Exception {

	private static final long serialVersionUID = 1L;

	public ConnectionException(String message) {
		super(message);
	}

	public ConnectionException(String message, Exception cause) {
		super(message, cause);
	}
}
