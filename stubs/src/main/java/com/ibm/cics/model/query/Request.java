/* Stand-in for CICS Explorer's API (com.ibm.cics.model.query): a GraphQL request: one query and the fragments it uses. */
package com.ibm.cics.model.query;

import com.google.gson.JsonElement;
import com.ibm.cics.core.comm.ConnectionException;
import com.ibm.cics.model.ICICSDefinition;
import com.ibm.cics.model.ICICSResource;
import com.ibm.cics.model.ICICSType;
import com.ibm.cics.model.ICPSMDefinition;

import java.util.function.Consumer;

public interface Request {

	/** @return the GraphQL document of this request */
	String build();

	/** @return the result read from the reply to the document */
	QueryResult parse(JsonElement document) throws ConnectionException;

	Request query(String name, Consumer<Query> query);

	FragmentReference<DREPQuery> basQueryFragment(String id, Consumer<DREPQuery> fragment);

	FragmentReference<CICSplexQuery> cicsPlexQueryFragment(String id, Consumer<CICSplexQuery> fragment);

	FragmentReference<CSDQuery> csdQueryFragment(String id, Consumer<CSDQuery> fragment);

	FragmentReference<Query> queryFragment(String id, Consumer<Query> fragment);

	FragmentReference<RegionGroupQuery> regionGroupQueryFragment(String id, Consumer<RegionGroupQuery> fragment);

	FragmentReference<RegionQuery> regionQueryFragment(String id, Consumer<RegionQuery> fragment);

	<T extends ICICSResource> FragmentReference<CICSObjectQuery<T>> cicsResourceQueryFragment(String id, ICICSType<T> type,
			Consumer<CICSObjectQuery<T>> fragment);

	<T extends ICPSMDefinition> FragmentReference<CICSObjectQuery<T>> cpsmDefinitionQueryFragment(String id, ICICSType<T> type,
			Consumer<CICSObjectQuery<T>> fragment);

	<T extends ICICSDefinition> FragmentReference<CICSObjectQuery<T>> cicsDefinitionQueryFragment(String id, ICICSType<T> type,
			Consumer<CICSObjectQuery<T>> fragment);

	<T extends ICICSResource> FragmentReference<CICSObjectRecordsQuery<T>> cicsResourceRecordsQueryFragment(String id, ICICSType<T> type,
			Consumer<CICSObjectRecordsQuery<T>> fragment);

	<T extends ICPSMDefinition> FragmentReference<CICSObjectRecordsQuery<T>> cpsmDefinitionRecordsQueryFragment(String id, ICICSType<T> type,
			Consumer<CICSObjectRecordsQuery<T>> fragment);

	<T extends ICICSDefinition> FragmentReference<CICSObjectRecordsQuery<T>> cicsDefinitionRecordsQueryFragment(String id, ICICSType<T> type,
			Consumer<CICSObjectRecordsQuery<T>> fragment);
}
