package com.ibm.cics.sm.comm.sm.internal;

import com.ibm.cics.sm.comm.INormalizer;

import java.util.Collections;
import java.util.Map;

/**
 * Normalizers for CMCI of CICS TS 4.1; the stand-in model has no attribute that this level answers differently.
 */
public class CMCI41NormalizerFactory implements INormalizerFactory {

	@Override
	public Map<String, INormalizer> getNormalizers() {
		return Collections.emptyMap();
	}
}
