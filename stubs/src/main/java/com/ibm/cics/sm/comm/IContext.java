/* Stand-in for CICS Explorer's API (com.ibm.cics.sm.comm): where a request is sent, the CICSplex or CMAS. */
package com.ibm.cics.sm.comm;

import com.ibm.cics.sm.comm.context.Context;

public interface IContext {

	/** No context: the request goes to the server itself. */
	IContext NULL_CONTEXT = new Context(null);

	/** Any context. */
	IContext ANY_CONTEXT = new Context("*");

	String getContext();
}
