package com.ibm.cics.sm.comm.sm.internal.query;

import com.ibm.cics.model.FilterExpression;
import com.ibm.cics.model.ICICSAttribute;
import com.ibm.cics.model.ICICSEnum;
import com.ibm.cics.model.IFilterVisitor;
import com.ibm.cics.sm.comm.sm.internal.graphql.ArgumentsContext;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.Stack;
import java.util.function.Consumer;

/**
 * Helper for turning a {@link FilterExpression} into GraphQL arguments.
 */
class FilterArgumentHelper {

	static final String COPYRIGHT = "Licensed Materials - Property of IBM 5655-Y04 (c) Copyright IBM Corp. 2018, 2019 All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp."; //$NON-NLS-1$
	
	/**
	 * Converts the filter in one visit; a NOT anywhere throws while visiting. Leaves must be
	 * visited before the and/or that joins them, because each and/or pops two pending writers.
	 */
	static Consumer<ArgumentsContext> toGraphQLArgument(FilterExpression filter) {
		ToGraphQLFilterVisitor visitor = new ToGraphQLFilterVisitor();
		filter.accept(visitor);
		return visitor.getFilterWriter();
	}
	
	/**
	 * Collects each attribute once, however often it appears in the filter, and ignores values.
	 * Unlike the GraphQL conversion, NOT is accepted here.
	 */
	static Set<ICICSAttribute<?>> getIncludedAttributes(FilterExpression filter) {
		GetIncludedAttributes visitor = new GetIncludedAttributes();
		filter.accept(visitor);
		return visitor.getIncludedAttributes();
	}
	
	/**
	 * Simple implementation of {@link IFilterVisitor} which collects all the
	 * attributes which are present in the filter, without collecting any values
	 */
	static class GetIncludedAttributes implements IFilterVisitor {

		private Set<ICICSAttribute<?>> includedAttributes = new HashSet<>();
		
		public Set<ICICSAttribute<?>> getIncludedAttributes() {
			return includedAttributes;
		}
		
		/**
		 * {@inheritDoc}
		 */
		@Override
		public void or() {
		}

		/**
		 * {@inheritDoc}
		 */
		@Override
		public void and() {
		}

		/**
		 * {@inheritDoc}
		 */
		@Override
		public void not() {
		}

		/**
		 * {@inheritDoc}
		 */
		@Override
		public <T> void eq(ICICSAttribute<T> attribute, T value) {
			includedAttributes.add(attribute);
		}

		/**
		 * {@inheritDoc}
		 */
		@Override
		public <T> void is(ICICSAttribute<T> attribute, T value) {
			includedAttributes.add(attribute);
		}

		/**
		 * {@inheritDoc}
		 */
		@Override
		public <T> void le(ICICSAttribute<T> attribute, T value) {
			includedAttributes.add(attribute);
		}

		/**
		 * {@inheritDoc}
		 */
		@Override
		public <T> void lt(ICICSAttribute<T> attribute, T value) {
			includedAttributes.add(attribute);
		}

		/**
		 * {@inheritDoc}
		 */
		@Override
		public <T> void ge(ICICSAttribute<T> attribute, T value) {
			includedAttributes.add(attribute);
		}

		/**
		 * {@inheritDoc}
		 */
		@Override
		public <T> void gt(ICICSAttribute<T> attribute, T value) {
			includedAttributes.add(attribute);
		}

		/**
		 * {@inheritDoc}
		 */
		@Override
		public <T> void ne(ICICSAttribute<T> attribute, T value) {
			includedAttributes.add(attribute);
		}
		
	}
	
	/**
	 * An implementation of {@link IFilterVisitor} which builds up {@link Consumer}
	 * instances which write fields to an {@link ArgumentsContext}.
	 * 
	 * This uses a {@link Stack} to allow composite filters to be built in a
	 * single pass, by consuming sub-filters off the stack and constructing
	 * composite {@link CompositeOperation} instances. {@link IFilterVisitor#not}
	 * expressions are not supported and are rejected.
	 */
	static class ToGraphQLFilterVisitor implements IFilterVisitor {
		
