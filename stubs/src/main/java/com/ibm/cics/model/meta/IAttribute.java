/* Stand-in for CICS Explorer's API (com.ibm.cics.model.meta): an attribute of a resource type. */
package com.ibm.cics.model.meta;

public interface IAttribute {

	/** @return the attribute's id in the model, also its GraphQL field name */
	String getPropertyId();
}
