/* Stand-in for CICS Explorer's API (com.ibm.cics.sm.comm): which resource tables hold definitions, and of what kind. */
package com.ibm.cics.sm.comm;

import java.util.Set;

public interface IResourceTables extends IGenResourceTables {

	class Helper {

		private static final Set<String> CICS_DEFINITIONS = Set.of("ATOMDEF", "BUNDDEF", "CONNDEF", "DB2CDEF", "DB2EDEF", "DB2TDEF",
				"DOCDEF", "EJCODEF", "EJDJDEF", "ENQMDEF", "FENODDEF", "FEPOODEF", "FEPRODEF", "FETRGDEF", "FILEDEF", "IPCONDEF", "JRNMDEF",
				"JVMSVDEF", "LIBDEF", "LSRDEF", "MAPDEF", "MQCONDEF", "MQMONDEF", "PARTDEF", "PIPEDEF", "PROCDEF", "PROFDEF", "PROGDEF",
				"PRTNDEF", "RQMDEF", "SESSDEF", "TCPDEF", "TDQDEF", "TERMDEF", "TRANDEF", "TRNCLDEF", "TSMDEF", "TYPTMDEF", "URIMPDEF",
				"WEBSVDEF");

		private static final Set<String> CSD_DEFINITIONS = Set.of("CSDGROUP", "CSDLIST", "CSDINGRP");

		private static final Set<String> CPSM_DEFINITIONS = Set.of("APPLDEF", "CSGLCGCG", "CSGLCGCS", "CSYSDEF", "CSYSGRP", "DTRINGRP",
				"LNKSMSCG", "LNKSMSCS", "LNKSRSCG", "LNKSRSCS", "LNKSWSCG", "LNKSWSCS", "MONDEF", "MONGROUP", "MONINGRP", "MONINSPC",
				"MONSPEC", "PLATDEF", "RASGNDEF", "RASINDSC", "RESDESC", "RESGROUP", "RESINDSC", "RESINGRP", "SYSLINK", "TRANGRP", "WLMDEF",
				"WLMGROUP", "WLMINGRP", "WLMINSPC", "WLMSPEC", "CMTCMDEF", "CPLEXDEF", "CPLXCMAS");

		public static boolean isCICSDefinition(String resourceType) {
			return CICS_DEFINITIONS.contains(resourceType);
		}

		public static boolean isCSDDefinition(String resourceType) {
			return CSD_DEFINITIONS.contains(resourceType);
		}

		public static boolean isCPSMDefinition(String resourceType) {
			return CPSM_DEFINITIONS.contains(resourceType);
		}
	}
}
