package com.ibm.cics.sm.comm.sm;

import com.ibm.cics.core.comm.ConnectionConfiguration;
import com.ibm.cics.core.comm.ConnectionException;
import com.ibm.cics.sm.comm.SMConnectionResponse;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import standin.cmci.CMCIServer;

/**
 * Starts the stand-in CMCI server on a free port and connects to it as a host does.
 */
final class StandIn {

	static final String USER = "user";

	static final String PASSWORD = "secret";

	static CMCIServer start(CMCIServer.Mode mode, String argument) throws IOException {
		// Port 0 lets the server take a free port, which getPort then gives.
		return new CMCIServer(0, USER, PASSWORD, mode, argument);
	}

	/**
	 * The password is a parameter so a caller can pass one other than the server's.
	 */
	static SMConnection connect(int port, String password) throws ConnectionException {
		SMConnection connection = new SMConnection();
		// false asks for a plain (not secure) connection to the loopback address.
		connection.setConfiguration(new ConnectionConfiguration("127.0.0.1", port, USER, password, false));
		connection.connect();
		return connection;
	}

	static SMConnection connect(CMCIServer server) throws ConnectionException {
		return connect(server.getPort(), PASSWORD);
	}

	/** @return the values of an attribute in the records of the response */
	static List<String> values(SMConnectionResponse response, String attribute) {
		List<String> values = new ArrayList<>();
		// An empty response gives an empty list.
		for (int i = 0; i < response.getRecordCount(); i++) {
			values.add(response.getRecord(i).get(attribute));
		}
		return values;
	}
}
