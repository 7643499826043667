/*
 * Runs one conversation. onCreate reads the extras, binds the views and sets up the list with its
 * ChatAdapter. It then wires the input bar's buttons and panels and finally loads the stored
 * history. Every send goes through ChatBean, which builds the IMMessage that is then put into the
 * adapter. onActivityResult routes the picker, camera, mention and card results by request code to
 * sendFiles, mention or sendCard. The @Subscribe handlers filter IM events by sid and redraw cells
 * or reload the list. onNewIntent re-reads the extras and rebinds everything that depends on the
 * session.
 */
package com.branoro.activity;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;

import com.drarezo.decorate.InputNotifyHelper;
import com.drarezo.sticker.model.Sticker;
import com.drarezo.sticker.model.StickerImageRender;
import com.drarezo.sticker.ui.StickerAdapter;
import com.drarezo.sticker.ui.StickerFragment;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.branoro.adapter.ChatAdapter;
import com.branoro.bean.ChatBean;
import com.branoro.bean.MyFavoritesBean;
import com.branoro.bean.ToastBean;
import com.branoro.connect.R;
import com.branoro.events.AtUserEvent;
import com.branoro.filepicker.activity.FilePickerAcitivty;
import com.branoro.fragment.ChatRecordFragment;
import com.branoro.im.sdk.MIMClient;
import com.branoro.im.sdk.events.FileTransDoneEvent;
import com.branoro.im.sdk.events.FileTransProcessEvent;
import com.branoro.im.sdk.events.MessageReadStatusChangeEvent;
import com.branoro.im.sdk.events.MessageInputtingEvent;
import com.branoro.im.sdk.events.MessageReceivedEvent;
import com.branoro.im.sdk.events.MessageRecallEvent;
import com.branoro.im.sdk.events.MessageSentErrorEvent;
import com.branoro.im.sdk.events.MessageSentEvent;
import com.branoro.im.sdk.manager.MessageManager;
import com.branoro.im.sdk.manager.SidManager;
import com.branoro.im.sdk.model.IMMessage;
import com.branoro.im.sdk.type.MessageType;
import com.branoro.im.sdk.type.SidType;
import com.branoro.luckymoney.activity.ChooseContactGroupActivity;
import com.branoro.luckymoney.type.LMType;
import com.branoro.ConnectApplication;
import com.branoro.type.ChatPopupMenuType;
import com.branoro.adapter.holder.ChatMessageHelper;
import com.branoro.utils.RemindHandler;
import com.branoro.utils.TakePhotoUtil;
import com.branoro.adapter.holder.ChadAddGridHolder;
import com.branoro.core.impl.Organization;
import com.branoro.map.sdk.MapSDK;
import com.branoro.model.OrganizationUser;
import com.branoro.rest.OrgRequestHeaderBuilder;
import com.branoro.rest.result.OrgObserver;
import com.drarezo.matisse.Matisse;
import com.drarezo.matisse.MimeType;
import com.trello.rxlifecycle2.android.ActivityEvent;
import com.branoro.widget.chatpopup.ChatPopupMenu;
import com.branoro.widget.chatpopup.PopupListAdapter;

import io.reactivex.android.schedulers.AndroidSchedulers;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The conversation screen of one session (extras sid, uid, name, rollback): the history from the
 * local store, newest last, the name in the title, and the input panel that sends text. Messages
 * that arrive while it is open are shown and read at once; sent ones show their sending, failed,
 * read and recalled states as the IM server answers.
 */
public class ChatActivity extends McBaseActivity {

    /** Touches of the whole screen, handed to the voice panel while the finger is down. */
    public interface TouchListener {
        void onTouchEvent(MotionEvent event);
    }

