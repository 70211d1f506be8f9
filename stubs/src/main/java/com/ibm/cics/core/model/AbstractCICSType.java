/* Stand-in for CICS Explorer's API (com.ibm.cics.core.model): a resource type: its table, attributes, keys and references, and the objects it builds offline. */
package com.ibm.cics.core.model;

import com.ibm.cics.model.AttributeValueMap;
import com.ibm.cics.model.ICICSAttribute;
import com.ibm.cics.model.ICICSType;

import java.util.ArrayList;
import java.util.List;

public abstract class AbstractCICSType<T> implements ICICSType<T> {

	private final String resourceTableName;
	private final List<ICICSAttribute<?>> keyAttributes;
	private final List<ICICSAttribute<?>> attributes = new ArrayList<>();
	private final List<CICSReference<?, ?>> references;

	protected AbstractCICSType(String resourceTableName, List<ICICSAttribute<?>> keyAttributes, List<ICICSAttribute<?>> otherAttributes,
			List<CICSReference<?, ?>> references) {
		this.resourceTableName = resourceTableName;
		this.keyAttributes = keyAttributes;
		this.attributes.addAll(keyAttributes);
		this.attributes.addAll(otherAttributes);
		this.references = references;
	}

	@Override
	public String getResourceTableName() {
		return resourceTableName;
	}

	@Override
	public List<ICICSAttribute<?>> getKeyAttributes() {
		return keyAttributes;
	}

	public List<ICICSAttribute<?>> getAttributes() {
		return attributes;
	}

	/** @return the references from records of this type to records of another */
	public List<CICSReference<?, ?>> getReferences() {
		return references;
	}

	@Override
	public ICICSAttribute<?> findAttributeByID(String propertyId) {
		return attributes.stream().filter(a -> a.getPropertyId().equals(propertyId)).findFirst().orElse(null);
	}

	/** @return an object of this type, not backed by a connection; the stand-in does not keep the container */
	@SuppressWarnings("unchecked")
	public T createBlind(Object container, AttributeValueMap values) {
		return (T) new CICSObject(this, values);
	}

	@Override
	public String toString() {
		return resourceTableName;
	}
}
