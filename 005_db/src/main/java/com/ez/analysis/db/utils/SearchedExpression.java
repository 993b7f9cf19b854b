package com.ez.analysis.db.utils;

import com.ez.internal.utils.FilterConstants;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

/**
 * Contains an List List as: ((item1 AND item2 etc ) OR (item1 AND item2 ...)...) etc <br/>
 * The operand cand be: AND or OR depending on the parantheses level.
 *
 */
public class SearchedExpression {
    public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Sample Vendor\n5737-B16\n\ufffd\ufffd Copyright Sample Vendor Ltd. 2003, 2016.\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Sample Vendor Ltd.\n\n"; //$NON-NLS-1$

    /**
     * A list of lists. Items inside one inner list are joined with AND. The inner lists are joined
     * with OR.
     */
    private List items;

    public static final String OPERATOR_IN = Messages.getString(SearchedExpression.class, "lblInContext"); //$NON-NLS-1$

    public static final String OPERATOR_AND = Messages.getString(SearchedExpression.class, "lblAnd"); //$NON-NLS-1$

    public static final String OPERATOR_OR = Messages.getString(SearchedExpression.class, "lblOr"); //$NON-NLS-1$

    public SearchedExpression() {
        items = new ArrayList();
    }

    /**
     * Adds a searched list in which the items should be connected with AND operator
     * 
     * @param list corresponds to parentheses level
     */
    public void addListItem(List list) {
        // The list is stored by reference. Later changes made by the caller show up in this
        // expression.
        items.add(list);
    }

    /**
     * Returns the last List which was added by a AND operator
     * 
     * @return List corresponding to a parentheses. If there aren't any added List returns null.
     */
    public List getLastList() {
        // Null, not an empty list, when nothing has been added yet.
        List listItems = null;

        if (items.size() > 0) {
            listItems = (List)items.get(items.size() - 1);
        }

        return listItems;
    }

    public List getItems() {
        // Returns the internal list itself. Changes made through it alter this expression.
        return items;
    }

    public static class SearchedItem {
        private String operand;

        private Object criteria;

        private SearchedItem context;

        public void setCriteria(Object criteria) {
            this.criteria = criteria;
        }

        public void setOperand(String operand) {
            this.operand = operand;
        }

        public Object getCriteria() {
            return this.criteria;
        }

        public String getOperand() {
            return this.operand;
        }

        /**
         * @param context the context to set for this criteria
         */
        public void setContext(SearchedItem context) {
            this.context = context;
        }

        /**
         * @return the context for this criteria or null if nothing
         */
        public SearchedItem getContext() {
            return context;
        }

        public String toString() {
            StringBuffer buf = new StringBuffer();
            DateFormat dateFormat = DateFormat.getDateInstance();
            SearchedItem projContext = context;

            buf.append(operand);
            buf.append(": "); //$NON-NLS-1$
            // Throws NullPointerException if operand was never set. A SCREEN item whose context is
            // PROGRAM or FUNCTION_GROUP prints as "<operand>: <context criteria>-<criteria>". The
            // project lookup then moves one context level up.
            if (operand.equals(FilterConstants.SCREEN) && context != null
                    &&
                    (FilterConstants.PROGRAM.equals(context.operand) ||
                     FilterConstants.FUNCTION_GROUP.equals(context.operand))) {
                buf.append(context.criteria);
                buf.append("-"); //$NON-NLS-1$
                projContext = context.getContext();
            }
            // Dates use the default-locale date format. Any other criteria object prints through
            // its toString, and null prints as "null".
            if (criteria instanceof Date) {
                buf.append(dateFormat.format((Date) criteria));
            } else {
                buf.append(criteria);
            }
            // The project suffix appears only when the context, after any SCREEN skip, is PROJECT.
            // A SID is shown only if it sits directly above that project; the SID operand match
            // ignores case.
            if (projContext != null && FilterConstants.PROJECT.equals(projContext.operand)) {
                buf.append(" (").append(projContext.criteria).append(" "); //$NON-NLS-1$ //$NON-NLS-2$
                buf.append(projContext.operand);
                if (projContext.getContext() != null) {
                    if (FilterConstants.SID.equalsIgnoreCase(projContext.getContext().operand)) {
                        buf.append(", ").append(FilterConstants.SID).append(" "); //$NON-NLS-1$ //$NON-NLS-2$
                        buf.append(projContext.getContext().criteria);
                    }
                }
                buf.append(")"); //$NON-NLS-1$
            }
            return buf.toString();
        }
    }