		/* Conventional SimpleDateFormat implementation of *some* ISO 8601 date/times */
		private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'000'XXX"); //$NON-NLS-1$

		// pending filter writers, which and/or operations combine from the top of the stack
		private Stack<Consumer<ArgumentsContext>> stack = new Stack<>();
		
		public Consumer<ArgumentsContext> getFilterWriter() {
			// The stack is popped only when the writer runs, so a second run usually finds it
			// empty and writes nothing. If more than one writer is left, only the top one becomes
			// the "filter" argument.
			return ac -> {
				if (!stack.isEmpty()) { // be defensive
					ac.argComplex("filter", stack.pop()); //$NON-NLS-1$
				}
			};
		}

		/* Arrange for a "filterValue" serialization state to be put onto the stack */
		private <T> void filterValue(ICICSAttribute<T> attribute, T value, FilterExpression.AttributeOperator operator) {
			Consumer<ArgumentsContext> operatorWriter = ac -> ac.argEnum("operator", operator.name()); //$NON-NLS-1$

			Consumer<ArgumentsContext> valueWriter = getValueWriter(attribute, value, operatorWriter);
			
			// The shape is { <attribute field>: { value: ..., operator: EQ } }, using the
			// operator's enum name.
			stack.push(ac -> ac.argComplex(CICSObjectQueryImpl.getAttributeFieldName(attribute), valueWriter));
		}

		private <T> Consumer<ArgumentsContext> getValueWriter(ICICSAttribute<T> attribute, T value, final Consumer<ArgumentsContext> operatorWriter) {
			final Consumer<ArgumentsContext> valueWriter;
			// String, Long and Date must match the class exactly, while enum types match any
			// ICICSEnum subtype. Any other type fails while visiting, not while writing.
			Class<?> attributeType = attribute.getType();
			if (attributeType == String.class) {
				valueWriter = ac -> operatorWriter.accept(ac.argString("value", (String)value)); //$NON-NLS-1$
			} else if (attributeType == Long.class) {
				valueWriter = ac -> operatorWriter.accept(ac.argLong("value", (Long)value)); //$NON-NLS-1$
			} else if (ICICSEnum.class.isAssignableFrom(attributeType)) {
				ICICSEnum enumValue = (ICICSEnum) value;
				// Special enum values are rejected as soon as they are visited, before anything is
				// written.
				if (enumValue.isSpecialValue()) {
					throw new IllegalArgumentException("Special values can't be serialized");
				}
				/*
				 * Use the attribute to handle the external/internal value mapping
				 */
				valueWriter = ac -> operatorWriter.accept(ac.argString("value", attribute.internalToExternal(value))); //$NON-NLS-1$
			} else if (attributeType == Date.class) {
				// The literal '000' pads milliseconds to six fractional digits, for example
				// 2019-03-04T05:06:07.089000+01:00. XXX writes Z at offset zero. The format is
				// shared by all date writers from this visitor and runs only when the writer runs.
				valueWriter = ac -> operatorWriter.accept(ac.argString("value", dateFormat.format((Date) value))); //$NON-NLS-1$
			} else {
				throw new RuntimeException("Unrecognized attribute type: " + attribute); //$NON-NLS-1$
			}
			return valueWriter;
		}
		
		/* Arrange for an "or" operation with respect to the top two filter nodes on the stack */
		@Override
		public void or() {
			composite(FilterExpression.CompositeOperator.OR);
		}

		/* Arrange for an "and" operation with respect to the top two filter nodes on the stack */
		@Override
		public void and() {
			composite(FilterExpression.CompositeOperator.AND);
		}

