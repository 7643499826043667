package com.melletix.k9.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.melletix.k9.Account;
import com.melletix.k9.Preferences;
import com.melletix.k9.R;
import com.melletix.k9.mail.Address;
import com.melletix.k9.mail.Flag;
import com.melletix.k9.mail.Folder;
import com.melletix.k9.mail.Message;
import com.melletix.k9.search.LocalSearch;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

/**
 * The older UI's message list: the newest messages of the search's folder in its account, read
 * from the account's server, one row per message (unread rows marked); a tap opens the message in
 * MessageViewActivity.
 * Extras: search (LocalSearch), no_threading, new_task.
 */
public class MessageList extends AppCompatActivity {
    private static final String EXTRA_SEARCH = "search";
    private static final String EXTRA_NO_THREADING = "no_threading";

    private Disposable loading;
    /** The uids of the listed messages, by row. */
    private final List<String> uids = new ArrayList<>();

    public static void actionDisplaySearch(Context context, LocalSearch search, boolean noThreading, boolean newTask) {
        Intent intent = new Intent(context, MessageList.class);
        intent.putExtra(EXTRA_SEARCH, search);
        intent.putExtra(EXTRA_NO_THREADING, noThreading);
        if (newTask) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mail_activity_message_list);
        final TextView title = findViewById(R.id.text_title);
        final TextView empty = findViewById(R.id.no_datas);
        final ListView list = findViewById(R.id.listview);
        LocalSearch search = getIntent().getParcelableExtra(EXTRA_SEARCH);
        Preferences preferences = Preferences.getPreferences(this);
        final Account account = search == null || search.getAccountUuids().isEmpty()
                ? preferences.getDefaultAccount() : preferences.getAccount(search.getAccountUuids().get(0));
        final String folderName = search == null || search.getFolderNames().isEmpty() || account == null
                ? (account == null ? null : account.getInboxFolderName()) : search.getFolderNames().get(0);
        title.setText(folderName == null ? "" : folderName.split("\u0005@")[0]);
        if (account == null || folderName == null) {
            empty.setVisibility(View.VISIBLE);
            return;
        }
        loading = Observable.fromCallable(() -> {
            Folder<? extends Message> folder = account.getRemoteStore().getFolder(folderName);
            try {
                int count = folder.getMessageCount();
                List<String> rows = new ArrayList<>();
                uids.clear();
                if (count > 0) {
                    for (Message message : folder.getMessages(1, count, null, null)) {
                        uids.add(message.getUid());
                        Address[] from = message.getFrom();
                        String sender = from.length == 0 ? "" : TextUtils.isEmpty(from[0].getPersonal())
                                ? from[0].getAddress() : from[0].getPersonal();
                        rows.add((message.isSet(Flag.SEEN) ? "" : "● ") + sender + "\n" + message.getSubject());
                    }
                }
                return rows;
            } finally {
                folder.close();
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(rows -> {
            list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, rows));
            empty.setVisibility(rows.isEmpty() ? View.VISIBLE : View.GONE);
            list.setOnItemClickListener((parent, view, position, id) -> {
                MessageReference reference = new MessageReference(account.getUuid(), folderName, uids.get(position), null);
                startActivity(new Intent(this, MessageViewActivity.class)
                        .putExtra(MessageViewActivity.HEADER_TITLE, title.getText().toString())
                        .putExtra(MessageViewActivity.MESSAGE_REFERENCE, reference));
            });
        }, e -> {
            empty.setText(e.getMessage());
            empty.setVisibility(View.VISIBLE);
        });
    }

    @Override
    protected void onDestroy() {
        if (loading != null) {
            loading.dispose();
        }
        super.onDestroy();
    }
}
