package com.branoro.model;

/**
 * A node of the organisation tree: a user or a department.
 */
public interface OrganizationNode {

    enum NodeType {
        USER, DEPART
    }

    long getTimestamp();

    String getCode();

    NodeType getType();

    String getName();

    OrganizationNode getParent();

    void setParent(OrganizationNode organizationNode);

    String getId();

    CharSequence getPosition();

    CharSequence getPositionname();

    String getUniqueKey();
}
