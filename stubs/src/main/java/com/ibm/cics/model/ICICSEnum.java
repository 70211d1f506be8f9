/* Stand-in for CICS Explorer's API (com.ibm.cics.model): the values of an enumerated attribute. */
package com.ibm.cics.model;

public interface ICICSEnum {

	/** @return true for a value that stands for no real value, such as _UNSPECIFIED */
	boolean isSpecialValue();
}
