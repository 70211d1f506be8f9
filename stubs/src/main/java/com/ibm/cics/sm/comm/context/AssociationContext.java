/* Stand-in for CICS Explorer's API (com.ibm.cics.sm.comm.context): a scope's records associated with one resource. */
package com.ibm.cics.sm.comm.context;

public class AssociationContext extends ScopedContext implements IAssociationContext {

	private final String resourceType;
	private final String resourceName;

	public AssociationContext(String context, String scope, String resourceType, String resourceName) {
		super(context, scope);
		this.resourceType = resourceType;
		this.resourceName = resourceName;
	}

	@Override
	public String getResourceType() {
		return resourceType;
	}

	@Override
	public String getResourceName() {
		return resourceName;
	}
}
