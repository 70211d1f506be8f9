package com.ibm.cics.sm.comm.sm;

import com.ibm.cics.core.comm.ConnectionException;
import com.ibm.cics.sm.comm.sm.internal.Messages;

import org.eclipse.osgi.util.NLS;

/**
 * The configured port is not a CMCI port; another port of the server is.
 */
public class WrongCMCIPortException extends ConnectionException {

	private static final long serialVersionUID = 1L;

	private final int suggestedPort;

	public WrongCMCIPortException(int configuredPort, int suggestedPort) {
		super(NLS.bind(Messages.WrongCMCIPortException_message, configuredPort, suggestedPort));
		this.suggestedPort = suggestedPort;
	}

	public int getSuggestedPort() {
		return suggestedPort;
	}
}
