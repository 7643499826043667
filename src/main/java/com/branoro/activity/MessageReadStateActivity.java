package com.branoro.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.branoro.ConnectApplication;
import com.branoro.connect.R;
import com.branoro.im.sdk.MIMClient;
import com.branoro.im.sdk.manager.MessageManager;
import com.branoro.im.sdk.model.IMMessage;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Who has read a message (extra "msgId") and who not yet: one row a receiver, the name and the
 * read state.
 */
public class MessageReadStateActivity extends McBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_read_state);
        IMMessage message = MIMClient.getManager(MessageManager.class).queryByMid(getIntent().getStringExtra("msgId"));
        List<String> rows = new ArrayList<>();
        if (message != null && !TextUtils.isEmpty(message.getAtIds())) {
            List<String> read = TextUtils.isEmpty(message.getReadIds()) ? new ArrayList<String>()
                    : Arrays.asList(message.getReadIds().split(","));
            for (String uid : message.getAtIds().split(",")) {
                rows.add(ConnectApplication.getInstance().getNickName(uid, uid) + "  "
                        + getString(read.contains(uid) ? com.branoro.wrap.R.string.has_read : com.branoro.wrap.R.string.msg_unread));
            }
        }
        ((ListView) findViewById(R.id.read_state_list)).setAdapter(
                new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, rows));
    }
}
