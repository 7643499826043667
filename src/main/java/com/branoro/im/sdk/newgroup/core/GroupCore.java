package com.branoro.im.sdk.newgroup.core;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.branoro.im.sdk.model.LocalGroupMemberInfo;

import io.reactivex.Observable;

/**
 * Group operations over the group REST service and the local member table.
 */
public interface GroupCore {
    Observable<LocalGroupMemberInfo> getLocalGroupMemberInfo(@NonNull String groupId, int limit);

    void createGroupByDepart(@NonNull String depts, @Nullable String groupName);
}
