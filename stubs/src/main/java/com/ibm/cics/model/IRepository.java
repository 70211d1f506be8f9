/* Stand-in for CICS Explorer's API (com.ibm.cics.model): a repository of definitions, such as a CSD. */
package com.ibm.cics.model;

public interface IRepository {

	String getName();
}
