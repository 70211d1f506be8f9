/* Stand-in for CICS Explorer's API (com.ibm.cics.model.query): a registered fragment, used in a query by its id. */
package com.ibm.cics.model.query;

@FunctionalInterface
public interface FragmentReference<T> {

	String getId();
}
