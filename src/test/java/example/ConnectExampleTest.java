/*
 * Runs ConnectExample.main against a local CMCIServer, passing host, port, user, password and
 * LOCTRAN. It then checks the User-Agent the server recorded, which is built from product tokens
 * plus the running JVM's version and OS name.
 */
package example;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

import standin.cmci.CMCIServer;

/**
 * The plug-in started by the example as CICS Explorer starts it.
 */
class ConnectExampleTest {

	@Test
	void theUserAgentBuiltFromTheFeaturesReachesTheServer() throws Exception {
		CMCIServer server = new CMCIServer(0, "user", "secret", CMCIServer.Mode.CPSM, null);
		try {
			ConnectExample.main(new String[] { "127.0.0.1", String.valueOf(server.getPort()), "user", "secret", "LOCTRAN" });

			assertEquals("IBM_CICS_Explorer/5.6.0 IBM_zOS_Explorer/3.3.0 JRE/" + System.getProperty("java.version") + " ("
					+ System.getProperty("os.name") + ")", server.getUserAgent());
		} finally {
			// The server is stopped even when the example or the assertion fails.
			server.stop();
		}
	}
}
