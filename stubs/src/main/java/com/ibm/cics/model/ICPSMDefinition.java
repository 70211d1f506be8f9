/* Stand-in for CICS Explorer's API (com.ibm.cics.model): a CICSPlex SM definition. */
package com.ibm.cics.model;

public interface ICPSMDefinition extends ICICSObject {
}
