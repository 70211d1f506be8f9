/* Stand-in for CICS Explorer's API (com.ibm.cics.model.query): what to read of each record: attributes and references. */
package com.ibm.cics.model.query;

import com.ibm.cics.model.ICICSAttribute;
import com.ibm.cics.model.ICICSObject;
import com.ibm.cics.model.IFromReferenceAttribute;
import com.ibm.cics.model.IToReferenceAttribute;

import java.util.function.Consumer;

public interface CICSObjectQuery<T> {

	CICSObjectQuery<T> fragment(FragmentReference<CICSObjectQuery<T>> fragment);

	CICSObjectQuery<T> attribute(ICICSAttribute<?> attribute);

	<F extends ICICSObject> CICSObjectQuery<T> from(IFromReferenceAttribute<T, F, ?> from, IToReferenceAttribute<F, T, ?> to,
			Consumer<CICSObjectRecordsQuery<F>> query);

	<D extends ICICSObject> CICSObjectQuery<T> to(IToReferenceAttribute<T, D, ?> to, Consumer<CICSObjectQuery<D>> query);

	CICSObjectQuery<T> toUnion(String name, Consumer<UnionQuery<T>> query);

	/** References of which the one that resolves is read, under one name */
	interface UnionQuery<T> {

		<D extends ICICSObject> UnionQuery<T> to(IToReferenceAttribute<T, D, ?> to, Consumer<CICSObjectQuery<D>> query);
	}
}
