/*
 * Base screen for editing one calendar unit. getExtras loads the unit from the "fdid" extra or
 * builds a new one. onCreate does not call getExtras, so subclasses must call it themselves.
 */
package com.branoro.schedule.activity;

import android.os.Bundle;

import com.branoro.schedule.rest.result.CalendarInfoResult;

public class BaseEditInfoActivity extends MdBaseActivity {


    protected CalendarInfoResult.DataBean.CalendarsBean.UnitsBean item;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }


    protected void getExtras() {

        item = (CalendarInfoResult.DataBean.CalendarsBean.UnitsBean) getIntent().getSerializableExtra("fdid");

        // Without a serialized unit, a blank one is built from calendarId (0 when absent) and
        // userId, so item is non-null after getExtras.
        if (item == null) {
            item = new CalendarInfoResult.DataBean.CalendarsBean.UnitsBean();
            item.setUcalendarid(getIntent().getIntExtra("calendarId", 0));
            item.setUserid(getIntent().getStringExtra("userId"));
        }

    }


}
