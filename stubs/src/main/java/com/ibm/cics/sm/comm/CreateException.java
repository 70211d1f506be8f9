/* Stand-in for CICS Explorer's API (com.ibm.cics.sm.comm): a definition could not be created. */
package com.ibm.cics.sm.comm;

import java.util.List;

public class CreateException extends SystemManagerConnectionException {

	private static final long serialVersionUID = 1L;

	public CreateException(String resourceType, int response, int reason, String resp1Name, int resp2, IResourceErrorCode errorCode,
			List<String> attributeNames, String eibFunctionName) {
		super("Create of " + resourceType + " failed: " + response + "/" + reason + " " + resp1Name + " " + resp2 + " " + errorCode + " "
				+ attributeNames + " " + eibFunctionName);
	}
}
