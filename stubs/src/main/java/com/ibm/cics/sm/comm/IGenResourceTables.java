/* Stand-in for CICS Explorer's API (com.ibm.cics.sm.comm): names of resource tables. */
package com.ibm.cics.sm.comm;

public interface IGenResourceTables {

	String CSDGROUP = "CSDGROUP";

	String RESINGRP = "RESINGRP";
}
