/* Stand-in for CICS Explorer's API (com.ibm.cics.model): a CSD object, such as a CSD group. */
package com.ibm.cics.model;

public interface ICSDDefinition extends ICICSObject {
}
