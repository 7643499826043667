/*
 * Lets the user pick departments and turn them into a group chat. The fragment reports each change
 * to its checked set through refreshChoose, which keeps the OK button's count and enabled state in
 * step. onConfirm gathers the node ids and sends them to GroupChatManager. A TeamCreatedEvent that
 * arrives while creating is set closes the screen.
 */
package com.branoro.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import com.branoro.choose.fragment.ChooseDepartFragment;
import com.branoro.choose.view.ChooseNodeActivityView;
import com.branoro.commonui.actionbar.CustomActionBar;
import com.branoro.im.sdk.MIMClient;
import com.branoro.im.sdk.events.TeamCreatedEvent;
import com.branoro.im.sdk.manager.GroupChatManager;
import com.branoro.model.OrganizationNode;
import com.branoro.utils.FragmentUtil;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.List;

/**
 * Creates a group of whole departments: the departments are checked in the organisation tree
 * (ChooseDepartFragment); OK asks the server for a team of their people, and once it is created
 * the screen returns RESULT_OK.
 */
public class OrganizationDeptChooserActivity extends McBaseActivity implements ChooseNodeActivityView {

    ChooseDepartFragment fragment;
    private Button ok;
    /**
     * Set once the create request is sent. It keeps OK disabled from then on, and it lets a later
     * TeamCreatedEvent end the screen.
     */
    private boolean creating;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.branoro.connect.R.layout.activity_organization_dept_chooser);
        getCustomActionBar().setTitle(getString(titleRes()));
        getCustomActionBar().setActionBarListener(new CustomActionBar.ActionBarClickListener() {
            @Override
            public void leftClick() {
                onBackPressed();
            }
        });
        ok = (Button) findViewById(com.exmidea.R.id.ok);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onConfirm();
            }
        });
        fragment = new ChooseDepartFragment();
        Bundle args = new Bundle();
        // The selection limit comes from the caller's intent and falls back to 20 when the caller
        // gave none.
        args.putInt(ChooseDepartFragment.EXTRA_LIMIT, getIntent().getIntExtra(ChooseDepartFragment.EXTRA_LIMIT, 20));
        fragment.setArguments(args);
        FragmentUtil.replaceFragment(getSupportFragmentManager(), fragment, com.branoro.R.id.container);
        // Nothing is chosen yet, so OK shows the plain confirm label and stays disabled.
        refreshOk(0);
    }

    /**
     * For example, count 3 while not creating enables OK with 3 in its label. Count 0, or any
     * count once creating is set, disables it.
     */
    void refreshOk(int count) {
        ok.setEnabled(count > 0 && !creating);
        ok.setText(count > 0 ? getString(com.branoro.connect.R.string.contact_chooser_ok, count)
                : getString(com.branoro.connect.R.string.confirm));
    }

    @Override
    public void refreshChoose() {
        refreshOk(fragment.getChooseNodes().size());
    }

    int titleRes() {
        return com.branoro.connect.R.string.create_group_by_department;
    }

    /** OK: the server makes a team of the chosen departments' people. */
    void onConfirm() {
        List<String> ids = new ArrayList<>();
        for (OrganizationNode node : fragment.getChooseNodes()) {
            ids.add(node.getId());
        }
        // creating is set before refreshOk, so the button is disabled in the same step that sends
        // the request.
        creating = true;
        refreshOk(ids.size());
        // The ids go as one comma-joined string; departments a and b give "a,b".
        MIMClient.getManager(GroupChatManager.class).createGroupByDept(TextUtils.join(",", ids), null);
    }

    /** Back walks up the tree before it leaves. */
    @Override
    public void onBackPressed() {
        // The activity's default back handling runs only when preOrgan reports false or the
        // fragment does not exist yet.
        if (fragment == null || !fragment.preOrgan()) {
            super.onBackPressed();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(TeamCreatedEvent event) {
        // A TeamCreatedEvent that arrives before OK was pressed is ignored and leaves the screen
        // open.
        if (creating) {
            setResult(RESULT_OK);
            finish();
        }
    }
}
