/* Stand-in for CICS Explorer's API (com.ibm.cics.core.model): FEPI node definitions (FENODDEF). */
package com.ibm.cics.core.model;

import com.ibm.cics.model.ICICSDefinition;

public class FEPINodeDefinitionType extends AbstractCICSDefinitionType<ICICSDefinition> {

	public static final FEPINodeDefinitionType INSTANCE = new FEPINodeDefinitionType();

	private FEPINodeDefinitionType() {
		super("FENODDEF");
	}
}
