/*
 * Shows the details of one calendar entry and lets the user delete it. When the view is created,
 * the views are bound, and afterViews takes the entry from the hosting ScheduleEditInfoActivity.
 * getData then fetches the full record by its calendar id on an io thread, and showInfo renders it
 * on the main thread. clickDelete asks for confirmation, and deleteMeeting checks the network,
 * sends the delete request and passes the outcome to showToast. Both requests rely on
 * scheduleBeanNew and item, which afterViews sets, and each request shows the loading indicator
 * and hides it in both its success and error callbacks.
 */
package com.branoro.schedule.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.branoro.commonui.fragment.BaseFragment;
import com.branoro.commonui.util.StringUtil;
import com.branoro.schedule.MdEvent;
import com.branoro.schedule.R;
import com.branoro.schedule.activity.ScheduleEditInfoActivity;
import com.branoro.schedule.bean.ScheduleBeanNew;
import com.branoro.schedule.rest.result.CalendarInfoResult;
import com.branoro.schedule.rest.result.DeleteResult;
import com.branoro.schedule.rest.result.UserCalendarResult;
import com.branoro.schedule.tool.NetWorkUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.greenrobot.eventbus.EventBus;

public class ScheduleInfoFragment extends BaseFragment {

    @BindView(R.id.fdDetails)
    TextView fdDetails;

    @BindView(R.id.docSubject)
    TextView docSubject;

    @BindView(R.id.fdPlace)
    TextView fdPlace;

    @BindView(R.id.startTimeTv)
    TextView startTimeTv;

    @BindView(R.id.endTimeTv)
    TextView endTimeTv;
    @BindView(R.id.rePeatTv)
    TextView rePeatTv;
    @BindView(R.id.checkbox)
    CheckBox checkbox;

