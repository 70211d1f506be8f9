/* Stand-in for CICS Explorer's API (com.ibm.cics.sm.comm.context): definitions in a CSD group of a scope. */
package com.ibm.cics.sm.comm.context;

import com.ibm.cics.sm.comm.IContext;

public class GroupContext extends Context implements IGroupContext {

	private final String group;

	public GroupContext(IContext parent, String group) {
		super(parent);
		this.group = group;
	}

	@Override
	public String getResourceGroup() {
		return group;
	}
}
