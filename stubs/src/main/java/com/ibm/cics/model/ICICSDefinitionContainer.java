/* Stand-in for CICS Explorer's API (com.ibm.cics.model): a container of CICS resource definitions. */
package com.ibm.cics.model;

public interface ICICSDefinitionContainer {
}