    EditText editInputText;
    /** The typing notices of this chat's input, stopped when the chat closes. */
    private io.reactivex.disposables.Disposable inputNotify;
    View buttonSend;
    View chatTipsLayout;
    ImageView chatTipsHeadIv;
    View chatUnreadLayout;
    TextView chatUnreadTv;
    View chatNewMsgLayout;
    TextView chatNewMsgTv;
    CheckBox btnRecord;
    CheckBox btnImage;
    CheckBox btnCamera;
    CheckBox btnExpression;
    CheckBox btnAdd;
    CheckBox btnFile;
    View record;
    View image;
    View camera;
    View add;
    View emojicons;
    View chatLayout;
    View chatRecordLayout;
    View chatAddLayout;
    View chatFileLayout;
    View chatFavLayout;

    /**
     * Distinct codes let onActivityResult tell the five launched screens apart.
     */
    private static final int REQUEST_FILE = 1;
    private static final int REQUEST_IMAGE = 2;
    private static final int REQUEST_CAMERA = 3;
    private static final int REQUEST_CARD = 4;
    private static final int REQUEST_AT = 5;
    /** Where the device's camera writes the picture being taken. */
    private String cameraPath;

    /**
     * Set by readExtras and again on onNewIntent. sid keys every history query, message build and
     * event filter in this screen.
     */
    String sid;
    String uid;
    String name;
    int rollback;

    /**
     * dispatchTouchEvent iterates over a copy of this list, so a listener may unregister itself
     * during its callback.
     */
    private final List<TouchListener> touchListeners = new ArrayList<>();
    private Unbinder unbinder;
    private RecyclerView chatList;
    private ChatAdapter chatAdapter;
    /**
     * Holds the mention spans of the input; sendText reads them and onEvent(AtUserEvent) adds
     * them.
     */
    private RemindHandler remindHandler;
    /**
     * The raw position of the latest touch; showMessageMenu places the popup there.
     */
    private float lastRawX;
    private float lastRawY;

    public static IntentBuilder intent(Context context) {
        return new IntentBuilder(context);
    }

    /** Builds the start intent; extras sid, uid, name and rollback (where the chat was opened from). */
    public static class IntentBuilder {
        private final Context context;
        private final Intent intent;

        /**
         * The intent already targets ChatActivity; each setter adds one extra and returns the
         * builder for chaining.
         */
        IntentBuilder(Context context) {
            this.context = context;
            this.intent = new Intent(context, ChatActivity.class);
        }

        public IntentBuilder sid(String sid) {
            intent.putExtra("sid", sid);
            return this;
        }

        public IntentBuilder uid(String uid) {
            intent.putExtra("uid", uid);
            return this;
        }

        public IntentBuilder name(String name) {
            intent.putExtra("name", name);
            return this;
        }

        public IntentBuilder rollback(int rollback) {
            intent.putExtra("rollback", rollback);
            return this;
        }

        /**
         * setFlags replaces any flags set earlier. start adds NEW_TASK afterwards, so that flag is
         * kept.
         */
        public IntentBuilder flags(int flags) {
            intent.setFlags(flags);
            return this;
        }

        /**
         * Returns the intent without NEW_TASK, for callers that launch it themselves.
         */
        public Intent get() {
            return intent;
        }

