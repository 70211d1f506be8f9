/* Stand-in for CICS Explorer's API (com.ibm.cics.model): a container of CSD objects. */
package com.ibm.cics.model;

public interface ICSDDefinitionContainer {
}
