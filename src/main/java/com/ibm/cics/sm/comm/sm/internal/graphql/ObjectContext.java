/*
 * Builds the text of one brace-delimited GraphQL selection set and, for each field written,
 * returns a parser that later reads that field from a JSON response object. The constructor writes
 * '{', runs the supplied writer against this context, then writes '}', so all field calls must
 * happen inside that writer. Nested selections come from child contexts that write through this
 * context's appender. Single spaces between field names are tracked in requiresSpace, and closing
 * a child brace resets that flag. While a fragment is recorded through the shared registry, a mute
 * flag drops everything written through this context and its children.
 */
package com.ibm.cics.sm.comm.sm.internal.graphql;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.stream.Collectors;

/**
 * Represents a location within a GraphQL query where a brace is currently open that needs to be
 * closed.
 */
public class ObjectContext {
    static final String COPYRIGHT = "Licensed Materials - Property of Example Corp 5655-Y04 (c) Copyright Example Corp. 2019, 2021 All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.";

    /**
     * Wraps the appender given to this context and discards every append while the enclosing
     * context's mute flag is set. Child contexts are built on this wrapper, so muting a parent
     * also silences everything nested under it.
     */
    private class MutableAppender implements DocumentAppender {
        static final String COPYRIGHT = "Licensed Materials - Property of Example Corp 5655-Y04 (c) Copyright Example Corp. 2019, 2021 All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.";

        private DocumentAppender delegate;

        public MutableAppender(DocumentAppender delegate) {
            this.delegate = delegate;
        }

        /**
         * Returns this wrapper rather than the delegate's result, so chained appends stay subject
         * to muting.
         */
        @Override
        public DocumentAppender append(CharSequence csq) {
            if(!mute) {
                delegate.append(csq);
            }
            return this;
        }

        @Override
        public DocumentAppender append(char c) {
            if(!mute) {
                delegate.append(c);
            }
            return this;
        }

        @Override
        public DocumentAppender append(long value) {
            if(!mute) {
                delegate.append(value);
            }
            return this;
        }

    }

    private final MutableAppender contents;

    /**
     * True once a field name has been written at this level, so the next field is preceded by a
     * space. It is cleared after a child selection closes, because the '}' already separates the
     * names.
     */
    private boolean requiresSpace = false;

    /**
     * Passed unchanged to every child context, so fragments applied anywhere in the query reach
     * the same registry.
     */
    private DocumentContext.FragmentRegistry fragmentRegistry;

    /*
     * Set to true when we're in a sub-query which we need to capture but not actually submit to the query yet,
     * this is used to record fields in a fragment so it can be registered and later referenced in the main
     * query.
     */
    private boolean mute;

    /**
     * The braces use the raw appender parameter, not the wrapper, so they bypass this context's
     * own mute flag. A child still inherits its parent's muting, because it receives the parent's
     * wrapper as its raw appender.
     */
    public ObjectContext(DocumentAppender contents, DocumentContext.FragmentRegistry fragmentRegistry,
            Consumer<ObjectContext> queryWriter) {
        this.contents = new MutableAppender(contents);
        this.fragmentRegistry = fragmentRegistry;
        contents.append('{');
        queryWriter.accept(this);
        contents.append('}');
    }

    /**
     * Writes a nested selection for node. The child context is handed to node through
     * setObjectContext before query runs. Callers must already have written the field name and any
     * arguments, giving e.g. name(args){...}.
     */
    private <NT, N extends Node<NT>> void subContext(N node, Consumer<? super N> query) {
        new ObjectContext(contents, fragmentRegistry, oc -> {
            node.setObjectContext(oc);
            query.accept(node);
        });
        // Skipped while muted, so recording a fragment leaves the spacing state of the visible
        // output untouched.
        if(!mute) {
            /*
             * Opening some braces now it's ok to write another field without a space
             */
            requiresSpace = false;
        }
    }

    /**
     * Pairs a node with the query that selects its fields, one entry per member type of a union.
     * The outer class reads both fields directly.
     */
    public static class NodeQueryTuple<NT, N extends Node<NT>> {
        static final String COPYRIGHT = "Licensed Materials - Property of Example Corp 5655-Y04 (c) Copyright Example Corp. 2019, 2021 All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.";

