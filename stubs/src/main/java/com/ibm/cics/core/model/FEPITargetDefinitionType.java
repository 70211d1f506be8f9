/* Stand-in for CICS Explorer's API (com.ibm.cics.core.model): FEPI target definitions (FETRGDEF). */
package com.ibm.cics.core.model;

import com.ibm.cics.model.ICICSDefinition;

public class FEPITargetDefinitionType extends AbstractCICSDefinitionType<ICICSDefinition> {

	public static final FEPITargetDefinitionType INSTANCE = new FEPITargetDefinitionType();

	private FEPITargetDefinitionType() {
		super("FETRGDEF");
	}
}
