package com.branoro.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.branoro.choose.fragment.ChooseDepartFragment;
import com.branoro.choose.view.ChooseNodeActivityView;
import com.branoro.commonui.actionbar.CustomActionBar;
import com.branoro.utils.FragmentUtil;
import com.branoro.model.OrganizationNode;
import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.google.gson.GsonBuilder;

/**
 * The department chooser of the web plug-ins ("<pkg>.DepartChooseActivity" with a "limit"): up to
 * limit departments are checked in the organisation tree (ChooseDepartFragment); OK returns them as
 * the JSON array of OrganizationDepart in the extra "choose_depart".
 */
public class DepartChooseActivity extends McBaseActivity implements ChooseNodeActivityView {

    public static final String EXTRA_CHOOSE_DEPART = "choose_depart";

    private ChooseDepartFragment fragment;
    private Button ok;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.branoro.connect.R.layout.activity_organization_dept_chooser);
        getCustomActionBar().setTitle(getString(com.branoro.connect.R.string.depart_choose_title));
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
                setResult(RESULT_OK, new Intent().putExtra(EXTRA_CHOOSE_DEPART, toJson()));
                finish();
            }
        });
        fragment = new ChooseDepartFragment();
        Bundle args = new Bundle();
        args.putInt(ChooseDepartFragment.EXTRA_LIMIT, getIntent().getIntExtra(ChooseDepartFragment.EXTRA_LIMIT, 20));
        fragment.setArguments(args);
        FragmentUtil.replaceFragment(getSupportFragmentManager(), fragment, com.branoro.R.id.container);
        refreshOk(0);
    }

    /** The chosen departments without their tree parents (a parent is a node of the tree, not a department's data). */
    String toJson() {
        return new GsonBuilder().setExclusionStrategies(new ExclusionStrategy() {
            @Override
            public boolean shouldSkipField(FieldAttributes f) {
                return f.getDeclaredClass() == OrganizationNode.class;
            }

            @Override
            public boolean shouldSkipClass(Class<?> clazz) {
                return false;
            }
        }).create().toJson(fragment.getChooseNodes());
    }

    @Override
    public void refreshChoose() {
        refreshOk(fragment.getChooseNodes().size());
    }

    void refreshOk(int count) {
        ok.setEnabled(count > 0);
        ok.setText(count > 0 ? getString(com.branoro.connect.R.string.contact_chooser_ok, count)
                : getString(com.branoro.connect.R.string.confirm));
    }

    /** Back walks up the tree before it leaves. */
    @Override
    public void onBackPressed() {
        if (fragment == null || !fragment.preOrgan()) {
            super.onBackPressed();
        }
    }
}
