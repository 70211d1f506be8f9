/* Stand-in for CICS Explorer's API (com.ibm.cics.model): a type of CICSPlex SM manager object. */
package com.ibm.cics.model;

public interface ICPSMManagerType<T> extends ICICSType<T> {
}
