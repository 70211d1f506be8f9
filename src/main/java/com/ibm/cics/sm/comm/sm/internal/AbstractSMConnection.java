package com.ibm.cics.sm.comm.sm.internal;

import com.ibm.cics.common.util.Debug;
import com.ibm.cics.core.comm.AuthenticationException;
import com.ibm.cics.core.comm.ConnectionConfiguration;
import com.ibm.cics.core.comm.ConnectionException;
import com.ibm.cics.sm.comm.AbstractSystemManagerConnection;
import com.ibm.cics.sm.comm.SystemManagerConnectionException;
import com.ibm.cics.sm.comm.sm.Activator;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Base64;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;

/**
 * A connection to a CMCI server over HTTP, or HTTPS when the configuration is secure.
 */
public abstract class AbstractSMConnection extends AbstractSystemManagerConnection {

	private static final Debug debug = new Debug(AbstractSMConnection.class);

	private SSLSocketFactory sslSocketFactory;

	@Override
	public void setSSLSocketFactory(SSLSocketFactory sslSocketFactory) {
		this.sslSocketFactory = sslSocketFactory;
	}

	/**
	 * Sends a request to the configured server with the configured credentials.
	 *
	 * @param body the body to send, or null
	 * @return the connection, whose reply status has been read
	 * @throws AuthenticationException if the server refused the credentials
	 */
	protected HttpURLConnection send(String method, String path, String contentType, String body) throws ConnectionException {
		ConnectionConfiguration configuration = getConfiguration();
		try {
			URL url = new URL(configuration.isSecure() ? "https" : "http", configuration.getHost(), configuration.getPort(), path); //$NON-NLS-1$ //$NON-NLS-2$
			debug.event("send", method, url); //$NON-NLS-1$
			HttpURLConnection http = (HttpURLConnection) url.openConnection();
			if (http instanceof HttpsURLConnection && sslSocketFactory != null) {
				((HttpsURLConnection) http).setSSLSocketFactory(sslSocketFactory);
			}
			http.setRequestMethod(method);
			String credentials = configuration.getUserID() + ":" + configuration.getPassword(); //$NON-NLS-1$
			http.setRequestProperty("Authorization", //$NON-NLS-1$
					"Basic " + Base64.getEncoder().encodeToString(credentials.getBytes(StandardCharsets.UTF_8))); //$NON-NLS-1$
			http.setRequestProperty("User-Agent", Activator.getUserAgentString()); //$NON-NLS-1$
			if (body != null) {
				http.setDoOutput(true);
				http.setRequestProperty("Content-Type", contentType); //$NON-NLS-1$
				try (OutputStream out = http.getOutputStream()) {
					out.write(body.getBytes(StandardCharsets.UTF_8));
				}
			}
			if (http.getResponseCode() == HttpURLConnection.HTTP_UNAUTHORIZED) {
				throw new AuthenticationException("The server refused the credentials of " + configuration); //$NON-NLS-1$
			}
			return http;
		} catch (IOException e) {
			throw new SystemManagerConnectionException("No reply from " + configuration, e); //$NON-NLS-1$
		}
	}

	/**
	 * @return the body of the reply, the error body if the request failed
	 */
	protected static InputStream getReply(HttpURLConnection http) throws IOException {
		InputStream reply = http.getResponseCode() < HttpURLConnection.HTTP_BAD_REQUEST ? http.getInputStream() : http.getErrorStream();
		return reply != null ? reply : InputStream.nullInputStream();
	}
}