        private final N node;

        private final Consumer<? super N> query;

        public NodeQueryTuple(N node, Consumer<? super N> query) {
            this.node = node;
            this.query = query;
        }
    }

    /**
     * Holds the result parsed for whichever union member the response named, together with the
     * node that parsed it.
     */
    public static class UnionResult {
        static final String COPYRIGHT = "Licensed Materials - Property of Example Corp 5655-Y04 (c) Copyright Example Corp. 2019, 2021 All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.";

        private final Node<?> node;

        private final Optional<?> result;

        private <NT> UnionResult(Node<NT> node, Optional<NT> result) {
            this.node = node;
            this.result = result;
        }

        private static <NT> UnionResult parseFrom(Node<NT> node, JsonObject o) throws NodeParseException {
            return new UnionResult(node, node.parse(o));
        }

        /**
         * Compares nodes by identity, so callers must pass the same instance they put in the
         * NodeQueryTuple; any other node gets an empty Optional. The unchecked cast holds because
         * the stored Optional came from this very node's parse.
         */
        public <NT> Optional<NT> getResult(Node<NT> node) {
            if(node == this.node) {
                return (Optional<NT>)this.result;
            }
            return Optional.empty();
        }
    }

    /**
     * Scalars take no selection, so only the name is written, and the returned parser reads the
     * property of the same name as a string.
     */
    public NodeParserOptional<JsonObject, String> stringField(String name) {
        writeField(name);
        return new FieldParser<>(name, new StringValueParser());
    }

    /**
     * Writes the name and then a selection with __typename plus one inline fragment per tuple; for
     * members A and B this gives name{__typename ... on A{...}... on B{...}}. No arguments are
     * written for this field. The returned parser chooses the member from the response's
     * __typename.
     */
    public <NT, N extends Node<NT>> NodeParserOptional<JsonObject, UnionResult> unionObjectField(String name,
            List<NodeQueryTuple<?, ?>> nodeQueries) {
        writeField(name);

        unionTypeContext(nodeQueries);

        return new FieldParser<>(name, new ObjectValueParser<UnionResult>() {

            @Override
            protected UnionResult parseObject(JsonObject o) throws NodeParseException {

                if(o.has("__typename")) {
                    JsonElement typename = o.get("__typename");
                    if(typename.isJsonPrimitive()) {
                        JsonPrimitive typenamePrimitive = typename.getAsJsonPrimitive();
                        if(typenamePrimitive.isString()) {
                            String typeName = typenamePrimitive.getAsString();
                            // The lookup map is rebuilt on every parse. Collectors.toMap throws
                            // IllegalStateException if two tuples share a GraphQL type name.
                            Map<String, NodeQueryTuple<?, ?>> nodesByTypeName = nodeQueries.stream()
                                    .collect(Collectors.toMap(nodeQuery -> nodeQuery.node.getGraphQLTypeName(),
                                            Function.identity()));

                            NodeQueryTuple<?, ?> nodeQuery = nodesByTypeName.get(typeName);
                            // A __typename with no matching tuple is rejected rather than skipped.
                            if(nodeQuery == null) {
                                throw new NodeParseException(
                                        "Unexpected __typename returned for union query: " + typeName);
                            }
                            return UnionResult.parseFrom(nodeQuery.node, o);

                        } else {
                            throw new NodeParseException("__typename property on union result wasn't a string");
                        }
                    } else {
                        throw new NodeParseException("__typename property on union result wasn't a string");
                    }
                } else {
                    throw new NodeParseException("__typename property was missing from union type result");
                }

            }
        });
    }

    private void unionTypeContext(List<NodeQueryTuple<?, ?>> nodeQueries) {
        new ObjectContext(contents, fragmentRegistry, oc -> {
            // Requested first because the union parser needs it to choose which tuple parses the
            // object.
            oc.writeField("__typename");

            nodeQueries.stream().forEach(nodeQuery -> {
                oc.writeField("... on " + nodeQuery.node.getGraphQLTypeName());
                /*
                 * Done in a separate generic method so the compiler can tie the node type of the tuple to
                 * its query consumer.
                 */
                applyUnionFragment(oc, nodeQuery);
            });
        });

        if(!mute) {
            /*
             * Opening some braces now it's ok to write another field without a space
             */
            requiresSpace = false;
        }
    }

