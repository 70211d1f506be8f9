/* Stand-in for CICS Explorer's API (com.ibm.cics.sm.comm): definitions in a resource group. */
package com.ibm.cics.sm.comm;

public interface IDefinitionContext extends IContext {

	String getResourceGroup();
}
