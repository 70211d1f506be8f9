/* Stand-in for CICS Explorer's API (com.ibm.cics.model): a type of CICSPlex SM definition. */
package com.ibm.cics.model;

public interface ICPSMDefinitionType<T> extends ICICSType<T> {
}
