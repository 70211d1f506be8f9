/* Stand-in for CICS Explorer's API (com.ibm.cics.core.model): installed programs (PROGRAM). */
package com.ibm.cics.core.model;

import com.ibm.cics.model.ICICSAttribute;
import com.ibm.cics.model.ICICSAttributeConstants;
import com.ibm.cics.model.ICICSEnum;
import com.ibm.cics.model.ICICSResource;

import java.util.Date;
import java.util.List;
import java.util.Map;

public class ProgramType extends AbstractCICSResourceType<ICICSResource> {

	public enum StatusValue implements ICICSEnum {
		ENABLED, DISABLED, _UNSPECIFIED, _UNEXPECTED;

		@Override
		public boolean isSpecialValue() {
			return name().startsWith("_");
		}
	}

	public static final ICICSAttribute<String> NAME = new CICSAttribute<>("name", "PROGRAM", String.class);

	public static final ICICSAttribute<StatusValue> STATUS = new CICSAttribute<>("status", "STATUS", StatusValue.class);

	public static final ICICSAttribute<Long> USE_COUNT = new CICSAttribute<>("useCount", "USECOUNT", Long.class);

	public static final ICICSAttribute<Long> LENGTH = new CICSAttribute<>("length", "LENGTH", Long.class,
			Map.of("N_A", ICICSAttributeConstants.NA_CODE));

	public static final ICICSAttribute<Date> FETCH_TIME = new CICSAttribute<>("fetchTime", "FETCHTIME", Date.class);

	public static final ProgramType INSTANCE = new ProgramType();

	private ProgramType() {
		super("PROGRAM", NAME, List.of(STATUS, USE_COUNT, LENGTH, FETCH_TIME), List.of());
	}
}
