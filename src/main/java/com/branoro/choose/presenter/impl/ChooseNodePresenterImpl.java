/*
 * Presenter that owns a ChooseNodeModelImpl built with the selection limit and mirrors model
 * changes on the view. Choice operations update the model and then ask the view to refresh, while
 * the is/can queries pass straight through. Navigation goes through selectNode, which runs
 * asynchronously and only opens department nodes. navToCurDepart first loads the current user's
 * department path on the IO scheduler, then hands its last entry to selectNode on the main thread.
 */
package com.branoro.choose.presenter.impl;

import com.branoro.ConnectApplication;
import com.branoro.bean.OrganizationBean;
import com.branoro.choose.model.ChooseNodeModel;
import com.branoro.choose.model.impl.ChooseNodeModelImpl;
import com.branoro.choose.presenter.ChooseNodePresenter;
import com.branoro.choose.view.ChooseNodeView;
import com.branoro.im.sdk.MIMClient;
import com.branoro.model.OrganizationNode;
import com.branoro.utils.AppUtil;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class ChooseNodePresenterImpl implements ChooseNodePresenter {
    private ChooseNodeModel model;
    private ChooseNodeView view;


    /**
     * The limit is kept in the model, and checkLimit treats a limit of 1 specially.
     */
    public ChooseNodePresenterImpl(ChooseNodeView view, int limit) {
        this.view = view;
        this.model = new ChooseNodeModelImpl();
        model.setLimit(limit);
    }

    @Override
    public void selectNode(final OrganizationNode node) {
        // Observable.empty() completes as soon as it is subscribed, so doOnTerminate runs the
        // navigation once on the AppUtil.appPool() scheduler; the method returns before the view
        // is updated.
        Observable.empty()
                .subscribeOn(AppUtil.appPool())
                .doOnTerminate(new Action() {
                            @Override
                            public void run() throws Exception {
                                // Null and non-department nodes are ignored. The model's current
                                // node is changed before its children and crumbs are read and
                                // pushed to the view.
                                if (node != null && node.getType() == OrganizationNode.NodeType.DEPART) {
                                    model.setCurNode(node);
                                    view.showCurNode(model.getChildNode(node));
                                    view.showCurCrumbs(model.getCrumbNodes());
                                }
                            }
                        }
                ).subscribe();
    }

    @Override
    public void selectCrumbNode(int position) {
        // If the model returns null for this position, selectNode ignores it.
        OrganizationNode node = model.getCrumbNode(position);
        selectNode(node);
    }

    @Override
    public void totalChoose(OrganizationNode node) {
        // Each choice operation updates the model first and only then asks the view to refresh.
        model.totalChoose(node);

        view.refreshNodes();
    }

    @Override
    public void choose(OrganizationNode node) {
        model.choose(node);

        view.refreshNodes();
    }

    @Override
    public void cancelChoose(OrganizationNode node) {
        model.cancelChoose(node);

        view.refreshNodes();
    }

    @Override
    public boolean isChoose(OrganizationNode node) {
        return model.isChoose(node);
    }

    @Override
    public boolean canChoose(OrganizationNode node) {
        return model.canChoose(node);
    }

    @Override
    public boolean canSelect(OrganizationNode node) {
        return model.canSelect(node);
    }

    @Override
    public void navToCurDepart(final boolean chooseDepart) {
        Observable.create(new ObservableOnSubscribe<List<OrganizationNode>>() {
            @Override
            public void subscribe(ObservableEmitter<List<OrganizationNode>> e) throws Exception {
                // Runs on Schedulers.io(). The department list comes from OrganizationBean for the
                // uid from getLastUid() and the IM app key.
                String uid = ConnectApplication.getInstance().getLastUid();
                String appkey = MIMClient.getAppKey();
                List<OrganizationNode> nodes = OrganizationBean.getInstance().getCurUserDeptList(uid, appkey);
                e.onNext(nodes);
                e.onComplete();
            }
        })
                .subscribeOn(Schedulers.io())
                .map(new Function<List<OrganizationNode>, OrganizationNode>() {
                    @Override
                    public OrganizationNode apply(List<OrganizationNode> nodes) throws Exception {
                        // Links the list into a chain: the first node's parent is the organization
                        // root and each later node's parent is its predecessor; the last node is
                        // returned. For [A, B, C]: A→root, B→A, C→B, result C. An empty list makes
                        // nodes.get(-1) throw, which goes to the error consumer.
                        int pos = 0;
                        for (OrganizationNode node : nodes) {
                            if (pos == 0) {
                                node.setParent(OrganizationBean.getInstance().getRoot());
                            } else {
                                node.setParent(nodes.get(pos - 1));
                            }
                            pos++;
                        }
                        return nodes.get(pos - 1);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<OrganizationNode>() {
                    @Override
                    public void accept(OrganizationNode node) throws Exception {
                        // With chooseDepart set, the parent of the last department is opened
                        // instead (B in the example above), unless it has no parent.
                        if (chooseDepart && node.getParent() != null) {
                            selectNode(node.getParent());
                        } else {
                            selectNode(node);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // No department found for the user (or the lookup failed): no department is opened.
                    }
                });
    }


    @Override
    public boolean preDepart() {
        // A null from the model means there is no level above, so nothing is opened and false is
        // returned.
        OrganizationNode node = model.preDepart();
        if (node != null) {
            selectNode(node);

            return true;
        }
        return false;
    }

    @Override
    public void clearChoose() {
        model.clearChoose();

    }


    @Override
    public List<OrganizationNode> getChooseNodes() {
        return model.getChooseNodes();
    }

    /**
     * 检查是否达到限制
     */
    @Override
    public void checkLimit() {
        // A limit of 1 never reports. Otherwise, with limit 5 and 5 or more chosen nodes,
        // onUpToLimit(5) is called; a null chosen list is skipped.
        if (model.getLimit() != 1 
                && model.getChooseNodes() != null
                && model.getChooseNodes().size() >= model.getLimit()) {
            view.onUpToLimit(model.getLimit());
        }
    }
}
