/*
 * Reads receiver names and uids from the intent, shows the names and their count, and sends the
 * typed text when the send button is tapped. send builds one p2p chat message per uid, each from
 * the current user and app. It passes them to ChatManager.sendGroupAssistantMsg on a separate
 * thread, records the text with the uids and names in the user's AssistantDao history, and closes
 * the screen.
 */
package com.branoro.assistant.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.branoro.ConnectApplication;
import com.branoro.activity.McBaseActivity;
import com.branoro.assistant.R;
import com.branoro.assistant.database.AssistantDao;
import com.branoro.common.sdk.log.MLog;
import com.branoro.im.sdk.MIMClient;
import com.branoro.im.sdk.manager.ChatManager;
import com.branoro.im.sdk.model.IMMessage;
import com.branoro.im.sdk.type.MessageType;

import java.util.ArrayList;
import java.util.List;

/**
 * Composes one text and sends it to each receiver as a group-assistant message (extras
 * historyNames, names joined by "、", and historyUids, uids joined by ","; isFromHistory when it
 * resends a history row). What was sent goes into the user's assistant history.
 */
public class GroupMessageSendActivity extends McBaseActivity {

    private String names;
    private String uids;
    private EditText content;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_message_send);
        names = getIntent().getStringExtra("historyNames");
        uids = getIntent().getStringExtra("historyUids");
        ((TextView) findViewById(R.id.names)).setText(names);
        ((TextView) findViewById(R.id.number)).setText(getString(R.string.group_assistant_receiver_count,
                TextUtils.isEmpty(names) ? 0 : names.split("、").length));
        content = findViewById(R.id.group_send_content);
        findViewById(R.id.group_send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                send();
            }
        });
    }

    private void send() {
        final String text = content.getText().toString();
        // Text made only of spaces, or missing uids, sends nothing and leaves the screen open.
        if (TextUtils.isEmpty(text.trim()) || TextUtils.isEmpty(uids)) {
            return;
        }
        final List<IMMessage> msgs = new ArrayList<>();
        // Example: "u1,u2" gives two messages, one addressed to u1 and one to u2, each with the
        // same body.
        for (String uid : uids.split(",")) {
            IMMessage msg = new IMMessage();
            msg.setToId(uid);
            msg.setFId(MIMClient.getUsername());
            msg.setFName(ConnectApplication.getInstance().getLastName());
            msg.setfApp(MIMClient.getAppKey());
            msg.setApp_key(MIMClient.getAppKey());
            msg.setScene("p2p");
            msg.setType(MessageType.MESSAGE_CHAT.getTypeValue());
            msg.setSubType(MessageType.SubType.MESSAGE_CHAT_COMMON.getValue());
            msg.setBody(text);
            msgs.add(msg);
        }
        // The network send runs off the main thread and its failures are only logged, so the
        // screen never reports them.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    MIMClient.getManager(ChatManager.class).sendGroupAssistantMsg(msgs);
                } catch (Exception e) {
                    MLog.e(e);
                }
            }
        }, "group-assistant-send").start();
        // The history row is written at once, before the send finishes and whatever its outcome,
        // and is keyed by the current time in milliseconds as text.
        AssistantDao dao = new AssistantDao(this, MIMClient.getUsername());
        dao.insert(String.valueOf(System.currentTimeMillis()), text, uids, names);
        dao.close();
        finish();
    }
}
