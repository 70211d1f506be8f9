package com.ibm.cics.sm.comm.sm.internal;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ibm.cics.common.util.Debug;
import com.ibm.cics.core.comm.ConnectionException;
import com.ibm.cics.model.CICSRelease;
import com.ibm.cics.model.ICICSType;
import com.ibm.cics.model.query.QueryResult;
import com.ibm.cics.model.query.Request;
import com.ibm.cics.sm.comm.ICICSAction;
import com.ibm.cics.sm.comm.ICICSActionNames;
import com.ibm.cics.sm.comm.ICICSOperation;
import com.ibm.cics.sm.comm.IContext;
import com.ibm.cics.sm.comm.IDefinitionContext;
import com.ibm.cics.sm.comm.IFilteredContext;
import com.ibm.cics.sm.comm.IResourceTables;
import com.ibm.cics.sm.comm.IScopedContext;
import com.ibm.cics.sm.comm.ISystemManagerResponseValues;
import com.ibm.cics.sm.comm.SMConnectionRecord;
import com.ibm.cics.sm.comm.SystemManagerConnectionException;
import com.ibm.cics.sm.comm.TypeNotFoundException;
import com.ibm.cics.sm.comm.context.AssociationContext;
import com.ibm.cics.sm.comm.context.ComplexFilteredContext;
import com.ibm.cics.sm.comm.context.CompoundFilteredContext;
import com.ibm.cics.sm.comm.context.Context;
import com.ibm.cics.sm.comm.context.DefinitionContext;
import com.ibm.cics.sm.comm.context.FilteredContext;
import com.ibm.cics.sm.comm.context.GroupContext;
import com.ibm.cics.sm.comm.context.IGroupContext;
import com.ibm.cics.sm.comm.context.OrderedContext;
import com.ibm.cics.sm.comm.context.OverrideWarningCountContext;
import com.ibm.cics.sm.comm.context.ParameterisedContext;
import com.ibm.cics.sm.comm.context.PrimaryKeyContext;
import com.ibm.cics.sm.comm.context.ScopedContext;
import com.ibm.cics.sm.comm.context.SystemParameterContext;
import com.ibm.cics.sm.comm.context.WorkloadContext;
import com.ibm.cics.sm.comm.sm.IModelNames;
import com.ibm.cics.sm.comm.sm.SMConnectionException;
import com.ibm.cics.sm.comm.sm.SMResponse;
import com.ibm.cics.sm.comm.sm.internal.query.AggregationMeta;
import com.ibm.cics.sm.comm.sm.internal.query.RequestImpl;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.function.Consumer;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;

import org.eclipse.osgi.util.NLS;
import org.xml.sax.SAXException;

/**
 * A connection to the CMCI of a CICSPlex SM.
 */
public class SMCPSMConnection extends AbstractSMConnection {

	private static final Debug debug = new Debug(SMCPSMConnection.class);

	/** The path of CMCI requests */
	protected static final String FILE = "/CICSSystemManagement/"; //$NON-NLS-1$

	private static final String RESULT_CACHE = "CICSResultCache/"; //$NON-NLS-1$

	private static final String GRAPHQL = "/graphql/"; //$NON-NLS-1$

	private static final String INTROSPECTION_QUERY = "{__schema{types{name fields{name type{name}}}}}"; //$NON-NLS-1$

	/** api_response1 of a request that matched no records */
	private static final int RESPONSE_NODATA = 1027;

	/** The lowest CICS TS release, as one number, that has CMCI */
	private static final int LOWEST_RELEASE = 41;

	/** The contexts that requests can be built from */
	private static final Set<Class<? extends IContext>> KNOWN_CONTEXTS = Set.of(Context.class, ScopedContext.class, FilteredContext.class,
			PrimaryKeyContext.class, CompoundFilteredContext.class, ComplexFilteredContext.class, OrderedContext.class, ParameterisedContext.class,
			GroupContext.class, DefinitionContext.class, AssociationContext.class, WorkloadContext.class, SystemParameterContext.class,
			OverrideWarningCountContext.class);

