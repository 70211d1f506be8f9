/*
 * Stand-in for CICS Explorer's API (com.ibm.cics.sm.comm): a connection to a system manager. It holds the
 * configuration; each job answers UnsupportedOperationException until a connection overrides it.
 */
package com.ibm.cics.sm.comm;

import com.ibm.cics.core.comm.ConnectionConfiguration;
import com.ibm.cics.core.comm.ConnectionException;
import com.ibm.cics.model.ICICSType;
import com.ibm.cics.model.query.QueryResult;
import com.ibm.cics.model.query.Request;

import java.util.function.Consumer;

import javax.net.ssl.SSLSocketFactory;

public abstract class AbstractSystemManagerConnection {

	private ConnectionConfiguration configuration;

	public void setConfiguration(ConnectionConfiguration configuration) throws ConnectionException {
		this.configuration = configuration;
	}

	public ConnectionConfiguration getConfiguration() {
		return configuration;
	}

	private UnsupportedOperationException unsupported() {
		return new UnsupportedOperationException(getClass().getName() + " does not support this");
	}

	public void setSSLSocketFactory(SSLSocketFactory sslSocketFactory) throws ConnectionException {
		throw unsupported();
	}

	public void connect() throws ConnectionException {
		throw unsupported();
	}

	public void disconnect() throws ConnectionException {
		throw unsupported();
	}

	public boolean isConnected() {
		return false;
	}

	public boolean isSecure() {
		return configuration != null && configuration.isSecure();
	}

	public String getVersion() {
		throw unsupported();
	}

	public String getServerApplID() {
		throw unsupported();
	}

	public SMConnectionResponse getResources(String resourceType, IContext context) throws ConnectionException {
		throw unsupported();
	}

	public SMConnectionResponse get(String resourceType, IContext context) throws ConnectionException {
		throw unsupported();
	}

	public int count(String resourceType, IContext context) throws ConnectionException {
		throw unsupported();
	}

	public SMConnectionResponse fetch(String stub, int position, int count) throws ConnectionException {
		throw unsupported();
	}

	public void discard(String stub) throws ConnectionException {
		throw unsupported();
	}

	public SMConnectionResponse perform(String resourceType, IContext context, ICICSAction action) throws ConnectionException {
		throw unsupported();
	}

	public SMConnectionResponse update(String resourceType, IContext context, SMConnectionRecord record) throws ConnectionException {
		throw unsupported();
	}

	public SMConnectionResponse create(String resourceType, IContext context, SMConnectionRecord record) throws ConnectionException {
		throw unsupported();
	}

	public SMConnectionResponse delete(String resourceType, IContext context) throws SystemManagerConnectionException {
		throw unsupported();
	}

	public SMConnectionResponse install(String resourceType, IFilteredContext definition, IScopedContext target) throws ConnectionException {
		throw unsupported();
	}

	public SMConnectionResponse add(String resourceType, IFilteredContext definition, IFilteredContext group) throws ConnectionException {
		throw unsupported();
	}

	public SMConnectionResponse remove(String resourceType, IFilteredContext definition, IFilteredContext group)
			throws SystemManagerConnectionException {
		throw unsupported();
	}

	public String getActions(String resourceType, IContext context) {
		throw unsupported();
	}

	public boolean checkOperation(String resourceType, IContext context, ICICSOperation operation) {
		throw unsupported();
	}

	public boolean isAggregatable(ICICSType<?> type) {
		return false;
	}

	public boolean isGraphQuerySupported() {
		return false;
	}

	public QueryResult graphQuery(Consumer<Request> query) throws ConnectionException {
		throw unsupported();
	}
}
