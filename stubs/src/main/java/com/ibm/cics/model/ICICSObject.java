/* Stand-in for CICS Explorer's API (com.ibm.cics.model): an object of the model, read from a system manager or built offline. */
package com.ibm.cics.model;

public interface ICICSObject {

	<T> T getAttributeValue(ICICSAttribute<T> attribute);
}
