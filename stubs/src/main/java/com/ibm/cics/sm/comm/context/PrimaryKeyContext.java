/* Stand-in for CICS Explorer's API (com.ibm.cics.sm.comm.context): the key of one record. */
package com.ibm.cics.sm.comm.context;

import com.ibm.cics.sm.comm.IContext;
import com.ibm.cics.sm.comm.IPrimaryKey;

import java.util.Map;

public class PrimaryKeyContext extends FilteredContext implements IPrimaryKey {

	public PrimaryKeyContext(IContext parent, Map<String, String> key) {
		super(parent, key);
	}
}
