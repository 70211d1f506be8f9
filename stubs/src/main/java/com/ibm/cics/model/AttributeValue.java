/* Stand-in for CICS Explorer's API (com.ibm.cics.model): an attribute with its value. */
package com.ibm.cics.model;

public final class AttributeValue<T> {

	private final ICICSAttribute<T> attribute;
	private final T value;

	private AttributeValue(ICICSAttribute<T> attribute, T value) {
		this.attribute = attribute;
		this.value = value;
	}

	public static <T> AttributeValue<T> av(ICICSAttribute<T> attribute, T value) {
		return new AttributeValue<>(attribute, value);
	}

	public ICICSAttribute<T> getAttribute() {
		return attribute;
	}

	public T getValue() {
		return value;
	}
}
