/* Stand-in for CICS Explorer's API (com.ibm.cics.sm.comm.context): records associated with one resource. */
package com.ibm.cics.sm.comm.context;

import com.ibm.cics.sm.comm.IContext;

public interface IAssociationContext extends IContext {

	String getResourceType();

	String getResourceName();
}
