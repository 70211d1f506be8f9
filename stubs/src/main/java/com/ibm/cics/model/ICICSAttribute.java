/* Stand-in for CICS Explorer's API (com.ibm.cics.model): a typed attribute and its conversion to and from CMCI values. */
package com.ibm.cics.model;

import com.ibm.cics.model.meta.IAttribute;

public interface ICICSAttribute<T> extends IAttribute {

	/** @return the attribute's name in the resource table */
	String getCicsName();

	Class<T> getType();

	String internalToExternal(T value);

	/** @throws IllegalCICSAttributeException if the value is not one of this attribute's */
	T externalToInternal(String value);

	/** @return the value that stands for one that could not be converted */
	T getUnexpectedValue();

	<H> H getHint(Class<H> hintType);
}
