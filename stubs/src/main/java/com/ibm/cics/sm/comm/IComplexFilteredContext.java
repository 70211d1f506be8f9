/* Stand-in for CICS Explorer's API (com.ibm.cics.sm.comm): records that match a filter expression. */
package com.ibm.cics.sm.comm;

import com.ibm.cics.model.FilterExpression;

public interface IComplexFilteredContext extends IContext {

	FilterExpression getFilterExpression();
}
