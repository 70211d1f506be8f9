/*
 * Stand-in for the CMCI of a CICSPlex SM WUI server: the resource tables it serves, read from cicsplex.data.
 */
package standin.cmci;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.stream.Collectors;

final class Records {

	static final class Table {

		final String name;
		final String model;
		final List<String> keys;
		/** a CICSPlex SM table, which a single region does not have */
		final boolean cpsm;
		final List<Map<String, String>> records = new ArrayList<>();
		/** the attributes of the table's records in cicsplex.data */
		final Set<String> attributes = new HashSet<>();

		Table(String name, String model, List<String> keys, boolean cpsm) {
			this.name = name;
			this.model = model;
			this.keys = keys;
			this.cpsm = cpsm;
		}

		/** @return true for CICS resource definitions, which are in the data repository or, with a CSD group, a region's CSD */
		boolean isDefinition() {
			return model.startsWith("CICSDefinition");
		}

		/** @return the existing record with the keys of the record, or null */
		Map<String, String> find(Map<String, String> record) {
			return records.stream().filter(r -> keys.stream().allMatch(k -> String.valueOf(r.get(k)).equals(String.valueOf(record.get(k))))).findFirst()
					.orElse(null);
		}
	}

	final Map<String, Table> tables = new LinkedHashMap<>();

	/** action lines: table -> action -> the attribute and value it sets, or null */
	final Map<String, Map<String, String[]>> actions = new LinkedHashMap<>();

	/** install lines: definition table -> resource table, name attribute, attributes of the installed resource */
	final Map<String, String[]> installs = new LinkedHashMap<>();

	/** parameter lines: table -> PARAMETER item that its reads need -> the attribute it selects records by */
	final Map<String, Map<String, String>> parameters = new LinkedHashMap<>();

	/** association lines: table -> table of the resources its records refer to -> the attribute that names one */
	final Map<String, Map<String, String>> associations = new LinkedHashMap<>();

	static Records load() {
		Records records = new Records();
		try (BufferedReader reader = new BufferedReader(
				new InputStreamReader(Records.class.getResourceAsStream("cicsplex.data"), StandardCharsets.UTF_8))) {
			for (String line = reader.readLine(); line != null; line = reader.readLine()) {
				String[] fields = line.split("\\|", -1);
				if (line.isEmpty() || line.startsWith("#")) {
					continue;
				} else if (fields[0].equals("model")) {
					records.tables.put(fields[1], new Table(fields[1], fields[2], Arrays.asList(fields[3].split(",")), fields[4].equals("cpsm")));
				} else if (fields[0].equals("action")) {
					Map<String, String[]> actions = records.actions.computeIfAbsent(fields[1], t -> new LinkedHashMap<>());
					for (String action : Arrays.copyOfRange(fields, 2, fields.length)) {
						String[] effect = action.split("[=:]");
						actions.put(effect[0], effect.length > 1 ? Arrays.copyOfRange(effect, 1, 3) : null);
					}
				} else if (fields[0].equals("install")) {
					records.installs.put(fields[1], Arrays.copyOfRange(fields, 2, fields.length));
				} else if (fields[0].equals("parameter")) {
					records.parameters.put(fields[1], record(fields, 2));
				} else if (fields[0].equals("association")) {
					records.associations.put(fields[1], record(fields, 2));
				} else {
					Map<String, String> record = record(fields, 1);
					records.tables.get(fields[0]).records.add(record);
					records.tables.get(fields[0]).attributes.addAll(record.keySet());
				}
			}
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		return records;
	}

	/** @return the record of the name=value fields from the index on */
	static Map<String, String> record(String[] fields, int from) {
		Map<String, String> record = new LinkedHashMap<>();
		for (String field : Arrays.copyOfRange(fields, from, fields.length)) {
			record.put(field.substring(0, field.indexOf('=')), field.substring(field.indexOf('=') + 1));
		}
		return record;
	}

	Table table(String name) {
		return tables.get(name);
	}

	Table tableOfModel(String model) {
		return tables.values().stream().filter(t -> t.model.equalsIgnoreCase(model)).findFirst().orElse(null);
	}

	/** @return the regions, in name order */
	Set<String> regions() {
		return table("CICSRGN").records.stream().map(r -> r.get("eyu_cicsname")).collect(Collectors.toCollection(TreeSet::new));
	}

	/** @return the regions a scope names: a region, or the regions of a region group */
	Set<String> regionsIn(String scope) {
		Set<String> members = table("CSGLCGCS").records.stream().filter(r -> r.get("grpname").equalsIgnoreCase(scope)).map(r -> r.get("cicsname"))
				.collect(Collectors.toCollection(TreeSet::new));
		if (members.isEmpty()) {
			members.add(scope.toUpperCase(Locale.ENGLISH));
		}
		return members;
	}
}
