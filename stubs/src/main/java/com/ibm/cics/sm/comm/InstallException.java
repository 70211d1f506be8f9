/* Stand-in for CICS Explorer's API (com.ibm.cics.sm.comm): a definition did not install everywhere. */
package com.ibm.cics.sm.comm;

import java.util.List;

public class InstallException extends SystemManagerConnectionException {

	private static final long serialVersionUID = 1L;

	private final List<InstallError> installErrors;

	public InstallException(String action, int response, int reason, IResourceErrorCode errorCode, String attribute,
			List<InstallError> installErrors, String eibFunctionName) {
		super(action + " failed: " + response + "/" + reason + " " + errorCode + " " + attribute + " " + installErrors + " " + eibFunctionName);
		this.installErrors = installErrors;
	}

	public List<InstallError> getInstallErrors() {
		return installErrors;
	}
}
