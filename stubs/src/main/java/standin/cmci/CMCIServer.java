/*
 * Stand-in for the CMCI of a CICSPlex SM WUI server, on the JDK's com.sun.net.httpserver. It listens on 127.0.0.1,
 * asks for HTTP Basic credentials, and plays a CICSPlex SM with one CMAS, one CICSplex and two regions, read from
 * cicsplex.data: it answers CMCI requests from those records, changes them on PUT, POST and DELETE, and answers
 * GraphQL on /graphql/. It can instead play a single CICS region (no CICSPlex SM tables),
 * a CICS TS for VSE region (EYU_CICSREL given at start) or a CICSPlex SM data port, which answers the data interface
 * (GET /DATA/GET/<table>, lines of tab separated NAME=value) and nothing in CMCI XML, and names a CMCI port if given one.
 *
 * Usage: CMCIServer <port> <user> <password> [CPSM | SMSS | VSE <EYU_CICSREL> | DATAPORT [<CMCI port>]]
 */
package standin.cmci;

import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.StringReader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Base64;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;

/**
 * Plays a CICSPlex SM CMCI and GraphQL endpoint over HTTP for tests. Requests pass an exact match
 * of the Basic Authorization header, then go to the data port, CMCI or GraphQL handling. A CMCI
 * request picks records by scope, PARAMETER, ASSOCIATION, CRITERIA and ORDERBY, drops those of
 * denied regions, and then reads, caches, changes, creates or deletes them. Every change alters
 * the records loaded at start only in memory, and the changes are lost when the server stops,
 * unlike a real CICSPlex SM, which keeps its definitions in its data repository.
 */
public class CMCIServer {

	public enum Mode {
		CPSM, SMSS, VSE, DATAPORT
	}

	/** CICSPlex SM responses: api_response1, api_response2 and its name */
	private enum Response {
		OK(1024, 0, ""), NODATA(1027, 0, ""), INVALIDPARM(1028, 0, ""), NOTPERMIT(1031, 1345, "USRID"), TABLEERROR(1034, 0, "");

		private final int code;
		private final int reason;
		private final String reasonName;

		Response(int code, int reason, String reasonName) {
			this.code = code;
			this.reason = reason;
			this.reasonName = reasonName;
		}
	}

	/** A result set kept for GETs with NODISCARD */
	private static final class ResultSet {

		private final Records.Table table;
		private final List<Map<String, String>> records;

		private ResultSet(Records.Table table, List<Map<String, String>> records) {
			this.table = table;
			this.records = records;
		}
	}

	private static final Logger LOGGER = Logger.getLogger(CMCIServer.class.getName());

	private static final String FILE = "/CICSSystemManagement/";

	private static final Pattern CPSM_PARAMETER = Pattern.compile("(\\w+)\\(([^)]*)\\)");

	private final HttpServer server;
	private final String authorization;
	private final Mode mode;
	private final Records records = Records.load();
	private final GraphQLApi graphQL;
	private final Map<String, ResultSet> resultSets = new HashMap<>();
	private final Set<String> deniedRegions = new HashSet<>();
	private String connectVersion = "0560";
	private int nextToken = 1;
	private volatile String userAgent;

	/**
	 * @param port the port to listen on, 0 for a free one
	 * @param argument the EYU_CICSREL of a VSE region, or the CMCI port a data port names
	 */
	public CMCIServer(int port, String user, String password, Mode mode, String argument) throws IOException {
		this.mode = mode;
		this.authorization = "Basic " + Base64.getEncoder().encodeToString((user + ":" + password).getBytes(StandardCharsets.UTF_8));
		if (mode == Mode.SMSS || mode == Mode.VSE) {
			// a single region: the first region, without the records of the others
			String region = records.regions().iterator().next();
			records.tables.values().forEach(t -> t.records.removeIf(r -> r.containsKey("eyu_cicsname") && !region.equals(r.get("eyu_cicsname"))));
		}
		if (mode == Mode.VSE) {
			records.table("CICSRGN").records.get(0).put("eyu_cicsrel", argument);
			connectVersion = argument;
		}
		if (mode == Mode.DATAPORT && argument != null) {
			records.table("TCPIPS").records.add(Records.record(new String[] { "eyu_cicsname=WUI1", "name=CMCI", "urm=DFHWUURM", "port=" + argument }, 0));
		}
		graphQL = mode == Mode.VSE ? null : new GraphQLApi(records, mode == Mode.SMSS);
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", this::handle);
		server.start();
	}

