/* Stand-in for CICS Explorer's API (com.ibm.cics.sm.comm.context): records that match any of several filters. */
package com.ibm.cics.sm.comm.context;

import com.ibm.cics.sm.comm.ICompoundFilteredContext;
import com.ibm.cics.sm.comm.IContext;
import com.ibm.cics.sm.comm.IFilteredContext;

import java.util.Iterator;
import java.util.List;

public class CompoundFilteredContext extends Context implements ICompoundFilteredContext {

	private final List<IFilteredContext> filters;

	public CompoundFilteredContext(IContext parent, List<IFilteredContext> filters) {
		super(parent);
		this.filters = List.copyOf(filters);
	}

	@Override
	public Iterator<? extends IFilteredContext> iterator() {
		return filters.iterator();
	}
}
