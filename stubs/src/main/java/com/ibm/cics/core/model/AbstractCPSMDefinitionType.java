/* Stand-in for CICS Explorer's API (com.ibm.cics.core.model): a type of CICSPlex SM definition. */
package com.ibm.cics.core.model;

import com.ibm.cics.model.ICICSAttribute;
import com.ibm.cics.model.ICPSMDefinitionType;

import java.util.List;

public abstract class AbstractCPSMDefinitionType<T> extends AbstractCICSType<T> implements ICPSMDefinitionType<T> {

	protected AbstractCPSMDefinitionType(String resourceTableName, ICICSAttribute<String> name, List<ICICSAttribute<?>> otherAttributes) {
		super(resourceTableName, List.of(name), otherAttributes, List.of());
	}
}
