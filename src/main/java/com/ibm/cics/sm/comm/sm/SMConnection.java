/*
 * Connects by trying delegate kinds in turn, then forwards each operation to whichever delegate
 * connected. connect first tries a CICSPlex SM connection; a SAX parse failure leads to a port
 * probe that may report a data port or suggest another port, a 404 response falls through to
 * connectToSMSS, which tries a single-region connection and then a VSE one, and any other failure
 * is rethrown with the configuration attached. delegate is replaced only when the new candidate
 * reports connected, so a failed reconnect keeps the previous one. Most forwarding methods
 * dereference delegate directly and need a successful connect first.
 */
package com.ibm.cics.sm.comm.sm;

import com.ibm.cics.common.util.Debug;
import com.ibm.cics.core.comm.ConnectionException;
import com.ibm.cics.model.ICICSType;
import com.ibm.cics.model.IRepository;
import com.ibm.cics.model.query.QueryResult;
import com.ibm.cics.model.query.Request;
import com.ibm.cics.sm.comm.AbstractSystemManagerConnection;
import com.ibm.cics.sm.comm.ICICSAction;
import com.ibm.cics.sm.comm.ICICSOperation;
import com.ibm.cics.sm.comm.IContext;
import com.ibm.cics.sm.comm.IFilteredContext;
import com.ibm.cics.sm.comm.IResourceTables;
import com.ibm.cics.sm.comm.IScopedContext;
import com.ibm.cics.sm.comm.ISystemManagerConnection2;
import com.ibm.cics.sm.comm.ISystemManagerResponseValues;
import com.ibm.cics.sm.comm.SMConnectionRecord;
import com.ibm.cics.sm.comm.SMConnectionResponse;
import com.ibm.cics.sm.comm.SystemManagerConnectionException;
import com.ibm.cics.sm.comm.cpsm.CPSMConnection;
import com.ibm.cics.sm.comm.sm.internal.AbstractSMConnection;
import com.ibm.cics.sm.comm.sm.internal.CMCIConnectionFinder;
import com.ibm.cics.sm.comm.sm.internal.Messages;
import com.ibm.cics.sm.comm.sm.internal.SMCICSConnection;
import com.ibm.cics.sm.comm.sm.internal.SMCPSMConnection;
import com.ibm.cics.sm.comm.sm.internal.SMVSEConnection;

import java.text.MessageFormat;
import java.util.Collections;
import java.util.List;
import java.util.function.Consumer;

import javax.net.ssl.SSLSocketFactory;

import org.xml.sax.SAXParseException;

/**
 * System manager connection that delegates to a CICSPlex SM, CICS or VSE connection, chosen when connecting.
 */
public class SMConnection extends AbstractSMConnection implements ISystemManagerConnection2, IModelNames, IResourceTables, ISystemManagerResponseValues {

	static final String COPYRIGHT = "Licensed Materials - Property of IBM 5655-Y04 (c) Copyright IBM Corp. 2009, 2019 All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp."; //$NON-NLS-1$

	/** Debug instance for logging method entry/exit events etc. */
	private static final Debug debug = new Debug(SMConnection.class);

	/** The connection used to back this connection */
	private AbstractSystemManagerConnection delegate;

	/**
	 * Optional; when set, every candidate delegate, including the port probe, receives it before
	 * connecting, so it must be set before connect.
	 */
	private SSLSocketFactory sslSocketFactory;

	public SMConnection() {
		super();
	}

	@Override
	public boolean isConnected() {
		// False both before any successful connect and when the delegate reports it is no longer
		// connected.
		if (delegate != null && delegate.isConnected()) {
			return true;
		}
		return false;
	}

	@Override
	public void setSSLSocketFactory(SSLSocketFactory sslSocketFactory) {
		this.sslSocketFactory = sslSocketFactory;
	}

	@Override
	public String getVersion() {
		// Like the other plain forwarders, this requires a prior successful connect, because
		// delegate is null until then.
		return delegate.getVersion();
	}

