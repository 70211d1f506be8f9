/*
 * Fills each public static String field at class load with the text of the same-named key in the
 * messages bundle, for callers to format with NLS.bind.
 */
package com.ibm.cics.sm.comm.sm.internal;

import org.eclipse.osgi.util.NLS;

/**
 * The messages of the plug-in, from messages.properties.
 */
public class Messages extends NLS {

	private static final String BUNDLE_NAME = "com.ibm.cics.sm.comm.sm.internal.messages"; //$NON-NLS-1$

	public static String SMConnection_pickedADataPort;

	public static String WrongCMCIPortException_message;

	public static String SMCPSMConnection_unsupportedVersion;

	static {
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}

	private Messages() {
	}
}
