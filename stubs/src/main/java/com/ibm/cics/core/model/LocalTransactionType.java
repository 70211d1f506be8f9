/* Stand-in for CICS Explorer's API (com.ibm.cics.core.model): installed local transactions (LOCTRAN), each referring to its program. */
package com.ibm.cics.core.model;

import com.ibm.cics.model.ICICSAttribute;
import com.ibm.cics.model.ICICSResource;

import java.util.List;

public class LocalTransactionType extends AbstractCICSResourceType<ICICSResource> {

	public static final ICICSAttribute<String> NAME = new CICSAttribute<>("name", "TRANID", String.class);

	public static final ICICSAttribute<String> PROGRAM = new CICSAttribute<>("program", "PROGRAM", String.class);

	public static final ICICSAttribute<ProgramType.StatusValue> STATUS = new CICSAttribute<>("status", "STATUS", ProgramType.StatusValue.class);

	/** From a transaction to its program; read the other way, the transactions of a program */
	public static final CICSReference<ICICSResource, ICICSResource> PROGRAM_REFERENCE = new CICSReference<>(() -> LocalTransactionType.INSTANCE,
			() -> ProgramType.INSTANCE, List.of(REGION_NAME, PROGRAM));

	public static final LocalTransactionType INSTANCE = new LocalTransactionType();

	private LocalTransactionType() {
		super("LOCTRAN", NAME, List.of(PROGRAM, STATUS), List.of(PROGRAM_REFERENCE));
	}
}
