/* Stand-in for CICS Explorer's API (com.ibm.cics.model): what the records of a set have in one attribute. */
package com.ibm.cics.model;

public interface ICICSAttributeAggregation {
}
