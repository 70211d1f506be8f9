/*
 * Parses a GraphQL response document: a root JSON object whose data member is read by a
 * caller-supplied value parser and whose errors member is read into GraphQLError objects with
 * their locations. parse either returns a Result holding the data plus any errors reported beside
 * it, or throws when the root is not an object or when no data was obtained. The nested parsers
 * are built from FieldParser and ArrayValueParser, and each level rethrows failures with a prefix,
 * so a message traces the path to the bad value. Result, the exception types and GraphQLError hold
 * what parse produces.
 */
package com.ibm.cics.sm.comm.sm.internal.graphql;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.ibm.cics.core.comm.ConnectionException;

import java.util.Collections;
import java.util.List;
import java.util.Optional;

public class DocumentParser<NT> {

	static final String COPYRIGHT = "Licensed Materials - Property of IBM 5655-Y04 (c) Copyright IBM Corp. 2019, 2021 All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp."; //$NON-NLS-1$

	/**
	 * Wraps the caller's value parser so that an absent data key gives empty instead of an error.
	 */
	private final NodeParser<JsonObject, Optional<NT>> dataParser;

	private ObjectValueParser<GraphQLError.Location> locationParser = new ObjectValueParser<GraphQLError.Location>() {

		// Both coordinates are mandatory, and a missing key fails with a message such as "line:
		// Property line was missing".
		private NodeParser<JsonObject, Long> lineParser = new FieldParser<Long>("line", new LongValueParser()).nonNull(); //$NON-NLS-1$

		private NodeParser<JsonObject, Long> columnParser = new FieldParser<Long>("column", new LongValueParser()).nonNull(); //$NON-NLS-1$

		@Override
		public GraphQLError.Location parseObject(JsonObject o) throws NodeParseException {
			// intValue narrows the long, so values outside int range wrap; for example, 2147483648
			// becomes -2147483648.
			return new GraphQLError.Location(lineParser.parse(o).intValue(), columnParser.parse(o).intValue());
		}
	};

	private ObjectValueParser<GraphQLError> errorParser = new ObjectValueParser<GraphQLError>() {
		private NodeParser<JsonObject, String> messageParser = new FieldParser<String>("message", new StringValueParser()) //$NON-NLS-1$
				.nonNull();
		// Reads DocumentParser.this.locationParser when this anonymous object is built. That works
		// only because locationParser is declared, and so initialised, above errorParser.
		private NodeParser<JsonObject, Optional<List<GraphQLError.Location>>> locationsParser = new FieldParser<>(
				"locations", ArrayValueParser.nonNullValues(DocumentParser.this.locationParser)); //$NON-NLS-1$

		@Override
		public GraphQLError parseObject(JsonObject o) throws NodeParseException {
			// The empty-list default applies only when the locations value parser yields empty. An
			// error object with no locations key makes FieldParser throw.
			return new GraphQLError(messageParser.parse(o), locationsParser.parse(o).orElse(Collections.emptyList()));
		}
	};

	/**
	 * Gives empty when the root has no errors key. Otherwise a malformed entry fails with a
	 * chained cause: an entry lacking message yields "[0]: message: Property message was missing"
	 * under "Failed to parse property 'errors'".
	 */
	private NodeParser<JsonObject, Optional<List<GraphQLError>>> errorsParser = (JsonObject o) -> {
		if (o.has("errors")) { //$NON-NLS-1$
			try {
				return ArrayValueParser.nonNullValues(errorParser).parse(o.get("errors")); //$NON-NLS-1$
			} catch (NodeParseException e) {
				throw new NodeParseException("Failed to parse property 'errors'", e); //$NON-NLS-1$
			}
		} else {
			return Optional.empty();
		}
	};

	public DocumentParser(AbstractValueParser<NT> dataParser) {
		this.dataParser = (JsonObject o) -> {
			if (o.has("data")) { //$NON-NLS-1$
				try {
					return dataParser.parse(o.get("data")); //$NON-NLS-1$
				} catch (NodeParseException e) {
					throw new NodeParseException("Failed to parse property 'data'", e); //$NON-NLS-1$
				}
			} else {
				return Optional.empty();
			}
		};

	}

	/**
	 * Data is parsed before errors, so a malformed data member fails first even when errors are
	 * present.
	 */
	public Result<NT> parse(JsonElement je) throws QueryFailureException, NodeParseException {
		if (je.isJsonObject()) {
			JsonObject root = je.getAsJsonObject();

			Optional<NT> data = dataParser.parse(root);
			// When data is empty, whether it is absent or the value parser yielded empty, the
			// query is treated as failed and the errors list, possibly empty, travels in
			// QueryFailureWithErrorsException.
			if (data.isPresent()) {
				// check if there were also errors
				List<GraphQLError> errors;
				if (root.has("errors")) { //$NON-NLS-1$
					errors = errorsParser.parse(root).orElse(Collections.emptyList());
				} else {
					errors = Collections.emptyList();
				}

				// A present data member alongside errors is a partial result, which callers detect
				// through Result.hasErrors.
				return new Result<>(data.get(), errors);
			} else {
				// no data, so must have errors
				throw new QueryFailureWithErrorsException(errorsParser.parse(root).orElse(Collections.emptyList()));
			}
		} else {
			throw new QueryFailureException("root element was not an object"); //$NON-NLS-1$
		}
	}

