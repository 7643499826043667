package com.branoro.schedule.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.branoro.schedule.MdEvent;
import com.branoro.schedule.R;
import com.branoro.schedule.adapter.CalendarAdapter;
import com.branoro.schedule.adapter.MyAdapter;
import com.branoro.schedule.bean.ScheduleBeanNew;
import com.branoro.schedule.helper.MonthCalendarAdapterHelper;
import com.branoro.schedule.helper.WeekCalendarAdapterHelper;
import com.branoro.schedule.rest.result.CalendarInfoResult;
import com.branoro.schedule.rest.result.ScheduleResult;
import com.branoro.schedule.widget.calendarexaple.CalendarBean;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

/**
 * Calendar home: the month or week of the chosen day, days with entries marked, and the entries of
 * the chosen day below. Extras uid and userName show a colleague's shared calendar instead of the
 * user's own.
 */
public class ScheduleActivity extends MdBaseActivity {

    private static final String TIME = "yyyy-MM-dd HH:mm:ss";

    TextView tv_date;
    TextView tv_mode;
    GridView gv_calendar;
    ListView lv_schedule;
    View empty_tv;

    private final MonthCalendarAdapterHelper monthHelper = new MonthCalendarAdapterHelper();
    private final WeekCalendarAdapterHelper weekHelper = new WeekCalendarAdapterHelper();
    private final CalendarAdapter<List<ScheduleResult.DataBean.CalendarsBean>> calendarAdapter = new CalendarAdapter<>();
    private final ArrayMap<String, List<ScheduleResult.DataBean.CalendarsBean>> marks = new ArrayMap<>();
    private final List<CalendarBean> days = new ArrayList<>();
    private MyAdapter listAdapter;
    private final Calendar selected = Calendar.getInstance();
    private boolean weekMode;
    private String uid;
    private boolean own;
    /** Number of the latest fetch; answers to earlier ones (other ranges) are dropped. */
    private int fetchCount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_schedule);
        tv_date = (TextView) findViewById(R.id.tv_date);
        tv_mode = (TextView) findViewById(R.id.tv_mode);
        gv_calendar = (GridView) findViewById(R.id.gv_calendar);
        lv_schedule = (ListView) findViewById(R.id.lv_schedule);
        empty_tv = findViewById(R.id.empty_tv);

        uid = getIntent().getStringExtra("uid");
        own = TextUtils.isEmpty(uid) || uid.equals(application.getMcUser().getUid());
        if (own) {
            uid = application.getMcUser().getUid();
            getCustomActionBar().setTitle(getString(R.string.schedule_title));
        } else {
            getCustomActionBar().setTitle(getIntent().getStringExtra("userName"));
        }

        calendarAdapter.setData(marks);
        gv_calendar.setAdapter(new DayAdapter());
        gv_calendar.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                CalendarBean day = days.get(position);
                selected.set(day.year, day.moth - 1, day.day);
                show(day.mothFlag != 0);
            }
        });
        listAdapter = new MyAdapter();
        lv_schedule.setAdapter(listAdapter);
        lv_schedule.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                openEntry(ScheduleActivity.this, listAdapter.getItem(position));
            }
        });
        findViewById(R.id.tv_prev).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selected.add(weekMode ? Calendar.WEEK_OF_YEAR : Calendar.MONTH, -1);
                show(true);
            }
        });
        findViewById(R.id.tv_next).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selected.add(weekMode ? Calendar.WEEK_OF_YEAR : Calendar.MONTH, 1);
                show(true);
            }
        });
        tv_mode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                weekMode = !weekMode;
                show(true);
            }
        });
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        show(true);
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        if (own) {
            getMenuInflater().inflate(R.menu.schedule_home, menu);
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.action_add) {
            startActivity(new Intent(this, MeetingEditActivity.class));
        } else if (id == R.id.action_my_schedule) {
            startActivity(new Intent(this, ScheduleListActivity.class));
        } else if (id == R.id.action_share_my) {
            startActivity(new Intent(this, ShareUserListActivity.class).putExtra("type", ShareUserListActivity.TYPE_MY_SHARE));
        } else if (id == R.id.action_share_me) {
            startActivity(new Intent(this, ShareUserListActivity.class).putExtra("type", ShareUserListActivity.TYPE_SHARE_TO_ME));
        } else {
            return super.onOptionsItemSelected(item);
        }
        return true;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MdEvent.RequestUpdateScheduleEvent event) {
        show(true);
    }

    /** Opens an entry: a meeting in the meeting screen, a plain entry in the entry screen. */
    public static void openEntry(android.content.Context context, ScheduleResult.DataBean.CalendarsBean bean) {
        CalendarInfoResult.DataBean.CalendarsBean.UnitsBean unit = new CalendarInfoResult.DataBean.CalendarsBean.UnitsBean();
        unit.setUcalendarid(bean.getUcalendarid());
        unit.setUserid(bean.getUserid());
        unit.setStarttime(bean.getStarttime());
        Intent intent = new Intent(context, bean.getInstancetype() == 1 ? MeetingEditInfoActivity.class : ScheduleEditInfoActivity.class);
        intent.putExtra("fdid", unit);
        context.startActivity(intent);
    }

    /** Lays out the days of the month or week of the selected day; reload also fetches the entries. */
    private void show(boolean reload) {
        int year = selected.get(Calendar.YEAR);
        int month = selected.get(Calendar.MONTH);
        tv_mode.setText(weekMode ? R.string.schedule_month : R.string.schedule_week);
        Calendar first = (Calendar) selected.clone();
        int count;
        if (weekMode) {
            tv_date.setText(weekHelper.getDateStrByPosition(weekHelper.getWeekPosition(year, month, selected.get(Calendar.DAY_OF_MONTH))));
            first.add(Calendar.DAY_OF_MONTH, Calendar.SUNDAY - first.get(Calendar.DAY_OF_WEEK));
            count = 7;
        } else {
            tv_date.setText(monthHelper.getDateStrByPosition(monthHelper.getMonthPosition(year, month)));
            first.set(Calendar.DAY_OF_MONTH, 1);
            first.add(Calendar.DAY_OF_MONTH, Calendar.SUNDAY - first.get(Calendar.DAY_OF_WEEK));
            count = 42;
        }
        days.clear();
        Calendar at = (Calendar) first.clone();
        for (int i = 0; i < count; i++) {
            CalendarBean day = new CalendarBean(at.get(Calendar.YEAR), at.get(Calendar.MONTH) + 1, at.get(Calendar.DAY_OF_MONTH));
            int diff = (at.get(Calendar.YEAR) * 12 + at.get(Calendar.MONTH)) - (year * 12 + month);
            day.mothFlag = weekMode ? 0 : Integer.signum(diff);
            days.add(day);
            at.add(Calendar.DAY_OF_MONTH, 1);
        }
        ((BaseAdapter) gv_calendar.getAdapter()).notifyDataSetChanged();
        if (reload) {
            Calendar last = (Calendar) at.clone();
            last.add(Calendar.SECOND, -1);
            first.set(Calendar.HOUR_OF_DAY, 0);
            first.set(Calendar.MINUTE, 0);
            first.set(Calendar.SECOND, 0);
            fetch(new SimpleDateFormat(TIME).format(first.getTime()), new SimpleDateFormat(TIME).format(last.getTime()));
        } else {
            showDay();
        }
    }

    private void fetch(String start, String end) {
        final int number = ++fetchCount;
        addDisposable(ScheduleBeanNew.getInstance().getRestClient()
                .getUserCalendars(uid, application.getMcUser().getUid(), start, end)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<ScheduleResult>() {
                    @Override
                    public void accept(ScheduleResult result) throws Exception {
                        if (number != fetchCount) {
                            return;
                        }
                        marks.clear();
                        if (result.isSuccess() && result.getData() != null && result.getData().getCalendars() != null) {
                            for (ScheduleResult.DataBean.CalendarsBean bean : result.getData().getCalendars()) {
                                String key = bean.getStarttime().substring(0, bean.getStarttime().indexOf(" "));
                                List<ScheduleResult.DataBean.CalendarsBean> list = marks.get(key);
                                if (list == null) {
                                    list = new ArrayList<>();
                                    marks.put(key, list);
                                }
                                list.add(bean);
                            }
                        }
                        ((BaseAdapter) gv_calendar.getAdapter()).notifyDataSetChanged();
                        showDay();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        if (number != fetchCount) {
                            return;
                        }
                        marks.clear();
                        ((BaseAdapter) gv_calendar.getAdapter()).notifyDataSetChanged();
                        showDay();
                    }
                }));
    }

    /** The entries of the selected day in the list below the calendar. */
    private void showDay() {
        String key = new CalendarBean(selected.get(Calendar.YEAR), selected.get(Calendar.MONTH) + 1,
                selected.get(Calendar.DAY_OF_MONTH)).toString();
        List<ScheduleResult.DataBean.CalendarsBean> list = marks.get(key);
        listAdapter.setData(list);
        listAdapter.notifyDataSetChanged();
        empty_tv.setVisibility(list == null ? View.VISIBLE : View.GONE);
    }

    /** The day cells, drawn by CalendarAdapter; the selected day is marked selected. */
    private class DayAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return days.size();
        }

        @Override
        public CalendarBean getItem(int position) {
            return days.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            CalendarBean day = days.get(position);
            boolean isSelected = day.year == selected.get(Calendar.YEAR) && day.moth == selected.get(Calendar.MONTH) + 1
                    && day.day == selected.get(Calendar.DAY_OF_MONTH);
            if (convertView != null) {
                convertView.setSelected(isSelected);
            }
            View view = calendarAdapter.getView(convertView, parent, day);
            view.setSelected(isSelected);
            if (isSelected && !day.isToday()) {
                ((TextView) view.findViewById(R.id.text)).setBackgroundResource(R.drawable.background_select_item);
                ((TextView) view.findViewById(R.id.text)).setTextColor(0xFFFFFFFF);
            }
            return view;
        }
    }
}
