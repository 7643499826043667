package com.branoro.schedule.activity;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.branoro.common.sdk.util.URL;
import com.branoro.commonui.widget.HorizontalListView;
import com.branoro.schedule.MdEvent;
import com.branoro.schedule.R;
import com.branoro.schedule.adapter.PersonImgAdapter;
import com.branoro.schedule.bean.ScheduleBeanNew;
import com.branoro.schedule.rest.result.CalendarInfoResult;
import com.branoro.schedule.rest.result.UserCalendarResult;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.greenrobot.eventbus.EventBus;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

/**
 * Creates a schedule entry, or edits the one in the "fdid" extra: subject, details, place, start
 * and end, all day, repeat (RepeatCycleActivity), reminder (RemindActivity) and participants.
 */
public class MeetingEditActivity extends MdBaseActivity {

    private static final int REQUEST_REPEAT = 1;
    private static final int REQUEST_REMIND = 2;
    private static final int REQUEST_PARTICIPANTS = 3;
    private static final String TIME = "yyyy-MM-dd HH:mm:ss";
    private static final String[] RULES = {"", "FREQ=DAILY", "FREQ=WEEKLY", "FREQ=MONTHLY"};

    @BindView(R.id.docSubject)
    EditText docSubject;
    @BindView(R.id.fdDetails)
    EditText fdDetails;
    @BindView(R.id.fdPlace)
    EditText fdPlace;
    @BindView(R.id.choicePlace)
    TextView choicePlace;
    @BindView(R.id.startTimeTv)
    TextView startTimeTv;
    @BindView(R.id.endTimeTv)
    TextView endTimeTv;
    @BindView(R.id.rePeatTv)
    TextView rePeatTv;
    @BindView(R.id.tv_compere)
    TextView tv_compere;
    @BindView(R.id.tv_copyTo)
    TextView tv_copyTo;
    @BindView(R.id.empty_tv)
    View empty_tv;
    @BindView(R.id.scrollView)
    View scrollView;
    @BindView(R.id.listView)
    HorizontalListView listView;
    @BindView(R.id.tv_remind)
    TextView tv_remind;
    @BindView(R.id.iv_add)
    ImageView iv_add;
    @BindView(R.id.tv_players)
    TextView tv_players;

    CheckBox checkbox;

