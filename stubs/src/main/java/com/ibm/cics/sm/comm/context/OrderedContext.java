/* Stand-in for CICS Explorer's API (com.ibm.cics.sm.comm.context): records in the order of some attributes. */
package com.ibm.cics.sm.comm.context;

import com.ibm.cics.sm.comm.IContext;
import com.ibm.cics.sm.comm.IOrderedContext;
import com.ibm.cics.sm.comm.SortOrder;

import java.util.Collection;
import java.util.List;

public class OrderedContext extends Context implements IOrderedContext {

	private final List<SortOrder> sortOrders;

	/** @param sortOrders the least significant order first */
	public OrderedContext(IContext parent, List<SortOrder> sortOrders) {
		super(parent);
		this.sortOrders = List.copyOf(sortOrders);
	}

	@Override
	public Collection<? extends SortOrder> getSortOrders() {
		return sortOrders;
	}
}
