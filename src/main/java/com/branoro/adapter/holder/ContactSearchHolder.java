package com.branoro.adapter.holder;

import android.view.View;

/**
 * 更多联系人搜索结果
 */

public class ContactSearchHolder extends ChatRecordSearchHolder {

    /**
     * Reuses the record-search row but hides its remark line.
     */
    public ContactSearchHolder(View itemView) {
        super(itemView);
        remark.setVisibility(View.GONE);
    }

}
