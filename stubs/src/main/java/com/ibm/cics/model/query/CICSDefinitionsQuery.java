/* Stand-in for CICS Explorer's API (com.ibm.cics.model.query): which CICS resource definitions to read. */
package com.ibm.cics.model.query;

import com.ibm.cics.model.FilterExpression;
import com.ibm.cics.model.ICICSDefinition;
import com.ibm.cics.model.ICICSDefinitionType;

import java.util.function.Consumer;

public interface CICSDefinitionsQuery {

	CICSDefinitionsQuery fragment(FragmentReference<CICSDefinitionsQuery> fragment);

	<T extends ICICSDefinition> CICSDefinitionsQuery cicsDefinition(ICICSDefinitionType<T> type, Consumer<CICSObjectRecordsQuery<T>> query);

	<T extends ICICSDefinition> CICSDefinitionsQuery cicsDefinition(ICICSDefinitionType<T> type, FilterExpression filter,
			Consumer<CICSObjectRecordsQuery<T>> query);
}