    private CalendarInfoResult.DataBean.CalendarsBean.UnitsBean item;
    private final Calendar start = Calendar.getInstance();
    private final Calendar end = Calendar.getInstance();
    private boolean allDay;
    private int repeat;
    private int remind = -1;
    private final ArrayList<String> participants = new ArrayList<>();
    private PersonImgAdapter personAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_meeting_edit);
        ButterKnife.bind(this);
        checkbox = (CheckBox) findViewById(R.id.checkbox);
        item = (CalendarInfoResult.DataBean.CalendarsBean.UnitsBean) getIntent().getSerializableExtra("fdid");
        afterViews();
    }

    void afterViews() {
        getCustomActionBar().setTitle(getString(item == null ? R.string.meeting_new : R.string.meeting_edit));
        tv_compere.setText(application.getMcUser().getUid());
        personAdapter = new PersonImgAdapter(this);
        listView.setAdapter(personAdapter);
        start.set(Calendar.MINUTE, 0);
        start.set(Calendar.SECOND, 0);
        // the next full hour of today (23:00 at the latest)
        start.set(Calendar.HOUR_OF_DAY, Math.min(23, start.get(Calendar.HOUR_OF_DAY) + 1));
        end.setTime(start.getTime());
        end.add(Calendar.HOUR_OF_DAY, 1);
        checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                allDay = isChecked;
                showTimes();
            }
        });
        startTimeTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pickTime(start);
            }
        });
        endTimeTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pickTime(end);
            }
        });
        rePeatTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForResult(new Intent(context, RepeatCycleActivity.class), REQUEST_REPEAT);
            }
        });
        tv_remind.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForResult(new Intent(context, RemindActivity.class).putExtra("fdid", remind), REQUEST_REMIND);
            }
        });
        iv_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(URL.APP_PACKAGE_NAME + ".ContactChooserActivity");
                intent.addCategory(Intent.CATEGORY_DEFAULT);
                intent.putExtra("isChoonse", true);
                intent.putExtra("isSingle", false);
                startActivityForResult(intent, REQUEST_PARTICIPANTS);
            }
        });
        tv_players.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(context, PersonListActivity.class).putStringArrayListExtra("jids", participants));
            }
        });
        showTimes();
        showRepeat();
        showRemind();
        showParticipants();
        if (item != null) {
            load();
        }
    }

    /** Fills the form from the entry the server holds. */
    private void load() {
        showLoading();
        addDisposable(ScheduleBeanNew.getInstance().getRestClient().getUserCalendar(item.getUcalendarid())
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<UserCalendarResult>() {
                    @Override
                    public void accept(UserCalendarResult result) throws Exception {
                        hideLoading();
                        UserCalendarResult.DataBean data = result.getData();
                        if (data == null) {
                            return;
                        }
                        docSubject.setText(decode(data.getSubject()));
                        JsonObject description = new Gson().fromJson(data.getDescription(), JsonObject.class);
                        fdDetails.setText(description != null && description.has("detailsStr") ? decode(description.get("detailsStr").getAsString()) : "");
                        fdPlace.setText(decode(data.getLocation()));
                        start.setTime(parse(data.getStarttime()));
                        end.setTime(parse(data.getEndtime()));
                        checkbox.setChecked(data.getIsalldayevent() == 1);
                        repeat = Math.max(0, Arrays.asList(RULES).indexOf(data.getRecurringrule() == null ? "" : data.getRecurringrule()));
                        remind = data.getReminder();
                        participants.clear();
                        if (data.getParticipants() != null) {
                            participants.addAll(data.getParticipants());
                        }
                        showTimes();
                        showRepeat();
                        showRemind();
                        showParticipants();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        hideLoading();
                        Toast.makeText(context, R.string.network_fail, Toast.LENGTH_SHORT).show();
                    }
                }));
    }

    private void pickTime(final Calendar time) {
        new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                time.set(year, month, dayOfMonth);
                if (allDay) {
                    showTimes();
                    return;
                }
                new TimePickerDialog(context, new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                        time.set(Calendar.HOUR_OF_DAY, hourOfDay);
                        time.set(Calendar.MINUTE, minute);
                        showTimes();
                    }
                }, time.get(Calendar.HOUR_OF_DAY), time.get(Calendar.MINUTE), true).show();
            }
        }, time.get(Calendar.YEAR), time.get(Calendar.MONTH), time.get(Calendar.DAY_OF_MONTH)).show();
    }

    private void showTimes() {
        String pattern = allDay ? "yyyy-MM-dd" : "yyyy-MM-dd HH:mm";
        startTimeTv.setText(new SimpleDateFormat(pattern).format(start.getTime()));
        endTimeTv.setText(new SimpleDateFormat(pattern).format(end.getTime()));
    }

    private void showRepeat() {
        int[] names = {R.string.schedule_repeat_once, R.string.schedule_repeat_day, R.string.schedule_repeat_week, R.string.schedule_repeat_month};
        rePeatTv.setText(names[repeat]);
    }

    private void showRemind() {
        int[] values = {-1, 0, 5, 15, 30, 60, 120, 720, 1440, 2880};
        int[] names = {R.string.schedule_remind_none, R.string.schedule_remind_0, R.string.schedule_remind_5,
                R.string.schedule_remind_15, R.string.schedule_remind_30, R.string.schedule_remind_1h,
                R.string.schedule_remind_2h, R.string.schedule_remind_12h, R.string.schedule_remind_1d, R.string.schedule_remind_2d};
        for (int i = 0; i < values.length; i++) {
            if (values[i] == remind) {
                tv_remind.setText(names[i]);
            }
        }
    }

    private void showParticipants() {
        tv_players.setText(getString(R.string.schedule_players, participants.size()));
        empty_tv.setVisibility(participants.isEmpty() ? View.VISIBLE : View.GONE);
        listView.setVisibility(participants.isEmpty() ? View.GONE : View.VISIBLE);
        personAdapter.setData(participants);
        personAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != Activity.RESULT_OK || data == null) {
            return;
        }
        if (requestCode == REQUEST_REPEAT) {
            repeat = data.getIntExtra("repeat", 0);
            showRepeat();
        } else if (requestCode == REQUEST_REMIND) {
            remind = data.getIntExtra("remind", 0);
            showRemind();
        } else if (requestCode == REQUEST_PARTICIPANTS) {
            String[] uids = data.getStringArrayExtra("uids");
            if (uids != null) {
                for (String uid : uids) {
                    if (!participants.contains(uid)) {
                        participants.add(uid);
                    }
                }
                showParticipants();
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.meeting_edit, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        if (menuItem.getItemId() == R.id.action_save) {
            save();
            return true;
        }
        return super.onOptionsItemSelected(menuItem);
    }

    private void save() {
        final String subject = docSubject.getText().toString().trim();
        if (TextUtils.isEmpty(subject)) {
            Toast.makeText(this, R.string.schedule_subject_empty, Toast.LENGTH_SHORT).show();
            return;
        }
        Calendar from = (Calendar) start.clone();
        Calendar to = (Calendar) end.clone();
        if (allDay) {
            from.set(Calendar.HOUR_OF_DAY, 0);
            from.set(Calendar.MINUTE, 0);
            to.set(Calendar.HOUR_OF_DAY, 23);
            to.set(Calendar.MINUTE, 59);
        }
        from.set(Calendar.SECOND, 0);
        to.set(Calendar.SECOND, 0);
        JsonObject description = new JsonObject();
        description.addProperty("detailsStr", encode(fdDetails.getText().toString()));
        final String starttime = new SimpleDateFormat(TIME).format(from.getTime());
        showLoading();
        addDisposable(ScheduleBeanNew.getInstance().getRestClient()
                .saveUserCalendar(item == null ? 0 : item.getUcalendarid(), application.getMcUser().getUid(),
                        encode(subject), description.toString(), encode(fdPlace.getText().toString()), starttime,
                        new SimpleDateFormat(TIME).format(to.getTime()), allDay ? 1 : 0, RULES[repeat], remind,
                        TextUtils.join(",", participants))
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<UserCalendarResult>() {
                    @Override
                    public void accept(UserCalendarResult result) throws Exception {
                        hideLoading();
                        if (result.isSuccess()) {
                            Toast.makeText(context, R.string.schedule_saved, Toast.LENGTH_SHORT).show();
                            EventBus.getDefault().post(new MdEvent.RequestUpdateScheduleEvent(MdEvent.Status.Success, starttime));
                            finish();
                        } else {
                            Toast.makeText(context, result.getMsg(), Toast.LENGTH_SHORT).show();
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        hideLoading();
                        Toast.makeText(context, R.string.network_fail, Toast.LENGTH_SHORT).show();
                    }
                }));
    }

    private static String encode(String text) {
        try {
            return URLEncoder.encode(text, "UTF-8").replace("+", "%20");
        } catch (UnsupportedEncodingException e) {
            return text;
        }
    }

    private static String decode(String text) {
        try {
            return text == null ? "" : URLDecoder.decode(text, "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            return text;
        }
    }

    private static Date parse(String time) {
        try {
            return new SimpleDateFormat(TIME).parse(time);
        } catch (ParseException e) {
            return new Date();
        }
    }
}