    private static <NT, N extends Node<NT>> void applyUnionFragment(ObjectContext oc,
            NodeQueryTuple<NT, N> nodeQuery) {
        oc.subContext(nodeQuery.node, nodeQuery.query);
    }

    /**
     * Output order is name, then arguments, then the child selection, as in name(args){...}. The
     * parser is built from the name and node before anything nested is written.
     */
    public <NT, N extends Node<NT>> NodeParserOptional<JsonObject, NT> objectField(String name,
            Consumer<ArgumentsContext> args, N node, Consumer<? super N> query) {
        writeField(name);
        NodeParserOptional<JsonObject, NT> parser = new FieldParser<>(name, node);
        appendArgs(args);
        subContext(node, query);
        return parser;
    }

    public NodeParserOptional<JsonObject, Long> longField(String name) {
        writeField(name);
        return new FieldParser<Long>(name, new LongValueParser());
    }

    public NodeParserOptional<JsonObject, Double> doubleField(String name) {
        writeField(name);
        return new FieldParser<Double>(name, new DoubleValueParser());
    }

    public NodeParserOptional<JsonObject, Boolean> booleanField(String name) {
        writeField(name);
        return new FieldParser<Boolean>(name, new BooleanValueParser());
    }

    /**
     * Uses the same layout as objectField. The parser reads an array whose elements node parses,
     * and the result type is List<NT> rather than List<Optional<NT>>.
     */
    public <NT, N extends Node<NT>> NodeParserOptional<JsonObject, List<NT>> arrayFieldNonNullValues(String name,
            Consumer<ArgumentsContext> args, N node, Consumer<? super N> query) {
        writeField(name);
        appendArgs(args);
        FieldParser<List<NT>> fieldParser = new FieldParser<>(name, ArrayValueParser.nonNullValues(node));
        subContext(node, query);
        return fieldParser;
    }

    /**
     * Differs from arrayFieldNonNullValues only in its parser, whose elements are Optional<NT> so
     * each entry may be empty.
     */
    public <NT, N extends Node<NT>> NodeParserOptional<JsonObject, List<Optional<NT>>> arrayFieldNullableValues(
            String name, Consumer<ArgumentsContext> args, N node, Consumer<? super N> query) {
        writeField(name);
        appendArgs(args);
        FieldParser<List<Optional<NT>>> fieldParser = new FieldParser<>(name, ArrayValueParser.nullableValues(node));
        subContext(node, query);
        return fieldParser;
    }

    /**
     * Arguments are rendered into a separate buffer first, so a null consumer or an empty result
     * writes no parentheses. For example, a consumer that appends nothing leaves name{...} rather
     * than name(){...}.
     */
    private void appendArgs(Consumer<ArgumentsContext> args) {
        if(args != null) {
            StringBuilderAppender appender = new StringBuilderAppender();
            args.accept(new ArgumentsContext(appender));
            String argsString = appender.toString();
            if(argsString.length() > 0) {
                contents.append('(');
                contents.append(argsString);
                contents.append(')');
            }
        }
    }

    /**
     * Writing a and then b gives 'a b'. The space test runs even while muted, but the space goes
     * through the muting appender and is dropped.
     */
    private void writeField(CharSequence name) {
        if(requiresSpace) {
            contents.append(' ');
        }
        // Left unchanged while muted, so fields recorded for a fragment don't make the next
        // visible field start with a space.
        if(!mute) {
            requiresSpace = true;
        }
        contents.append(name);

    }

    /**
     * Lets the registry record the fragment's fields while output is muted, then writes '...id' as
     * the spread that refers to them. The finally block clears mute even if applyFragment throws,
     * so later fields are not silently dropped.
     */
    public <NT, N extends Node<NT>> void fragmentReference(String id, N typeNode) {
        try {
            /*
             * Mute our appender so we don't actually submit this request, we're recording it for later
             * replaying in a fragment for submission once.
             */
            mute = true;
            fragmentRegistry.applyFragment(id, typeNode);
        } finally {
            mute = false;
        }

        writeField("..." + id);
    }

}
