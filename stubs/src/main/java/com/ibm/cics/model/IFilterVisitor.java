/* Stand-in for CICS Explorer's API (com.ibm.cics.model): visits a filter expression, operands before their operator. */
package com.ibm.cics.model;

public interface IFilterVisitor {

	void or();

	void and();

	void not();

	<T> void eq(ICICSAttribute<T> attribute, T value);

	<T> void is(ICICSAttribute<T> attribute, T value);

	<T> void le(ICICSAttribute<T> attribute, T value);

	<T> void lt(ICICSAttribute<T> attribute, T value);

	<T> void ge(ICICSAttribute<T> attribute, T value);

	<T> void gt(ICICSAttribute<T> attribute, T value);

	<T> void ne(ICICSAttribute<T> attribute, T value);
}
