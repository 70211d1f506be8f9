/* Stand-in for CICS Explorer's API (com.ibm.cics.sm.comm): finds the definition repositories a connection can reach. */
package com.ibm.cics.sm.comm;

import com.ibm.cics.model.IRepository;

import java.util.Collections;
import java.util.List;

public class RepositoryDiscoverer {

	/** A single region has one repository: its CSD. */
	public static List<IRepository> getSingleServerRepositories(AbstractSystemManagerConnection connection) {
		String name = connection.getServerApplID();
		return Collections.singletonList(() -> name);
	}
}