        public void start() {
            // Starting an activity from a non-activity context without FLAG_ACTIVITY_NEW_TASK
            // throws, so the flag is added for such callers.
            if (!(context instanceof android.app.Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat);
        unbinder = ButterKnife.bind(this);
        // Must come before everything below that uses sid or name: the title, the record
        // fragment's arguments, the typing notifier and loadHistory.
        readExtras(getIntent());
        getCustomActionBar().setTitle(name);
        chatList = (RecyclerView) findViewById(R.id.chat_list);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        // Stacking from the end keeps a short conversation at the bottom of the screen, as in a
        // chat.
        layoutManager.setStackFromEnd(true);
        chatList.setLayoutManager(layoutManager);
        // The cells switch their add/remove animations off (ChatCellHolder); a changed cell is
        // redrawn in place.
        chatList.setItemAnimator(null);
        chatAdapter = new ChatAdapter(this);
        chatList.setAdapter(chatAdapter);
        // A long press on any cell opens the message menu for that cell's message.
        chatAdapter.setOnMessageLongClickListener(new ChatAdapter.OnMessageLongClickListener() {
            @Override
            public void onMessageLongClick(View view, int position, IMMessage message) {
                showMessageMenu(view, position, message);
            }
        });
        // Created after the input view exists, because it works on that view's text.
        remindHandler = new RemindHandler(editInputText);
        // "@" typed in a team chat: the user picks the member to mention among the team's members
        editInputText.addTextChangedListener(new android.text.TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // count == 1 means exactly one character was inserted. Typing "@" triggers the
                // picker, while pasted text containing "@" or a deletion does not. The picker also
                // opens only in team chats.
                if (count == 1 && s.charAt(start) == '@'
                        && MIMClient.getManager(SidManager.class).getType(sid) == SidType.GROUPCHAT) {
                    // The picker allows one member; its jids come back under REQUEST_AT.
                    startActivityForResult(new Intent(ChatActivity.this, ChooseContactGroupActivity.class)
                            .putExtra("type", LMType.Common).putExtra("jid", sid).putExtra("quantity", 1), REQUEST_AT);
                }
            }

            @Override
            public void afterTextChanged(android.text.Editable s) {
            }
        });
        // the other side learns that this user types; his notices show above the list
        inputNotify = InputNotifyHelper.INSTANCE.bind(editInputText, sid);
        buttonSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendText();
            }
        });
        btnRecord.setOnCheckedChangeListener(new android.widget.CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(android.widget.CompoundButton buttonView, boolean isChecked) {
                // The voice fragment is built only the first time the panel opens, with the
                // session's sid, name and uid as arguments.
                chatRecordLayout.setVisibility(isChecked ? View.VISIBLE : View.GONE);
                if (isChecked && getSupportFragmentManager().findFragmentById(R.id.record) == null) {
                    ChatRecordFragment fragment = new ChatRecordFragment();
                    Bundle args = new Bundle();
                    args.putString("mSid", sid);
                    args.putString("mName", name);
                    args.putString("mUid", uid);
                    fragment.setArguments(args);
                    // commitNow adds the fragment at once, so the findFragmentById check on the
                    // next toggle sees it and no second fragment is added.
                    getSupportFragmentManager().beginTransaction().replace(R.id.record, fragment).commitNow();
                }
            }
        });
        btnExpression.setOnCheckedChangeListener(new android.widget.CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(android.widget.CompoundButton buttonView, boolean isChecked) {
                // chatAddLayout is the container shared by the emoji panel and the add panel; each
                // toggle shows or hides it together with its own child.
                chatAddLayout.setVisibility(isChecked ? View.VISIBLE : View.GONE);
                emojicons.setVisibility(isChecked ? View.VISIBLE : View.GONE);
                if (isChecked && getSupportFragmentManager().findFragmentById(R.id.emojicons) == null) {
                    // The sticker fragment depends only on the IM app key. It is created once and
                    // kept across sessions.
                    StickerFragment fragment = StickerFragment.newInstance(MIMClient.getAppKey());
                    fragment.setOnItemClickListener(new StickerAdapter.OnItemClickListener() {
                        @Override
                        public <T> void onItemClick(T item) {
                            onPanelItemClick(item);
                        }
                    });
                    getSupportFragmentManager().beginTransaction().replace(R.id.emojicons, fragment).commitNow();
                }
            }
        });
        btnFile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unchecked at once, so this CheckBox acts as a plain button.
                btnFile.setChecked(false);
                startActivityForResult(new Intent(ChatActivity.this, FilePickerAcitivty.class), REQUEST_FILE);
            }
        });
        bindBarPanels();
        loadHistory();
    }

    /**
     * The bar's picture (the picker), camera (the device's camera) and add (the panel of the other
     * sends: a colleague's card) buttons.
     */
    private void bindBarPanels() {
        btnImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                btnImage.setChecked(false);
                // Up to nine images, counted in picking order, with GIFs excluded; the paths
                // return under REQUEST_IMAGE.
                startActivityForResult(Matisse.from(ChatActivity.this).choose(MimeType.ofImageWithoutGif())
                        .countable(true).maxSelectable(9).getIntent(), REQUEST_IMAGE);
            }
        });
        btnCamera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                btnCamera.setChecked(false);
                // A new file name for each shot in the cache directory. It is kept in the field
                // because onActivityResult reads the picture from this path.
                cameraPath = new java.io.File(getCacheDir(), "chat_" + System.currentTimeMillis() + ".jpg").getPath();
                TakePhotoUtil.takePicture(ChatActivity.this, cameraPath, REQUEST_CAMERA);
            }
        });
        RecyclerView grid = (RecyclerView) findViewById(R.id.chat_add_grid);
        // Four columns, but getItemCount below returns 1, so the grid holds only the card item.
        grid.setLayoutManager(new GridLayoutManager(this, 4));
        grid.setAdapter(new RecyclerView.Adapter<ChadAddGridHolder>() {
            @Override
            public ChadAddGridHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                return new ChadAddGridHolder(getLayoutInflater().inflate(R.layout.view_chat_add_item, parent, false));
            }

            @Override
            public void onBindViewHolder(ChadAddGridHolder holder, int position) {
                holder.addItem.setText(R.string.chat_add_card);
                holder.icon.setImageResource(R.drawable.default_head);
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A single-choice contact chooser; onActivityResult takes the first of its
                        // returned uids.
                        startActivityForResult(ContactChooserActivity.intent(ChatActivity.this)
                                .isChoonse(false).isSingle(true).get(), REQUEST_CARD);
                    }
                });
            }

            @Override
            public int getItemCount() {
                return 1;
            }
        });
        btnAdd.setOnCheckedChangeListener(new android.widget.CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(android.widget.CompoundButton buttonView, boolean isChecked) {
                chatAddLayout.setVisibility(isChecked ? View.VISIBLE : View.GONE);
                add.setVisibility(isChecked ? View.VISIBLE : View.GONE);
            }
        });
    }

    /** The chosen colleague's card goes into this chat as his card's share builds it. */
    private void sendCard(String cardUid) {
        // Fetches the user from the org server. The result is handled on the main thread because
        // it touches the adapter. bindUntilEvent drops it if the activity is destroyed first.
        Organization.getInstance(this).getUser(OrgRequestHeaderBuilder.max(), cardUid, MapSDK.getBaseAppKey())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.<OrganizationUser>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new OrgObserver<OrganizationUser>(this) {
                    @Override
                    public void onSuccess(OrganizationUser result) throws Exception {
                        // The card goes as an ordinary text message whose body is built by
                        // VCardActivity.getShareVcard.
                        chatAdapter.addOrUpdate(ChatBean.getInstance().chatTextMessage(sid, uid,
                                VCardActivity.getShareVcard(ChatActivity.this, result),
                                MIMClient.getManager(SidManager.class).getCrossDomainAppkey(sid)));
                        scrollToLast();
                    }

                    @Override
                    public void onFailed(Throwable e) {
                        // not a colleague of the organisation, as the card screen says it
                        ToastBean.getInstance().showToast(R.string.mc_not_in_org);
                    }
                });
    }

    /**
     * A tap in the emoji and sticker panel: a sticker is sent at once, an emoji goes into the
     * input at the cursor, the delete key (no item) deletes before the cursor.
     */
    void onPanelItemClick(Object item) {
        // A null item is the panel's delete key. A KEYCODE_DEL down event lets the input delete as
        // if the key were pressed.
        if (item == null) {
            editInputText.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
        } else if (item instanceof Sticker) {
            // A sticker bypasses the input and goes into the list as its own message.
            IMMessage message = ChatBean.getInstance().chatStickerMessage(sid, uid, (Sticker) item,
                    MIMClient.getManager(SidManager.class).getCrossDomainAppkey(sid));
            chatAdapter.addOrUpdate(message);
            scrollToLast();
        } else {
            // A missing selection reads as -1 and is clamped to 0. min and max order a selection
            // made backwards: start 5 and end 2 replace the range 2..5 with the emoji.
            int start = Math.max(0, editInputText.getSelectionStart());
            int end = Math.max(0, editInputText.getSelectionEnd());
            editInputText.getText().replace(Math.min(start, end), Math.max(start, end), ((StickerImageRender) item).value());
        }
    }

    /**
     * The picked files are sent, pictures as image messages, the rest as file messages; the
     * picker's and the camera's pictures as image messages; a chosen colleague's card as his card.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are dropped for every request.
        if (resultCode != RESULT_OK) {
            return;
        }
        // The camera is handled before the null-data test because its picture is read from
        // cameraPath, not from data. It is sent only if that file exists.
        if (requestCode == REQUEST_CAMERA) {
            if (cameraPath != null && new java.io.File(cameraPath).exists()) {
                sendFiles(Collections.singletonList(cameraPath));
            }
        } else if (data == null) {
            return;
        } else if (requestCode == REQUEST_AT) {
            mention(data.getStringArrayExtra("jids"));
        } else if (requestCode == REQUEST_IMAGE) {
            sendFiles(Matisse.obtainPathResult(data));
        } else if (requestCode == REQUEST_CARD && data.getStringArrayExtra("uids") != null) {
            sendCard(data.getStringArrayExtra("uids")[0]);
        } else if (requestCode == REQUEST_FILE && data.getStringArrayListExtra(FilePickerAcitivty.EXTRA_PATHS) != null) {
            sendFiles(data.getStringArrayListExtra(FilePickerAcitivty.EXTRA_PATHS));
        }
    }

    private void sendFiles(List<String> paths) {
        // The cross-domain app key is looked up once for the whole batch.
        String appkey = MIMClient.getManager(SidManager.class).getCrossDomainAppkey(sid);
        for (String path : paths) {
            // The extension is matched case-insensitively: "IMG.PNG" becomes "img.png" and is sent
            // as an image, while "report.pdf" is sent as a file.
            boolean image = path.toLowerCase().matches(".*\\.(jpg|jpeg|png|gif|bmp|webp)$");
            chatAdapter.addOrUpdate(image ? ChatBean.getInstance().chatImageMessage(sid, uid, path, appkey)
                    : ChatBean.getInstance().chatFileMessage(sid, uid, path, appkey));
        }
        // Scrolls once, after all messages of the batch are added.
        scrollToLast();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent calls see the new session.
        setIntent(intent);
        readExtras(intent);
        // The old notifier is still bound to the previous sid, so it is disposed before a new one
        // is bound.
        if (inputNotify != null) {
            inputNotify.dispose();
        }
        inputNotify = InputNotifyHelper.INSTANCE.bind(editInputText, sid);
        // The voice fragment holds the old sid in its arguments. It is removed so the next opening
        // builds a fresh one for the new session.
        android.support.v4.app.Fragment recordFragment = getSupportFragmentManager().findFragmentById(R.id.record);
        if (recordFragment != null) {
            getSupportFragmentManager().beginTransaction().remove(recordFragment).commitNow();
        }
        btnRecord.setChecked(false);
        getCustomActionBar().setTitle(name);
        loadHistory();
    }

    private void readExtras(Intent intent) {
        // Missing string extras become null, and a missing rollback becomes 0.
        sid = intent.getStringExtra("sid");
        uid = intent.getStringExtra("uid");
        name = intent.getStringExtra("name");
        rollback = intent.getIntExtra("rollback", 0);
    }

    private void loadHistory() {
        // Replaces the adapter's whole list, then marks the loaded messages as read through
        // ChatBean.
        List<IMMessage> history = ChatBean.getInstance().queryHistory(sid, 0);
        chatAdapter.setData(history);
        ChatBean.getInstance().readMessages(sid, history);
        scrollToLast();
    }

    private void scrollToLast() {
        // The guard avoids scrolling to position -1 when the list is empty.
        if (chatAdapter.getItemCount() > 0) {
            chatList.scrollToPosition(chatAdapter.getItemCount() - 1);
        }
    }

    void sendText() {
        String text = editInputText.getText().toString();
        // Input made only of whitespace is not sent; other text is sent untrimmed.
        if (TextUtils.isEmpty(text.trim())) {
            return;
        }
        // The mentioned members travel as the message's atIds and atAppkeys.
        List<String> atIds = new ArrayList<>();
        List<String> atAppkeys = new ArrayList<>();
        // Each mention span gives one id and one app key, in the same order. A span without an app
        // key takes this client's own. Both lists are joined with commas.
        for (RemindHandler.RemindDynamicDrawableSpan remind : remindHandler.getReminds()) {
            atIds.add(remind.getJid());
            atAppkeys.add(TextUtils.isEmpty(remind.getAppkey()) ? MIMClient.getAppKey() : remind.getAppkey());
        }
        IMMessage message = ChatBean.getInstance().chatTextMessage(sid, uid, text,
                MIMClient.getManager(SidManager.class).getCrossDomainAppkey(sid),
                TextUtils.join(",", atIds), TextUtils.join(",", atAppkeys));
        // Cleared only after the mention spans were read; clearing first would lose them.
        editInputText.setText("");
        chatAdapter.addOrUpdate(message);
        scrollToLast();
    }

    /**
     * The cell's menu: copy for text, delete, favourite and forward, and recall while the user may
     * still recall it.
     */
    void showMessageMenu(View view, int position, final IMMessage message) {
        List<ChatPopupMenuType> items = new ArrayList<>();
        // Copy appears only for common chat messages that are not recalled.
        if (message.getMessageSubType() == MessageType.SubType.MESSAGE_CHAT_COMMON
                && message.getDeliveryStateType() != IMMessage.DeliveryState.MSG_RECALL) {
            items.add(ChatPopupMenuType.COPY);
        }
        // Delete is offered for every message.
        items.add(ChatPopupMenuType.DELETE);
        if (message.getDeliveryStateType() != IMMessage.DeliveryState.MSG_RECALL) {
            items.add(ChatPopupMenuType.FAVORITE);
            items.add(ChatPopupMenuType.FORWARD);
        }
        if (ChatBean.getInstance().canRecall(message)) {
            items.add(ChatPopupMenuType.RECALL);
        }
        ChatPopupMenu.getInstance().show(this, view, position, items, new PopupListAdapter.OnPopupListClickListener() {
            @Override
            public void onPopupListClick(View contextView, int contextPosition, ChatPopupMenuType type) {
                switch (type) {
                    case COPY:
                        ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                        // The message body is copied as plain text with no label.
                        clipboard.setPrimaryClip(ClipData.newPlainText(null, message.getBody()));
                        break;
                    case DELETE:
                        // Removed from the IM store first, then from the list.
                        MIMClient.getManager(MessageManager.class).remove(message);
                        chatAdapter.remove(message);
                        break;
                    case FAVORITE:
                        MyFavoritesBean.add(ChatActivity.this, message);
                        break;
                    case FORWARD:
                        ChatMessageHelper.forwardMessage(ChatActivity.this, message);
                        break;
                    case RECALL:
                        // The cell is redrawn only when ChatBean reports that the recall went
                        // through.
                        if (ChatBean.getInstance().recallMessage(message)) {
                            chatAdapter.addOrUpdate(message);
                        }
                        break;
                }
            }
        }, lastRawX, lastRawY);
    }

    public ChatAdapter getChatAdapter() {
        return chatAdapter;
    }

    /**
     * Listeners added here receive every touch through dispatchTouchEvent until they unregister.
     */
    public void registerMyTouchListener(TouchListener listener) {
        touchListeners.add(listener);
    }

    public void unRegisterMyTouchListener(TouchListener listener) {
        touchListeners.remove(listener);
    }

    /** Whether the voice panel is open. */
    public boolean recordVisible() {
        // Also false while the view is not bound.
        return chatRecordLayout != null && chatRecordLayout.getVisibility() == View.VISIBLE;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Recorded on every touch, so the menu opens where the long press happened.
        lastRawX = ev.getRawX();
        lastRawY = ev.getRawY();
        for (TouchListener listener : new ArrayList<>(touchListeners)) {
            listener.onTouchEvent(ev);
        }
        return super.dispatchTouchEvent(ev);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MessageReceivedEvent event) {
        // A batch may hold messages of several sessions. Only this sid's messages are shown and
        // marked read, and the list scrolls only when at least one matched.
        List<IMMessage> mine = new ArrayList<>();
        for (IMMessage message : event.getList()) {
            if (TextUtils.equals(message.getSId(), sid)) {
                chatAdapter.addOrUpdate(message);
                mine.add(message);
            }
        }
        if (!mine.isEmpty()) {
            ChatBean.getInstance().readMessages(sid, mine);
            scrollToLast();
        }
    }

    /** The members picked after a typed "@": their mentions take the place of the "@". */
    private void mention(String[] uids) {
        // If the character before the cursor is "@", it is selected so the mention takes its
        // place. Example: in "hi @" with the cursor at 4, the range 3..4 is selected.
        int at = editInputText.getSelectionStart();
        if (at > 0 && editInputText.getText().charAt(at - 1) == '@') {
            editInputText.setSelection(at - 1, at);
        }
        for (String uid : uids) {
            // One AtUserEvent per picked uid, handled by onEvent(AtUserEvent) below. The name
            // falls back to the uid when the directory lacks it, and the app key is null.
            EventBus.getDefault().post(new AtUserEvent(sid, uid, ConnectApplication.getInstance().getNickName(uid), null));
        }
    }

    /**
     * A member picked for a mention: inserted at the cursor as one span, which a deletion removes
     * as a whole.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(AtUserEvent event) {
        // Mentions aimed at another session are ignored.
        if (TextUtils.equals(event.getSid(), sid)) {
            remindHandler.insert("@" + event.getNickname(), event.getUid(), event.getAppkey());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MessageInputtingEvent event) {
        // Typing notices of other sessions are ignored.
        if (TextUtils.equals(event.sid, sid)) {
            InputNotifyHelper.INSTANCE.show((TextView) findViewById(R.id.chat_inputting));
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MessageSentEvent event) {
        // Sent, send-error and read-status events all redraw through updateCell, which filters by
        // session.
        updateCell(event.getMessage());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MessageSentErrorEvent event) {
        updateCell(event.getMessage());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MessageReadStatusChangeEvent event) {
        updateCell(event.getMessage());
    }

    /** File transfers redraw the cells of their file (download progress, done). */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(FileTransProcessEvent event) {
        // Cells are looked up by the transfer's task id, not by message.
        chatAdapter.updateTask(event.getTaskId());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(FileTransDoneEvent event) {
        chatAdapter.updateTask(event.getTaskId());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MessageRecallEvent event) {
        // A recall reloads the whole history from the store rather than one cell. The reload does
        // not mark messages read again.
        chatAdapter.setData(ChatBean.getInstance().queryHistory(sid, 0));
    }

    private void updateCell(IMMessage message) {
        // Only messages marked visible (getVisible() == 1) of this session reach the adapter.
        if (message != null && message.getVisible() == 1 && TextUtils.equals(message.getSId(), sid)) {
            chatAdapter.addOrUpdate(message);
        }
    }

    @Override
    protected void onDestroy() {
        // The typing notifier is stopped and the views are unbound before the base class tears
        // down.
        if (inputNotify != null) {
            inputNotify.dispose();
        }
        if (unbinder != null) {
            unbinder.unbind();
        }
        super.onDestroy();
    }
}
