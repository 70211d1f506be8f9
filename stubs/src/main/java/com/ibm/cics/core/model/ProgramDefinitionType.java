/* Stand-in for CICS Explorer's API (com.ibm.cics.core.model): program definitions (PROGDEF). */
package com.ibm.cics.core.model;

import com.ibm.cics.model.ICICSDefinition;

public class ProgramDefinitionType extends AbstractCICSDefinitionType<ICICSDefinition> {

	public static final ProgramDefinitionType INSTANCE = new ProgramDefinitionType();

	private ProgramDefinitionType() {
		super("PROGDEF");
	}
}
