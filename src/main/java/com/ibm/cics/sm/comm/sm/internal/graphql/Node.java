/*
 * Base for parsers of one GraphQL object type. Each subclass declares the fields it wants through
 * the protected helpers, which all delegate to an ObjectContext and return field parsers to apply
 * when a JsonObject arrives. The context must be set with setObjectContext before any helper or
 * fragmentReference runs, because each one dereferences it. The static helpers apply a field
 * parser that may be null, treating null as a field that was not requested and returning an empty
 * map, list or Optional.
 */
package com.ibm.cics.sm.comm.sm.internal.graphql;

import com.google.gson.JsonObject;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.function.Consumer;

public abstract class Node<T> extends ObjectValueParser<T> {

	static final String COPYRIGHT = "Licensed Materials - Property of IBM 5655-Y04 (c) Copyright IBM Corp. 2018, 2021 All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp."; //$NON-NLS-1$

	/**
	 * Set after construction and shared by every helper below; it stays null until
	 * setObjectContext is called.
	 */
	private ObjectContext oc;

	private final String typeId;

	public Node(String typeId) {
		this.typeId = typeId;
	}

	public void setObjectContext(ObjectContext oc) {
		this.oc = oc;
	}

	public String getGraphQLTypeName() {
		return typeId;
	}

	/**
	 * Passes this node itself to the context together with the fragment id.
	 */
	protected <X extends Node<X>> void fragmentReference(String fragmentId) {
		this.oc.fragmentReference(fragmentId, this);
	}

	protected NodeParserOptional<JsonObject, Boolean> booleanField(String name) {
		return oc.booleanField(name);
	}

	protected NodeParserOptional<JsonObject, String> stringField(String name) {
		return oc.stringField(name);
	}

	protected NodeParserOptional<JsonObject, Long> longField(String name) {
		return oc.longField(name);
	}

	protected NodeParserOptional<JsonObject, Double> doubleField(String name) {
		return oc.doubleField(name);
	}

	/**
	 * This overload takes no arguments and delegates with a null args consumer.
	 */
	protected <SubType, SubNode extends Node<SubType>> NodeParserOptional<JsonObject, List<SubType>> arrayFieldNonNullValues(
			String name, SubNode node, Consumer<? super SubNode> query) {
		return arrayFieldNonNullValues(name, null, node, query);
	}

	protected <SubType, SubNode extends Node<SubType>> NodeParserOptional<JsonObject, List<SubType>> arrayFieldNonNullValues(
			String name, Consumer<ArgumentsContext> args, SubNode node, Consumer<? super SubNode> query) {
		return oc.arrayFieldNonNullValues(name, args, node, query);
	}

	protected <SubType, SubNode extends Node<SubType>> NodeParserOptional<JsonObject, List<Optional<SubType>>> arrayFieldNullableValues(
			String name, SubNode node, Consumer<? super SubNode> query) {
		return arrayFieldNullableValues(name, null, node, query);
	}

	protected <SubType, SubNode extends Node<SubType>> NodeParserOptional<JsonObject, List<Optional<SubType>>> arrayFieldNullableValues(
			String name, Consumer<ArgumentsContext> args, SubNode node, Consumer<? super SubNode> query) {
		return oc.arrayFieldNullableValues(name, args, node, query);
	}

	/**
	 * Uses the same null-args delegation as the array overloads.
	 */
	protected <SubType, SubNode extends Node<SubType>> NodeParserOptional<JsonObject, SubType> objectField(String name,
			SubNode node, Consumer<? super SubNode> query) {
		return oc.objectField(name, null, node, query);
	}

	protected <SubType, SubNode extends Node<SubType>> NodeParserOptional<JsonObject, SubType> objectField(String name,
			Consumer<ArgumentsContext> args, SubNode node, Consumer<? super SubNode> query) {
		return oc.objectField(name, args, node, query);
	}

	protected NodeParserOptional<JsonObject, ObjectContext.UnionResult> unionObjectField(String name,
			List<ObjectContext.NodeQueryTuple<?, ?>> nodeQueries) {
		return oc.unionObjectField(name, nodeQueries);
	}

	/**
	 * A null parser means the map field was not requested, so an empty map is returned without
	 * reading o.
	 */
	public static <K, V> Map<K, V> parseMap(NodeParser<JsonObject, Map<K, V>> parser, JsonObject o)
			throws NodeParseException {
		return parser != null ? parser.parse(o) : Collections.emptyMap();
	}

	/**
	 * Covers both a field that was not requested (null parser) and a requested field that parsed
	 * to empty; each gives an empty list.
	 */
	public static <T> List<T> parseOptionalList(NodeParser<JsonObject, Optional<List<T>>> parser, JsonObject o)
			throws NodeParseException {
		return parser != null ? parser.parse(o).orElse(Collections.emptyList()) : Collections.emptyList();
	}

	public static <T> List<T> parseList(NodeParser<JsonObject, List<T>> parser, JsonObject o)
			throws NodeParseException {
		return parser != null ? parser.parse(o) : Collections.emptyList();
	}

	public static <T> Optional<T> parseOptionalResult(NodeParser<JsonObject, Optional<T>> parser, JsonObject o)
			throws NodeParseException {
		if (parser != null) {
			return parser.parse(o);
		}
		return Optional.empty();
	}

	/**
	 * Unlike parseOptionalResult, this wraps a plain value with Optional.of, so empty here means
	 * only that no parser was given.
	 */
	public static <T> Optional<T> parse(NodeParser<JsonObject, T> parser, JsonObject o) throws NodeParseException {
		if (parser != null) {
			return Optional.of(parser.parse(o));
		}
		return Optional.empty();
	}
}