	/**
	 * What a GET asks for.
	 */
	public enum GetIntention {
		/** all records in the reply */
		SINGLE_GET,
		/** the records kept by the server, to be fetched */
		CACHED_GET,
		/** the number of records */
		COUNT
	}

	/** True while connecting, when requests may be sent before the connection is up */
	boolean connecting;

	boolean connected;

	/** The result sets handed out by get, by stub, until they are discarded */
	protected final Map<String, SMResponse> stubs = new HashMap<>();

	private String version;

	private String applID;

	private List<IOperationRule> rules = Collections.emptyList();

	private Map<ICICSType<?>, AggregationMeta> aggregationMeta = Collections.emptyMap();

	private boolean graphQuerySupported;

	public SMCPSMConnection() {
		super();
	}

	/**
	 * Reads the CMAS that the server runs in.
	 */
	@Override
	public void connect() throws ConnectionException {
		debug.enter("connect", this); //$NON-NLS-1$
		try {
			connecting = true;
			SMResponse cmas = getResources("CMAS", IContext.NULL_CONTEXT); //$NON-NLS-1$
			if (cmas.getRecordCount() == 0) {
				throw new SystemManagerConnectionException("Missing CMAS record"); //$NON-NLS-1$
			}
			version = cmas.getRecord(0).get("CPSMVER"); //$NON-NLS-1$
			applID = cmas.getRecord(0).get("APPLID"); //$NON-NLS-1$
			connected = true;

			checkVersion();
			getSupportedResources();
		} finally {
			connecting = false;
		}
		debug.exit("connect", version, applID); //$NON-NLS-1$
	}

	/**
	 * Refuses a server older than CMCI, and sets up the rules of the server's release.
	 */
	protected void checkVersion() throws ConnectionException {
		String release = getVersion();
		int tsRelease;
		try {
			// CICSPlex SM versions have four digits (0560), CICS TS levels six (050600)
			tsRelease = Integer.parseInt(release.substring(0, 2)) * 10 + Integer.parseInt(release.substring(2, release.length() == 6 ? 4 : 3));
		} catch (NumberFormatException e) {
			// not a release of CICS TS, such as an unknown CICS TS for VSE release
			tsRelease = 0;
		}
		if (tsRelease < LOWEST_RELEASE) {
			connected = false;
			throw new SystemManagerConnectionException(NLS.bind(Messages.SMCPSMConnection_unsupportedVersion, release));
		}
		rules = Arrays.asList(new KnownContextRule(KNOWN_CONTEXTS), new OrderedGetRule(CICSRelease.fromTSRelease(tsRelease)));
	}

	/**
	 * Asks the server's GraphQL schema which resource types it can query and aggregate.
	 *
	 * @return the resource types the server's GraphQL API serves
	 */
	protected Set<ICICSType<?>> getSupportedResources() throws ConnectionException {
		try {
			aggregationMeta = CICSIntrospectionQueryParser.parseIntrospectionResult(postGraphQL(INTROSPECTION_QUERY));
			graphQuerySupported = true;
		} catch (SystemManagerConnectionException e) {
			debug.event("getSupportedResources", e); //$NON-NLS-1$
			aggregationMeta = Collections.emptyMap();
			graphQuerySupported = false;
		}
		return aggregationMeta.keySet();
	}

	@Override
	public void disconnect() throws ConnectionException {
		for (String stub : new ArrayList<>(stubs.keySet())) {
			discard(stub);
		}
		connected = false;
	}

	@Override
	public boolean isConnected() {
		return connected;
	}

	@Override
	public String getVersion() {
		return version;
	}

	@Override
	public String getServerApplID() {
		return applID;
	}

	@Override
	public SMResponse getResources(String resourceType, IContext context) throws ConnectionException {
		return doGet(resourceType, context, GetIntention.SINGLE_GET);
	}

