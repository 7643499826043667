/*
 * Tells DiffUtil how two lists of IMSession differ so an adapter can apply minimal updates; a null
 * list counts as empty.
 */
package com.branoro.utils;

import android.support.annotation.Nullable;
import android.support.v7.util.DiffUtil;
import android.text.TextUtils;

import com.branoro.im.sdk.model.IMSession;

import java.util.List;

public class SessionDiffCallBack extends DiffUtil.Callback {

    private List<IMSession> mOldDatas;
    private List<IMSession> mNewDatas;

    public SessionDiffCallBack(List<IMSession> mOldDatas, List<IMSession> mNewDatas) {
        this.mOldDatas = mOldDatas;
        this.mNewDatas = mNewDatas;
    }

    @Override
    public int getOldListSize() {
        return mOldDatas != null ? mOldDatas.size() : 0;
    }

    @Override
    public int getNewListSize() {
        return mNewDatas != null ? mNewDatas.size() : 0;
    }

    @Override
    public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
        IMSession oldConversation = mOldDatas.get(oldItemPosition);
        IMSession newConversation = mNewDatas.get(newItemPosition);
        // Identity is the pair of id and sid, and TextUtils.equals treats two null sids as equal.
        return oldConversation.getId() == newConversation.getId() && TextUtils.equals(oldConversation.getSid(), newConversation.getSid());
    }

    @Override
    public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
        IMSession oldConversation = mOldDatas.get(oldItemPosition);
        IMSession newConversation = mNewDatas.get(newItemPosition);
        // Content comparison relies on IMSession.equals, and a null entry on either side always
        // reports the contents as different.
        return oldConversation != null && newConversation != null && oldConversation.equals(newConversation);
    }

    @Nullable
    @Override
    public IMSession getChangePayload(int oldItemPosition, int newItemPosition) {
        // DiffUtil asks for a payload only for items that are the same but whose contents changed;
        // this hands the new session itself to the adapter's partial bind.
        return mNewDatas.get(newItemPosition);
    }
}
