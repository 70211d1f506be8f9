/* Stand-in for CICS Explorer's API (com.ibm.cics.sm.comm): names of CMCI actions. */
package com.ibm.cics.sm.comm;

public interface ICICSActionNames {

	String INSTALL = "INSTALL";

	String CSDINSTALL = "CSDINSTALL";

	String CSDADD = "CSDADD";

	String CSDREMOVE = "CSDREMOVE";
}
