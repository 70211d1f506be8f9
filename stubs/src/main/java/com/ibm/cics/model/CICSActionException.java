/* Stand-in for CICS Explorer's API (com.ibm.cics.model): an action on the model failed. */
package com.ibm.cics.model;

public class CICSActionException extends Exception {

	private static final long serialVersionUID = 1L;

	public CICSActionException(String message) {
		super(message);
	}
}
