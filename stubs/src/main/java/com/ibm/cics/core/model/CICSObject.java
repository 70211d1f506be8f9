/* Stand-in for CICS Explorer's API (com.ibm.cics.core.model): an object built offline from attribute values. */
package com.ibm.cics.core.model;

import com.ibm.cics.model.AttributeValueMap;
import com.ibm.cics.model.ICICSAttribute;
import com.ibm.cics.model.ICICSDefinition;
import com.ibm.cics.model.ICICSResource;
import com.ibm.cics.model.ICICSType;
import com.ibm.cics.model.ICPSMDefinition;
import com.ibm.cics.model.ICPSMManager;
import com.ibm.cics.model.ICSDDefinition;

public class CICSObject implements ICICSResource, ICICSDefinition, ICPSMDefinition, ICPSMManager, ICSDDefinition {

	private final ICICSType<?> type;
	private final AttributeValueMap values;

	CICSObject(ICICSType<?> type, AttributeValueMap values) {
		this.type = type;
		this.values = values;
	}

	@Override
	public <T> T getAttributeValue(ICICSAttribute<T> attribute) {
		return values.getAttributeValue(attribute);
	}

	@Override
	public String toString() {
		return type + values.toString();
	}
}
