/* Stand-in for CICS Explorer's API (com.ibm.cics.model.topology): a CICSPlex SM: its CICSplexes, online or offline. */
package com.ibm.cics.model.topology;

import com.ibm.cics.model.CICSActionException;
import com.ibm.cics.model.query.QueryResult;
import com.ibm.cics.model.query.Request;

import java.util.function.Consumer;

public interface CPSM {

	QueryResult graphQuery(Consumer<Request> request) throws CICSActionException;

	boolean isGraphQuerySupported();
}
