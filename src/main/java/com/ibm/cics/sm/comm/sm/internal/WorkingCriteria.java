package com.ibm.cics.sm.comm.sm.internal;

import com.ibm.cics.common.util.Debug;
import com.ibm.cics.model.FilterExpression;
import com.ibm.cics.sm.comm.IComplexFilteredContext;
import com.ibm.cics.sm.comm.ICompoundFilteredContext;
import com.ibm.cics.sm.comm.IFilteredContext;
import com.ibm.cics.sm.comm.IPrimaryKey;

import java.util.Iterator;

/**
 * Helper class holding a CMCI criteria expression together with the CSD group
 * that the criteria restricts to, if any.
 */
public class WorkingCriteria
{
    private static final Debug debug = new Debug(WorkingCriteria.class);
    private static final String ALL_CSD_GROUPS = "*";

    private final String criteria;
    private final String csdGroup;

    private WorkingCriteria(String criteria, String csdGroup)
    {
        this.criteria = criteria;
        this.csdGroup = csdGroup;
    }

    /** Create a null filter */
    public static WorkingCriteria nullCriteria()
    {
        // Only this first instance overrides or(), and it uses and() so that its null group does
        // not turn another criterion's group into "*". The value returned by any combination is a
        // plain WorkingCriteria, so later or() calls follow the normal rules.
        return new WorkingCriteria("", null)
        {
            @Override
            public WorkingCriteria or(WorkingCriteria other)
            {
                // An empty filter adds nothing, so combine as with and
                return super.and(other);
            }
        };
    }

    /**
     * Create a new filter on an attribute.
     *
     * @param attribute
     *            To filter on.
     * @param value
     *            The value to compare the attribute with.
     * @param op
     *            The comparison operator to apply.
     *
     * @return The created WorkingCriteria object
     */
    public static WorkingCriteria criterion(String attribute, String value, FilterExpression.AttributeOperator op)
    {
        // CSDGROUP IS '' means no group restriction, so it yields no criteria text and no group.
        if ("CSDGROUP".equals(attribute) && FilterExpression.AttributeOperator.IS == op && "".equals(value))
        {
            return nullCriteria();
        }
        // The attribute and value are both quote-escaped. For example, NAME EQ A'B gives
        // NAME='A''B'.
        String criteria =
                new StringBuilder(cmciEscape(attribute)).append(getOperator(op)).append("'").append(cmciEscape(value))
                .append("'").toString();

        String csdGroup = null;
        if ("CSDGROUP".equals(attribute))
        {
            switch (op)
            {
            case EQ:
            case IS:
                // Only EQ can get here with an empty value, because IS with an empty value already
                // returned above.
                if ("".equals(value))
                {
                    csdGroup = ALL_CSD_GROUPS;
                }
                else
                {
                    csdGroup = value;
                }
                break;
            default:
                // Other operators cannot narrow down to a single CSD group
                csdGroup = ALL_CSD_GROUPS;
                break;
            }
        }

        return new WorkingCriteria(criteria, csdGroup);
    }

    private static String getOperator(FilterExpression.AttributeOperator op)
    {
        switch (op)
        {
        case LT:
            return "<";
        case LE:
            return "<=";
        case EQ:
            return "=";
        case IS:
            return "==";
        case GE:
            return ">=";
        case GT:
            return ">";
        case NE:
            // Not-equal is written with the not sign (U+00AC) followed by "=".
            return "\u00AC=";
        }
        // This is reached for any operator not listed above. A null operator fails earlier, with a
        // NullPointerException from the switch.
        throw new RuntimeException(new StringBuilder("Unknown operator:").append(op).toString());
    }

    /** And the proposed criteria with the existing criteria */
    public WorkingCriteria and(WorkingCriteria other)
    {
        String criteria = join(other.getCriteria(), FilterExpression.CompositeOperator.AND);
        String csdGroup;
        if (other.csdGroup != null)
        {
            if (this.csdGroup == null)
            {
                csdGroup = other.csdGroup;
            }
            else if (!this.csdGroup.equals(other.csdGroup))
            {
                // Two different single groups cannot both be satisfied by one group, so the result
                // widens to all groups.
                csdGroup = ALL_CSD_GROUPS;
            }
            else
            {
                csdGroup = this.csdGroup;
            }
        }
        else
        {
            csdGroup = this.csdGroup;
        }
        return new WorkingCriteria(criteria, csdGroup);
    }

