package com.ibm.cics.sm.comm.sm.internal.graphql;

/**
 * Writes GraphQL text into a string.
 */
public class StringBuilderAppender implements DocumentAppender {

	private final StringBuilder builder = new StringBuilder();

	@Override
	public DocumentAppender append(CharSequence csq) {
		builder.append(csq);
		return this;
	}

	@Override
	public DocumentAppender append(char c) {
		builder.append(c);
		return this;
	}

	@Override
	public DocumentAppender append(long value) {
		builder.append(value);
		return this;
	}

	/**
	 * @return the text written so far
	 */
	@Override
	public String toString() {
		return builder.toString();
	}
}