	@Override
	public int count(String resourceType, IContext context) throws ConnectionException {
		return doGet(resourceType, context, GetIntention.COUNT).getRecordTotal();
	}

	/**
	 * Asks for the records, to be fetched and discarded by the stub of the returned summary.
	 */
	@Override
	public SMResponse get(String resourceType, IContext context) throws ConnectionException {
		SMResponse response = doGet(resourceType, context, GetIntention.CACHED_GET);
		stubs.put(response.getStub(), response);
		return SMResponse.summary(response.getStub(), resourceType, response.getRecordTotal(), context);
	}

	@Override
	public SMResponse fetch(String stub, int position, int count) throws ConnectionException {
		SMResponse kept = stubs.get(stub);
		if (kept == null) {
			throw new SMConnectionException(stub);
		}
		if (kept.getRecordTotal() == 0) {
			return SMResponse.noRecords(stub, kept.getResourceType(), kept.getContext());
		}
		if (isLocal(kept)) {
			return kept.subResponse(position - 1, count);
		}
		// -1: all records from the position on
		int number = count == -1 ? kept.getRecordTotal() - position + 1 : count;
		return request("GET", kept.getResourceType(), RESULT_CACHE + stub + "/" + position + "/" + number + "?NODISCARD", null, //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
				kept.getContext());
	}

	@Override
	public void discard(String stub) throws ConnectionException {
		SMResponse kept = stubs.remove(stub);
		if (kept != null && !isLocal(kept)) {
			request("DELETE", kept.getResourceType(), RESULT_CACHE + stub, null, kept.getContext()); //$NON-NLS-1$
		}
	}

	/**
	 * @return true if the response holds all its records, so the server keeps none
	 */
	private static boolean isLocal(SMResponse response) {
		return response.getRecordCount() == response.getRecordTotal();
	}

	protected SMResponse doGet(String resourceType, IContext context, GetIntention getIntention) throws ConnectionException {
		return request("GET", resourceType, modelName(resourceType) + buildGETRequest(resourceType, context, getIntention), null, context); //$NON-NLS-1$
	}

	protected String buildGETRequest(String resourceType, IContext context, SMCPSMConnection.GetIntention intention) throws TypeNotFoundException {
		return RequestBuilder.buildRequest(resourceType, context, true, intention, true, true, true);
	}

	/**
	 * @return a response holding the records, kept by the connection rather than the server
	 */
	protected SMResponse createLocalResponse(String resourceType, SMConnectionRecord[] records, IContext context) {
		return SMResponse.records(resourceType, resourceType, Arrays.asList(records), context);
	}

	@Override
	public SMResponse perform(String resourceType, IContext context, ICICSAction action) throws ConnectionException {
		return performAction(resourceType, context, action.getActionName(), action.getParameters());
	}

	private SMResponse performAction(String resourceType, IContext context, String actionName, Map<String, String> parameters)
			throws ConnectionException {
		StringBuilder body = new StringBuilder("<request><action name=\"").append(escape(actionName)).append("\">"); //$NON-NLS-1$ //$NON-NLS-2$
		parameters.forEach((name, value) -> body.append("<parameter name=\"").append(escape(name)).append("\" value=\"") //$NON-NLS-1$ //$NON-NLS-2$
				.append(escape(value)).append("\"/>")); //$NON-NLS-1$
		return request("PUT", resourceType, target(resourceType, context), body.append("</action></request>").toString(), context); //$NON-NLS-1$ //$NON-NLS-2$
	}

	@Override
	public SMResponse update(String resourceType, IContext context, SMConnectionRecord record) throws ConnectionException {
		String body = "<request><update>" + attributes(record, null) + "</update></request>"; //$NON-NLS-1$ //$NON-NLS-2$
		return request("PUT", resourceType, target(resourceType, context), body, context); //$NON-NLS-1$
	}

