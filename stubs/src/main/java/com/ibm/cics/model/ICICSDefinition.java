/* Stand-in for CICS Explorer's API (com.ibm.cics.model): a CICS resource definition. */
package com.ibm.cics.model;

public interface ICICSDefinition extends ICICSObject {
}
