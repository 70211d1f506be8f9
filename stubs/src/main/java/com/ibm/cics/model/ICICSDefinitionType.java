/* Stand-in for CICS Explorer's API (com.ibm.cics.model): a type of CICS resource definition. */
package com.ibm.cics.model;

public interface ICICSDefinitionType<T> extends ICICSType<T> {
}