	/**
	 * Creates a definition: in the CSD of a scope for a group context, else in the data repository, in the resource
	 * group of a definition context.
	 */
	@Override
	public SMResponse create(String resourceType, IContext context, SMConnectionRecord record) throws ConnectionException {
		String parameter = ""; //$NON-NLS-1$
		String csdGroup = null;
		if (context instanceof IGroupContext && isCICSDefinition(resourceType) && ((IGroupContext) context).getParentContext() instanceof IScopedContext) {
			parameter = "<parameter name=\"CSD\"/>"; //$NON-NLS-1$
			csdGroup = ((IGroupContext) context).getResourceGroup();
		} else if (context instanceof IDefinitionContext && ((IDefinitionContext) context).getResourceGroup() != null) {
			parameter = "<parameter name=\"RESGROUP\" value=\"" + escape(((IDefinitionContext) context).getResourceGroup()) + "\"/>"; //$NON-NLS-1$ //$NON-NLS-2$
		}
		String request;
		try {
			request = modelName(resourceType) + RequestBuilder.buildCREATERequest(context);
		} catch (UnsupportedEncodingException e) {
			throw new SystemManagerConnectionException(e.getMessage(), e);
		}
		String body = "<request><create>" + parameter + attributes(record, csdGroup) + "</create></request>"; //$NON-NLS-1$ //$NON-NLS-2$
		return request("POST", resourceType, request, body, context); //$NON-NLS-1$
	}

	@Override
	public SMResponse delete(String resourceType, IContext context) throws SystemManagerConnectionException {
		return requestSM("DELETE", resourceType, context, null); //$NON-NLS-1$
	}

	/**
	 * Installs the definitions that match into each region of the target scope.
	 */
	@Override
	public SMResponse install(String resourceType, IFilteredContext definition, IScopedContext target) throws ConnectionException {
		String definitions = RequestBuilder.buildRequest(resourceType, definition, false, GetIntention.SINGLE_GET, true, false, false);
		String query = definitions.contains("?") ? definitions.substring(definitions.indexOf('?')) : ""; //$NON-NLS-1$ //$NON-NLS-2$
		String request;
		try {
			request = modelName(resourceType) + RequestBuilder.buildCREATERequest(target) + "/" //$NON-NLS-1$
					+ URLEncoder.encode(target.getScope(), StandardCharsets.UTF_8.name()) + query;
		} catch (UnsupportedEncodingException e) {
			throw new SystemManagerConnectionException(e.getMessage(), e);
		}
		// definitions are in a CSD when the request names their CSD groups
		String action = query.contains("CSDGROUP(") ? ICICSActionNames.CSDINSTALL : ICICSActionNames.INSTALL; //$NON-NLS-1$
		return request("PUT", resourceType, request, "<request><action name=\"" + action + "\"/></request>", definition); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
	}

	/**
	 * Adds a CSD group to a CSD list, or a definition to a CICSPlex SM resource group.
	 */
	@Override
	public SMResponse add(String resourceType, IFilteredContext definition, IFilteredContext group) throws ConnectionException {
		if (IResourceTables.CSDGROUP.equals(resourceType)) {
			return performAction(resourceType, definition, ICICSActionNames.CSDADD, Map.of("TO_CSDLIST", group.getAttributeValue("CSDLIST"))); //$NON-NLS-1$ //$NON-NLS-2$
		}
		SMConnectionRecord member = new SMConnectionRecord(IResourceTables.RESINGRP, definition);
		resourceInGroup(resourceType, definition, group).forEach(member::put);
		return create(IResourceTables.RESINGRP, new Context(definition.getContext()), member);
	}

