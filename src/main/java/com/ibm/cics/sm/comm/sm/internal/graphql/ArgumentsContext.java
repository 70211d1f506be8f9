package com.ibm.cics.sm.comm.sm.internal.graphql;

import java.util.function.Consumer;

/**
 * Writes the arguments of a GraphQL field, or the fields of an input object, separated by commas.
 */
public class ArgumentsContext {

	private final DocumentAppender appender;

	private boolean first = true;

	public ArgumentsContext(DocumentAppender appender) {
		this.appender = appender;
	}

	private DocumentAppender name(String name) {
		if (!first) {
			appender.append(',');
		}
		first = false;
		return appender.append(name).append(':');
	}

	/**
	 * Writes a string argument, quoted and escaped.
	 */
	public ArgumentsContext argString(String name, String value) {
		name(name).append('"');
		for (char c : value.toCharArray()) {
			switch (c) {
			case '"':
			case '\\':
				appender.append('\\').append(c);
				break;
			case '\n':
				appender.append("\\n");
				break;
			case '\r':
				appender.append("\\r");
				break;
			case '\t':
				appender.append("\\t");
				break;
			default:
				if (c < ' ') {
					appender.append(String.format("\\u%04x", (int) c));
				} else {
					appender.append(c);
				}
			}
		}
		appender.append('"');
		return this;
	}

	public ArgumentsContext argLong(String name, Long value) {
		name(name).append(value.longValue());
		return this;
	}

	/**
	 * Writes an enum value, unquoted.
	 */
	public ArgumentsContext argEnum(String name, String value) {
		name(name).append(value);
		return this;
	}

	/**
	 * Writes an input object, whose fields the consumer writes.
	 */
	public ArgumentsContext argComplex(String name, Consumer<ArgumentsContext> value) {
		name(name);
		complex(value);
		return this;
	}

	/**
	 * Writes a list, whose values the consumer writes.
	 */
	public ArgumentsContext argArray(String name, Consumer<ArrayContext> values) {
		name(name).append('[');
		values.accept(new ArrayContext());
		appender.append(']');
		return this;
	}

	private void complex(Consumer<ArgumentsContext> value) {
		appender.append('{');
		value.accept(new ArgumentsContext(appender));
		appender.append('}');
	}

	/**
	 * Writes the values of a list.
	 */
	public class ArrayContext {

		private boolean firstValue = true;

		public ArrayContext valueComplex(Consumer<ArgumentsContext> value) {
			if (!firstValue) {
				appender.append(',');
			}
			firstValue = false;
			complex(value);
			return this;
		}
	}
}