    /**
     * Return the criteria by which the resources should be analyzed
     * 
     * @return String
     */
    public String getResourcesCriteria() {

        StringBuffer sb = new StringBuffer();
        // list of lists
        Iterator lIt = items.iterator();
        while (lIt.hasNext()) {
            // one list
            List subList = (List)lIt.next();
            // items contained by a list
            Iterator sIt = subList.iterator();
            while (sIt.hasNext()) {
                SearchedItem si = (SearchedItem)sIt.next();
                sb.append(si);
                // Items and groups are both separated by a single newline. The AND/OR grouping is
                // therefore not visible in this text. No trailing newline is added.
                sb.append(sIt.hasNext() ? "\n" : ""); //$NON-NLS-1$ //$NON-NLS-2$
            }
            sb.append(lIt.hasNext() ? "\n" : ""); //$NON-NLS-1$ //$NON-NLS-2$
        }

        return sb.toString();
    }

    /**
     * Returns the specific searched criteria.
     * 
     * @return String
     */
    public String getCriteria() {
        StringBuffer sb = new StringBuffer();
        // list of lists
        Iterator lIt = items.iterator();
        while (lIt.hasNext()) {
            // one list
            List subList = (List)lIt.next();
            sb.append("("); //$NON-NLS-1$
            // items contained by a list
            Iterator sIt = subList.iterator();
            while (sIt.hasNext()) {
                SearchedItem si = (SearchedItem)sIt.next();
                sb.append(si);
                // OPERATOR_AND and OPERATOR_OR are localized labels, so the output wording depends
                // on the bundle. With groups [a, b] and [c] the result is "(a AND b)  OR (c) ",
                // with two spaces before OR. With no groups it is "", and an empty group gives "()
                // ".
                sb.append(sIt.hasNext() ? (" " + OPERATOR_AND + " ") : ""); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
            }
            sb.append(") "); //$NON-NLS-1$
            sb.append(lIt.hasNext() ? (" " + OPERATOR_OR + " ") : ""); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
        }

        return sb.toString();
    }

    public String toString() {
        StringBuffer buf = new StringBuffer();
        Iterator lIt = items.iterator();
        while (lIt.hasNext()) {
            List sublist = (List)lIt.next();
            // Same shape as getCriteria but with spaced parentheses, for example "( a AND b )  OR
            // ( c ) ".
            buf.append("( "); //$NON-NLS-1$
            Iterator aIt = sublist.iterator();
            while (aIt.hasNext()) {
                SearchedItem si = (SearchedItem)aIt.next();
                buf.append(si + (aIt.hasNext() ? (" " + OPERATOR_AND + " ") : "")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
            }
            buf.append(" ) "); //$NON-NLS-1$
            buf.append(lIt.hasNext() ? (" " + OPERATOR_OR + " ") : ""); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
        }
        return buf.toString();
    }

    public SearchedExpression cloneExpr() {
        SearchedExpression se = new SearchedExpression();

        Iterator iterator = this.items.iterator();
        while (iterator.hasNext()) {
            List lst = (List)iterator.next();

            // Shallow copy. The outer and inner lists are new, but the SearchedItem objects are
            // shared, so changing an item's criteria or context affects both expressions.
            List newLst = new ArrayList();
            newLst.addAll(lst);

            se.addListItem(newLst);
        }

        return se;
    }
}
