/*
 * Turns filter-visitor callbacks into a CPSM criteria expression, using a stack that is read in
 * postfix order. Each comparison method pushes one criterion. The and and or methods pop two
 * entries and push their combination, and not replaces the top entry. After the visit,
 * getWorkingCriteria reads the one finished result.
 */
package com.ibm.cics.sm.comm.sm.internal;

import com.ibm.cics.model.FilterExpression;
import com.ibm.cics.model.ICICSAttribute;
import com.ibm.cics.model.IFilterVisitor;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Stack;

public final class SMCPSMComplexFilterVisitor implements IFilterVisitor {

    static final String COPYRIGHT = "Licensed Materials - Property of Example Vendor. All Rights Reserved.";

    /**
     * Operands must be pushed before the operator that uses them, so a binary operator needs at
     * least two entries here.
     */
    private Stack<WorkingCriteria> criteriaStack = new Stack<WorkingCriteria>();

    public void or() {
        // The right operand is on top, so it is popped first. After pushing A then B, the result
        // is A.or(B), which keeps the left-to-right order.
        WorkingCriteria operandTwo = criteriaStack.pop();
        WorkingCriteria operandOne = criteriaStack.pop();
        criteriaStack.push(operandOne.or(operandTwo));
    }

    public void and() {
        WorkingCriteria operandTwo = criteriaStack.pop();
        WorkingCriteria operandOne = criteriaStack.pop();
        criteriaStack.push(operandOne.and(operandTwo));
    }

    /**
     * Only the top entry is changed, so this negates the expression pushed most recently.
     */
    public void not() {
        criteriaStack.push(criteriaStack.pop().not());
    }

    public <T> void eq(ICICSAttribute<T> attribute, T value) {
        criteriaStack.push(getAttributeExpression(attribute, FilterExpression.AttributeOperator.EQ, value));
    }

    public <T> void is(ICICSAttribute<T> attribute, T value) {
        criteriaStack.push(getAttributeExpression(attribute, FilterExpression.AttributeOperator.IS, value));
    }
    
    public <T> void le(ICICSAttribute<T> attribute, T value) {
        criteriaStack.push(getAttributeExpression(attribute, FilterExpression.AttributeOperator.LE, value));
    }

    public <T> void lt(ICICSAttribute<T> attribute, T value) {
        criteriaStack.push(getAttributeExpression(attribute, FilterExpression.AttributeOperator.LT, value));
    }

    public <T> void ge(ICICSAttribute<T> attribute, T value) {
        criteriaStack.push(getAttributeExpression(attribute, FilterExpression.AttributeOperator.GE, value));
    }

    public <T> void gt(ICICSAttribute<T> attribute, T value) {
        criteriaStack.push(getAttributeExpression(attribute, FilterExpression.AttributeOperator.GT, value));
    }

    public <T> void ne(ICICSAttribute<T> attribute, T value) {
        criteriaStack.push(getAttributeExpression(attribute, FilterExpression.AttributeOperator.NE, value));
    }

    private <T> WorkingCriteria getAttributeExpression(ICICSAttribute<T> attribute,
            FilterExpression.AttributeOperator operator, T value) {

        // Date attributes replace this external form below, because CPSM criteria need their own
        // date layout.
        String extValue = attribute.internalToExternal(value);

        // NOTA BENE : this is a special case to convert a java date
        // to CPSM format.
        if (attribute.getType() == Date.class) {
            // The pattern is month/day/year, then a hyphen, then 24-hour time.
            SimpleDateFormat cpsmCriteriaFormatter = new SimpleDateFormat("MM/dd/yyyy-HH:mm:ss");
            extValue = cpsmCriteriaFormatter.format((Date) value);
        }

        // The criterion is keyed by the attribute's CICS name, not by its Java-side name.
        WorkingCriteria criterion = WorkingCriteria.criterion(attribute.getCicsName(), extValue, operator);
        return criterion;
    }

    public WorkingCriteria getWorkingCriteria() {
        WorkingCriteria criteria;
        // An empty stack means no filter was visited, so it yields null criteria. One entry is the
        // finished expression. More than one means operands were left without an operator, so an
        // IllegalStateException is thrown.
        if (criteriaStack.size()==0) {
            criteria = WorkingCriteria.nullCriteria();
        } else if (criteriaStack.size()==1) {
            criteria = criteriaStack.get(0);
        } else {
            throw new IllegalStateException();
        }
        return criteria;
    }

}
