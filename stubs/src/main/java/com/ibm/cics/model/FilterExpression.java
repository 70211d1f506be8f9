/* Stand-in for CICS Explorer's API (com.ibm.cics.model): a filter on attribute values that a visitor walks in postfix order. */
package com.ibm.cics.model;

import java.util.function.Consumer;

public abstract class FilterExpression {

	public enum AttributeOperator {
		EQ, IS, LE, LT, GE, GT, NE
	}

	public enum CompositeOperator {
		AND, OR
	}

	/** No filter: accepts every record and visits nothing */
	public static final FilterExpression NULL = of(visitor -> {
	});

	public abstract void accept(IFilterVisitor visitor);

	private static FilterExpression of(Consumer<IFilterVisitor> walk) {
		return new FilterExpression() {

			@Override
			public void accept(IFilterVisitor visitor) {
				walk.accept(visitor);
			}
		};
	}

	public static <T> FilterExpression attribute(ICICSAttribute<T> attribute, AttributeOperator operator, T value) {
		return of(visitor -> {
			switch (operator) {
			case EQ: visitor.eq(attribute, value); break;
			case IS: visitor.is(attribute, value); break;
			case LE: visitor.le(attribute, value); break;
			case LT: visitor.lt(attribute, value); break;
			case GE: visitor.ge(attribute, value); break;
			case GT: visitor.gt(attribute, value); break;
			case NE: visitor.ne(attribute, value); break;
			}
		});
	}

	public FilterExpression and(FilterExpression other) {
		return of(visitor -> {
			accept(visitor);
			other.accept(visitor);
			visitor.and();
		});
	}

	public FilterExpression or(FilterExpression other) {
		return of(visitor -> {
			accept(visitor);
			other.accept(visitor);
			visitor.or();
		});
	}

	public FilterExpression not() {
		return of(visitor -> {
			accept(visitor);
			visitor.not();
		});
	}
}
