/* Stand-in for CICS Explorer's API (com.ibm.cics.model.query): what was read of one record. */
package com.ibm.cics.model.query;

import com.ibm.cics.model.AttributeValueMap;
import com.ibm.cics.model.IFromReferenceAttribute;
import com.ibm.cics.model.IToReferenceAttribute;

import java.util.Map;

public interface CICSObjectQueryResult {

	AttributeValueMap getAttributeValues();

	@SuppressWarnings("rawtypes")
	Map<? extends IFromReferenceAttribute, CICSObjectRecordsQueryResult> getFrom();

	@SuppressWarnings("rawtypes")
	Map<? extends IToReferenceAttribute, CICSObjectQueryResult> getTo();
}
