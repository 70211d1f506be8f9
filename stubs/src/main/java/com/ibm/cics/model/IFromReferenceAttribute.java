/* Stand-in for CICS Explorer's API (com.ibm.cics.model): the records of type F that refer to a record of type S. */
package com.ibm.cics.model;

import java.util.List;

public interface IFromReferenceAttribute<S, F, X> {

	ICICSType<F> getFromType();

	/** @return the attributes of F that name the referenced record */
	List<ICICSAttribute<?>> getAttributesUsedInReference();
}
