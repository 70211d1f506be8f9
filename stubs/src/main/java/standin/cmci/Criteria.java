/*
 * Stand-in for the CMCI of a CICSPlex SM WUI server: CRITERIA expressions, such as
 * (PROGRAM='PAY*') AND NOT(STATUS='ENABLED'), matched against records. Numbers compare as numbers, dates as points in
 * time.
 */
package standin.cmci;

import java.time.LocalDateTime;
import java.time.OffsetDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.Locale;
import java.util.Map;
import java.util.function.Predicate;
import java.util.regex.Pattern;

final class Criteria {

	/** The form of dates in CRITERIA, in the local time of the server */
	private static final DateTimeFormatter CRITERIA_DATE = DateTimeFormatter.ofPattern("MM/dd/yyyy-HH:mm:ss");

	private final String text;
	private int position;

	private Criteria(String text) {
		this.text = text;
	}

	/** @throws IllegalArgumentException if the expression is not one */
	static Predicate<Map<String, String>> parse(String criteria) {
		Criteria parser = new Criteria(criteria.trim());
		Predicate<Map<String, String>> predicate = parser.or();
		if (parser.position != parser.text.length()) {
			throw new IllegalArgumentException("Unexpected text at " + parser.position + " of " + criteria);
		}
		return predicate;
	}

	private Predicate<Map<String, String>> or() {
		Predicate<Map<String, String>> predicate = and();
		while (take("OR")) {
			predicate = predicate.or(and());
		}
		return predicate;
	}

	private Predicate<Map<String, String>> and() {
		Predicate<Map<String, String>> predicate = term();
		while (take("AND")) {
			predicate = predicate.and(term());
		}
		return predicate;
	}

	private Predicate<Map<String, String>> term() {
		boolean not = take("NOT(");
		if (not || take("(")) {
			Predicate<Map<String, String>> inner = or();
			expect(")");
			return not ? inner.negate() : inner;
		}
		int start = position;
		while (position < text.length() && (Character.isLetterOrDigit(text.charAt(position)) || text.charAt(position) == '_')) {
			position++;
		}
		String attribute = text.substring(start, position).toLowerCase(Locale.ENGLISH);
		String operator = null;
		for (String candidate : new String[] { "==", "\u00AC=", "<=", ">=", "=", "<", ">" }) {
			if (operator == null && take(candidate)) {
				operator = candidate;
			}
		}
		if (attribute.isEmpty() || operator == null) {
			throw new IllegalArgumentException("Expected a comparison at " + start + " of " + text);
		}
		String value = value();
		String op = operator;
		return record -> compare(op, String.valueOf(record.getOrDefault(attribute, "")), value);
	}

	/** @return a quoted value, its doubled quotes made single, or a word */
	private String value() {
		StringBuilder value = new StringBuilder();
		if (!take("'")) {
			while (position < text.length() && " )".indexOf(text.charAt(position)) < 0) {
				value.append(text.charAt(position++));
			}
			return value.toString();
		}
		while (position < text.length()) {
			char c = text.charAt(position++);
			if (c == '\'' && !take("'")) {
				return value.toString();
			}
			value.append(c);
		}
		throw new IllegalArgumentException("Unterminated value in " + text);
	}

	private boolean take(String token) {
		while (position < text.length() && text.charAt(position) == ' ' && !token.equals("'")) {
			position++;
		}
		if (text.startsWith(token, position)) {
			position += token.length();
			return true;
		}
		return false;
	}

	private void expect(String token) {
		if (!take(token)) {
			throw new IllegalArgumentException("Expected " + token + " at " + position + " of " + text);
		}
	}

	@SuppressWarnings("unchecked")
	static boolean compare(String operator, String actual, String value) {
		Comparable<?> expected = typed(value);
		if (!(expected instanceof String)) {
			// a number or a point in time: an actual value of another kind, such as N_A, is neither equal, less nor greater
			Comparable<?> typedActual = typed(actual);
			boolean comparable = typedActual.getClass() == expected.getClass();
			int order = comparable ? ((Comparable<Object>) typedActual).compareTo(expected) : 0;
			return operator.equals("\u00AC=") ? !comparable || order != 0 : comparable && holds(operator, order);
		}
		switch (operator) {
		case "=":
			return matches(value, actual);
		case "\u00AC=":
			return !matches(value, actual);
		case "==":
			return actual.equals(value);
		default:
			return holds(operator, actual.compareTo(value));
		}
	}

	/** @return true if the order of two values is what the operator asks for */
	private static boolean holds(String operator, int order) {
		return operator.equals("<") ? order < 0 : operator.equals("<=") ? order <= 0 : operator.equals(">") ? order > 0
				: operator.equals(">=") ? order >= 0 : order == 0;
	}

	/** @return the value as a number, as a point in time if it is a date in the CMCI or the CRITERIA form, else the text */
	private static Comparable<?> typed(String value) {
		try {
			return Long.valueOf(value);
		} catch (NumberFormatException e) {
			// not a number
		}
		try {
			return OffsetDateTime.parse(value).toInstant();
		} catch (DateTimeParseException e) {
			// not a date in the CMCI form
		}
		try {
			return LocalDateTime.parse(value, CRITERIA_DATE).atZone(ZoneId.systemDefault()).toInstant();
		} catch (DateTimeParseException e) {
			return value;
		}
	}

	/** @return true if the value matches the pattern, in which * stands for any characters and + for one */
	static boolean matches(String pattern, String value) {
		StringBuilder regex = new StringBuilder();
		for (char c : pattern.toCharArray()) {
			regex.append(c == '*' ? ".*" : c == '+' ? "." : Pattern.quote(String.valueOf(c)));
		}
		return value.matches(regex.toString());
	}

	/** @return the order of two values, as numbers if both are */
	static int order(String a, String b) {
		try {
			return Long.compare(Long.parseLong(a), Long.parseLong(b));
		} catch (NumberFormatException e) {
			return a.compareTo(b);
		}
	}
}
