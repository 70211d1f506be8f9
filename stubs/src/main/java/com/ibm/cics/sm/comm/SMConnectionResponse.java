/* Stand-in for CICS Explorer's API (com.ibm.cics.sm.comm): the records a system manager answered with. */
package com.ibm.cics.sm.comm;

public abstract class SMConnectionResponse {

	public abstract SMConnectionRecord getRecord(int index);

	public abstract int getRecordCount();
}