    @BindView(R.id.tv_remind)
    TextView tv_remind;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_schedule_info, container, false);
        // Binding has to happen before afterViews, because a fast response reaches showInfo, which
        // writes into the bound views.
        ButterKnife.bind(this, view);
        afterViews();
        return view;
    }

    /**
     * Loads data only when the host is ScheduleEditInfoActivity; under any other host, item stays
     * null and nothing is fetched.
     */
    void afterViews() {
        scheduleBeanNew = ScheduleBeanNew.getInstance();
        if (getActivity() instanceof ScheduleEditInfoActivity) {
            item = ((ScheduleEditInfoActivity) getActivity()).getFdID();
            getData(item.getUcalendarid());
        }
    }

    ScheduleBeanNew scheduleBeanNew;
    CalendarInfoResult.DataBean.CalendarsBean.UnitsBean item;

    /**
     * A null result is ignored and an error only hides the loading indicator, so the screen keeps
     * its layout defaults in both cases.
     */
    public void getData(int fdId) {
        showLoading();
        addDisposable(scheduleBeanNew.getRestClient().getUserCalendar(fdId).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<UserCalendarResult>() {
                    @Override
                    public void accept(UserCalendarResult infoResult) throws Exception {
                        hideLoading();
                        if (infoResult != null) {
                            showInfo(infoResult);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        hideLoading();
                    }
                }));

    }


    /**
     * Start and end times must contain a colon, and all-day times a space, or substring will throw.
     * A description that is missing or has no detailsStr key shows empty details.
     */
    void showInfo(UserCalendarResult result) {
        UserCalendarResult.DataBean data = result.getData();
        int isAllDay = data.getIsalldayevent();
        String beginDate = data.getStarttime();
        String endDate = data.getEndtime();
        startTimeTv.setText(beginDate.substring(0,beginDate.lastIndexOf(":")));
        endTimeTv.setText(endDate.substring(0,endDate.lastIndexOf(":")));
        // For a value shaped yyyy-MM-dd HH:mm:ss, an all-day entry shows the part before the first
        // space (yyyy-MM-dd), and any other entry shows the part before the last colon (yyyy-MM-dd
        // HH:mm).
        if (isAllDay==1){
            checkbox.setChecked(true);
            startTimeTv.setText(beginDate.substring(0,beginDate.indexOf(" ")));
            endTimeTv.setText(endDate.substring(0,endDate.indexOf(" ")));
        }else
        {
            startTimeTv.setText(beginDate.substring(0,beginDate.lastIndexOf(":")));
            endTimeTv.setText(endDate.substring(0,endDate.lastIndexOf(":")));
        }
        docSubject.setText(StringUtil.decodeUtf8(data.getSubject()));
        // The description is itself a JSON string; a malformed one makes fromJson throw inside
        // this callback.
        JsonObject description = new Gson().fromJson(data.getDescription(), JsonObject.class);
        fdDetails.setText(description != null && description.has("detailsStr") ? StringUtil.decodeUtf8(description.get("detailsStr").getAsString()) : "");
        fdPlace.setText(StringUtil.decodeUtf8(data.getLocation()));
        String recurr = data.getRecurringrule();
        //根据重复置来判断
        if (TextUtils.isEmpty(recurr)) {
            rePeatTv.setText("无");
        } else if (recurr.contains("DAILY")) {
            rePeatTv.setText("每天");
        } else if (recurr.contains("WEEKLY")) {
            rePeatTv.setText("每周");
        } else if (recurr.contains("MONTHLY")) {
            rePeatTv.setText("每月");
        }
        // The value is kept in the remind field, and any value not listed below leaves tv_remind
        // unchanged.
        remind=data.getReminder();
        if (remind == -1) {
            tv_remind.setText("无");
        } else if (remind == 0) {
            tv_remind.setText("事件发生时");
        } else if (remind == 5) {
            tv_remind.setText("提前5分钟");
        } else if (remind == 15) {
            tv_remind.setText("提前15分钟");
        } else if (remind == 30) {
            tv_remind.setText("提前30分钟");
        } else if (remind == 60) {
            tv_remind.setText("提前1小时");
        } else if (remind == 120) {
            tv_remind.setText("提前2小时");
        } else if (remind == 720) {
            tv_remind.setText("提前12小时");
        } else if (remind == 1440) {
            tv_remind.setText("提前1天");
        } else if (remind == 2880) {
            tv_remind.setText("提前2天");
        }

    }
    /**
     * Formats to minute precision with a new formatter on each call, using the default locale and
     * time zone.
     */
    public static String getTime(Date date) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        return format.format(date);
    }
    /**
     * If the string does not parse, the stack trace is printed and the current time is returned,
     * so callers get a valid Date either way.
     */
    public static Date getDate(String time) {
        Date date = new Date();
        try {
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            date = format.parse(time);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return date;
    }    public static String getTimeDay(Date date) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        return format.format(date);
    }
    /**
     * Uses the same fallback to the current time as getDate when parsing fails.
     */
    public static Date getDateDay(String time) {
        Date date = new Date();
        try {
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
            date = format.parse(time);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return date;
    }

    public void clickDelete() {
        showDialog();
    }

    private void showDialog() {
        AlertDialog.Builder abDialog = new AlertDialog.Builder(getActivity());
        abDialog.setMessage(R.string.delete_schedule);
        // Confirm closes the dialog and then deletes; cancel only closes it.
        abDialog.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                deleteMeeting();
            }
        });
        abDialog.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        AlertDialog alert = abDialog.create();
        alert.show();
    }

    void deleteMeeting() {
        showLoading();
        // showLoading has already run, so the offline branch must hide it again before returning.
        if (!NetWorkUtil.isNetworkAvailable(getActivity())) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    hideLoading();
                    Toast.makeText(getActivity(), R.string.network_fail, Toast.LENGTH_SHORT).show();
                }
            });
            return;
        }

        // Deletes by the same calendar id that afterViews used to load the entry.
        addDisposable(scheduleBeanNew.getRestClient().deleteUserCalendar(item.getUcalendarid()).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<DeleteResult>() {
                    @Override
                    public void accept(DeleteResult deleteResult) throws Exception {
                        hideLoading();
                        showToast(deleteResult);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        hideLoading();
                        // Passing null routes request errors to the same retry message as a
                        // non-zero result code.
                        showToast(null);
                    }
                }));
    }


   private int remind=-1;//提醒 -1:不提醒  0:事件发生时   5: 提前5分钟   15: 提前15分钟   30: 提前30分钟   60 :提前1小时  120:提前2小时 720:提前12小时 1440：提前1天  2880：提前2天

    /**
     * Only a result code of 0 counts as success; a null result or any other code shows the retry
     * message.
     */
    void showToast(DeleteResult result) {
        if (result != null) {
            if (result.getCode() == 0) {
                Toast.makeText(getActivity(),"事项删除成功",Toast.LENGTH_SHORT).show();
                // Posts an update event carrying the entry's start time so subscribers can
                // refresh, and then closes the host activity.
                EventBus.getDefault().post(new MdEvent.RequestUpdateScheduleEvent(MdEvent.Status.Success,item.getStarttime()));
                getActivity().finish();
            } else {
                Toast.makeText(getActivity(),"事项删除失败！请重试",Toast.LENGTH_SHORT).show();
            }

        } else {
            Toast.makeText(getActivity(),"事项删除失败！请重试",Toast.LENGTH_SHORT).show();
        }
    }
}
