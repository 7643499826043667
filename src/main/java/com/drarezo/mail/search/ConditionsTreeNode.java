/*
 * Holds a binary tree in which each inner node is AND or OR with two children, and each leaf
 * carries one condition and no children. Nodes never change: and() and or() return a new parent
 * over this node and the other, so existing subtrees may be shared. The tree is parcelled in
 * pre-order, and the creator reads it back in the same order.
 */
package com.drarezo.mail.search;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/** A tree of search conditions joined by AND and OR; a leaf holds one condition. */
public class ConditionsTreeNode implements Parcelable {

    public enum Operator {
        /**
         * Ordinals are written into parcels, so reordering these constants changes how parcelled
         * trees are read.
         */
        AND, OR, CONDITION
    }

    public final Operator operator;
    public final SearchSpecification.SearchCondition condition;
    public final ConditionsTreeNode left;
    public final ConditionsTreeNode right;

    public ConditionsTreeNode(SearchSpecification.SearchCondition condition) {
        this(Operator.CONDITION, condition, null, null);
    }

    private ConditionsTreeNode(Operator operator, SearchSpecification.SearchCondition condition,
            ConditionsTreeNode left, ConditionsTreeNode right) {
        this.operator = operator;
        this.condition = condition;
        this.left = left;
        this.right = right;
    }

    public ConditionsTreeNode and(ConditionsTreeNode other) {
        return new ConditionsTreeNode(Operator.AND, null, this, other);
    }

    public ConditionsTreeNode or(ConditionsTreeNode other) {
        return new ConditionsTreeNode(Operator.OR, null, this, other);
    }

    /** The conditions of the leaves, left to right. */
    public List<SearchSpecification.SearchCondition> getLeafConditions() {
        List<SearchSpecification.SearchCondition> leaves = new ArrayList<>();
        collect(leaves);
        return leaves;
    }

    /**
     * Walks the left subtree before the right, so for (a AND b) OR c the list is [a, b, c].
     */
    private void collect(List<SearchSpecification.SearchCondition> leaves) {
        if (operator == Operator.CONDITION) {
            leaves.add(condition);
        } else {
            left.collect(leaves);
            right.collect(leaves);
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // For a.and(b) the parcel holds AND's ordinal, then CONDITION's ordinal and a's fields,
        // then CONDITION's ordinal and b's fields.
        dest.writeInt(operator.ordinal());
        if (operator == Operator.CONDITION) {
            condition.writeToParcel(dest, flags);
        } else {
            left.writeToParcel(dest, flags);
            right.writeToParcel(dest, flags);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ConditionsTreeNode> CREATOR = new Creator<ConditionsTreeNode>() {
        @Override
        public ConditionsTreeNode createFromParcel(Parcel in) {
            Operator operator = Operator.values()[in.readInt()];
            if (operator == Operator.CONDITION) {
                return new ConditionsTreeNode(new SearchSpecification.SearchCondition(in));
            }
            // Left must be read before right to match the write order.
            ConditionsTreeNode left = createFromParcel(in);
            ConditionsTreeNode right = createFromParcel(in);
            return new ConditionsTreeNode(operator, null, left, right);
        }

        @Override
        public ConditionsTreeNode[] newArray(int size) {
            return new ConditionsTreeNode[size];
        }
    };
}
