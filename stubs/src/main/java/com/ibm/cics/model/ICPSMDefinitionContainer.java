/* Stand-in for CICS Explorer's API (com.ibm.cics.model): a container of CICSPlex SM definitions. */
package com.ibm.cics.model;

public interface ICPSMDefinitionContainer {
}
