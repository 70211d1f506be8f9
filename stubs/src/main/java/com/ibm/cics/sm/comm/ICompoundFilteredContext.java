/* Stand-in for CICS Explorer's API (com.ibm.cics.sm.comm): records that match any one of several filters. */
package com.ibm.cics.sm.comm;

import java.util.Iterator;

public interface ICompoundFilteredContext extends IContext {

	Iterator<? extends IFilteredContext> iterator();
}
