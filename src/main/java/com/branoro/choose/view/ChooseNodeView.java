/*
 * View contract the picker presenter drives: children of the opened department, the breadcrumb
 * path, refresh requests and the limit signal, plus inherited loading indicators.
 */
package com.branoro.choose.view;

import com.branoro.model.OrganizationNode;

import java.util.List;

public interface ChooseNodeView extends LoadingView {

    //显示当前节点
    void showCurNode(List<OrganizationNode> nodes);


    //刷新面包屑
    void showCurCrumbs(List<OrganizationNode> curCrumbs);

    //刷新已选人员
    void refreshNodes();

    /**
     * 超过最大选择
     * @param maxLimit 最大数量
     */
    void onUpToLimit(int maxLimit);
}
