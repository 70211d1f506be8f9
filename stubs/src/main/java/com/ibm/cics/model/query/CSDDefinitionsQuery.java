/* Stand-in for CICS Explorer's API (com.ibm.cics.model.query): which CSD objects to read. */
package com.ibm.cics.model.query;

import com.ibm.cics.model.FilterExpression;
import com.ibm.cics.model.ICSDDefinition;
import com.ibm.cics.model.ICSDDefinitionType;

import java.util.function.Consumer;

public interface CSDDefinitionsQuery {

	CSDDefinitionsQuery fragment(FragmentReference<CSDDefinitionsQuery> fragment);

	<T extends ICSDDefinition> CSDDefinitionsQuery csdDefinition(ICSDDefinitionType<T> type, Consumer<CICSObjectRecordsQuery<T>> query);

	<T extends ICSDDefinition> CSDDefinitionsQuery csdDefinition(ICSDDefinitionType<T> type, FilterExpression filter,
			Consumer<CICSObjectRecordsQuery<T>> query);
}
