/* Stand-in for CICS Explorer's API (com.ibm.cics.model): a type of installed CICS resource. */
package com.ibm.cics.model;

public interface ICICSResourceType<T> extends ICICSType<T> {
}
