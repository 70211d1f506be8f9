/* Stand-in for CICS Explorer's API (com.ibm.cics.core.model): describes resource tables. */
package com.ibm.cics.core.model;

import com.ibm.cics.model.ICICSType;

public class TableDescriptions {

	public static String getTableDescription(ICICSType<?> type) {
		return "Resource table " + type.getResourceTableName();
	}
}