	public static void main(String[] args) throws IOException {
		Mode mode = args.length > 3 ? Mode.valueOf(args[3].toUpperCase(Locale.ENGLISH)) : Mode.CPSM;
		CMCIServer server = new CMCIServer(Integer.parseInt(args[0]), args[1], args[2], mode, args.length > 4 ? args[4] : null);
		System.out.println("Stand-in CMCI server (" + mode + ") listening on 127.0.0.1:" + server.getPort());
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	/** @return the User-Agent of the last request */
	public String getUserAgent() {
		return userAgent;
	}

	/** Hides the records of a region from the user: reads that meet them answer NOTPERMIT with the others */
	public void deny(String region) {
		deniedRegions.add(region);
	}

	private void handle(HttpExchange exchange) throws IOException {
		try {
			userAgent = exchange.getRequestHeaders().getFirst("User-Agent");
			LOGGER.info(exchange.getRequestMethod() + " " + exchange.getRequestURI() + " User-Agent: " + userAgent);
			String path = exchange.getRequestURI().getRawPath();
			if (!authorization.equals(exchange.getRequestHeaders().getFirst("Authorization"))) {
				send(exchange, 401, "text/plain", "Unauthorized");
			} else if (mode == Mode.DATAPORT) {
				dataPort(exchange, path);
			} else if (path.startsWith(FILE)) {
				cmci(exchange, path.substring(FILE.length()));
			} else if (path.startsWith("/graphql") && graphQL != null) {
				String query = JsonParser.parseString(body(exchange)).getAsJsonObject().get("query").getAsString();
				send(exchange, 200, "application/json", graphQL.execute(query));
			} else {
				send(exchange, 404, "text/plain", "Not found");
			}
		} catch (RuntimeException e) {
			LOGGER.log(Level.WARNING, "Request failed", e);
			send(exchange, 500, "text/plain", String.valueOf(e));
		} finally {
			exchange.close();
		}
	}

	private void dataPort(HttpExchange exchange, String path) throws IOException {
		if (!path.startsWith("/DATA/GET/")) {
			send(exchange, 200, "text/plain", "EYUDATA CICSPlex SM data interface");
			return;
		}
		Records.Table table = records.table(path.substring("/DATA/GET/".length()));
		if (table == null) {
			send(exchange, 404, "text/plain", "Unknown table");
			return;
		}
		send(exchange, 200, "text/plain", table.records.stream().map(r -> r.entrySet().stream()
				.map(e -> e.getKey().toUpperCase(Locale.ENGLISH) + "=" + e.getValue()).collect(Collectors.joining("\t"))).collect(Collectors.joining("\n")));
	}

	private void cmci(HttpExchange exchange, String request) throws IOException {
		String method = exchange.getRequestMethod();
		List<String> path = Arrays.stream(request.split("/")).map(s -> URLDecoder.decode(s, StandardCharsets.ISO_8859_1)).collect(Collectors.toList());
		Map<String, String> parameters = new HashMap<>();
		if (exchange.getRequestURI().getRawQuery() != null) {
			for (String parameter : exchange.getRequestURI().getRawQuery().split("&")) {
				String[] nameValue = parameter.split("=", 2);
				parameters.put(nameValue[0], nameValue.length > 1 ? URLDecoder.decode(nameValue[1], StandardCharsets.ISO_8859_1) : "");
			}
		}
		if (path.get(0).equalsIgnoreCase("CICSResultCache")) {
			resultCache(exchange, method, path, parameters);
			return;
		}
		Records.Table table = records.tableOfModel(path.get(0));
		if (table == null || table.cpsm && mode != Mode.CPSM) {
			reply(exchange, 404, Response.INVALIDPARM, table, 0, null, "", "");
			return;
		}
		if (path.size() > 1 && !contexts().contains(path.get(1).toUpperCase(Locale.ENGLISH))) {
			// a context that this server does not manage
			reply(exchange, 400, Response.INVALIDPARM, table, 0, null, "", "");
			return;
		}
		String scope = path.size() > 2 ? path.get(2) : null;
		if (method.equals("POST")) {
			create(exchange, table, scope, body(exchange));
			return;
		}
		List<Map<String, String>> selected;
		try {
			selected = select(table, scope, parameters);
		} catch (IllegalArgumentException e) {
			reply(exchange, 400, Response.INVALIDPARM, table, 0, null, "", "");
			return;
		}
		List<Map<String, String>> permitted = selected.stream().filter(r -> !deniedRegions.contains(r.get("eyu_cicsname"))).collect(Collectors.toList());
		if (permitted.isEmpty()) {
			reply(exchange, selected.isEmpty() ? 404 : 403, selected.isEmpty() ? Response.NODATA : Response.NOTPERMIT, table, 0, null, "", "");
		} else if (method.equals("GET")) {
			get(exchange, table, parameters, permitted, permitted.size() < selected.size());
		} else if (method.equals("PUT")) {
			put(exchange, table, scope, permitted, body(exchange));
		} else if (method.equals("DELETE")) {
			table.records.removeIf(r -> permitted.stream().anyMatch(p -> p == r));
			reply(exchange, 200, Response.OK, table, permitted.size(), null, " successcount=\"" + permitted.size() + "\"", "");
		} else {
			send(exchange, 405, "text/plain", "Method not allowed");
		}
	}

	/**
	 * @return the contexts that the server manages: its CICSplex and its CMAS, or its region
	 */
	private Set<String> contexts() {
		if (mode != Mode.CPSM) {
			return records.regions();
		}
		Set<String> contexts = new HashSet<>();
		records.table("CICSPLEX").records.forEach(r -> contexts.add(r.get("plexname")));
		records.table("CMAS").records.forEach(r -> contexts.add(r.get("name")));
		return contexts;
	}

	/**
	 * @return the records in the scope that the CSDGROUP or RESGROUP parameter, the parameters of the table, the
	 *         association and the criteria select, in order
	 * @throws IllegalArgumentException if a parameter that the table needs is missing, or the table has no such association
	 */
	private List<Map<String, String>> select(Records.Table table, String scope, Map<String, String> parameters) {
		Stream<Map<String, String>> selected = table.records.stream();
		if (scope != null) {
			Set<String> regions = records.regionsIn(scope);
			selected = selected.filter(r -> !r.containsKey("eyu_cicsname") || regions.contains(r.get("eyu_cicsname")));
		}
		Map<String, String> cpsmParameters = new HashMap<>();
		Matcher matcher = CPSM_PARAMETER.matcher(parameters.getOrDefault("PARAMETER", ""));
		while (matcher.find()) {
			cpsmParameters.put(matcher.group(1), matcher.group(2));
		}
		if (table.isDefinition()) {
			// definitions with a CSD group are in a region's CSD, the others in the data repository
			String csdGroup = cpsmParameters.get("CSDGROUP");
			selected = selected.filter(r -> csdGroup == null ? r.get("csdgroup").isEmpty()
					: !r.get("csdgroup").isEmpty() && Criteria.matches(csdGroup, r.get("csdgroup")));
			String resGroup = cpsmParameters.get("RESGROUP");
			if (resGroup != null) {
				selected = selected.filter(r -> records.table("RESINGRP").records.stream().anyMatch(m -> Criteria.matches(resGroup, m.get("resgroup"))
						&& m.get("resname").equals(r.get("name")) && m.get("restype").equals(table.name)));
			}
		}
		for (Map.Entry<String, String> parameter : records.parameters.getOrDefault(table.name, Map.of()).entrySet()) {
			String value = cpsmParameters.get(parameter.getKey());
			if (value == null) {
				throw new IllegalArgumentException("Missing PARAMETER " + parameter.getKey());
			}
			selected = selected.filter(r -> Criteria.matches(value, r.get(parameter.getValue())));
		}
		if (parameters.containsKey("ASSOCIATION")) {
			// the records that refer to the resource: <model name>=<resource name>
			String[] association = parameters.get("ASSOCIATION").split("=", 2);
			Records.Table associated = records.tableOfModel(association[0]);
			String attribute = associated == null ? null : records.associations.getOrDefault(table.name, Map.of()).get(associated.name);
			if (attribute == null) {
				throw new IllegalArgumentException("No association of " + table.name + " with " + association[0]);
			}
			selected = selected.filter(r -> association[1].equals(r.get(attribute)));
		}
		if (parameters.containsKey("CRITERIA")) {
			selected = selected.filter(Criteria.parse(parameters.get("CRITERIA")));
		}
		List<Map<String, String>> list = selected.collect(Collectors.toList());
		if (parameters.containsKey("ORDERBY")) {
			Comparator<Map<String, String>> order = (a, b) -> 0;
			for (String orderBy : parameters.get("ORDERBY").split(",")) {
				String attribute = orderBy.replace("/D", "").toLowerCase(Locale.ENGLISH);
				Comparator<Map<String, String>> byAttribute = (a, b) -> Criteria.order(a.getOrDefault(attribute, ""), b.getOrDefault(attribute, ""));
				order = order.thenComparing(orderBy.endsWith("/D") ? byAttribute.reversed() : byAttribute);
			}
			list.sort(order);
		}
		return list;
	}

	private void get(HttpExchange exchange, Records.Table table, Map<String, String> parameters, List<Map<String, String>> permitted, boolean partial)
			throws IOException {
		if (parameters.containsKey("SUMMONLY") && parameters.containsKey("NODISCARD")) {
			String token = String.format("%08X", nextToken++);
			resultSets.put(token, new ResultSet(table, permitted));
			reply(exchange, 200, Response.OK, table, permitted.size(), null, " cachetoken=\"" + token + "\"", "");
		} else if (parameters.containsKey("SUMMONLY")) {
			reply(exchange, 200, Response.OK, table, permitted.size(), null, "", "");
		} else {
			reply(exchange, partial ? 403 : 200, partial ? Response.NOTPERMIT : Response.OK, table, permitted.size(), permitted, "", "");
		}
	}

	private void resultCache(HttpExchange exchange, String method, List<String> path, Map<String, String> parameters) throws IOException {
		ResultSet resultSet = path.size() > 1 ? resultSets.get(path.get(1)) : null;
		if (resultSet == null) {
			reply(exchange, 404, Response.NODATA, null, 0, null, "", "");
		} else if (method.equals("DELETE")) {
			resultSets.remove(path.get(1));
			reply(exchange, 200, Response.OK, resultSet.table, resultSet.records.size(), null, "", "");
		} else {
			int size = resultSet.records.size();
			int from = Math.min(Integer.parseInt(path.get(2)) - 1, size);
			List<Map<String, String>> shown = resultSet.records.subList(from, Math.min(from + Integer.parseInt(path.get(3)), size));
			if (!parameters.containsKey("NODISCARD")) {
				resultSets.remove(path.get(1));
			}
			reply(exchange, 200, Response.OK, resultSet.table, size, shown, " cachetoken=\"" + path.get(1) + "\"", "");
		}
	}

	/**
	 * Performs an action on the records, or updates their attributes.
	 */
	private void put(HttpExchange exchange, Records.Table table, String scope, List<Map<String, String>> selected, String body) throws IOException {
		Element request = firstChild(parse(body));
		String errors = "";
		if (request.getTagName().equals("update")) {
			Map<String, String> update = attributes(firstChild(request));
			errors = unknownAttribute(table, "UPDATE", update.keySet());
			if (errors.isEmpty()) {
				selected.forEach(r -> r.putAll(update));
			}
		} else {
			String action = request.getAttribute("name");
			Map<String, String> actionParameters = new HashMap<>();
			for (Node child = request.getFirstChild(); child != null; child = child.getNextSibling()) {
				if (child instanceof Element) {
					actionParameters.put(((Element) child).getAttribute("name"), ((Element) child).getAttribute("value"));
				}
			}
			Map<String, String[]> actions = records.actions.getOrDefault(table.name, Map.of());
			if (actions.containsKey(action)) {
				String[] effect = actions.get(action);
				if (effect != null) {
					selected.forEach(r -> r.put(effect[0], effect[1]));
				}
			} else if (records.installs.containsKey(table.name) && action.equals(selected.get(0).get("csdgroup").isEmpty() ? "INSTALL" : "CSDINSTALL")) {
				String installErrors = install(table, selected, scope);
				errors = installErrors.isEmpty() ? "" : feedback("INSTALL", 0, null, installErrors);
			} else if (table.name.equals("CSDGROUP") && (action.equals("CSDADD") || action.equals("CSDREMOVE"))) {
				Records.Table lists = records.table("CSDLIST");
				for (Map<String, String> group : selected) {
					Map<String, String> member = new LinkedHashMap<>();
					member.put("eyu_cicsname", group.get("eyu_cicsname"));
					member.put("csdlist", actionParameters.get(action.equals("CSDADD") ? "TO_CSDLIST" : "FROM_CSDLIST"));
					member.put("csdgroup", group.get("csdgroup"));
					lists.records.remove(lists.find(member));
					if (action.equals("CSDADD")) {
						lists.records.add(member);
					}
				}
			} else {
				errors = feedback(action, 1, null, "");
			}
		}
		if (errors.isEmpty()) {
			reply(exchange, 200, Response.OK, table, selected.size(), selected, " successcount=\"" + selected.size() + "\"", "");
		} else {
			reply(exchange, 400, Response.TABLEERROR, table, 0, null, "", errors);
		}
	}

	/**
	 * Installs each definition into its region's CSD, or into each region of the scope.
	 *
	 * @return the installerror elements of the regions where the resource was already installed
	 */
	private String install(Records.Table table, List<Map<String, String>> definitions, String scope) {
		String[] install = records.installs.get(table.name);
		Records.Table resources = records.table(install[0]);
		StringBuilder errors = new StringBuilder();
		for (Map<String, String> definition : definitions) {
			Set<String> regions = definition.containsKey("eyu_cicsname") ? Set.of(definition.get("eyu_cicsname"))
					: scope != null ? records.regionsIn(scope) : records.regions();
			for (String region : regions) {
				Map<String, String> resource = Records.record(install, 2);
				resource.put("eyu_cicsname", region);
				resource.put(install[1], definition.get("name"));
				if (resources.find(resource) != null) {
					errors.append("<installerror eyu_cicsname=\"").append(region).append("\" errorcode=\"0\" eibfn_alt=\"CREATE\" resp_alt=\"DUPREC\" resp2=\"0\"/>");
				} else {
					resources.records.add(resource);
				}
			}
		}
		return errors.toString();
	}

	/**
	 * Creates a record: a definition in the data repository, in a resource group with the RESGROUP parameter, or in the
	 * CSD of the scope with the CSD parameter.
	 */
	private void create(HttpExchange exchange, Records.Table table, String scope, String body) throws IOException {
		Map<String, String> record = new LinkedHashMap<>();
		Map<String, String> createParameters = new HashMap<>();
		for (Node child = firstChild(parse(body)).getFirstChild(); child != null; child = child.getNextSibling()) {
			if (child instanceof Element && ((Element) child).getTagName().equals("parameter")) {
				createParameters.put(((Element) child).getAttribute("name"), ((Element) child).getAttribute("value"));
			} else if (child instanceof Element) {
				record.putAll(attributes((Element) child));
			}
		}
		boolean csd = createParameters.containsKey("CSD");
		if (csd) {
			record.put("eyu_cicsname", scope);
		}
		if (table.isDefinition()) {
			record.putIfAbsent("csdgroup", "");
			record.putIfAbsent("defver", csd ? "0" : "1");
		}
		String errors = unknownAttribute(table, "CREATE", record.keySet());
		if (errors.isEmpty() && table.find(record) != null) {
			errors = feedback("CREATE", 4, null, "");
		}
		if (!errors.isEmpty()) {
			reply(exchange, 400, Response.TABLEERROR, table, 0, null, "", errors);
			return;
		}
		table.records.add(record);
		String resGroup = createParameters.get("RESGROUP");
		if (resGroup != null) {
			records.table("RESINGRP").records.add(Records.record(new String[] { "resgroup=" + resGroup, "resname=" + record.get("name"),
					"restype=" + table.name, "resver=" + record.get("defver") }, 0));
		}
		reply(exchange, 200, Response.OK, table, 1, List.of(record), "", "");
	}

	/** @return the feedback on the first attribute that the table does not have, or "" if it has them all */
	private static String unknownAttribute(Records.Table table, String action, Set<String> attributes) {
		return attributes.stream().filter(a -> !table.attributes.contains(a)).findFirst().map(a -> feedback(action, 1, a, "")).orElse("");
	}

	private static String feedback(String action, int errorCode, String attribute, String installErrors) {
		return "<errors><feedback errorcode=\"" + errorCode + "\" eibfn=\"0\" eibfn_alt=\"\" resp=\"0\" resp_alt=\"\" resp2=\"0\" action=\""
				+ escape(action) + "\"" + (attribute != null ? " attribute1=\"" + escape(attribute) + "\"" : "") + "/>" + installErrors + "</errors>";
	}

	private static Element parse(String xml) {
		try {
			return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new InputSource(new StringReader(xml))).getDocumentElement();
		} catch (Exception e) {
			throw new IllegalArgumentException("Not an XML request: " + xml, e);
		}
	}

