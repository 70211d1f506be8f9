/* Stand-in for CICS Explorer's API (com.ibm.cics.sm.comm): an operation a host asks a connection about. */
package com.ibm.cics.sm.comm;

public interface ICICSOperation {

	enum OperationType {
		GET, PERFORM, DELETE, UPDATE, CREATE
	}

	OperationType getOperationType();
}