	/**
	 * Removes a CSD group from a CSD list, or a definition from a CICSPlex SM resource group.
	 */
	@Override
	public SMResponse remove(String resourceType, IFilteredContext definition, IFilteredContext group) throws SystemManagerConnectionException {
		if (IResourceTables.CSDGROUP.equals(resourceType)) {
			try {
				return performAction(resourceType, definition, ICICSActionNames.CSDREMOVE, Map.of("FROM_CSDLIST", group.getAttributeValue("CSDLIST"))); //$NON-NLS-1$ //$NON-NLS-2$
			} catch (SystemManagerConnectionException e) {
				throw e;
			} catch (ConnectionException e) {
				throw new SystemManagerConnectionException(e.getMessage(), e);
			}
		}
		IContext member = new FilteredContext(new Context(definition.getContext()), resourceInGroup(resourceType, definition, group));
		return requestSM("DELETE", IResourceTables.RESINGRP, member, null); //$NON-NLS-1$
	}

	/**
	 * @return the attributes of the RESINGRP record that puts the definition in the group
	 */
	private static Map<String, String> resourceInGroup(String resourceType, IFilteredContext definition, IFilteredContext group) {
		Map<String, String> member = new LinkedHashMap<>();
		member.put("RESGROUP", group.getAttributeValue("RESGROUP")); //$NON-NLS-1$ //$NON-NLS-2$
		member.put("RESNAME", definition.getAttributeValue("NAME")); //$NON-NLS-1$ //$NON-NLS-2$
		member.put("RESTYPE", resourceType); //$NON-NLS-1$
		if (definition.getAttributeValue("DEFVER") != null) { //$NON-NLS-1$
			member.put("RESVER", definition.getAttributeValue("DEFVER")); //$NON-NLS-1$ //$NON-NLS-2$
		}
		return member;
	}

	/**
	 * Answers the actions as a comma separated list: records can be read, acted on and deleted; definitions can also be
	 * created, updated and installed.
	 */
	@Override
	public String getActions(String resourceType, IContext context) {
		String actions = "read,perform,delete"; //$NON-NLS-1$
		if (isCICSDefinition(resourceType) || IResourceTables.Helper.isCPSMDefinition(resourceType) || IResourceTables.Helper.isCSDDefinition(resourceType)) {
			actions += ",create,update,install"; //$NON-NLS-1$
		}
		return actions;
	}

	/**
	 * @return true if every rule of the connection that applies to the operation passes
	 */
	@Override
	public boolean checkOperation(String resourceType, IContext context, ICICSOperation operation) {
		for (IOperationRule rule : rules) {
			if (rule.matches(resourceType, context, operation) && !rule.passes(resourceType, context, operation)) {
				return false;
			}
		}
		return true;
	}

	protected boolean isCICSDefinition(String resourceType) {
		return IResourceTables.Helper.isCICSDefinition(resourceType);
	}

	@Override
	public boolean isAggregatable(ICICSType<?> type) {
		return aggregationMeta.containsKey(type);
	}

	@Override
	public boolean isGraphQuerySupported() {
		return graphQuerySupported;
	}

	@Override
	public QueryResult graphQuery(Consumer<Request> query) throws ConnectionException {
		RequestImpl request = new RequestImpl(aggregationMeta);
		query.accept(request);
		return request.parse(postGraphQL(request.build()));
	}

	/**
	 * @return the JSON reply to the GraphQL document
	 */
	private JsonElement postGraphQL(String document) throws ConnectionException {
		JsonObject body = new JsonObject();
		body.addProperty("query", document); //$NON-NLS-1$
		HttpURLConnection http = send("POST", GRAPHQL, "application/json", body.toString()); //$NON-NLS-1$ //$NON-NLS-2$
		try (InputStreamReader reply = new InputStreamReader(getReply(http), StandardCharsets.UTF_8)) {
			if (http.getResponseCode() != HttpURLConnection.HTTP_OK) {
				SystemManagerConnectionException e = new SystemManagerConnectionException("GraphQL request failed: HTTP " + http.getResponseCode()); //$NON-NLS-1$
				e.setResponseCode(http.getResponseCode());
				throw e;
			}
			return JsonParser.parseReader(reply);
		} catch (IOException | RuntimeException e) {
			throw new SystemManagerConnectionException("GraphQL reply could not be read", e); //$NON-NLS-1$
		}
	}

