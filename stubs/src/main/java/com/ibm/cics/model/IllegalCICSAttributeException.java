/* Stand-in for CICS Explorer's API (com.ibm.cics.model): a value that an attribute cannot take. */
package com.ibm.cics.model;

public class IllegalCICSAttributeException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public IllegalCICSAttributeException(String message) {
		super(message);
	}
}
