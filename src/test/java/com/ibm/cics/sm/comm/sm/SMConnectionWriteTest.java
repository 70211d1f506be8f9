/*
 * Runs the changing operations of SMConnection (perform, update, create, delete, install, add and
 * remove) against a local CMCIServer and reads the resources back to confirm each change. Each
 * test starts its own server and connection and stops the server afterwards, so changes made in
 * one test are not seen in another. It also checks which exception carries each kind of failure
 * feedback. Finally it checks the operation rules and action lists that the connection reports.
 */
package com.ibm.cics.sm.comm.sm;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ibm.cics.model.CICSRelease;
import com.ibm.cics.sm.comm.CICSAction;
import com.ibm.cics.sm.comm.CreateException;
import com.ibm.cics.sm.comm.ICICSOperation;
import com.ibm.cics.sm.comm.IContext;
import com.ibm.cics.sm.comm.IFilteredContext;
import com.ibm.cics.sm.comm.InstallError;
import com.ibm.cics.sm.comm.InstallException;
import com.ibm.cics.sm.comm.SMConnectionRecord;
import com.ibm.cics.sm.comm.SMUpdateException;
import com.ibm.cics.sm.comm.context.Context;
import com.ibm.cics.sm.comm.context.DefinitionContext;
import com.ibm.cics.sm.comm.context.FilteredContext;
import com.ibm.cics.sm.comm.context.GroupContext;
import com.ibm.cics.sm.comm.context.OrderedContext;
import com.ibm.cics.sm.comm.context.PrimaryKeyContext;
import com.ibm.cics.sm.comm.context.ScopedContext;
import com.ibm.cics.sm.comm.sm.internal.OrderedGetRule;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import standin.cmci.CMCIServer;

/**
 * Changing resources through CMCI, and the rules of the operations.
 */
class SMConnectionWriteTest {

	private static final IContext REGION1 = new ScopedContext("PLEX1", "REGION1");

	/**
	 * Selects by key the single PROGRAM record PROGB in REGION1, the one program there that is not
	 * ENABLED.
	 */
	private static final IContext PROGB = new PrimaryKeyContext(REGION1, Map.of("PROGRAM", "PROGB"));

	private CMCIServer server;

	private SMConnection connection;

	@BeforeEach
	void connect() throws Exception {
		server = StandIn.start(CMCIServer.Mode.CPSM, null);
		connection = StandIn.connect(server);
	}

	@AfterEach
	void stop() {
		server.stop();
	}

	/**
	 * Reads the records and returns one attribute per record, in server order.
	 */
	private List<String> read(String resourceType, IContext context, String attribute) throws Exception {
		return StandIn.values(connection.getResources(resourceType, context), attribute);
	}

	/**
	 * nameValues must hold at least a name and a value. Only the first pair is used.
	 */
	private static IFilteredContext filter(IContext parent, String... nameValues) {
		return new FilteredContext(parent, Map.of(nameValues[0], nameValues[1]));
	}

	@Test
	void performSetsTheStateOfTheAction() throws Exception {
		// perform returns the changed record, and the re-read confirms that the server state
		// changed too.
		SMResponse response = (SMResponse) connection.perform("PROGRAM", PROGB, new CICSAction("ENABLE", Map.of()));

		assertEquals(List.of("ENABLED"), StandIn.values(response, "STATUS"));
		assertEquals(List.of("ENABLED"), read("PROGRAM", PROGB, "STATUS"));
	}

	@Test
	void updateSetsTheAttributes() throws Exception {
		SMConnectionRecord record = new SMConnectionRecord("PROGRAM", REGION1);
		record.put("STATUS", "DISABLED");

		// The update applies to every record the filter selects. PROGA and PAYROLL become
		// DISABLED, and with PROGB all three REGION1 programs read DISABLED.
		connection.update("PROGRAM", filter(REGION1, "STATUS", "ENABLED"), record);

		assertEquals(List.of("DISABLED", "DISABLED", "DISABLED"), read("PROGRAM", REGION1, "STATUS"));

		// a record as read, with one attribute changed
		SMConnectionRecord read = connection.getResources("PROGRAM", PROGB).getRecord(0);
		read.put("STATUS", "ENABLED");
		connection.update("PROGRAM", PROGB, read);
		assertEquals(List.of("ENABLED"), read("PROGRAM", PROGB, "STATUS"));
	}

	@Test
	void createPutsADefinitionInACSDGroup() throws Exception {
		SMConnectionRecord record = new SMConnectionRecord("PROGDEF", REGION1);
		record.put("NAME", "NEWPROG");

		// The new definition follows PROGE, the one GRP2 already holds.
		connection.create("PROGDEF", new GroupContext(REGION1, "GRP2"), record);

		assertEquals(List.of("PROGE", "NEWPROG"), read("PROGDEF", new GroupContext(REGION1, "GRP2"), "NAME"));
	}

	@Test
	void createPutsADefinitionInAResourceGroup() throws Exception {
		SMConnectionRecord record = new SMConnectionRecord("PROGDEF", REGION1);
		record.put("NAME", "NEWPROG");
		record.put("DEFVER", "2");

		// A DefinitionContext places the definition in resource group BASGRP1, after PROGA.
		connection.create("PROGDEF", new DefinitionContext("PLEX1", "BASGRP1"), record);

		assertEquals(List.of("PROGA", "NEWPROG"), read("PROGDEF", new DefinitionContext("PLEX1", "BASGRP1"), "NAME"));
	}

	@Test
	void deleteRemovesTheRecords() throws Exception {
		// Removes PROGA and PAYROLL, the enabled programs, and leaves PROGB.
		connection.delete("PROGRAM", filter(REGION1, "STATUS", "ENABLED"));

		assertEquals(List.of("PROGB"), read("PROGRAM", REGION1, "PROGRAM"));
	}