	private SMResponse requestSM(String method, String resourceType, IContext context, String body) throws SystemManagerConnectionException {
		try {
			return request(method, resourceType, target(resourceType, context), body, context);
		} catch (SystemManagerConnectionException e) {
			throw e;
		} catch (ConnectionException e) {
			throw new SystemManagerConnectionException(e.getMessage(), e);
		}
	}

	/**
	 * @return the request for the records that the context selects, for a PUT or DELETE
	 */
	private static String target(String resourceType, IContext context) throws TypeNotFoundException {
		return modelName(resourceType) + RequestBuilder.buildRequest(resourceType, context, false, GetIntention.SINGLE_GET, true, true, false);
	}

	private static String modelName(String resourceType) throws TypeNotFoundException {
		return IModelNames.ModelNamesHelper.getModelName(resourceType);
	}

	/**
	 * Sends a CMCI request and reads its reply.
	 *
	 * @param request the path after /CICSSystemManagement/
	 * @return the response; empty if no records matched
	 * @throws SystemManagerConnectionException whose response code is the HTTP status, caused by a SAXParseException if
	 *         the reply is not XML
	 */
	private SMResponse request(String method, String resourceType, String request, String body, IContext context) throws ConnectionException {
		if (!connected && !connecting) {
			throw new SystemManagerConnectionException("Not connected"); //$NON-NLS-1$
		}
		HttpURLConnection http = send(method, FILE + request, "application/xml", body); //$NON-NLS-1$
		int status = getResponseCode(http);
		SMResponseHandler handler;
		try {
			handler = new SMResponseHandler(resourceType, modelName(resourceType), context, getReply(http), http.getURL());
			SAXParserFactory.newInstance().newSAXParser().parse(handler.getInputStream(), handler);
		} catch (SAXException | IOException | ParserConfigurationException e) {
			SystemManagerConnectionException ex = new SystemManagerConnectionException("The reply is not a CMCI reply: " + e.getMessage(), e); //$NON-NLS-1$
			ex.setResponseCode(status);
			throw ex;
		}
		try {
			return handler.getResponse();
		} catch (SystemManagerConnectionException e) {
			if (e instanceof SMConnectionException && ((SMConnectionException) e).getResponse() == RESPONSE_NODATA) {
				return new SMResponse(UUID.randomUUID().toString(), resourceType, context, "OK", ISystemManagerResponseValues.NODATA, 0, //$NON-NLS-1$
						Collections.<SMConnectionRecord> emptyList());
			}
			e.setResponseCode(status);
			throw e;
		}
	}

	private static int getResponseCode(HttpURLConnection http) {
		try {
			return http.getResponseCode();
		} catch (IOException e) {
			return 0;
		}
	}

	/**
	 * @return the attributes element of the record, its names in lower case
	 */
	private static String attributes(SMConnectionRecord record, String csdGroup) {
		StringBuilder attributes = new StringBuilder("<attributes"); //$NON-NLS-1$
		if (csdGroup != null && record.get("CSDGROUP") == null) { //$NON-NLS-1$
			attributes.append(" csdgroup=\"").append(escape(csdGroup)).append('"'); //$NON-NLS-1$
		}
		for (String name : record.getAttributeNames()) {
			attributes.append(' ').append(name.toLowerCase(Locale.ENGLISH)).append("=\"").append(escape(record.get(name))).append('"'); //$NON-NLS-1$
		}
		return attributes.append("/>").toString(); //$NON-NLS-1$
	}

	private static String escape(String value) {
		return value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$ //$NON-NLS-7$ //$NON-NLS-8$
	}

	@Override
	public String toString() {
		return getClass().getSimpleName() + "[" + getConfiguration() + ", version=" + getVersion() + "]"; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
	}
}
