/*
 * Holds the state of a department chooser: the department being browsed, the breadcrumb path to
 * it, the chosen departments and the ids of their parents. choose and cancelChoose keep the parent
 * id list in step with the chosen list. canChoose uses that list to refuse a department that is
 * the parent of one already chosen, and it caps the count at the limit. setLimit should be called
 * before choosing, because with the default 0 canChoose refuses any node not already chosen. Child
 * lists come from OrganizationBean.
 */
package com.branoro.choose.model.impl;

import com.branoro.bean.OrganizationBean;
import com.branoro.choose.model.ChooseNodeModel;
import com.branoro.model.OrganizationNode;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ChooseNodeModelImpl implements ChooseNodeModel {
    /**
     * 当前钻取结点
     */
    private OrganizationNode curNode;
    /**
     * 浏览中选中结点
     */
    private List<OrganizationNode> chooseNodes = new ArrayList<>();
    /**
     * 选中的父部门id集合
     */
    private List<String> parentChooseNodes = new ArrayList<>();

    /**
     * Cap on the number of chosen nodes; it stays 0 until setLimit is called.
     */
    private int limit;

    /**
     * 面包屑 结点集合
     */
    private List<OrganizationNode> crumbNodes;

    public OrganizationNode getCurNode() {
        return curNode;
    }

    /**
     * 钻取部门
     * @param curNode curNode
     */
    @Override
    public void setCurNode(OrganizationNode curNode) {
        this.curNode = curNode;
        fillCrumbNodes(curNode);
    }

    /**
     * 填充面包屑部门
     */
    private void fillCrumbNodes(OrganizationNode node) {
        // The first call builds the whole path by walking parents from the node to the root and
        // then reversing. For example, C with parent B with parent A gives C,B,A, which becomes
        // A,B,C.
        if (crumbNodes == null) {
            crumbNodes = new ArrayList<>();
            OrganizationNode temp = node;
            while (temp != null) {
                crumbNodes.add(temp);
                temp = temp.getParent();
            }
            Collections.reverse(crumbNodes);
        } else {
            // Later calls either cut back to a node already on the path or append a new one. For
            // example, A,B,C with B gives pos 1, so index 2 is removed, leaving A,B.
            int pos = crumbNodes.indexOf(node);
            if (pos != -1) {
                for (int i = crumbNodes.size() - 1; i > pos; i--) {
                    crumbNodes.remove(i);
                }
            } else {
                crumbNodes.add(node);
            }
        }
    }

    /**
     * 获取已选中的结点（浏览中选中的）
     */
    @Override
    public List<OrganizationNode> getChooseNodes() {
        return chooseNodes;
    }

    @Override
    public void setChooseNodes(List<OrganizationNode> chooseNodes) {
        // Keeps the given list itself rather than a copy, so later choose and cancel calls change
        // the caller's list. Parent ids are rebuilt from it, skipping nodes that have no parent.
        this.chooseNodes = chooseNodes;
        parentChooseNodes.clear();
        for (OrganizationNode node : chooseNodes) {
            if (node.getParent() != null) {
                parentChooseNodes.add(node.getParent().getId());
            }
        }
    }

    @Override
    public OrganizationNode getCrumbNode(int position) {
        // Throws for a position outside the path, and throws NullPointerException before
        // setCurNode has built the path.
        return crumbNodes.get(position);
    }

    @Override
    public List<OrganizationNode> getCrumbNodes() {
        return crumbNodes;
    }

    @Override
    public boolean totalChoose(OrganizationNode node) {
        // Toggles the node: a chosen node is removed, and any other is added subject to canChoose.
        // Returns whether the list changed.
        return chooseNodes.contains(node) ? cancelChoose(node) : choose(node);
    }

    /**
     * 取消 选择
     * @param node 取消选择结点
     */
    @Override
    public boolean cancelChoose(OrganizationNode node) {
        if (!chooseNodes.contains(node)) {
            return false;
        }
        //取消选中
        chooseNodes.remove(node);
        // parentChooseNodes holds one entry per chosen child, so this removes a single occurrence.
        // With two chosen children of P, P stays blocked until both are cancelled.
        if (node.getParent() != null && parentChooseNodes.contains(node.getParent().getId())) {
            parentChooseNodes.remove(node.getParent().getId());
        }
        return true;
    }

    /**
     * 点击全选框选择
     */
    @Override
    public boolean choose(OrganizationNode node) {
        if (!canChoose(node)) {
            return false;
        }
        chooseNodes.add(node);
        if (node.getParent() != null) {
            parentChooseNodes.add(node.getParent().getId());
        }
        return true;
    }

    @Override
    public List<OrganizationNode> getChildNode(OrganizationNode node) {
        try {
            return OrganizationBean.getInstance().getChildrenDepart(node);
        } catch (SQLException e) {
            // A database failure is printed and treated as having no children.
            e.printStackTrace();
        }
        return new ArrayList<>();
    }

    @Override
    public OrganizationNode preDepart() {
        // Returns null and leaves the state unchanged when nothing is being browsed or the current
        // node has no parent.
        if (curNode == null || curNode.getParent() == null) {
            return null;
        }
        curNode = curNode.getParent();
        return curNode;
    }

    @Override
    public boolean isChoose(OrganizationNode node) {
        return chooseNodes.contains(node);
    }

    @Override
    public boolean canChoose(OrganizationNode node) {
        // A department whose id is the parent of a chosen node cannot be chosen itself.
        if (parentChooseNodes.contains(node.getId())) {
            return false;
        }
        // At the cap, only nodes already chosen pass, so unchecking still works. For example, with
        // limit 2 and A and B chosen, A gives true and C gives false.
        if (chooseNodes.size() >= limit) {
            return chooseNodes.contains(node);
        }
        return true;
    }

    @Override
    public boolean canSelect(OrganizationNode node) {
        // A chosen node cannot be drilled into.
        return !chooseNodes.contains(node);
    }

    @Override
    public void clearChoose() {
        chooseNodes.clear();
        parentChooseNodes.clear();
    }

    @Override
    public void setLimit(int limit) {
        this.limit = limit;
    }

    @Override
    public int getLimit() {
        return limit;
    }
}
