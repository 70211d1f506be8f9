/* Stand-in for CICS Explorer's API (com.ibm.cics.sm.comm): walks the parents of a context. */
package com.ibm.cics.sm.comm;

import com.ibm.cics.sm.comm.context.Context;

public class ContextHelper {

	public static IContext getParentContext(IContext context) {
		return context instanceof Context ? ((Context) context).getParentContext() : null;
	}

	public static <T> T getContextFrom(IContext context, Class<T> type) {
		for (IContext c = context; c != null; c = getParentContext(c)) {
			if (type.isInstance(c)) {
				return type.cast(c);
			}
		}
		return null;
	}
}
