/* Stand-in for CICS Explorer's API (com.ibm.cics.core.model): the groups of a CSD (CSDGROUP). */
package com.ibm.cics.core.model;

import com.ibm.cics.model.ICICSAttribute;
import com.ibm.cics.model.ICSDDefinition;
import com.ibm.cics.model.ICSDDefinitionType;

import java.util.List;

public class CSDGroupType extends AbstractCICSType<ICSDDefinition> implements ICSDDefinitionType<ICSDDefinition> {

	public static final ICICSAttribute<String> NAME = new CICSAttribute<>("name", "CSDGROUP", String.class);

	public static final CSDGroupType INSTANCE = new CSDGroupType();

	private CSDGroupType() {
		super("CSDGROUP", List.of(NAME), List.of(AbstractCICSDefinitionType.DESCRIPTION), List.of());
	}
}
