/*
 * Carries the CICSPlex SM response of a refused CMCI request, with a message built from the
 * response, reason, EIB function and its resp values. SMCPSMConnection.request reads the response
 * back through getResponse and, when it equals 1027, returns an empty response instead of
 * throwing.
 */
package com.ibm.cics.sm.comm.sm;

import com.ibm.cics.sm.comm.IResourceErrorCode;
import com.ibm.cics.sm.comm.SystemManagerConnectionException;

import java.net.URL;
import java.util.List;

/**
 * A CMCI request that the server refused, with the CICSPlex SM response and reason.
 */
public class SMConnectionException extends SystemManagerConnectionException {

	private static final long serialVersionUID = 1L;

	/** The CICSPlex SM response (api_response1), 0 if the server gave none */
	private final int response;

	public SMConnectionException(String message) {
		super(message);
		// No server response is known here, so 0, which never matches that 1027 check.
		this.response = 0;
	}

	public SMConnectionException(String resourceType, URL url, int response, int reason, String eibFunctionName, int resp1, String resp1Name,
			int resp2) {
		super(resourceType + " request failed: response " + response + ", reason " + reason + ", " + eibFunctionName + " " + resp1 + " "
				+ resp1Name + " " + resp2 + " (" + url + ")");
		this.response = response;
	}

	/**
	 * Unlike the constructor above, ends the message with the error code and attribute names
	 * instead of the URL.
	 */
	public SMConnectionException(String resourceType, int response, int reason, String eibFunctionName, int resp1, String resp1Name, int resp2,
			IResourceErrorCode errorCode, List<String> attributeNames) {
		super(resourceType + " request failed: response " + response + ", reason " + reason + ", " + eibFunctionName + " " + resp1 + " "
				+ resp1Name + " " + resp2 + ", " + errorCode + " " + attributeNames);
		this.response = response;
	}

	public int getResponse() {
		return response;
	}
}
