/* Stand-in for CICS Explorer's API (com.ibm.cics.sm.comm.context): records of a workload. */
package com.ibm.cics.sm.comm.context;

import com.ibm.cics.sm.comm.IContext;

public interface IWorkloadContext extends IContext {

	String getWorkloadName();
}
