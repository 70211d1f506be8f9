/* Stand-in for CICS Explorer's API (com.ibm.cics.sm.comm): one attribute to order by. */
package com.ibm.cics.sm.comm;

public class SortOrder {

	private final String attribute;
	private final boolean ascending;

	public SortOrder(String attribute, boolean ascending) {
		this.attribute = attribute;
		this.ascending = ascending;
	}

	public String getAttribute() {
		return attribute;
	}

	/** @return true for ascending order */
	public boolean getDirection() {
		return ascending;
	}
}
