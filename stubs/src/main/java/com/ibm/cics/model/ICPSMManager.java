/* Stand-in for CICS Explorer's API (com.ibm.cics.model): a CICSPlex SM manager object. */
package com.ibm.cics.model;

public interface ICPSMManager extends ICICSObject {
}
