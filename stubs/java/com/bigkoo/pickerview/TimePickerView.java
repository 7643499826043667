/*
 * Stand-in for the Android-PickerView wheel dialog (com.bigkoo.pickerview), which no registry here
 * serves: a plain dialog showing the set time in the fields of its type; OK hands that time, with
 * its year kept inside the range, to the listener.
 */
package com.bigkoo.pickerview;

import android.app.AlertDialog;
import android.content.Context;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class TimePickerView {

    public enum Type {
        ALL("yyyy-MM-dd HH:mm"), YEAR_MONTH_DAY("yyyy-MM-dd"), HOURS_MINS("HH:mm"), YEAR_MONTH("yyyy-MM");

        final String pattern;

        Type(String pattern) {
            this.pattern = pattern;
        }
    }

    public interface OnTimeSelectListener {
        void onTimeSelect(Date date);
    }

    private final Context context;
    private final Type type;
    private boolean cancelable = true;
    private int startYear = 1900;
    private int endYear = 2100;
    private Date time = new Date();
    private OnTimeSelectListener listener;

    public TimePickerView(Context context, Type type) {
        this.context = context;
        this.type = type;
    }

    public void setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
    }

    public void setRange(int startYear, int endYear) {
        this.startYear = startYear;
        this.endYear = endYear;
    }

    public void setTime(Date date) {
        time = date;
    }

    public void setOnTimeSelectListener(OnTimeSelectListener listener) {
        this.listener = listener;
    }

    public void show() {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(time);
        int year = Math.max(startYear, Math.min(endYear, calendar.get(Calendar.YEAR)));
        calendar.set(Calendar.YEAR, year);
        final Date picked = calendar.getTime();
        // Only an OK button is shown, and the time stays as it was set. The library's picker has
        // both cancel and confirm buttons, and its wheels let the user change the time.
        new AlertDialog.Builder(context)
                .setCancelable(cancelable)
                .setMessage(new SimpleDateFormat(type.pattern).format(picked))
                .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                    if (listener != null) {
                        listener.onTimeSelect(picked);
                    }
                })
                .show();
    }
}
