/* Stand-in for CICS Explorer's API (com.ibm.cics.model): a type of CSD object, such as a CSD group. */
package com.ibm.cics.model;

public interface ICSDDefinitionType<T> extends ICICSType<T> {
}
