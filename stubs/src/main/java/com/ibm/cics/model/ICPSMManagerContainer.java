/* Stand-in for CICS Explorer's API (com.ibm.cics.model): a container of CICSPlex SM manager objects. */
package com.ibm.cics.model;

public interface ICPSMManagerContainer {
}
