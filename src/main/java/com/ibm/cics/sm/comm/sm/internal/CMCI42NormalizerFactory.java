package com.ibm.cics.sm.comm.sm.internal;

import com.ibm.cics.sm.comm.INormalizer;

import java.util.Collections;
import java.util.Map;

/**
 * Normalizers for CMCI of CICS TS 4.2 and later, whose values are already in the model's form.
 */
public class CMCI42NormalizerFactory implements INormalizerFactory {

	@Override
	public Map<String, INormalizer> getNormalizers() {
		return Collections.emptyMap();
	}
}
