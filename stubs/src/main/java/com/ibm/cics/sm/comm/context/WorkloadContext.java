/* Stand-in for CICS Explorer's API (com.ibm.cics.sm.comm.context): a CICSplex's records of one workload. */
package com.ibm.cics.sm.comm.context;

public class WorkloadContext extends Context implements IWorkloadContext {

	private final String workloadName;

	public WorkloadContext(String context, String workloadName) {
		super(context);
		this.workloadName = workloadName;
	}

	@Override
	public String getWorkloadName() {
		return workloadName;
	}
}