	@Override
	public SMConnectionResponse add(String resourceType, IFilteredContext definition, IFilteredContext group) throws ConnectionException {
		return delegate.add(resourceType, definition, group);
	}

	@Override
	public void connect() throws ConnectionException {
		debug.enter("connect", this);
		// Declared outside the try so the finally block can inspect whichever candidate was tried
		// last.
		AbstractSystemManagerConnection newDelegate = null;
		try {
			newDelegate = new SMCPSMConnection();
			newDelegate.setConfiguration(getConfiguration());
			if (sslSocketFactory != null) {
				newDelegate.setSSLSocketFactory(sslSocketFactory);
			}
			debug.event("connect", newDelegate); //$NON-NLS-1$
			newDelegate.connect();
		} catch (SystemManagerConnectionException ex) {
			debug.event("connect", ex); //$NON-NLS-1$
			// A parse failure means the reply was not the expected XML, so a separate connection
			// probes the configured endpoint to find a better port.
			if (ex.getCause() instanceof SAXParseException) {
				AbstractSystemManagerConnection connection = new CPSMConnection();
				connection.setConfiguration(getConfiguration());
				if (sslSocketFactory != null) {
					connection.setSSLSocketFactory(sslSocketFactory);
				}
				CMCIConnectionFinder finder = new CMCIConnectionFinder(connection);
				int suggestedPort = finder.getCMCIPort();
				// -2: the configured port is a data port
				if (suggestedPort == -2) {
					throw new ConnectionException(MessageFormat.format(Messages.SMConnection_pickedADataPort,
							Integer.valueOf(getConfiguration().getPort())));
				}
				// -1: no CMCI port could be suggested
				if (suggestedPort != -1) {
					// Example: configured port 1490 and a probe result of 1491 raises this
					// exception carrying both ports, and no further candidates are tried.
					throw new WrongCMCIPortException(getConfiguration().getPort(), suggestedPort);
				}
			}
			// Also reached when the probe returns -1 or the cause is not a parse error; only a 404
			// response goes on to the single-region attempt, any other code is rethrown with the
			// configuration attached.
			if (ex.getResponseCode() != 404) {
				ex.setConfiguration(getConfiguration());
				throw ex;
			}
			// The returned delegate replaces the failed first candidate; if connectToSMSS throws,
			// newDelegate still refers to the first candidate, which the finally check then
			// rejects unless it reports connected.
			newDelegate = connectToSMSS(newDelegate);
		} finally {
			debug.event("connect", newDelegate); //$NON-NLS-1$
			// Runs on success and failure alike; an unconnected candidate never overwrites
			// delegate, so the previous delegate stays after a failed attempt.
			if (newDelegate != null && newDelegate.isConnected())
				delegate = newDelegate;
		}

		debug.exit("connect"); //$NON-NLS-1$
	}

	/**
	 * Connects to a single CICS region, falling back to a VSE connection.
	 * 
	 * @return the connected delegate
	 * @throws ConnectionException
	 * @throws SystemManagerConnectionException
	 */
	private AbstractSystemManagerConnection connectToSMSS(AbstractSystemManagerConnection newDelegate) throws ConnectionException,
			SystemManagerConnectionException {
		// Only a VSEConnectionException triggers the VSE fallback; any other failure from the
		// single-region attempt propagates to connect.
		try {
			newDelegate = new SMCICSConnection();
			newDelegate.setConfiguration(getConfiguration());
			if (sslSocketFactory != null) {
				newDelegate.setSSLSocketFactory(sslSocketFactory);
			}
			debug.event("connect", newDelegate); //$NON-NLS-1$
			newDelegate.connect();
		} catch (VSEConnectionException vseException) {
			debug.event("connect", vseException); //$NON-NLS-1$
			// A fresh VSE connection gets the same configuration and socket factory; if it fails
			// too, that exception propagates to connect.
			newDelegate = new SMVSEConnection();
			newDelegate.setConfiguration(getConfiguration());
			if (sslSocketFactory != null) {
				newDelegate.setSSLSocketFactory(sslSocketFactory);
			}
			debug.event("connect", newDelegate); //$NON-NLS-1$
			newDelegate.connect();
		}
		return newDelegate;
	}