	/**
	 * Holds the parsed data with the errors returned alongside it. When parse builds it, errors is
	 * never null.
	 */
	public static class Result<T> {

		static final String COPYRIGHT = "Licensed Materials - Property of IBM 5655-Y04 (c) Copyright IBM Corp. 2019, 2021 All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp."; //$NON-NLS-1$

		private final T result;

		private final List<GraphQLError> errors;

		public Result(T result, List<GraphQLError> errors) {
			this.result = result;
			this.errors = errors;
		}

		public T getResult() {
			return result;
		}

		public List<GraphQLError> getErrors() {
			return errors;
		}

		public boolean hasErrors() {
			return !errors.isEmpty();
		}

	}

	/**
	 * Base failure for a response that cannot be used; parse throws it directly when the root is
	 * not a JSON object.
	 */
	public static class QueryFailureException extends ConnectionException {

		static final String COPYRIGHT = "Licensed Materials - Property of IBM 5655-Y04 (c) Copyright IBM Corp. 2019, 2021 All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp."; //$NON-NLS-1$

		public QueryFailureException(String message) {
			super(message);
		}

		public QueryFailureException(String message, Exception cause) {
			super(message, cause);
		}
	}

	/**
	 * Thrown by parse when no data was obtained. getErrors gives the reported errors, or an empty
	 * list when the document had none.
	 */
	public static class QueryFailureWithErrorsException extends QueryFailureException {

		static final String COPYRIGHT = "Licensed Materials - Property of IBM 5655-Y04 (c) Copyright IBM Corp. 2019, 2021 All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp."; //$NON-NLS-1$

		private final List<GraphQLError> errors;

		public QueryFailureWithErrorsException(List<GraphQLError> errors) {
			super("Query failed with error responses"); //$NON-NLS-1$
			this.errors = errors;
		}

		public List<GraphQLError> getErrors() {
			return errors;
		}

		@Override
		public String toString() {
			return new StringBuilder().append("QueryFailureWithErrorsException [errors=").append(errors).append("]") //$NON-NLS-1$ //$NON-NLS-2$
					.toString();
		}
	}

	public static class GraphQLError {

		static final String COPYRIGHT = "Licensed Materials - Property of IBM 5655-Y04 (c) Copyright IBM Corp. 2019, 2021 All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp."; //$NON-NLS-1$

		private final String message;

		private final List<Location> locations;

		public GraphQLError(String message) {
			this(message, Collections.emptyList());
		}

		public GraphQLError(String message, List<Location> locations) {
			this.message = message;
			// The list is wrapped, not copied, so later changes to the caller's list show through.
			// Collections.unmodifiableList throws NullPointerException on a null list.
			this.locations = Collections.unmodifiableList(locations);
		}

		public String getMessage() {
			return message;
		}

		public List<Location> getLocations() {
			return locations;
		}

		/**
		 * Hash and equality both use message and the locations list, so two errors match only when
		 * their locations are equal and in the same order.
		 */
		@Override
		public int hashCode() {
			final int prime = 31;
			int result = 1;
			result = prime * result + ((locations == null) ? 0 : locations.hashCode());
			result = prime * result + ((message == null) ? 0 : message.hashCode());
			return result;
		}

		@Override
		public boolean equals(Object obj) {
			if (this == obj)
				return true;
			if (obj == null)
				return false;
			if (getClass() != obj.getClass())
				return false;
			GraphQLError other = (GraphQLError) obj;
			if (locations == null) {
				if (other.locations != null)
					return false;
			} else if (!locations.equals(other.locations))
				return false;
			if (message == null) {
				if (other.message != null)
					return false;
			} else if (!message.equals(other.message))
				return false;
			return true;
		}

		@Override
		public String toString() {
			return new StringBuilder().append("GraphQLError [message=").append(message).append(", locations=") //$NON-NLS-1$ //$NON-NLS-2$
					.append(locations).append("]").toString(); //$NON-NLS-1$
		}

		/**
		 * A position reported for an error, with line and column narrowed to int from the
		 * response's long values.
		 */
		public static class Location {

			static final String COPYRIGHT = "Licensed Materials - Property of IBM 5655-Y04 (c) Copyright IBM Corp. 2019, 2021 All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp."; //$NON-NLS-1$

			private final int line;

			private final int column;

			public Location(int line, int column) {
				this.line = line;
				this.column = column;
			}

			public int getLine() {
				return line;
			}

			public int getColumn() {
				return column;
			}

			@Override
			public int hashCode() {
				final int prime = 31;
				int result = 1;
				result = prime * result + column;
				result = prime * result + line;
				return result;
			}

			@Override
			public boolean equals(Object obj) {
				if (this == obj)
					return true;
				if (obj == null)
					return false;
				if (getClass() != obj.getClass())
					return false;
				Location other = (Location) obj;
				if (column != other.column)
					return false;
				if (line != other.line)
					return false;
				return true;
			}

			@Override
			public String toString() {
				return new StringBuilder().append("Location [line=").append(line).append(", column=") //$NON-NLS-1$ //$NON-NLS-2$
						.append(column).append("]").toString(); //$NON-NLS-1$
			}

		}
	}

}