    /** Or the proposed criteria with the existing criteria */
    public WorkingCriteria or(WorkingCriteria other)
    {
        // The text joins the same way as in and(). Only the group rule differs.
        String criteria = join(other.getCriteria(), FilterExpression.CompositeOperator.OR);
        String csdGroup;
        if (this.csdGroup != null && other.csdGroup != null)
        {
            if (this.csdGroup.equals(other.csdGroup))
            {
                csdGroup = this.csdGroup;
            }
            else
            {
                csdGroup = ALL_CSD_GROUPS;
            }
        }
        else if (this.csdGroup != other.csdGroup)
        {
            csdGroup = ALL_CSD_GROUPS;
        }
        else
        {
            csdGroup = null;
        }
        return new WorkingCriteria(criteria, csdGroup);
    }

    // and or or the other criteria with this one
    private String join(String otherCriteria, FilterExpression.CompositeOperator op)
    {
        String operator = getOperator(op);
        String newCriteria;
        // An empty side is dropped rather than joined. When both sides are non-empty, each is
        // parenthesised, as in (A='x') AND (B='y').
        if (otherCriteria.length() > 0)
        {
            if (criteria.length() > 0)
            {
                newCriteria =
                        new StringBuilder().append('(').append(criteria).append(')').append(operator).append('(')
                        .append(otherCriteria).append(')').toString();
            }
            else
            {
                newCriteria = otherCriteria;
            }
        }
        else
        {
            newCriteria = criteria;
        }
        return newCriteria;
    }

    private String getOperator(FilterExpression.CompositeOperator op)
    {
        switch (op)
        {
        case AND:
            return " AND ";
        case OR:
            return " OR ";
        }
        throw new RuntimeException(new StringBuilder("Unrecognized composition operator:").append(op).toString());
    }

    public String getCriteria()
    {
        return this.criteria;
    }

    public String getCsdGroup()
    {
        return this.csdGroup;
    }

    /** Inverse everything we have here. */
    public WorkingCriteria not()
    {
        // the inverse of a single CSD group lies in the other groups
        return new WorkingCriteria(new StringBuilder("NOT(").append(this.criteria).append(")").toString(), csdGroup == null ? null : ALL_CSD_GROUPS);
    }

    /**
     * Escape any single quotes as two successive single quotes, so the value
     * can be placed inside a quoted CMCI criteria value.
     *
     * @param value
     *            The value to be incorporated into a larger expression
     * @return The escaped value.
     */
    private static String cmciEscape(String value)
    {
        // The pattern and replacement contain no regex metacharacters or "$", so this is a literal
        // replacement. A null value throws a NullPointerException.
        value = value.replaceAll("'", "''");
        return value;
    }

    public static WorkingCriteria getWorkingCriteriaFromFilteredContext(IFilteredContext filteredContext)
    {
        WorkingCriteria criteria = WorkingCriteria.nullCriteria();
        // Primary key contexts compare with IS ("=="), while other contexts compare with EQ ("=").
        FilterExpression.AttributeOperator op = filteredContext instanceof IPrimaryKey?FilterExpression.AttributeOperator.IS:FilterExpression.AttributeOperator.EQ;
        for (String name : filteredContext.getAttributeNames())
        {
            String value = filteredContext.getAttributeValue(name);
            // The attributes of one context must all match, so they are ANDed.
            criteria = criteria.and(WorkingCriteria.criterion(name, value, op));
        }
        return criteria;
    }

    public static WorkingCriteria getWorkingCriteriaFromCompoundFilteredContext(ICompoundFilteredContext compoundFilteredContext)
    {
        debug.enter("getCriteriaFromCompoundFilteredContext", compoundFilteredContext);
        WorkingCriteria compoundCriteria = WorkingCriteria.nullCriteria();

        Iterator<? extends IFilteredContext> iterator = compoundFilteredContext.iterator();

        while (iterator.hasNext())
        {
            IFilteredContext filteredContext = iterator.next();
            WorkingCriteria workingCriteria = WorkingCriteria.getWorkingCriteriaFromFilteredContext(filteredContext);
            // Each member context is an alternative, so the contexts are ORed. The first or() goes
            // through the nullCriteria override.
            compoundCriteria = compoundCriteria.or(workingCriteria);
        }
        debug.exit("getCriteriaFromCompoundFilteredContext", compoundCriteria);
        return compoundCriteria;
    }
    
    public static WorkingCriteria getWorkingCriteriaFromComplexFilteredContext(IComplexFilteredContext filteredContext)
    {
        SMCPSMComplexFilterVisitor visitor = new SMCPSMComplexFilterVisitor();
        // With no expression, the visitor is returned without visiting anything.
        if (filteredContext.getFilterExpression() != null)
        {
            filteredContext.getFilterExpression().accept(visitor);
        }
        return visitor.getWorkingCriteria();
    }
}
