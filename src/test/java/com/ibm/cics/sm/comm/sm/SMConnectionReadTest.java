/*
 * Runs the read operations of SMConnection against a local CMCIServer in CPSM mode and checks the
 * records it returns for the PROGRAM and PROGDEF tables under plain, scoped, filtered, ordered,
 * grouped and compound contexts. One server and one connection are created before all tests and
 * shared by them. Every test here only reads, so each exact expected list can rely on the same
 * server data. resultCacheStatus goes around SMConnection and asks the server over HTTP whether a
 * retained result still exists.
 */
package com.ibm.cics.sm.comm.sm;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ibm.cics.core.comm.AuthenticationException;
import com.ibm.cics.core.model.AbstractCICSDefinitionType;
import com.ibm.cics.core.model.ProgramType;
import com.ibm.cics.model.FilterExpression;
import com.ibm.cics.model.FilterExpression.AttributeOperator;
import com.ibm.cics.sm.comm.IContext;
import com.ibm.cics.sm.comm.IFilteredContext;
import com.ibm.cics.sm.comm.SMConnectionResponse;
import com.ibm.cics.sm.comm.SortOrder;
import com.ibm.cics.sm.comm.context.ComplexFilteredContext;
import com.ibm.cics.sm.comm.context.CompoundFilteredContext;
import com.ibm.cics.sm.comm.context.Context;
import com.ibm.cics.sm.comm.context.DefinitionContext;
import com.ibm.cics.sm.comm.context.FilteredContext;
import com.ibm.cics.sm.comm.context.GroupContext;
import com.ibm.cics.sm.comm.context.OrderedContext;
import com.ibm.cics.sm.comm.context.ScopedContext;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Base64;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import standin.cmci.CMCIServer;

/**
 * Connecting to a CICSPlex SM and reading its resources through CMCI.
 */
class SMConnectionReadTest {

	/**
	 * A context naming only the plex, so requests span every region. It yields four PROGRAM
	 * records, three of them in REGION1.
	 */
	private static final IContext PLEX = new Context("PLEX1");

	private static CMCIServer server;

	private static SMConnection connection;

	@BeforeAll
	static void connect() throws Exception {
		server = StandIn.start(CMCIServer.Mode.CPSM, null);
		connection = StandIn.connect(server);
	}

	@AfterAll
	static void stop() throws Exception {
		// Disconnect while the server is still running, so that the server can drop what this
		// connection left retained.
		connection.disconnect();
		server.stop();
	}

	@Test
	void connectReadsTheCMAS() {
		assertTrue(connection.isConnected());
		assertEquals("0560", connection.getVersion());
		assertEquals("CMAS1APL", connection.getServerApplID());
	}

	@Test
	void getResourcesReadsAllRecords() throws Exception {
		SMConnectionResponse response = connection.getResources("PROGRAM", PLEX);
		assertEquals(List.of("PROGA", "PROGB", "PAYROLL", "PROGA"), StandIn.values(response, "PROGRAM"));
		// Record values stay in the text form that CMCI sends, so the special value N_A of the
		// second record comes back as a string and not as a number.
		assertEquals("N_A", response.getRecord(1).get("LENGTH"));
	}

	@Test
	void countCountsWhatAFilterSelects() throws Exception {
		// Three of the four plex records are ENABLED. count returns that number without reading
		// any records.
		assertEquals(3, connection.count("PROGRAM", new FilteredContext(PLEX, Map.of("STATUS", "ENABLED"))));
	}

	@Test
	void getKeepsTheRecordsOnTheServerUntilDiscarded() throws Exception {
		// get leaves the records on the server behind a stub: the total is 3 but no records come
		// back yet.
		SMResponse summary = (SMResponse) connection.get("PROGRAM", new ScopedContext("PLEX1", "REGION1"));
		assertEquals(3, summary.getRecordTotal());
		assertEquals(0, summary.getRecordCount());

		// fetch(stub, start, count) counts from 1. In REGION1 the order is PROGA, PROGB, PAYROLL,
		// so start 2 with count 2 gives PROGB and PAYROLL. Start 2 with count -1 gives the same
		// two records, reading to the end.
		assertEquals(List.of("PROGB", "PAYROLL"), StandIn.values(connection.fetch(summary.getStub(), 2, 2), "PROGRAM"));
		assertEquals(List.of("PROGA"), StandIn.values(connection.fetch(summary.getStub(), 1, 1), "PROGRAM"));
		assertEquals(List.of("PROGB", "PAYROLL"), StandIn.values(connection.fetch(summary.getStub(), 2, -1), "PROGRAM"));
		// A 200 after three fetches shows that fetching does not discard the retained result.
		assertEquals(200, resultCacheStatus(summary.getStub()));

		connection.discard(summary.getStub());
		assertEquals(404, resultCacheStatus(summary.getStub()));
	}

	@Test
	void disconnectDiscardsWhatTheServerRetains() throws Exception {
		// A second connection, so that disconnecting it leaves the shared one connected.
		SMConnection other = StandIn.connect(server);
		SMResponse summary = (SMResponse) other.get("PROGRAM", PLEX);

		other.disconnect();

		// The 404 comes without any discard call, so disconnecting alone releases the retained
		// result.
		assertEquals(404, resultCacheStatus(summary.getStub()));
		assertFalse(other.isConnected());
	}

