/*
 * Presents repeat-cycle choices and returns the picked one to the caller as the int extra "repeat"
 * with RESULT_OK. Four rows get click listeners, and each calls a method that puts its fixed code,
 * sets the result and finishes. The codes are tv_time 0, tv_day 1, tv_week 2 and tv_month 3.
 */
package com.branoro.schedule.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.branoro.commonui.CommonApplication;
import com.branoro.schedule.R;

public class RepeatCycleActivity extends MdBaseActivity {
    @BindView(R.id.tv_time)
    TextView tv_time;
    @BindView(R.id.tv_day)
    TextView tv_day;
    @BindView(R.id.tv_week)
    TextView tv_week;
    @BindView(R.id.tv_month)
    TextView tv_month;
    @BindView(R.id.tv_custom)
    TextView tv_custom;

    CommonApplication application;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_repeat_cycle);
        ButterKnife.bind(this);
        // Each listener is attached only when its view was bound, so a null field is skipped
        // instead of crashing onCreate.
        if (tv_time!=null)
            tv_time.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickTime();
            }
        });
        if (tv_day!=null)
            tv_day.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickDay();
            }
        });
        if (tv_week!=null)
            tv_week.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickWeek();
            }
        });
        if (tv_month!=null)
            tv_month.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickMonth();
            }
        });
        afterViews();
    }

    void afterViews() {
        application = (CommonApplication) getApplication();
        getCustomActionBar().setTitle("重复周期");
    }

    /**
     * Returns code 0; the other click methods differ only in the code, 1 to 3.
     */
    void clickTime() {
        Intent intent = new Intent();
        intent.putExtra("repeat", 0);
        // setResult must come before finish for the caller to receive the code. Leaving with back
        // instead delivers RESULT_CANCELED with no "repeat" extra.
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    void clickDay() {
        Intent intent = new Intent();
        intent.putExtra("repeat", 1);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    void clickWeek() {
        Intent intent = new Intent();
        intent.putExtra("repeat", 2);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    void clickMonth() {
        Intent intent = new Intent();
        intent.putExtra("repeat", 3);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }
}
