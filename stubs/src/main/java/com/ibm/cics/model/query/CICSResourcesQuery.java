/* Stand-in for CICS Explorer's API (com.ibm.cics.model.query): which installed resources to read. */
package com.ibm.cics.model.query;

import com.ibm.cics.model.FilterExpression;
import com.ibm.cics.model.ICICSResource;
import com.ibm.cics.model.ICICSResourceType;

import java.util.function.Consumer;

public interface CICSResourcesQuery {

	CICSResourcesQuery fragment(FragmentReference<CICSResourcesQuery> fragment);

	<T extends ICICSResource> CICSResourcesQuery cicsResource(ICICSResourceType<T> type, Consumer<CICSObjectRecordsQuery<T>> query);

	<T extends ICICSResource> CICSResourcesQuery cicsResource(ICICSResourceType<T> type, FilterExpression filter,
			Consumer<CICSObjectRecordsQuery<T>> query);
}
