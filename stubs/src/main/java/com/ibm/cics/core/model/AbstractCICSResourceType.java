/* Stand-in for CICS Explorer's API (com.ibm.cics.core.model): a type of installed resource, whose records name their region. */
package com.ibm.cics.core.model;

import com.ibm.cics.model.ICICSAttribute;
import com.ibm.cics.model.ICICSResourceType;

import java.util.List;

public abstract class AbstractCICSResourceType<T> extends AbstractCICSType<T> implements ICICSResourceType<T> {

	public static final ICICSAttribute<String> REGION_NAME = new CICSAttribute<>("regionName", "EYU_CICSNAME", String.class);

	protected AbstractCICSResourceType(String resourceTableName, ICICSAttribute<String> name, List<ICICSAttribute<?>> otherAttributes,
			List<CICSReference<?, ?>> references) {
		super(resourceTableName, List.of(REGION_NAME, name), otherAttributes, references);
	}
}
