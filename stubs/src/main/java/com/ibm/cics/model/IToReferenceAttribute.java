/* Stand-in for CICS Explorer's API (com.ibm.cics.model): a reference from a record of type S to the record of type D that its attributes name. */
package com.ibm.cics.model;

import java.util.List;

public interface IToReferenceAttribute<S, D, X> {

	ICICSType<D> getToType();

	/** @return the attributes of S that name the referenced record */
	List<ICICSAttribute<?>> getAttributesUsedInReference();
}
