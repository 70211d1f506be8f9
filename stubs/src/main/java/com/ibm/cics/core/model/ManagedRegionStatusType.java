/* Stand-in for CICS Explorer's API (com.ibm.cics.core.model): the status of managed regions (MASSTAT), a CICSPlex SM manager table. */
package com.ibm.cics.core.model;

import com.ibm.cics.model.ICICSAttribute;
import com.ibm.cics.model.ICPSMManager;
import com.ibm.cics.model.ICPSMManagerType;
import com.ibm.cics.model.IManagedRegionStatus;

import java.util.List;

public class ManagedRegionStatusType extends AbstractCICSType<ICPSMManager> implements ICPSMManagerType<ICPSMManager> {

	public static final ICICSAttribute<String> NAME = new CICSAttribute<>("name", "CICSNAME", String.class);

	public static final ICICSAttribute<IManagedRegionStatus.CicsstateValue> CICSSTATE = new CICSAttribute<>("cicsState", "CICSSTATE",
			IManagedRegionStatus.CicsstateValue.class);

	public static final ManagedRegionStatusType INSTANCE = new ManagedRegionStatusType();

	private ManagedRegionStatusType() {
		super("MASSTAT", List.of(NAME), List.of(AbstractCICSResourceType.REGION_NAME, CICSSTATE), List.of());
	}
}
