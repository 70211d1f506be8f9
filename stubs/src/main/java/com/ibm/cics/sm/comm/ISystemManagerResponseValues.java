/* Stand-in for CICS Explorer's API (com.ibm.cics.sm.comm): the response values of a system manager. */
package com.ibm.cics.sm.comm;

public interface ISystemManagerResponseValues {

	String NODATA = "NODATA";
}
