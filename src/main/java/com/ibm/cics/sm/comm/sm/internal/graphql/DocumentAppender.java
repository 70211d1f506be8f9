package com.ibm.cics.sm.comm.sm.internal.graphql;

/**
 * Where the text of a GraphQL document is written.
 */
public interface DocumentAppender {

	DocumentAppender append(CharSequence csq);

	DocumentAppender append(char c);

	DocumentAppender append(long value);
}
