/* Stand-in for CICS Explorer's API (com.ibm.cics.sm.comm): the meaning of a CICSPlex SM feedback error code. */
package com.ibm.cics.sm.comm;

public interface IResourceErrorCode {

	String getName();

	int getNumber();
}
