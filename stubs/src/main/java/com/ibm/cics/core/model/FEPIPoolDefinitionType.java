/* Stand-in for CICS Explorer's API (com.ibm.cics.core.model): FEPI pool definitions (FEPOODEF). */
package com.ibm.cics.core.model;

import com.ibm.cics.model.ICICSDefinition;

public class FEPIPoolDefinitionType extends AbstractCICSDefinitionType<ICICSDefinition> {

	public static final FEPIPoolDefinitionType INSTANCE = new FEPIPoolDefinitionType();

	private FEPIPoolDefinitionType() {
		super("FEPOODEF");
	}
}
