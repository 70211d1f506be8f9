/* Stand-in for CICS Explorer's API (com.ibm.cics.model.query): the root of a query: CICSplexes, or the region of a single-region connection. */
package com.ibm.cics.model.query;

import java.util.function.Consumer;

public interface Query {

	Query cicsplex(String name, Consumer<CICSplexQuery> query);

	Query cicsplexes(Consumer<CICSplexQuery> query);

	Query smssRegion(Consumer<RegionQuery> query);

	Query fragment(FragmentReference<Query> fragment);
}
