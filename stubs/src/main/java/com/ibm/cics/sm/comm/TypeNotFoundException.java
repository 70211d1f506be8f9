/* Stand-in for CICS Explorer's API (com.ibm.cics.sm.comm): a resource type the system manager has no name for. */
package com.ibm.cics.sm.comm;

public class TypeNotFoundException extends SystemManagerConnectionException {

	private static final long serialVersionUID = 1L;

	public TypeNotFoundException(String resourceType) {
		super("Unknown resource type: " + resourceType);
	}
}
