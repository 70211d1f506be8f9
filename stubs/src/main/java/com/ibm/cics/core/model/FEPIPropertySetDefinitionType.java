/* Stand-in for CICS Explorer's API (com.ibm.cics.core.model): FEPI property-set definitions (FEPRODEF). */
package com.ibm.cics.core.model;

import com.ibm.cics.model.ICICSDefinition;

public class FEPIPropertySetDefinitionType extends AbstractCICSDefinitionType<ICICSDefinition> {

	public static final FEPIPropertySetDefinitionType INSTANCE = new FEPIPropertySetDefinitionType();

	private FEPIPropertySetDefinitionType() {
		super("FEPRODEF");
	}
}
