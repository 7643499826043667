/*
 * Contract for a presenter that drives an organization-tree picker. It moves between departments
 * directly, through breadcrumbs or one level up, and marks and unmarks nodes as chosen. It answers
 * per-node questions the view needs for drawing. It also hands out the chosen list and reports
 * when the selection limit is reached.
 */
package com.branoro.choose.presenter;

import com.branoro.model.OrganizationNode;

import java.util.List;

public interface ChooseNodePresenter {

    /**
     * 进入当前部门
     * @param chooseDepart 是否勾选部门
     */
    void navToCurDepart(boolean chooseDepart);

    /**
     * 选择某个节点，进入下一层。
     */
    void selectNode(OrganizationNode node);

    /**
     * 选择某个面包屑节点,进入该节点下。
     * @param position 面包屑节点位置
     */
    void selectCrumbNode(int position);

    /**
     * 选择某个节点。
     */
    void totalChoose(OrganizationNode node);

    /**
     * 选择某个节点人员。
     */
    public void choose(OrganizationNode node) ;

    /**
     * 取消选择某个节点人员。
     */
    public void cancelChoose(OrganizationNode node) ;

    /**
     * 某一节点是否被勾选
     */
    public boolean isChoose(OrganizationNode node) ;

    /**
     * 某一节点是否可勾选
     */
    public boolean canChoose(OrganizationNode node);

    /**
     * 某一节点是否可查看
     */
    public boolean canSelect(OrganizationNode node);

    /**
     * 返回上一级部门。返回false代表已经选择到根部门了。
     */
    public boolean preDepart() ;

    /**
     * 清空
     */
    public void clearChoose();

    /**
     * 检查是否达到上限
     */
    public void checkLimit();

    /**
     * 获得选择的节点
     */
    public List<OrganizationNode> getChooseNodes() ; 
}
