/*
 * Stand-in for CICS Explorer's API (com.ibm.cics.sm.comm.cpsm): a connection to the CICSPlex SM data interface
 * of a CMAS. It reads resource tables with GET /DATA/GET/<table> (Basic credentials); the reply holds one record
 * a line, its attributes as NAME=value separated by tabs.
 */
package com.ibm.cics.sm.comm.cpsm;

import com.ibm.cics.core.comm.ConnectionException;
import com.ibm.cics.sm.comm.AbstractSystemManagerConnection;
import com.ibm.cics.sm.comm.IContext;
import com.ibm.cics.sm.comm.SMConnectionRecord;
import com.ibm.cics.sm.comm.SMConnectionResponse;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;

public class CPSMConnection extends AbstractSystemManagerConnection {

	private SSLSocketFactory sslSocketFactory;

	private boolean connected;

	@Override
	public void setSSLSocketFactory(SSLSocketFactory sslSocketFactory) {
		this.sslSocketFactory = sslSocketFactory;
	}

	@Override
	public void connect() throws ConnectionException {
		getResources("CMAS", IContext.NULL_CONTEXT);
		connected = true;
	}

	@Override
	public void disconnect() {
		connected = false;
	}

	@Override
	public boolean isConnected() {
		return connected;
	}

	@Override
	public SMConnectionResponse getResources(String resourceType, IContext context) throws ConnectionException {
		List<SMConnectionRecord> records = new ArrayList<>();
		try {
			URL url = new URL(isSecure() ? "https" : "http", getConfiguration().getHost(), getConfiguration().getPort(), "/DATA/GET/" + resourceType);
			HttpURLConnection http = (HttpURLConnection) url.openConnection();
			if (http instanceof HttpsURLConnection && sslSocketFactory != null) {
				((HttpsURLConnection) http).setSSLSocketFactory(sslSocketFactory);
			}
			String credentials = getConfiguration().getUserID() + ":" + getConfiguration().getPassword();
			http.setRequestProperty("Authorization", "Basic " + Base64.getEncoder().encodeToString(credentials.getBytes(StandardCharsets.UTF_8)));
			if (http.getResponseCode() != 200 || !"text/plain".equals(http.getContentType())) {
				throw new ConnectionException("Not a CICSPlex SM data interface: HTTP " + http.getResponseCode() + " from " + url);
			}
			try (BufferedReader reader = new BufferedReader(new InputStreamReader(http.getInputStream(), StandardCharsets.UTF_8))) {
				for (String line = reader.readLine(); line != null; line = reader.readLine()) {
					SMConnectionRecord record = new SMConnectionRecord(resourceType, context);
					for (String attribute : line.split("\t")) {
						int equals = attribute.indexOf('=');
						if (equals < 0) {
							throw new ConnectionException("Not a CICSPlex SM data interface: " + line + " from " + url);
						}
						record.put(attribute.substring(0, equals), attribute.substring(equals + 1));
					}
					records.add(record);
				}
			}
		} catch (IOException e) {
			throw new ConnectionException("CICSPlex SM data interface unavailable", e);
		}
		return new SMConnectionResponse() {

			@Override
			public SMConnectionRecord getRecord(int index) {
				return records.get(index);
			}

			@Override
			public int getRecordCount() {
				return records.size();
			}
		};
	}
}
