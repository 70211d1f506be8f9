/* Stand-in for CICS Explorer's API (com.ibm.cics.sm.comm.context): records that match a filter expression. */
package com.ibm.cics.sm.comm.context;

import com.ibm.cics.model.FilterExpression;
import com.ibm.cics.sm.comm.IComplexFilteredContext;
import com.ibm.cics.sm.comm.IContext;

public class ComplexFilteredContext extends Context implements IComplexFilteredContext {

	private final FilterExpression filterExpression;

	public ComplexFilteredContext(IContext parent, FilterExpression filterExpression) {
		super(parent);
		this.filterExpression = filterExpression;
	}

	@Override
	public FilterExpression getFilterExpression() {
		return filterExpression;
	}
}