		private void composite(FilterExpression.CompositeOperator operator) {
			// note that the order of operations in terms of how we pop stuff off the
			// stack will determine how the nodes are effectively grouped (and-ed or or-ed)
			// and the order of operations
			Consumer<ArgumentsContext> sr = stack.pop();
			Consumer<ArgumentsContext> sl = stack.pop();
			
			CompositeOperation cr = (sr instanceof CompositeOperation) ? (CompositeOperation)sr : null;
			CompositeOperation cl = (sl instanceof CompositeOperation) ? (CompositeOperation)sl : null;
			
			CompositeOperation toPush;
			
			// Same-operator runs are flattened, so (a AND b) AND (c AND d) becomes one _and list
			// [a, b, c, d]. The popped composites are changed in place and are no longer held by
			// the stack.
			if ((cr != null) && (cl != null) && (cr.operator == operator) && (cl.operator == operator) ) {
				// left and right are both composites with the same boolean operator as we're using, so we can combine the
				// operations into a single composite
				cl.operations.addAll(cr.operations);
				toPush = cl;
			} else if ((cr != null) && (cr.operator == operator)) {
				// just the right is a composite, so we can prepend the left to its existing operations
				cr.operations.add(0, sl);
				toPush = cr;
			} else if ((cl != null) && (cl.operator == operator)) {
				// just the left is a composite, so we can append the right to its existing operations
				cl.operations.add(sr);
				toPush = cl;
			} else {
				// just create a new composite and put both the left and right inside
				toPush = new CompositeOperation(operator);
				toPush.operations.add(sl);
				toPush.operations.add(sr);
			}
			stack.push(toPush);
		}
		
		@Override
		public void not() {
			throw new IllegalStateException("NOT expressions are not supported by GraphQL API");
		}
		
		@Override
		public <T> void eq(ICICSAttribute<T> attribute, T value) {
			filterValue(attribute, value, FilterExpression.AttributeOperator.EQ);
		}

		@Override
		public <T> void is(ICICSAttribute<T> attribute, T value) {
			filterValue(attribute, value, FilterExpression.AttributeOperator.IS);
		}

		@Override
		public <T> void le(ICICSAttribute<T> attribute, T value) {
			filterValue(attribute, value, FilterExpression.AttributeOperator.LE);
		}
		
		@Override
		public <T> void lt(ICICSAttribute<T> attribute, T value) {
			filterValue(attribute, value, FilterExpression.AttributeOperator.LT);
		}

		@Override
		public <T> void ge(ICICSAttribute<T> attribute, T value) {
			filterValue(attribute, value, FilterExpression.AttributeOperator.GE);
		}

		@Override
		public <T> void gt(ICICSAttribute<T> attribute, T value) {
			filterValue(attribute, value, FilterExpression.AttributeOperator.GT);
		}
		
		@Override
		public <T> void ne(ICICSAttribute<T> attribute, T value) {
			filterValue(attribute, value, FilterExpression.AttributeOperator.NE);
		}

	}
	
	/**
	 * A runtime composite operation (i.e. a boolean combination of other operations)
	 * in the filter expression being built up while using an {@link ToGraphQLFilterVisitor}.
	 * The operation collects all the individual elements which need to be combined
	 * together in order to construct the filter expression in GraphQL.
	 * 
	 * (So in general, all operations are folded into a single {@link CompositeOperation}
	 * on the stack which conceptually represents the "root" of the composite expression).
	 */
	private static class CompositeOperation implements Consumer<ArgumentsContext> {
		private final List<Consumer<ArgumentsContext>> operations = new ArrayList<>();
		private final FilterExpression.CompositeOperator operator;
		
		public CompositeOperation(FilterExpression.CompositeOperator operator) {
			this.operator = operator;
		}

		/**
		 * {@inheritDoc}
		 */
		@Override
		public void accept(ArgumentsContext ac) {
			// note that each operation itself is a single argument way of composing
			// the stuff it consumes (the prefixed "_" indicates it's a composite
			// operation is being performed)
			ac.argArray(getField(operator), aac -> operations.forEach(aac::valueComplex));
		}

		private static String getField(FilterExpression.CompositeOperator operator) {
			switch (operator) {
			case AND:
				return "_and"; //$NON-NLS-1$
			case OR:
				return "_or"; //$NON-NLS-1$
			default:
				throw new IllegalStateException("Unrecognized composite operator: " + operator);
			}
		}
	}
}
