/* Stand-in for CICS Explorer's API (com.ibm.cics.model.query): what to read of a region. */
package com.ibm.cics.model.query;

import java.util.function.Consumer;

public interface RegionQuery {

	RegionQuery name();

	RegionQuery cicsResources(Consumer<CICSResourcesQuery> query);

	RegionQuery csd(Consumer<CSDQuery> query);

	RegionQuery fragment(FragmentReference<RegionQuery> fragment);
}
