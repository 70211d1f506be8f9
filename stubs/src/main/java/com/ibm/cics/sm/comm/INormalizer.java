/* Stand-in for CICS Explorer's API (com.ibm.cics.sm.comm): turns an attribute value of one CMCI level into the model's form. */
package com.ibm.cics.sm.comm;

public interface INormalizer {

	String normalize(String value);
}
