/*
 * Shows three search shortcuts (unread, flagged, attachment) and reports a tap as an Option value
 * to one listener. The listener comes from the host in onAttach when the host implements the
 * interface, or from setOnOptionClickListener. onCreateView binds the click methods to their
 * views. Every click handler does nothing while no listener is set.
 */
package com.drarezo.mail.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.drarezo.mail.R;

public class SearchAdviseFragment extends Fragment {

    private OnOptionClickListener mOnOptionClickListener;

    public static SearchAdviseFragment newInstance() {
        return new SearchAdviseFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_search_advise, container, false);
        // Binding wires the three @OnClick methods to the unread, flagged and attachment views, so
        // the layout must contain all three ids.
        ButterKnife.bind(this,view);
        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host that does not implement the interface leaves any listener set earlier through the
        // setter in place.
        if (context instanceof OnOptionClickListener) {
            mOnOptionClickListener = (OnOptionClickListener) context;
        }
    }

    @OnClick(R.id.unread)
    public void clickUnread() {
        // Without this check a tap before attachment, or with a non-listener host and no setter
        // call, would throw a NullPointerException.
        if (mOnOptionClickListener != null)
            mOnOptionClickListener.onClick(Option.Unread);
    }

    @OnClick(R.id.flagged)
    public void clickFlagged() {
        if (mOnOptionClickListener != null)
            mOnOptionClickListener.onClick(Option.Flagged);
    }

    @OnClick(R.id.attachment)
    public void clickAttachment() {
        if (mOnOptionClickListener != null)
            mOnOptionClickListener.onClick(Option.Attachment);
    }

    public interface OnOptionClickListener {

        void onClick(Option option);

    }

    /**
     * Replaces whatever onAttach picked up, and a later onAttach with a listener host replaces
     * this one in turn.
     */
    public void setOnOptionClickListener(OnOptionClickListener mOnOptionClickListener) {
        this.mOnOptionClickListener = mOnOptionClickListener;
    }

    public enum Option {
        Unread,
        Flagged,
        Attachment
    }
}
