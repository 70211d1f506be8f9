/* Stand-in for CICS Explorer's API (com.ibm.cics.sm.comm): a failure reported by or on the way to a system manager. */
package com.ibm.cics.sm.comm;

import com.ibm.cics.core.comm.ConnectionConfiguration;
import com.ibm.cics.core.comm.ConnectionException;

public class SystemManagerConnectionException extends ConnectionException {

	private static final long serialVersionUID = 1L;

	/** The HTTP status of the reply, 0 when there was none */
	private int responseCode;

	private ConnectionConfiguration configuration;

	public SystemManagerConnectionException(String message) {
		super(message);
	}

	public SystemManagerConnectionException(String message, Exception cause) {
		super(message, cause);
	}

	public int getResponseCode() {
		return responseCode;
	}

	public void setResponseCode(int responseCode) {
		this.responseCode = responseCode;
	}

	@Override
	public String getMessage() {
		return super.getMessage() + (configuration != null ? " (" + configuration + ")" : "");
	}

	public void setConfiguration(ConnectionConfiguration configuration) {
		this.configuration = configuration;
	}
}
