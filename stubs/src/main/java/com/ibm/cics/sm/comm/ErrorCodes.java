/* Stand-in for CICS Explorer's API (com.ibm.cics.sm.comm): names the feedback error codes common to the resource tables. */
package com.ibm.cics.sm.comm;

public class ErrorCodes {

	private static final String[] NAMES = { "OK", "INV_DATA", "REC_NOT_FOUND", "INV_REFERENCE", "REC_EXISTS", "ERROR", "INV_RESTYPE", "INV_VER" };

	public static IResourceErrorCode findErrorCodeByNumber(String resourceType, int number) {
		String name = resourceType + "_" + (number >= 0 && number < NAMES.length ? NAMES[number] : NAMES[5]);
		return new IResourceErrorCode() {

			@Override
			public String getName() {
				return name;
			}

			@Override
			public int getNumber() {
				return number;
			}

			@Override
			public String toString() {
				return name + "(" + number + ")";
			}
		};
	}
}
