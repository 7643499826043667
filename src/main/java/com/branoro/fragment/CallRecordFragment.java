/*
 * Shows the call records read from CallMessageDao in a RecyclerView, and shows the empty view when
 * the query returns none. refresh loads all records on an IO thread and swaps them into the
 * records list on the main thread, and this is bound to the view's lifetime. EventBus message
 * events feed the same table: keep saves messages of the telephone subtype, whether received or
 * sent, and each event then reloads the list. A row shows the session's name when SessionBean
 * knows it, and otherwise the raw session id.
 */
package com.branoro.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.branoro.adapter.holder.CallRecordHolder;
import com.branoro.bean.SessionBean;
import com.branoro.common.sdk.log.MLog;
import com.branoro.connect.R;
import com.branoro.database.dao.CallMessageDao;
import com.branoro.im.sdk.events.MessageReceivedEvent;
import com.branoro.im.sdk.events.MessageSentEvent;
import com.branoro.im.sdk.model.IMMessage;
import com.branoro.im.sdk.model.IMSession;
import com.branoro.im.sdk.type.MessageType;
import com.branoro.model.CallMessage;
import com.branoro.widget.GroupDividerItemDecoration;
import com.trello.rxlifecycle2.android.FragmentEvent;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The calls tab of the messages tab: one row per session with a telephone message, newest first
 * (CallMessageDao keeps them), with an empty state when there is none.
 */
public class CallRecordFragment extends McBaseFragment {
    /**
     * This DAO is used from the IO thread (queryAll) and from the main thread (save in keep).
     */
    private final CallMessageDao callMessageDao = new CallMessageDao();
    /**
     * The adapter's backing list; it is changed only in refresh's main-thread consumer, and each
     * change is followed by notifyDataSetChanged.
     */
    private final List<CallMessage> records = new ArrayList<>();
    private final RecyclerView.Adapter<CallRecordHolder> adapter = new RecyclerView.Adapter<CallRecordHolder>() {
        @Override
        public CallRecordHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new CallRecordHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.view_call_record_item, parent, false));
        }

        @Override
        public void onBindViewHolder(CallRecordHolder holder, int position) {
            CallMessage record = records.get(position);
            // The session id stays as the label when the lookup throws, returns null or has no
            // name.
            String name = record.getSId();
            try {
                IMSession session = SessionBean.getInstance().querySession(record.getSId());
                if (session != null && session.getName() != null) {
                    name = session.getName();
                }
            } catch (Exception e) {
                MLog.e(e);
            }
            holder.name.setText(name);
            // The pattern gives month-day and then 24-hour hour:minute, so an afternoon call at
            // five past three shows 15:05 after the day.
            holder.datetime.setText(DateFormat.format("MM-dd HH:mm", record.getTimestamp()));
            holder.call_state.setText(R.string.call_record_telephone);
            // Every row before the last is marked BEGIN and only the last row is FULL; with three
            // records, positions 0 and 1 are BEGIN and position 2 is FULL.
            holder.mType = position == records.size() - 1 ? GroupDividerItemDecoration.Type.FULL : GroupDividerItemDecoration.Type.BEGIN;
        }

        @Override
        public int getItemCount() {
            return records.size();
        }
    };
    private View emptyView;

    public static McBaseFragment newInstance() {
        return new CallRecordFragment();
    }

    @Nullable @Override public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_call_record, container, false);
        RecyclerView list = (RecyclerView) view.findViewById(R.id.call_record_list);
        list.setLayoutManager(new LinearLayoutManager(getActivity()));
        list.addItemDecoration(new GroupDividerItemDecoration(ContextCompat.getColor(inflater.getContext(), R.color.call_record_divider)));
        list.setAdapter(adapter);
        emptyView = view.findViewById(R.id.call_record_empty);
        // Loading starts only after the list and emptyView are assigned, because the result
        // consumer touches both.
        refresh();
        return view;
    }

    private void refresh() {
        // The query runs on the IO scheduler and the result is delivered on the main thread;
        // bindUntilEvent(DESTROY_VIEW) disposes of it when the view goes, so a late result never
        // writes into destroyed views.
        Observable.fromCallable(new Callable<List<CallMessage>>() {
            @Override public List<CallMessage> call() throws Exception {
                return callMessageDao.queryAll();
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.<List<CallMessage>>bindUntilEvent(FragmentEvent.DESTROY_VIEW))
                .subscribe(new Consumer<List<CallMessage>>() {
                    @Override public void accept(List<CallMessage> list) throws Exception {
                        // Clearing and refilling keeps the same list object that the adapter
                        // reads, instead of replacing it.
                        records.clear();
                        records.addAll(list);
                        adapter.notifyDataSetChanged();
                        emptyView.setVisibility(records.isEmpty() ? View.VISIBLE : View.GONE);
                    }
                }, new Consumer<Throwable>() {
                    @Override public void accept(Throwable throwable) throws Exception {
                        MLog.e(throwable);
                    }
                });
    }

    /** A telephone message, received or sent, becomes its session's newest call record. */
    private void keep(IMMessage message) {
        // A null message, or any subtype other than the telephone chat, is ignored.
        if (message == null || message.getMessageSubType() != MessageType.SubType.MESSAGE_CHAT_TELEPHONE) {
            return;
        }
        try {
            CallMessage record = new CallMessage();
            record.setSId(message.getSId());
            // A missing or non-positive timestamp is replaced with the current time.
            record.setTimestamp(message.getTimestamp() > 0 ? message.getTimestamp() : System.currentTimeMillis());
            callMessageDao.save(record);
        } catch (Exception e) {
            // A failed save is only logged; the event handler still reloads the list.
            MLog.e(e);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MessageReceivedEvent event) {
        // The event may carry a null list; the reload below still runs in that case.
        if (event.getList() != null) {
            for (IMMessage message : event.getList()) {
                keep(message);
            }
        }
        // The list reloads after every received batch, even when the batch held no telephone
        // message.
        refresh();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MessageSentEvent event) {
        keep(event.getMessage());
        refresh();
    }
}