	@Override
	public SMConnectionResponse create(String resourceType, IContext context, SMConnectionRecord record) throws ConnectionException {
		return delegate.create(resourceType, context, record);
	}

	@Override
	public SMConnectionResponse delete(String resourceType, IContext context) throws SystemManagerConnectionException {
		return delegate.delete(resourceType, context);
	}

	@Override
	public void discard(String stub) throws ConnectionException {
		delegate.discard(stub);
	}

	@Override
	public void disconnect() throws ConnectionException {
		debug.enter("disconnect", this); //$NON-NLS-1$
		// With no delegate there is nothing to close; the field is not cleared afterwards, so
		// isConnected then depends on the old delegate's own state.
		if (delegate != null) {
			delegate.disconnect();
		}

		debug.exit("disconnect"); //$NON-NLS-1$
	}

	@Override
	public SMConnectionResponse fetch(String stub, int position, int count) throws ConnectionException {
		return delegate.fetch(stub, position, count);
	}

	@Override
	public SMConnectionResponse get(String resourceType, IContext context) throws ConnectionException {
		return delegate.get(resourceType, context);
	}

	@Override
	public int count(String resourceType, IContext context) throws ConnectionException {
		return delegate.count(resourceType, context);
	}

	@Override
	public String getActions(String resourceName, IContext context) {
		return delegate.getActions(resourceName, context);
	}

	@Override
	public boolean checkOperation(String resourceType, IContext context, ICICSOperation operation) {
		return delegate.checkOperation(resourceType, context, operation);
	}

	@Override
	public SMConnectionResponse getResources(String resourceName, IContext context) throws ConnectionException {
		return delegate.getResources(resourceName, context);
	}

	@Override
	public String getServerApplID() {
		return delegate.getServerApplID();
	}

	@Override
	public SMConnectionResponse install(String resourceType, IFilteredContext definition, IScopedContext target) throws ConnectionException {
		return delegate.install(resourceType, definition, target);
	}

	@Override
	public boolean isSecure() {
		// Reports false before any successful connect rather than failing.
		return delegate != null ? delegate.isSecure() : false;
	}

	@Override
	public SMConnectionResponse perform(String resourceType, IContext context, ICICSAction action) throws ConnectionException {
		return delegate.perform(resourceType, context, action);
	}

	@Override
	public SMConnectionResponse remove(String resourceType, IFilteredContext definition, IFilteredContext group) throws SystemManagerConnectionException {
		return delegate.remove(resourceType, definition, group);
	}

	@Override
	public SMConnectionResponse update(String resourceType, IContext context, SMConnectionRecord record) throws ConnectionException {
		return delegate.update(resourceType, context, record);
	}

	@Override
	public String toString() {
		// Before connect this gives the class name followed by empty brackets, for example
		// "com.ibm.cics.sm.comm.sm.SMConnection[]".
		return getClass().getName() + "[" + (delegate != null ? delegate.toString() : "") + "]"; //$NON-NLS-1$ //$NON-NLS-2$
	}

	@Override
	public List<IRepository> getRepositories() {
		// Only delegates that implement ISystemManagerConnection2 supply repositories; other
		// delegates, and a null delegate, give an empty list.
		return (delegate instanceof ISystemManagerConnection2) ? ((ISystemManagerConnection2) delegate).getRepositories() : Collections.<IRepository> emptyList();
	}

	@Override
	public boolean isAggregatable(ICICSType<?> type) {
		return delegate.isAggregatable(type);
	}

	@Override
	public QueryResult graphQuery(Consumer<Request> query) throws ConnectionException {
		return delegate.graphQuery(query);
	}

	@Override
	public boolean isGraphQuerySupported() {
		// Whether graphQuery can be used depends entirely on the delegate chosen during connect.
		return delegate.isGraphQuerySupported();
	}

}
