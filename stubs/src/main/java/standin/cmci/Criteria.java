/*
 * Stand-in for the CMCI of a CICSPlex SM WUI server: CRITERIA expressions, such as
 * (PROGRAM='PAY*') AND NOT(STATUS='ENABLED'), matched against records.
 */
package standin.cmci;

import java.util.Locale;
import java.util.Map;
import java.util.function.Predicate;
import java.util.regex.Pattern;

final class Criteria {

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

	static boolean compare(String operator, String actual, String value) {
		switch (operator) {
		case "=":
			return matches(value, actual);
		case "\u00AC=":
			return !matches(value, actual);
		case "==":
			return actual.equals(value);
		default:
			int order = order(actual, value);
			return operator.equals("<") ? order < 0 : operator.equals("<=") ? order <= 0 : operator.equals(">") ? order > 0 : order >= 0;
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
