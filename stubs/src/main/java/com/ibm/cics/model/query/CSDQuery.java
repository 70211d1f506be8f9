/* Stand-in for CICS Explorer's API (com.ibm.cics.model.query): what to read of the CSD of a region. */
package com.ibm.cics.model.query;

import java.util.function.Consumer;

public interface CSDQuery {

	CSDQuery fragment(FragmentReference<CSDQuery> fragment);

	CSDQuery cicsDefinitions(Consumer<CICSDefinitionsQuery> query);

	CSDQuery csdDefinitions(Consumer<CSDDefinitionsQuery> query);
}
