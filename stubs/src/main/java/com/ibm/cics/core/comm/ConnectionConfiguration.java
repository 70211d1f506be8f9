/* Stand-in for CICS Explorer's API (com.ibm.cics.core.comm): where and as whom a connection connects. */
package com.ibm.cics.core.comm;

public class ConnectionConfiguration {

	private final String host;
	private final int port;
	private final String userID;
	private final String password;
	private final boolean secure;

	public ConnectionConfiguration(String host, int port, String userID, String password, boolean secure) {
		this.host = host;
		this.port = port;
		this.userID = userID;
		this.password = password;
		this.secure = secure;
	}

	public String getHost() {
		return host;
	}

	public int getPort() {
		return port;
	}

	public String getUserID() {
		return userID;
	}

	public String getPassword() {
		return password;
	}

	public boolean isSecure() {
		return secure;
	}

	@Override
	public String toString() {
		return userID + "@" + host + ":" + port;
	}
}
