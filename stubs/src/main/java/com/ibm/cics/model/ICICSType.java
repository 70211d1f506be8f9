/* Stand-in for CICS Explorer's API (com.ibm.cics.model): a resource type of the model, named by its resource table. */
package com.ibm.cics.model;

public interface ICICSType<T> {

	String getResourceTableName();

	Iterable<ICICSAttribute<?>> getKeyAttributes();

	/** @return the attribute with the property id, or null */
	ICICSAttribute<?> findAttributeByID(String propertyId);
}
