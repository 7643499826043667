/*
 * Declares what the department chooser relies on. It holds the shown node and its breadcrumb path,
 * and the chosen nodes with choose, cancelChoose and clearChoose. It also answers whether a node
 * may be chosen or opened, and keeps a limit on how many nodes may be chosen.
 */
package com.branoro.choose.model;

import com.branoro.model.OrganizationNode;

import java.util.List;

/**
 * The department chooser's state: the department shown, its breadcrumbs, the chosen departments
 * and their limit.
 */
public interface ChooseNodeModel {

    OrganizationNode getCurNode();

    void setCurNode(OrganizationNode curNode);

    List<OrganizationNode> getChooseNodes();

    void setChooseNodes(List<OrganizationNode> chooseNodes);

    OrganizationNode getCrumbNode(int position);

    List<OrganizationNode> getCrumbNodes();

    boolean totalChoose(OrganizationNode node);

    boolean cancelChoose(OrganizationNode node);

    boolean choose(OrganizationNode node);

    List<OrganizationNode> getChildNode(OrganizationNode node);

    OrganizationNode preDepart();

    boolean isChoose(OrganizationNode node);

    boolean canChoose(OrganizationNode node);

    boolean canSelect(OrganizationNode node);

    void clearChoose();

    void setLimit(int limit);

    int getLimit();
}
