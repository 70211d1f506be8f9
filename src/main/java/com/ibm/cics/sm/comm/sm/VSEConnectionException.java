package com.ibm.cics.sm.comm.sm;

/**
 * Signals that the region is a CICS TS for VSE region, so a VSE connection has to take over.
 */
public class VSEConnectionException extends SMConnectionException {

	private static final long serialVersionUID = 1L;

	public VSEConnectionException() {
		super("The region is a CICS TS for VSE region");
	}
}
