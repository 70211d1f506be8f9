/* Stand-in for CICS Explorer's API (com.ibm.cics.sm.comm.context): definitions of a CICSplex, in a resource group or all. */
package com.ibm.cics.sm.comm.context;

import com.ibm.cics.sm.comm.IDefinitionContext;

public class DefinitionContext extends Context implements IDefinitionContext {

	private final String resourceGroup;

	public DefinitionContext(String context, String resourceGroup) {
		super(context);
		this.resourceGroup = resourceGroup;
	}

	@Override
	public String getResourceGroup() {
		return resourceGroup;
	}
}