	@Test
	void installPutsTheResourceIntoEachTargetRegion() throws Exception {
		// A null group reads PROGC from the definitions of PLEX1. Installing it into the target
		// scope GROUP1 gives one installed program in each of REGION1 and REGION2.
		connection.install("PROGDEF", filter(new DefinitionContext("PLEX1", null), "NAME", "PROGC"), new ScopedContext("PLEX1", "GROUP1"));

		assertEquals(List.of("REGION1", "REGION2"), read("PROGRAM", filter(new Context("PLEX1"), "PROGRAM", "PROGC"), "EYU_CICSNAME"));
	}

	@Test
	void installOfACSDDefinitionUsesCSDINSTALL() throws Exception {
		// install takes a ScopedContext as the target, hence the cast. The CSD definition PROGD
		// from GRP1 then runs ENABLED in REGION1.
		connection.install("PROGDEF", filter(new GroupContext(REGION1, "GRP1"), "NAME", "PROGD"), (ScopedContext) REGION1);

		assertEquals(List.of("ENABLED"), read("PROGRAM", filter(REGION1, "PROGRAM", "PROGD"), "STATUS"));
	}

	@Test
	void addAndRemoveAResourceGroupMember() throws Exception {
		// The definition is keyed by NAME and DEFVER together, version 1 of PROGC.
		IFilteredContext definition = new FilteredContext(new Context("PLEX1"), Map.of("NAME", "PROGC", "DEFVER", "1"));
		IFilteredContext group = filter(new Context("PLEX1"), "RESGROUP", "BASGRP1");
		IContext members = new DefinitionContext("PLEX1", "BASGRP1");

		// add makes PROGC a member after PROGA, and remove restores the single member.
		connection.add("PROGDEF", definition, group);
		assertEquals(List.of("PROGA", "PROGC"), read("PROGDEF", members, "NAME"));

		connection.remove("PROGDEF", definition, group);
		assertEquals(List.of("PROGA"), read("PROGDEF", members, "NAME"));
	}

	@Test
	void addAndRemoveACSDGroupOfAList() throws Exception {
		IFilteredContext csdGroup = filter(REGION1, "CSDGROUP", "GRP2");
		IFilteredContext list = filter(REGION1, "CSDLIST", "LIST1");

		// The list's CSDGROUP values show the groups in order: GRP1, then the added GRP2.
		connection.add("CSDGROUP", csdGroup, list);
		assertEquals(List.of("GRP1", "GRP2"), read("CSDLIST", list, "CSDGROUP"));

		connection.remove("CSDGROUP", csdGroup, list);
		assertEquals(List.of("GRP1"), read("CSDLIST", list, "CSDGROUP"));
	}

	@Test
	void failuresRaiseTheExceptionOfTheFeedback() throws Exception {
		SMConnectionException unknownAction = assertThrows(SMConnectionException.class,
				() -> connection.perform("PROGRAM", PROGB, new CICSAction("FREEZE", Map.of())));
		// The exception carries both the CMCI response value and the HTTP status.
		assertEquals(1034, unknownAction.getResponse());
		assertEquals(400, unknownAction.getResponseCode());

		SMConnectionRecord unknownAttribute = new SMConnectionRecord("PROGRAM", REGION1);
		unknownAttribute.put("COLOUR", "BLUE");
		SMUpdateException update = assertThrows(SMUpdateException.class, () -> connection.update("PROGRAM", PROGB, unknownAttribute));
		// The attribute was set as COLOUR, but the error names it in lower case, as colour.
		assertEquals(List.of("colour"), update.getErrors().get(0).getAttributeNames());

		SMConnectionRecord duplicate = new SMConnectionRecord("PROGDEF", REGION1);
		duplicate.put("NAME", "PROGD");
		// PROGD already exists in GRP1, so creating it again raises CreateException.
		assertThrows(CreateException.class, () -> connection.create("PROGDEF", new GroupContext(REGION1, "GRP1"), duplicate));

		InstallException install = assertThrows(InstallException.class,
				() -> connection.install("PROGDEF", filter(new DefinitionContext("PLEX1", null), "NAME", "PROGA"), new ScopedContext("PLEX1", "GROUP1")));
		// One InstallError per target region, in region order: PROGA fails in both REGION1 and
		// REGION2.
		assertEquals(List.of("REGION1", "REGION2"), install.getInstallErrors().stream().map(InstallError::getRegionName).collect(Collectors.toList()));
	}

	@Test
	void operationRulesOfTheConnection() {
		// The lambdas implement single-method interfaces. unknown is an IContext that is none of
		// the known context classes, and checkOperation rejects it.
		ICICSOperation get = () -> ICICSOperation.OperationType.GET;
		IContext ordered = new OrderedContext(REGION1, List.of());
		IContext unknown = () -> "PLEX1";

		assertTrue(connection.checkOperation("PROGRAM", ordered, get));
		assertFalse(connection.checkOperation("PROGRAM", unknown, get));
		// The same ordered GET fails under an OrderedGetRule built for e660, so whether ordering
		// is allowed depends on the release the rule holds.
		assertFalse(new OrderedGetRule(CICSRelease.e660).passes("PROGRAM", ordered, get));

		// The actions are comma-separated. PROGDEF adds create, update and install to those of
		// PROGRAM.
		assertEquals("read,perform,delete", connection.getActions("PROGRAM", REGION1));
		assertEquals("read,perform,delete,create,update,install", connection.getActions("PROGDEF", REGION1));
	}
}
