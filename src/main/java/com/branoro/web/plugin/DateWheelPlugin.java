/*
 * Shows a native wheel picker for a date, a time or a partial date and returns the picked value to
 * the web page. execute ignores the action name and always calls show. show parses the options,
 * fills the fields mYear to mMinutes, then posts setDateDialog to the UI thread, which uses those
 * fields as the picker's initial time. The chosen value is always returned as yyyy-MM-dd HH:mm:ss,
 * whatever fields the picker showed.
 */
package com.branoro.web.plugin;

import android.content.Context;
import android.util.Log;

import com.bigkoo.pickerview.TimePickerView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONObject;

public class DateWheelPlugin extends CordovaPlugin {

    private final String pluginName = "DatePickerPlugin";
    private static final String ACTION_DATE = "date";
    private static final String ACTION_TIME = "time";

    private static final String TYPE_DATETIME = "datetime";
    private static final String TYPE_YEAR = "year";
    private static final String TYPE_MONTH = "month";
    private static final String TYPE_DAY = "day";

    /**
     * Kept across calls, so a call without a type key reuses the value from the previous call.
     */
    private String mType = "";

    /**
     * Initial picker fields, written by show and read on the UI thread by setDateDialog. mMonth is
     * zero-based, as Calendar expects.
     */
    int mYear;
    int mMonth;
    int mDay;
    int mHour;
    int mMinutes;

    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    @Override
    public boolean execute(String action, JSONArray data, CallbackContext callbackContext) {
        // Input data is in "data" and the result goes to "callbackContext"
        Log.d(pluginName, "DatePicker called with options: " + data);
        show(data, callbackContext);
        return true;
    }

    /**
     * Synchronized so that two calls cannot interleave their writes to the shared initial-time
     * fields.
     */
    synchronized public void show(final JSONArray data, final CallbackContext callbackContext) {
        Context currentCtx = cordova.getActivity();
        Calendar c = Calendar.getInstance();
        Date currentDate = c.getTime();
        String mode = "";

        int day = 1;
        int month = 1;
        int year = 1;
        int hour = 1;
        int min = 1;
        String option_date = null;
        long minDate = 0;
        long maxDate = 0;
        try {
            JSONObject obj = data.getJSONObject(0);
            mode = obj.optString("mode");
            // getString makes date mandatory. A missing key, fewer than five parts or a part that
            // is not a number all end in the DateFormat error.
            option_date = obj.getString("date");

            if (obj.has("type")) {
                mType = obj.getString("type");
            }
            // optLong gives 0 when a bound is missing, which setDateDialog treats as no range.
            minDate = obj.optLong("minDate");
            maxDate = obj.optLong("maxDate");

            // The date is month/day/year/hour/minute, and -1 in any slot means the current value.
            // Example: -1/-1/-1/9/30 opens on today at 9:30, and a month of 12 is stored as 11.
            String[] arrayDate = option_date.split("/");
            month = Integer.parseInt(arrayDate[0]);
            day = Integer.parseInt(arrayDate[1]);
            year = Integer.parseInt(arrayDate[2]);
            hour = Integer.parseInt(arrayDate[3]);
            min = Integer.parseInt(arrayDate[4]);

            mYear = (year == -1) ? c.get(Calendar.YEAR) : year;
            mMonth = (month == -1) ? c.get(Calendar.MONTH) : --month;
            mDay = (day == -1) ? c.get(Calendar.DAY_OF_MONTH) : day;
            mHour = (hour == -1) ? c.get(Calendar.HOUR_OF_DAY) : hour;
            mMinutes = (min == -1) ? c.get(Calendar.MINUTE) : min;
        } catch (Exception e) {
            e.printStackTrace();
            callbackContext.error("DateFormat error");
            return;
        }

        TimePickerView.Type type;
        // Time mode shows only hours and minutes and ignores type. The year and month types both
        // give a year-month wheel, day gives year-month-day, and anything else shows all fields.
        if (ACTION_TIME.equalsIgnoreCase(mode)) {
            type = TimePickerView.Type.HOURS_MINS;
        } else {
            switch (mType.toLowerCase()) {
                case TYPE_YEAR:
                    type = TimePickerView.Type.YEAR_MONTH;
                    break;
                case TYPE_DAY:
                    type = TimePickerView.Type.YEAR_MONTH_DAY;
                    break;
                case TYPE_MONTH:
                    type = TimePickerView.Type.YEAR_MONTH;
                    break;
                default:
                    type = TimePickerView.Type.ALL;
                    break;
            }
        }

        final TimePickerView.Type pickerType = type;
        final long mMinDate = minDate;
        final long mMaxDate = maxDate;
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                setDateDialog(callbackContext, currentCtx, mMinDate, mMaxDate, pickerType);
            }
        };

        this.cordova.getActivity().runOnUiThread(runnable);
    }

    private void setDateDialog(final CallbackContext callbackContext, Context currentCtx,long minDate,long maxDate, TimePickerView.Type type) {

        TimePickerView timePickerView = new TimePickerView(currentCtx, type);
        timePickerView.setCancelable(true);


        // The year range is set only when both bounds are non-zero. Each millisecond bound is
        // reduced to its year in the default time zone.
        if (minDate != 0 && maxDate != 0) {
            //设置有效年份范围
            timePickerView.setRange(getYear(minDate),getYear(maxDate));
        }


        Calendar calendar = Calendar.getInstance();
        // Seconds are not set, so they keep the value of the current time.
        calendar.set(mYear, mMonth, mDay, mHour, mMinutes);
        timePickerView.setTime(calendar.getTime());

        timePickerView.setOnTimeSelectListener(new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date) {
                // The callback is answered only when a time is selected, using the shared
                // dateFormat.
                callbackContext.success(dateFormat.format(date));
            }
        });

        timePickerView.show();
    }

    private int getYear(long time) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        return calendar.get(Calendar.YEAR);

    }
}
