/* Stand-in for CICS Explorer's API (com.ibm.cics.model.query): what to read of a region group. */
package com.ibm.cics.model.query;

import java.util.function.Consumer;

public interface RegionGroupQuery {

	RegionGroupQuery name();

	RegionGroupQuery cicsResources(Consumer<CICSResourcesQuery> query);

	RegionGroupQuery fragment(FragmentReference<RegionGroupQuery> fragment);
}
