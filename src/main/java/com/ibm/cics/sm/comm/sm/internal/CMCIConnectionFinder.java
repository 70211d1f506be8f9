package com.ibm.cics.sm.comm.sm.internal;

import com.ibm.cics.common.util.Debug;
import com.ibm.cics.core.comm.ConnectionException;
import com.ibm.cics.sm.comm.AbstractSystemManagerConnection;
import com.ibm.cics.sm.comm.IContext;
import com.ibm.cics.sm.comm.SMConnectionRecord;
import com.ibm.cics.sm.comm.SMConnectionResponse;

/**
 * Finds the CMCI port of a CICSPlex SM through a connection to its data interface: the port of the TCP/IP service that
 * runs the CMCI (the one with the WUI's user replaceable module).
 */
public class CMCIConnectionFinder {

	private static final Debug debug = new Debug(CMCIConnectionFinder.class);

	/** The user replaceable module of the TCP/IP service of the WUI and the CMCI */
	private static final String CMCI_URM = "DFHWUURM"; //$NON-NLS-1$

	private final AbstractSystemManagerConnection connection;

	public CMCIConnectionFinder(AbstractSystemManagerConnection connection) {
		this.connection = connection;
	}

	/**
	 * @return the CMCI port; -1 if the data interface cannot be reached, -2 if it can but names no CMCI port
	 */
	public int getCMCIPort() {
		try {
			connection.connect();
		} catch (ConnectionException e) {
			debug.event("getCMCIPort", e); //$NON-NLS-1$
			return -1;
		}
		try {
			SMConnectionResponse services = connection.getResources("TCPIPS", IContext.NULL_CONTEXT); //$NON-NLS-1$
			for (int i = 0; i < services.getRecordCount(); i++) {
				SMConnectionRecord service = services.getRecord(i);
				if (CMCI_URM.equals(service.get("URM"))) { //$NON-NLS-1$
					return Integer.parseInt(service.get("PORT")); //$NON-NLS-1$
				}
			}
		} catch (ConnectionException e) {
			debug.event("getCMCIPort", e); //$NON-NLS-1$
		} finally {
			try {
				connection.disconnect();
			} catch (ConnectionException e) {
				debug.event("getCMCIPort", e); //$NON-NLS-1$
			}
		}
		return -2;
	}
}
