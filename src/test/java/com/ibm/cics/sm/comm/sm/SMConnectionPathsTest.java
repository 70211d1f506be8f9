/*
 * Connects to a CMCIServer started in a different mode for each test, or to a plain HttpServer,
 * and checks what SMConnection.connect and the resulting connection report. A single-region server
 * yields region records plus made-up CICSPlex SM records, and VSE servers yield release-specific
 * versions, actions and allowed operations. Data ports and non-CMCI replies must fail with
 * exceptions that name the port or keep the parse cause and the HTTP status. Each test owns its
 * server and stops it before returning.
 */
package com.ibm.cics.sm.comm.sm;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ibm.cics.core.comm.ConnectionException;
import com.ibm.cics.sm.comm.CICSAction;
import com.ibm.cics.sm.comm.ICICSOperation;
import com.ibm.cics.sm.comm.IContext;
import com.ibm.cics.sm.comm.SystemManagerConnectionException;
import com.ibm.cics.sm.comm.context.Context;
import com.ibm.cics.sm.comm.context.FilteredContext;
import com.ibm.cics.sm.comm.context.ScopedContext;
import com.sun.net.httpserver.HttpServer;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.xml.sax.SAXParseException;

import standin.cmci.CMCIServer;

/**
 * The other paths of SMConnection.connect: a single CICS region, a CICS TS for VSE region, and a port that is not a
 * CMCI port.
 */
class SMConnectionPathsTest {

	/**
	 * A plain context naming one region; ScopedContext at the PROGDEF check gives a longer action
	 * list than this context does.
	 */
	private static final IContext REGION = new Context("REGION1");

	/**
	 * Written as a lambda, so ICICSOperation has getOperationType as its single abstract method.
	 */
	private static final ICICSOperation CREATE = () -> ICICSOperation.OperationType.CREATE;

	private static final ICICSOperation NEWCOPY = new CICSAction("NEWCOPY", Map.of());

	/**
	 * Stops the server in finally even when the test throws, and returns the test's result so a
	 * caller can keep the connection after the server is gone.
	 */
	private static <T> T withServer(CMCIServer.Mode mode, String argument, ServerTest<T> test) throws Exception {
		CMCIServer server = StandIn.start(mode, argument);
		try {
			return test.run(server);
		} finally {
			server.stop();
		}
	}

	/**
	 * A functional interface of its own because the tests throw checked exceptions, which
	 * java.util.function.Function does not allow.
	 */
	private interface ServerTest<T> {
		T run(CMCIServer server) throws Exception;
	}

	@Test
	void aSingleRegionHasItsRecordsAndSyntheticCICSPlexSMRecords() throws Exception {
		withServer(CMCIServer.Mode.SMSS, null, server -> {
			SMConnection connection = StandIn.connect(server);
			assertEquals("050600", connection.getVersion());
			assertEquals("REG1", connection.getServerApplID());
			assertEquals(List.of("PROGA", "PROGB", "PAYROLL"), StandIn.values(connection.getResources("PROGRAM", REGION), "PROGRAM"));

			// A single region has no real CICSPLEX record; the plex record read through its stub
			// names the region itself.
			SMResponse plex = (SMResponse) connection.get("CICSPLEX", REGION);
			assertEquals(List.of("REGION1"), StandIn.values(connection.fetch(plex.getStub(), 1, 1), "PLEXNAME"));
			assertEquals(1, connection.getResources("MASSTAT", REGION).getRecordCount());
			// Filtering the one MASSTAT record on CICSSTATE INACTIVE leaves none, so the record
			// honours the filter.
			assertEquals(0, connection.getResources("MASSTAT", new FilteredContext(REGION, Map.of("CICSSTATE", "INACTIVE"))).getRecordCount());
			assertEquals(0, connection.getResources("CMASLIST", REGION).getRecordCount());
			assertEquals("REG1", connection.getRepositories().get(0).getName());
			assertFalse(connection.isGraphQuerySupported());

			assertEquals("read", connection.getActions("PROGDEF", REGION));
			assertEquals("read,create,update,perform,install,delete", connection.getActions("PROGDEF", new ScopedContext("REGION1", "REGION1")));
			assertEquals("read,perform,delete,update", connection.getActions("PROGRAM", REGION));
			return null;
		});
	}

	@Test
	void aVSERegionKeepsSingleGetsAsStubsAndMarksUnsupportedAttributes() throws Exception {
		withServer(CMCIServer.Mode.VSE, "V420", server -> {
			SMConnection connection = StandIn.connect(server);
			assertEquals("040200", connection.getVersion());

			// get returns only a summary and a stub; fetch(stub, 2, 2) starts at the second of the
			// three records and reads two, giving PROGB and PAYROLL.
			SMResponse summary = (SMResponse) connection.get("PROGRAM", REGION);
			assertEquals(3, summary.getRecordTotal());
			SMResponse records = (SMResponse) connection.fetch(summary.getStub(), 2, 2);
			assertEquals(List.of("PROGB", "PAYROLL"), StandIn.values(records, "PROGRAM"));
			assertEquals("FORCE_ATTRIBUTE_UNSUPPORTED", records.getRecord(0).get("FETCHTIME"));
			connection.discard(summary.getStub());
			// After discard the stub no longer resolves, so a later fetch fails.
			assertThrows(SMConnectionException.class, () -> connection.fetch(summary.getStub(), 1, 1));

			assertEquals("read,update,perform,delete", connection.getActions("PROGRAM", REGION));
			assertTrue(connection.checkOperation("PROGRAM", REGION, NEWCOPY));
			assertFalse(connection.checkOperation("CICSRGN", REGION, NEWCOPY));
			assertFalse(connection.checkOperation("PROGDEF", REGION, CREATE));
			return null;
		});
	}

