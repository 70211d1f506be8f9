/* Stand-in for CICS Explorer's API (com.ibm.cics.model.query): what to read of a CICSplex. */
package com.ibm.cics.model.query;

import java.util.function.Consumer;

public interface CICSplexQuery {

	CICSplexQuery name();

	CICSplexQuery regions(Consumer<RegionQuery> query);

	CICSplexQuery regionGroups(Consumer<RegionGroupQuery> query);

	CICSplexQuery drep(Consumer<DREPQuery> query);

	CICSplexQuery region(String name, Consumer<RegionQuery> query);

	CICSplexQuery regionGroup(String name, Consumer<RegionGroupQuery> query);

	CICSplexQuery cicsResources(Consumer<CICSResourcesQuery> query);

	CICSplexQuery cpsmManagers(Consumer<CPSMManagersQuery> query);

	CICSplexQuery fragment(FragmentReference<CICSplexQuery> fragment);
}
