/* Stand-in for CICS Explorer's API (com.ibm.cics.core.model): the stand-in model types, found by resource table name. */
package com.ibm.cics.core.model;

import com.ibm.cics.model.ICICSType;

import java.util.List;

public class CICSTypesRegistry {

	private static final List<AbstractCICSType<?>> TYPES = List.of(ProgramType.INSTANCE, LocalTransactionType.INSTANCE,
			ManagedRegionStatusType.INSTANCE, ProgramDefinitionType.INSTANCE, FEPINodeDefinitionType.INSTANCE, FEPIPoolDefinitionType.INSTANCE,
			FEPIPropertySetDefinitionType.INSTANCE, FEPITargetDefinitionType.INSTANCE, CSDGroupType.INSTANCE, ResourceGroupType.INSTANCE);

	public static ICICSType<?> findForResourceTableName(String resourceTableName) {
		return TYPES.stream().filter(t -> t.getResourceTableName().equals(resourceTableName)).findFirst().orElse(null);
	}

	public static List<AbstractCICSType<?>> getTypes() {
		return TYPES;
	}
}
