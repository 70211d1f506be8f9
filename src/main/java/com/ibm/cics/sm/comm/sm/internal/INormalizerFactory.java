package com.ibm.cics.sm.comm.sm.internal;

import com.ibm.cics.sm.comm.INormalizer;

import java.util.Map;

/**
 * Selects the normalizers for the attribute values of one CMCI level.
 */
public interface INormalizerFactory {

	/**
	 * @return the normalizers by attribute name
	 */
	Map<String, INormalizer> getNormalizers();
}
