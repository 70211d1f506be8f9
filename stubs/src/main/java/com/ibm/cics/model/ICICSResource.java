/* Stand-in for CICS Explorer's API (com.ibm.cics.model): an installed CICS resource. */
package com.ibm.cics.model;

public interface ICICSResource extends ICICSObject {
}
