/* Stand-in for CICS Explorer's API (com.ibm.cics.sm.comm.context): definitions in a group of a scope's CSD. */
package com.ibm.cics.sm.comm.context;

import com.ibm.cics.sm.comm.IContext;
import com.ibm.cics.sm.comm.IDefinitionContext;

public interface IGroupContext extends IDefinitionContext {

	IContext getParentContext();
}
