/* Stand-in for CICS Explorer's API (com.ibm.cics.model.query): which CICSPlex SM manager objects to read. */
package com.ibm.cics.model.query;

import com.ibm.cics.model.FilterExpression;
import com.ibm.cics.model.ICPSMManager;
import com.ibm.cics.model.ICPSMManagerType;

import java.util.function.Consumer;

public interface CPSMManagersQuery {

	CPSMManagersQuery fragment(FragmentReference<CPSMManagersQuery> fragment);

	<T extends ICPSMManager> CPSMManagersQuery cpsmManager(ICPSMManagerType<T> type, Consumer<CICSObjectRecordsQuery<T>> query);

	<T extends ICPSMManager> CPSMManagersQuery cpsmManager(ICPSMManagerType<T> type, FilterExpression filter,
			Consumer<CICSObjectRecordsQuery<T>> query);
}
