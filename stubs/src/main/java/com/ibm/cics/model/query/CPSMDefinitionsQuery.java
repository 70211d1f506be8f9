/* Stand-in for CICS Explorer's API (com.ibm.cics.model.query): which CICSPlex SM definitions to read. */
package com.ibm.cics.model.query;

import com.ibm.cics.model.FilterExpression;
import com.ibm.cics.model.ICPSMDefinition;
import com.ibm.cics.model.ICPSMDefinitionType;

import java.util.function.Consumer;

public interface CPSMDefinitionsQuery {

	CPSMDefinitionsQuery fragment(FragmentReference<CPSMDefinitionsQuery> fragment);

	<T extends ICPSMDefinition> CPSMDefinitionsQuery cpsmDefinition(ICPSMDefinitionType<T> type, Consumer<CICSObjectRecordsQuery<T>> query);

	<T extends ICPSMDefinition> CPSMDefinitionsQuery cpsmDefinition(ICPSMDefinitionType<T> type, FilterExpression filter,
			Consumer<CICSObjectRecordsQuery<T>> query);
}
