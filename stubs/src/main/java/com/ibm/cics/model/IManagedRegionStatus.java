/* Stand-in for CICS Explorer's API (com.ibm.cics.model): the status of a managed region (MASSTAT). */
package com.ibm.cics.model;

public interface IManagedRegionStatus extends ICPSMManager {

	enum CicsstateValue implements ICICSEnum {
		ACTIVE, INACTIVE, _UNSPECIFIED, _UNEXPECTED;

		@Override
		public boolean isSpecialValue() {
			return name().startsWith("_");
		}
	}
}