	@Test
	void criteriaAndOrderReachTheServer() throws Exception {
		FilterExpression enabledPrograms = FilterExpression.attribute(ProgramType.NAME, AttributeOperator.EQ, "P+OG*")
				.and(FilterExpression.attribute(ProgramType.STATUS, AttributeOperator.EQ, ProgramType.StatusValue.DISABLED).not());
		// The OrderedContext wraps the filtered context, so the filter and both sort orders go in
		// one request. The assertion checks the order of USECOUNT, so it fails if either is lost.
		IContext context = new OrderedContext(new ComplexFilteredContext(PLEX, enabledPrograms),
				List.of(new SortOrder("EYU_CICSNAME", false), new SortOrder("USECOUNT", true)));

		SMConnectionResponse response = connection.getResources("PROGRAM", context);

		assertEquals(List.of("3", "12"), StandIn.values(response, "USECOUNT"));
	}

	@Test
	void compoundFiltersSelectWhatAnyOfThemSelects() throws Exception {
		// The region comes from the outer ScopedContext and the two filters are alternatives. In
		// REGION1, PROGB passes as the disabled program and PAYROLL passes by name.
		IContext context = new CompoundFilteredContext(new ScopedContext("PLEX1", "REGION1"), List.<IFilteredContext> of(
				new FilteredContext(PLEX, Map.of("PROGRAM", "PAYROLL")), new FilteredContext(PLEX, Map.of("STATUS", "DISABLED"))));

		assertEquals(List.of("PROGB", "PAYROLL"), StandIn.values(connection.getResources("PROGRAM", context), "PROGRAM"));
	}

	@Test
	void definitionsComeFromACSDGroupOrAResourceGroup() throws Exception {
		IContext csdGroup = new GroupContext(new ScopedContext("PLEX1", "REGION1"), "GRP1");
		assertEquals(List.of("PROGA", "PROGD"), StandIn.values(connection.getResources("PROGDEF", csdGroup), "NAME"));
		// The negated CSDGROUP test selects the definitions outside GRP1 in REGION1, which is only
		// PROGE.
		IContext otherGroups = new ComplexFilteredContext(new ScopedContext("PLEX1", "REGION1"),
				FilterExpression.attribute(AbstractCICSDefinitionType.CSDGROUP, AttributeOperator.EQ, "GRP1").not());
		assertEquals(List.of("PROGE"), StandIn.values(connection.getResources("PROGDEF", otherGroups), "NAME"));

		IContext resourceGroup = new DefinitionContext("PLEX1", "BASGRP1");
		assertEquals(List.of("1"), StandIn.values(connection.getResources("PROGDEF", resourceGroup), "DEFVER"));
	}

	@Test
	void noDataIsAnEmptyResponse() throws Exception {
		// No program matches, and the result is an empty response, not an exception. count, get
		// and fetch then all see zero records.
		IContext nothing = new FilteredContext(PLEX, Map.of("PROGRAM", "NONE*"));
		assertEquals(0, connection.getResources("PROGRAM", nothing).getRecordCount());
		assertEquals(0, connection.count("PROGRAM", nothing));

		SMResponse summary = (SMResponse) connection.get("PROGRAM", nothing);
		assertEquals(0, connection.fetch(summary.getStub(), 1, 10).getRecordCount());
		// Discarding still applies to an empty retained result.
		connection.discard(summary.getStub());
	}

	@Test
	void recordsOfAForbiddenRegionAreLeftOut() throws Exception {
		// A separate server, so the denial does not reach the shared one.
		CMCIServer restricted = StandIn.start(CMCIServer.Mode.CPSM, null);
		restricted.deny("REGION2");
		try {
			SMConnection other = StandIn.connect(restricted);
			// A plex-wide read leaves out the denied region's records without failing, but a read
			// scoped to that region raises SMConnectionException.
			assertEquals(List.of("REGION1", "REGION1", "REGION1"), StandIn.values(other.getResources("PROGRAM", PLEX), "EYU_CICSNAME"));
			assertThrows(SMConnectionException.class, () -> other.getResources("PROGRAM", new ScopedContext("PLEX1", "REGION2")));
		} finally {
			restricted.stop();
		}
	}

	@Test
	void wrongCredentialsAreRefused() {
		assertThrows(AuthenticationException.class, () -> StandIn.connect(server.getPort(), "wrong"));
	}

	/**
	 * Returns the HTTP status for the first record of the retained result: 200 while it exists and
	 * 404 once it is gone. NODISCARD stops this probe from discarding the result itself.
	 */
	private static int resultCacheStatus(String stub) throws Exception {
		URL url = new URL("http://127.0.0.1:" + server.getPort() + "/CICSSystemManagement/CICSResultCache/" + stub + "/1/1?NODISCARD");
		HttpURLConnection http = (HttpURLConnection) url.openConnection();
		// HTTP Basic authentication: Base64 of user:password, as the connection sends it.
		http.setRequestProperty("Authorization",
				"Basic " + Base64.getEncoder().encodeToString((StandIn.USER + ":" + StandIn.PASSWORD).getBytes()));
		return http.getResponseCode();
	}
}
