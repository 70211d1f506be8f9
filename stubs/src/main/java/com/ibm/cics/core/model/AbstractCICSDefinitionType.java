/* Stand-in for CICS Explorer's API (com.ibm.cics.core.model): a type of CICS resource definition, in a CSD group or the data repository. */
package com.ibm.cics.core.model;

import com.ibm.cics.model.ICICSAttribute;
import com.ibm.cics.model.ICICSDefinitionType;

import java.util.List;

public abstract class AbstractCICSDefinitionType<T> extends AbstractCICSType<T> implements ICICSDefinitionType<T> {

	public static final ICICSAttribute<String> NAME = new CICSAttribute<>("name", "NAME", String.class);

	public static final ICICSAttribute<String> CSDGROUP = new CICSAttribute<>("csdGroup", "CSDGROUP", String.class);

	public static final ICICSAttribute<Long> VERSION = new CICSAttribute<>("version", "DEFVER", Long.class);

	public static final ICICSAttribute<String> DESCRIPTION = new CICSAttribute<>("description", "DESCRIPTION", String.class);

	protected AbstractCICSDefinitionType(String resourceTableName) {
		super(resourceTableName, List.of(NAME), List.of(CSDGROUP, VERSION, DESCRIPTION), List.of());
	}
}
