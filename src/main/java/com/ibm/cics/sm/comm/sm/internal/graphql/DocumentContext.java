package com.ibm.cics.sm.comm.sm.internal.graphql;

import com.ibm.cics.model.query.FragmentReference;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

/**
 * A GraphQL document: one query and the fragments it uses, each defined once.
 *
 * @param <R> the result of the query
 * @param <Q> the root node of the query
 */
public class DocumentContext<R, Q extends Node<R>> {

	private final Q root;

	private final FragmentRegistry fragmentRegistry = new FragmentRegistry();

	private String query = ""; //$NON-NLS-1$

	public DocumentContext(Q root) {
		this.root = root;
	}

	/**
	 * Writes the query.
	 *
	 * @return the parser of the reply to the document
	 */
	public DocumentParser<R> query(String name, Consumer<? super Q> queryWriter) {
		StringBuilderAppender appender = new StringBuilderAppender();
		appender.append("query ").append(name); //$NON-NLS-1$
		new ObjectContext(appender, fragmentRegistry, oc -> {
			root.setObjectContext(oc);
			queryWriter.accept(root);
		});
		query = appender.toString();
		return new DocumentParser<>(root);
	}

	/**
	 * Registers a fragment that queries can use by the returned reference.
	 *
	 * @param node a node of the type that the fragment applies to
	 */
	public <F, N extends F> FragmentReference<F> registerFragment(String id, N node, Consumer<F> fragment) {
		fragmentRegistry.fragments.put(id, new Fragment<>(node, fragment));
		return () -> id;
	}

	/**
	 * @return the query, followed by the definition of each fragment it uses
	 */
	public String buildDocument() {
		StringBuilder document = new StringBuilder(query);
		List<String> used = fragmentRegistry.used;
		// writing a fragment may use further fragments
		for (int i = 0; i < used.size(); i++) {
			document.append(' ').append(fragmentRegistry.fragments.get(used.get(i)).define(used.get(i), fragmentRegistry));
		}
		return document.toString();
	}

	private static class Fragment<F> {

		private final F node;

		private final Consumer<F> fragment;

		private Fragment(F node, Consumer<F> fragment) {
			this.node = node;
			this.fragment = fragment;
		}

		@SuppressWarnings("unchecked")
		private void apply(Node<?> typeNode) {
			fragment.accept((F) typeNode);
		}

		private String define(String id, FragmentRegistry fragmentRegistry) {
			Node<?> typeNode = (Node<?>) node;
			StringBuilderAppender appender = new StringBuilderAppender();
			appender.append("fragment ").append(id).append(" on ").append(typeNode.getGraphQLTypeName()); //$NON-NLS-1$ //$NON-NLS-2$
			new ObjectContext(appender, fragmentRegistry, oc -> {
				typeNode.setObjectContext(oc);
				apply(typeNode);
			});
			return appender.toString();
		}
	}

	/**
	 * The fragments of the document, and those that its query uses.
	 */
	public static class FragmentRegistry {

		private final Map<String, Fragment<?>> fragments = new HashMap<>();

		private final List<String> used = new ArrayList<>();

		/**
		 * Applies a fragment to the node where a query uses it, so the node reads the fragment's fields.
		 */
		public <NT, N extends Node<NT>> void applyFragment(String id, N typeNode) {
			Fragment<?> fragment = fragments.get(id);
			if (fragment == null) {
				throw new IllegalArgumentException("Unknown fragment: " + id); //$NON-NLS-1$
			}
			if (!used.contains(id)) {
				used.add(id);
			}
			fragment.apply(typeNode);
		}
	}
}
