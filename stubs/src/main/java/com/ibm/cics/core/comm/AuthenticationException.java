/* Stand-in for CICS Explorer's API (com.ibm.cics.core.comm): the server refused the credentials. */
package com.ibm.cics.core.comm;

public class AuthenticationException extends ConnectionException {

	private static final long serialVersionUID = 1L;

	public AuthenticationException(String message) {
		super(message);
	}
}
