/* Stand-in for CICS Explorer's API (com.ibm.cics.sm.comm): an update was refused, with the attributes in error. */
package com.ibm.cics.sm.comm;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class SMUpdateException extends SystemManagerConnectionException {

	private static final long serialVersionUID = 1L;

	private final List<Error> errors = new ArrayList<>();

	public SMUpdateException(URL url, String resourceType, SMConnectionRecord record, int response, int reason, String resp1Name, int resp2,
			String eibFunctionName) {
		super("Update of " + resourceType + " failed: " + response + "/" + reason + " " + resp1Name + " " + resp2 + " " + eibFunctionName + " " + url);
	}

	public Error createError() {
		Error error = new Error();
		errors.add(error);
		return error;
	}

	public List<Error> getErrors() {
		return errors;
	}

	public static class Error {

		private final List<String> attributeNames = new ArrayList<>();
		private String serverResponse;

		public void addAttributeName(String attributeName, String resourceType) {
			attributeNames.add(attributeName);
		}

		public void setServerResponse(String serverResponse) {
			this.serverResponse = serverResponse;
		}

		public List<String> getAttributeNames() {
			return attributeNames;
		}

		@Override
		public String toString() {
			return attributeNames + ": " + serverResponse;
		}
	}
}
