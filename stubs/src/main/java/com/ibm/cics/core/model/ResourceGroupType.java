/* Stand-in for CICS Explorer's API (com.ibm.cics.core.model): the resource groups of the data repository (RESGROUP). */
package com.ibm.cics.core.model;

import com.ibm.cics.model.ICICSAttribute;
import com.ibm.cics.model.ICPSMDefinition;

import java.util.List;

public class ResourceGroupType extends AbstractCPSMDefinitionType<ICPSMDefinition> {

	public static final ICICSAttribute<String> NAME = new CICSAttribute<>("name", "RESGROUP", String.class);

	public static final ResourceGroupType INSTANCE = new ResourceGroupType();

	private ResourceGroupType() {
		super("RESGROUP", NAME, List.of(AbstractCICSDefinitionType.DESCRIPTION));
	}
}
