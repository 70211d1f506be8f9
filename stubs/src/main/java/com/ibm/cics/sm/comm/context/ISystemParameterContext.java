/* Stand-in for CICS Explorer's API (com.ibm.cics.sm.comm.context): system parameters of a type and source. */
package com.ibm.cics.sm.comm.context;

import com.ibm.cics.sm.comm.IContext;

public interface ISystemParameterContext extends IContext {

	String getType();

	String getSource();

	IContext getParentContext();
}
