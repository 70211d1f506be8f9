/* Stand-in for CICS Explorer's API (com.ibm.cics.sm.comm): records in a given order. */
package com.ibm.cics.sm.comm;

import java.util.Collection;

public interface IOrderedContext extends IContext {

	Collection<? extends SortOrder> getSortOrders();

	IContext getParentContext();
}
