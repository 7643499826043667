package com.branoro.activity;

import android.content.Intent;

import com.branoro.model.OrganizationNode;
import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.google.gson.GsonBuilder;

/**
 * The department chooser of the web plug-ins ("<pkg>.DepartChooseActivity" with a "limit"): up to
 * limit departments are checked in the organisation tree (ChooseDepartFragment); OK returns them as
 * the JSON array of OrganizationDepart in the extra "choose_depart".
 */
public class DepartChooseActivity extends OrganizationDeptChooserActivity {

    public static final String EXTRA_CHOOSE_DEPART = "choose_depart";

    @Override
    int titleRes() {
        return com.branoro.connect.R.string.depart_choose_title;
    }

    /** OK returns the chosen departments to the caller. */
    @Override
    void onConfirm() {
        setResult(RESULT_OK, new Intent().putExtra(EXTRA_CHOOSE_DEPART, toJson()));
        finish();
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
}
