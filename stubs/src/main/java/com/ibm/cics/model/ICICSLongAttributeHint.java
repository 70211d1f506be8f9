/* Stand-in for CICS Explorer's API (com.ibm.cics.model): the special values a numeric attribute can take. */
package com.ibm.cics.model;

import java.util.Map;

public interface ICICSLongAttributeHint {

	boolean hasSpecialValues();

	/** @return the special values by their CMCI name */
	Map<String, Long> getSpecialValuesWithoutExtraValues();
}
