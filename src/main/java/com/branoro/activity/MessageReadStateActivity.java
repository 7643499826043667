/*
 * Looks up a chat message by the "msgId" extra and splits its comma-separated at-ids into
 * receivers who appear in its comma-separated read-ids and those who do not. Each group is shown
 * in its own list through a MessageReadedAdapter. When the message is not found or has no at-ids,
 * both lists are shown empty.
 */
package com.branoro.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ListView;

import com.branoro.adapter.MessageReadedAdapter;
import com.branoro.connect.R;
import com.branoro.im.sdk.MIMClient;
import com.branoro.im.sdk.manager.MessageManager;
import com.branoro.im.sdk.model.IMMessage;
import com.branoro.im.sdk.model.UserIdentifierInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Who has read a message (extra "msgId") and who not yet: the receivers in two lists, read and
 * unread, each row the avatar and the name.
 */
public class MessageReadStateActivity extends McBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_read_state);
        // queryByMid can give null here, and the check below covers that case.
        IMMessage message = MIMClient.getManager(MessageManager.class).queryByMid(getIntent().getStringExtra("msgId"));
        List<UserIdentifierInfo> readers = new ArrayList<>();
        List<UserIdentifierInfo> others = new ArrayList<>();
        if (message != null && !TextUtils.isEmpty(message.getAtIds())) {
            // Arrays.asList gives a fixed-size list, which is fine because it is only searched
            // with contains. For example, atIds "a,b,c" and readIds "b" give readers [b] and
            // others [a, c].
            List<String> read = TextUtils.isEmpty(message.getReadIds()) ? new ArrayList<String>()
                    : Arrays.asList(message.getReadIds().split(","));
            // Each at-id lands in exactly one list, so an id that appears twice in atIds shows up
            // twice.
            for (String uid : message.getAtIds().split(",")) {
                (read.contains(uid) ? readers : others).add(UserIdentifierInfo.ConstantPool.obtain(uid, MIMClient.getAppKey()));
            }
        }
        show(R.id.read_state_read_list, readers);
        show(R.id.read_state_unread_list, others);
    }

    /**
     * Every call makes its own adapter, so the two lists never share one.
     */
    private void show(int listId, List<UserIdentifierInfo> users) {
        MessageReadedAdapter adapter = new MessageReadedAdapter(this);
        adapter.setData(users);
        ((ListView) findViewById(listId)).setAdapter(adapter);
    }
}
