/* Stand-in for CICS Explorer's API (com.ibm.cics.sm.comm): an action performed on resources, with its parameters. */
package com.ibm.cics.sm.comm;

import java.util.Map;

public interface ICICSAction extends ICICSOperation {

	String getActionName();

	Map<String, String> getParameters();
}
