/* Stand-in for CICS Explorer's API (com.ibm.cics.model): CICS releases by their internal number (e670 is CICS TS 4.2). */
package com.ibm.cics.model;

public enum CICSRelease {
	e660(41), e670(42), e680(51), e690(52), e700(53), e710(54), e720(55), e730(56), e740(61), e750(62);

	private final int tsRelease;

	CICSRelease(int tsRelease) {
		this.tsRelease = tsRelease;
	}

	/**
	 * @param tsRelease the CICS TS version and release as one number, 56 for CICS TS 5.6
	 * @return the latest release not after it
	 */
	public static CICSRelease fromTSRelease(int tsRelease) {
		CICSRelease found = e660;
		for (CICSRelease release : values()) {
			if (release.tsRelease <= tsRelease) {
				found = release;
			}
		}
		return found;
	}
}