	private static Element firstChild(Element element) {
		for (Node child = element.getFirstChild(); child != null; child = child.getNextSibling()) {
			if (child instanceof Element) {
				return (Element) child;
			}
		}
		throw new IllegalArgumentException("Empty element " + element.getTagName());
	}

	private static Map<String, String> attributes(Element element) {
		Map<String, String> attributes = new LinkedHashMap<>();
		NamedNodeMap map = element.getAttributes();
		for (int i = 0; i < map.getLength(); i++) {
			attributes.put(map.item(i).getNodeName().toLowerCase(Locale.ENGLISH), map.item(i).getNodeValue());
		}
		return attributes;
	}

	/**
	 * Answers a CMCI response.
	 *
	 * @param shown the records in the reply, or null for a summary
	 */
	private void reply(HttpExchange exchange, int status, Response response, Records.Table table, int recordCount, List<Map<String, String>> shown,
			String summary, String errors) throws IOException {
		StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n")
				.append("<response xmlns=\"http://www.ibm.com/xmlns/prod/CICS/smw2int\" version=\"3.0\" connect_version=\"").append(connectVersion)
				.append("\">\n<resultsummary api_response1=\"").append(response.code).append("\" api_response2=\"").append(response.reason)
				.append("\" api_response1_alt=\"").append(response.name()).append("\" api_response2_alt=\"").append(response.reasonName)
				.append("\" recordcount=\"").append(recordCount).append('"');
		if (shown != null) {
			xml.append(" displayed_recordcount=\"").append(shown.size()).append('"');
		}
		xml.append(summary).append("/>\n");
		if (shown != null) {
			xml.append("<records>\n");
			for (Map<String, String> record : shown) {
				xml.append('<').append(table.model.toLowerCase(Locale.ENGLISH));
				record.forEach((name, value) -> xml.append(' ').append(name).append("=\"").append(escape(value)).append('"'));
				xml.append("/>\n");
			}
			xml.append("</records>\n");
		}
		send(exchange, status, "application/xml", xml.append(errors).append("</response>\n").toString());
	}

	private static String escape(String value) {
		return value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	private static String body(HttpExchange exchange) throws IOException {
		return new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
	}

	private static void send(HttpExchange exchange, int status, String contentType, String body) throws IOException {
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", contentType);
		exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}
}
