/* Stand-in for CICS Explorer's API (com.ibm.cics.model.query): what to read of the data repository of a CICSplex. */
package com.ibm.cics.model.query;

import java.util.function.Consumer;

public interface DREPQuery {

	DREPQuery cicsDefinitions(Consumer<CICSDefinitionsQuery> query);

	DREPQuery cpsmDefinitions(Consumer<CPSMDefinitionsQuery> query);

	DREPQuery fragment(FragmentReference<DREPQuery> fragment);
}