	@Test
	void eachVSEReleaseHasItsBehaviour() throws Exception {
		// The server is stopped by the time the assertions run, so checkOperation and getActions
		// answer from what connect set up, not from a new request.
		SMConnection vse62 = withServer(CMCIServer.Mode.VSE, "V430", StandIn::connect);
		assertTrue(vse62.checkOperation("PROGDEF", REGION, CREATE));
		assertEquals("read,update,perform,delete,create", vse62.getActions("PROGDEF", REGION));

		// Release V111 reports version 040100 and allows GET but not the NEWCOPY action.
		SMConnection vse51 = withServer(CMCIServer.Mode.VSE, "V111", StandIn::connect);
		assertEquals("040100", vse51.getVersion());
		assertFalse(vse51.checkOperation("PROGRAM", REGION, NEWCOPY));
		assertTrue(vse51.checkOperation("PROGRAM", REGION, () -> ICICSOperation.OperationType.GET));

		// An unknown release fails connect, and the message names it.
		SystemManagerConnectionException unknown = assertThrows(SystemManagerConnectionException.class,
				() -> withServer(CMCIServer.Mode.VSE, "V100", StandIn::connect));
		assertTrue(unknown.getMessage().contains("V100"), unknown.getMessage());
	}

	@Test
	void aDataPortNamesTheCMCIPort() throws Exception {
		// The data port's reply names port 12345, which the exception offers as the CMCI port,
		// while its message names the port actually dialled.
		withServer(CMCIServer.Mode.DATAPORT, "12345", server -> {
			WrongCMCIPortException e = assertThrows(WrongCMCIPortException.class, () -> StandIn.connect(server));
			assertEquals(12345, e.getSuggestedPort());
			assertTrue(e.getMessage().contains(String.valueOf(server.getPort())), e.getMessage());
			return null;
		});
	}

	@Test
	void aDataPortWithoutACMCIPortIsNamedAsOne() throws Exception {
		// With no CMCI port to offer, connect throws a plain ConnectionException whose message
		// starts with the port dialled.
		withServer(CMCIServer.Mode.DATAPORT, null, server -> {
			ConnectionException e = assertThrows(ConnectionException.class, () -> StandIn.connect(server));
			assertTrue(e.getMessage().startsWith("Port " + server.getPort() + " "), e.getMessage());
			return null;
		});
	}

	/** @return a started server that answers every request with the page */
	private static HttpServer answering(String contentType, String text) throws Exception {
		// Binds to loopback on port 0 so the system picks a free port; the second 0 keeps the
		// default backlog.
		HttpServer other = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		other.createContext("/", exchange -> {
			byte[] page = text.getBytes(StandardCharsets.UTF_8);
			exchange.getResponseHeaders().set("Content-Type", contentType);
			// The length is the UTF-8 byte count, not the character count, so the body and its
			// Content-Length agree.
			exchange.sendResponseHeaders(200, page.length);
			exchange.getResponseBody().write(page);
			exchange.close();
		});
		other.start();
		return other;
	}

	@Test
	void aResponseWithoutAConnectVersionIsRead() throws Exception {
		// The reply has no connect version, yet connect still reads the applid from its one
		// record.
		HttpServer server = answering("application/xml", "<response xmlns=\"http://www.ibm.com/xmlns/prod/CICS/smw2int\" version=\"3.0\">"
				+ "<resultsummary api_response1=\"1024\" api_response2=\"0\" recordcount=\"1\" displayed_recordcount=\"1\"/>"
				+ "<records><cicscicsmanagingaddressspace cpsmver=\"0560\" applid=\"CMAS1APL\"/></records></response>");
		try {
			assertEquals("CMAS1APL", StandIn.connect(server.getAddress().getPort(), StandIn.PASSWORD).getServerApplID());
		} finally {
			server.stop(0);
		}
	}

	@Test
	void aReplyThatIsNotXMLFromAnotherServerStands() throws Exception {
		HttpServer other = answering("text/html", "<p>Welcome");
		try {
			SystemManagerConnectionException e = assertThrows(SystemManagerConnectionException.class,
					() -> StandIn.connect(other.getAddress().getPort(), StandIn.PASSWORD));
			// The XML parse error stays as the cause, and the 200 status is kept on the exception.
			assertInstanceOf(SAXParseException.class, e.getCause());
			assertEquals(200, e.getResponseCode());
		} finally {
			other.stop(0);
		}
	}
}
