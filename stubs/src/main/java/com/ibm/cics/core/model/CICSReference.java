/* Stand-in for CICS Explorer's API (com.ibm.cics.core.model): a reference from a record of type S to the record of type D whose keys its attributes hold. */
package com.ibm.cics.core.model;

import com.ibm.cics.model.ICICSAttribute;
import com.ibm.cics.model.ICICSType;
import com.ibm.cics.model.IFromReferenceAttribute;
import com.ibm.cics.model.IToReferenceAttribute;

import java.util.List;
import java.util.function.Supplier;

public class CICSReference<S, D> implements IToReferenceAttribute<S, D, Void>, IFromReferenceAttribute<D, S, Void> {

	private final Supplier<ICICSType<S>> fromType;
	private final Supplier<ICICSType<D>> toType;
	private final List<ICICSAttribute<?>> attributes;

	/** @param attributes the attributes of S that hold, in order, the key attributes of D */
	public CICSReference(Supplier<ICICSType<S>> fromType, Supplier<ICICSType<D>> toType, List<ICICSAttribute<?>> attributes) {
		this.fromType = fromType;
		this.toType = toType;
		this.attributes = attributes;
	}

	@Override
	public ICICSType<S> getFromType() {
		return fromType.get();
	}

	@Override
	public ICICSType<D> getToType() {
		return toType.get();
	}

	@Override
	public List<ICICSAttribute<?>> getAttributesUsedInReference() {
		return attributes;
	}
}
