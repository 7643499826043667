/*
 * Walks a condition tree depth-first, adding SQL to the caller's builder and each value to the
 * caller's argument list, in the same left-to-right order as the placeholders. Inner nodes wrap
 * both sides in parentheses, so the tree's grouping is kept.
 */
package com.drarezo.mail.search;

import com.drarezo.mail.Account;

import java.util.List;

/** Turns search conditions into a WHERE clause over the message list, the values as arguments. */
public class SqlQueryBuilder {

    public static void buildWhereClause(Account account, ConditionsTreeNode node, StringBuilder query,
            List<String> selectionArgs) {
        if (node == null) {
            // With no conditions the clause is "1", which matches every row.
            query.append("1");
            return;
        }
        if (node.operator == ConditionsTreeNode.Operator.CONDITION) {
            SearchSpecification.SearchCondition condition = node.condition;
            query.append(condition.field.column);
            switch (condition.attribute) {
                case CONTAINS:
                    query.append(" LIKE ?");
                    // The value is never put in the SQL text; CONTAINS "hi" adds "%hi%" as the
                    // bound argument.
                    selectionArgs.add("%" + condition.value + "%");
                    break;
                case STARTSWITH:
                    query.append(" LIKE ?");
                    selectionArgs.add(condition.value + "%");
                    break;
                case ENDSWITH:
                    query.append(" LIKE ?");
                    selectionArgs.add("%" + condition.value);
                    break;
                case NOT_EQUALS:
                    query.append(" != ?");
                    selectionArgs.add(condition.value);
                    break;
                case EQUALS:
                default:
                    query.append(" = ?");
                    selectionArgs.add(condition.value);
            }
            return;
        }
        // E.g. SUBJECT CONTAINS "hi" AND READ EQUALS "0" gives "(subject LIKE ?) AND (read = ?)"
        // with arguments ["%hi%", "0"].
        query.append('(');
        buildWhereClause(account, node.left, query, selectionArgs);
        query.append(node.operator == ConditionsTreeNode.Operator.AND ? ") AND (" : ") OR (");
        buildWhereClause(account, node.right, query, selectionArgs);
        query.append(')');
    }
}
