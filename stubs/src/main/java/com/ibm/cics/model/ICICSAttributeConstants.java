/* Stand-in for CICS Explorer's API (com.ibm.cics.model): the special values of attributes. */
package com.ibm.cics.model;

import java.util.Date;

public interface ICICSAttributeConstants {

	long UNSPECIFIED_LONG = -1L;

	/** The not-applicable value (N_A) of numeric attributes */
	long NA_CODE = -2L;

	Date UNSPECIFIED_DATE = new Date(Long.MIN_VALUE);

	Date UNEXPECTED_DATE = new Date(Long.MIN_VALUE + 1);
}
