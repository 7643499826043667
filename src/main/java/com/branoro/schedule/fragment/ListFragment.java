/*
 * Lists the entries a user created and fetches them from the schedule server on every resume, so
 * returning from an opened entry reloads the list. The user id comes from the fragment arguments.
 * The request runs on the IO scheduler, its result is applied on the main thread, and the
 * subscription is handed to addDisposable.
 */
package com.branoro.schedule.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.branoro.commonui.fragment.BaseFragment;
import com.branoro.schedule.R;
import com.branoro.schedule.activity.ScheduleActivity;
import com.branoro.schedule.adapter.MyAdapter;
import com.branoro.schedule.bean.ScheduleBeanNew;
import com.branoro.schedule.rest.result.ScheduleResult;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

/**
 * The entries that the user in argument "uid" created, grouped by day; tap opens one.
 */
public class ListFragment extends BaseFragment {

    private ListView listView;
    private View empty_tv;
    private MyAdapter adapter;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_schedule_list, container, false);
        listView = (ListView) view.findViewById(R.id.lv_schedule);
        empty_tv = view.findViewById(R.id.empty_tv);
        adapter = new MyAdapter();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                ScheduleActivity.openEntry(getActivity(), adapter.getItem(position));
            }
        });
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // getArguments() must carry a "uid" string. If the fragment has no arguments bundle, this
        // line throws a NullPointerException.
        addDisposable(ScheduleBeanNew.getInstance().getRestClient().getCreatedCalendars(getArguments().getString("uid"))
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<ScheduleResult>() {
                    @Override
                    public void accept(ScheduleResult result) throws Exception {
                        // An answer without a data block yields null here, so the call does not
                        // fail on getCalendars.
                        adapter.setData(result.getData() == null ? null : result.getData().getCalendars());
                        adapter.notifyDataSetChanged();
                        // The placeholder follows the row count after the update, so an empty
                        // calendars list also shows it.
                        empty_tv.setVisibility(adapter.getCount() == 0 ? View.VISIBLE : View.GONE);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // When the request fails, the placeholder is shown but the previous rows
                        // stay in the adapter.
                        empty_tv.setVisibility(View.VISIBLE);
                    }
                }));
    }
}
