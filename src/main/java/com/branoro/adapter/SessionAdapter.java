package com.branoro.adapter;

import android.support.v7.util.DiffUtil;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.branoro.adapter.holder.SessionAdapterHolder;
import com.branoro.connect.R;
import com.branoro.im.sdk.model.IMMessage;
import com.branoro.im.sdk.model.IMSession;
import com.branoro.utils.SessionDiffCallBack;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of the session list: head, name, last message, time and unread count. headerCount is the
 * number of rows a header adapter puts in front of these (the list positions are shifted by it).
 */
public class SessionAdapter extends RecyclerView.Adapter<SessionAdapterHolder> {

    public interface OnSessionClickListener {
        void onSessionClick(IMSession session);
    }

    private List<IMSession> data = new ArrayList<>();
    private int headerCount;
    private OnSessionClickListener listener;

    public void setOnSessionClickListener(OnSessionClickListener listener) {
        this.listener = listener;
    }

    public List<IMSession> getData() {
        return data;
    }

    /** Swaps in the new list, updating only the rows that changed. */
    public void setData(List<IMSession> newData) {
        DiffUtil.DiffResult result = DiffUtil.calculateDiff(new SessionDiffCallBack(data, newData));
        data = new ArrayList<>(newData);
        result.dispatchUpdatesTo(this);
    }

    public int getHeaderCount() {
        return headerCount;
    }

    public void setHeaderCount(int headerCount) {
        this.headerCount = headerCount;
    }

    public IMSession getItem(int position) {
        return data.get(position);
    }

    /** The position of the session with this sid, or null when the list does not hold it. */
    public Integer getRealPosition(String sid) {
        for (int i = 0; i < data.size(); i++) {
            if (TextUtils.equals(data.get(i).getSid(), sid)) {
                return i;
            }
        }
        return null;
    }

    public void updateSessionItem(int position, IMSession session) {
        data.set(position, session);
        notifyItemChanged(position);
    }

    /** The team sessions are bound again (their names and heads come from the team list). */
    public void notifyGroupChatItemChanged() {
        for (int i = 0; i < data.size(); i++) {
            if (!TextUtils.isEmpty(data.get(i).getGroupId())) {
                notifyItemChanged(i);
            }
        }
    }

    @Override
    public SessionAdapterHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new SessionAdapterHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.view_session_item, parent, false));
    }

    @Override
    public void onBindViewHolder(SessionAdapterHolder holder, int position) {
        final IMSession session = data.get(position);
        holder.clear();
        holder.sid = session.getSid();
        holder.title_tv.setText(session.getName());
        IMMessage message = session.getMessage();
        if (message != null && message.getBody() != null) {
            holder.subtitle_tv.setText(message.getBody());
        }
        if (session.getLast() > 0) {
            holder.date_tv.setText(DateFormat.format("HH:mm", session.getLast()));
        }
        holder.times_tv.setMessage(session.getUnread());
        holder.sticky_tv.setVisibility(session.isTop() ? View.VISIBLE : View.GONE);
        holder.item_content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onSessionClick(session);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return data.size();
    }
}
