/* Stand-in for CICS Explorer's API (com.ibm.cics.sm.comm): why a definition did not install in one region. */
package com.ibm.cics.sm.comm;

public class InstallError {

	private final String regionName;
	private final String description;

	public InstallError(String regionName, String installFunctionName, String resp1, int resp2) {
		this.regionName = regionName;
		this.description = installFunctionName + " " + resp1 + " " + resp2;
	}

	public InstallError(String regionName, int errorCode) {
		this.regionName = regionName;
		this.description = "error code " + errorCode;
	}

	public String getRegionName() {
		return regionName;
	}

	@Override
	public String toString() {
		return regionName + ": " + description;
	}
}
