/*
 * Lets the user pick a reminder offset and returns it to the caller. The incoming int extra "fdid"
 * preselects one checkbox in afterViews. Tapping any of the ten option rows sends a "remind" value
 * back with RESULT_OK and closes the screen. The checkboxes only mirror the incoming value; the
 * rows, not the boxes, carry the click listener.
 */
package com.branoro.schedule.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.branoro.commonui.CommonApplication;
import com.branoro.schedule.R;

public class RemindActivity extends MdBaseActivity implements View.OnClickListener {
    @BindView(R.id.checkbox)
    CheckBox checkBox;
    @BindView(R.id.checkbox0)
    CheckBox checkBox0;
    @BindView(R.id.checkbox5)
    CheckBox checkBox5;
    @BindView(R.id.checkbox15)
    CheckBox checkBox15;
    @BindView(R.id.checkbox30)
    CheckBox checkBox30;
    @BindView(R.id.checkbox1h)
    CheckBox checkBox1h;
    @BindView(R.id.checkbox2h)
    CheckBox checkBox2h;
    @BindView(R.id.checkbox12h)
    CheckBox checkBox12h;
    @BindView(R.id.checkbox1d)
    CheckBox checkBox1d;
    @BindView(R.id.checkbox2d)
    CheckBox checkBox2d;

    CommonApplication application;
    /**
     * Holds the value read from "fdid": -1 for no reminder, otherwise one of 0, 5, 15, 30, 60,
     * 120, 720, 1440 or 2880.
     */
    int remind;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_remind);
        ButterKnife.bind(this);
        // Without the extra, remind is 0, so checkBox0 starts checked.
        remind = getIntent().getIntExtra("fdid", 0);
        findViewById(R.id.tv_no).setOnClickListener(this);
        findViewById(R.id.tv_0).setOnClickListener(this);
        findViewById(R.id.tv_5).setOnClickListener(this);
        findViewById(R.id.tv_15).setOnClickListener(this);
        findViewById(R.id.tv_30).setOnClickListener(this);
        findViewById(R.id.tv_1h).setOnClickListener(this);
        findViewById(R.id.tv_2h).setOnClickListener(this);
        findViewById(R.id.tv_12h).setOnClickListener(this);
        findViewById(R.id.tv_1d).setOnClickListener(this);
        findViewById(R.id.tv_2d).setOnClickListener(this);
        afterViews();
    }

    void afterViews() {
        application = (CommonApplication) getApplication();
        getCustomActionBar().setTitle("添加提醒");
        // A value outside the listed cases leaves every box unchecked. For example, 60 checks
        // checkBox1h.
        switch (remind) {
            case -1:
                checkBox.setChecked(true);
                break;
            case 0:
                checkBox0.setChecked(true);
                break;
            case 5:
                checkBox5.setChecked(true);
                break;
            case 15:
                checkBox15.setChecked(true);
                break;
            case 30:
                checkBox30.setChecked(true);
                break;
            case 60:
                checkBox1h.setChecked(true);
                break;
            case 120:
                checkBox2h.setChecked(true);
                break;
            case 720:
                checkBox12h.setChecked(true);
                break;
            case 1440:
                checkBox1d.setChecked(true);
                break;
            case 2880:
                checkBox2d.setChecked(true);
                break;
        }
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        // Starts at 0, so a click from a view with none of the ten ids would return 0.
        int remindVue = 0;
        // Each row id maps to the same number that afterViews maps to its checkbox. For example,
        // tv_2h gives 120 and 120 checks checkBox2h, so a returned value passed back in as "fdid"
        // restores the selection.
        if (v.getId() == R.id.tv_no)
            remindVue = -1;
        else if (v.getId() == R.id.tv_0)
            remindVue = 0;
        else if (v.getId() == R.id.tv_5)
            remindVue = 5;
        else if (v.getId() == R.id.tv_15)
            remindVue = 15;
        else if (v.getId() == R.id.tv_30)
            remindVue = 30;
        else if (v.getId() == R.id.tv_1h)
            remindVue = 60;
        else if (v.getId() == R.id.tv_2h)
            remindVue = 120;
        else if (v.getId() == R.id.tv_12h)
            remindVue = 720;
        else if (v.getId() == R.id.tv_1d)
            remindVue = 1440;
        else if (v.getId() == R.id.tv_2d)
            remindVue = 2880;
        intent.putExtra("remind", remindVue);
        // The result is set before finish so the caller receives it in onActivityResult.
        setResult(Activity.RESULT_OK, intent);
        finish();
    }
}
