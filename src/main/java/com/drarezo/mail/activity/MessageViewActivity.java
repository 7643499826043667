/*
 * Displays one stored mail message. The intent carries a message reference as an identity string;
 * onCreate parses it, looks up the account and has MessageLoaderHelper load the message
 * asynchronously. Loader callbacks keep the LocalMessage, and each time view info arrives, even on
 * a failed load, they fill the header, start a one-time download of missing inline images and
 * render the HTML into a WebView built in code. Once the page has finished, an attachment list is
 * added below it. Toolbar and option buttons mark read or flagged, reply, reply to all, forward,
 * or delete after a confirmation dialog. Attachment download progress arrives as events on the
 * main thread and is passed to the list's adapter.
 */
package com.drarezo.mail.activity;

import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.AppBarLayout;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.melletix.k9.mail.Address;
import com.melletix.k9.mail.Flag;
import com.melletix.k9.mail.Message;
import com.drarezo.mail.Account;
import com.drarezo.mail.Preferences;
import com.drarezo.mail.R;
import com.drarezo.mail.activity.compose.MessageActions;
import com.drarezo.mail.adapter.AttachmentAdapter;
import com.drarezo.mail.controller.MessagingController;
import com.drarezo.mail.controller.NewAttachmentController;
import com.drarezo.mail.event.AttachmentProgressEvent;
import com.drarezo.mail.fragment.ConfirmationDialogFragment;
import com.drarezo.mail.fragment.ProgressDialogFragment;
import com.drarezo.mail.helper.Contacts;
import com.drarezo.mail.helper.HtmlConverter;
import com.drarezo.mail.helper.MessageHelper;
import com.drarezo.mail.mailstore.AttachmentResolver;
import com.drarezo.mail.mailstore.AttachmentViewInfo;
import com.drarezo.mail.mailstore.IAttachment;
import com.drarezo.mail.mailstore.LocalMessage;
import com.drarezo.mail.mailstore.MessageViewInfo;
import com.drarezo.mail.mailstore.ProgressButtonListener;
import com.drarezo.mail.mailstore.ProgressFileOutputStream;
import com.drarezo.mail.view.MessageWebView;
import com.drarezo.mail.view.MultiAddressLayout;
import com.drarezo.mail.view.OptionLayout;
import com.branoro.commonui.widget.ActionSheet;
import com.branoro.commonui.widget.ProgressButton;
import com.trello.rxlifecycle2.android.ActivityEvent;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Action;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Locale;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MessageViewActivity extends MailBaseActivity implements ConfirmationDialogFragment.ConfirmationDialogFragmentListener {
    private static final int ACTIVITY_CHOOSE_FOLDER_MOVE = 1;

    private static final int ACTIVITY_CHOOSE_FOLDER_COPY = 2;

    private static final int ACTIVITY_CHOOSE_DIRECTORY = 3;
    private static final String ARG_REFERENCE = "reference";
    /**
     * OR'd into every request code that startIntentSenderForMessageLoaderHelper sends, setting bit
     * 8 (256): request code 5 becomes 261.
     */
    public static final int REQUEST_MASK_LOADER_HELPER = (1 << 8);
    public static final int REQUEST_MASK_CRYPTO_PRESENTER = (1 << 9);
    /**
     * Launches this screen with the intent built by intent(), so the reference arrives as its
     * identity string.
     */
    public static void start(Context context, MessageReference messageReference) {
        context.startActivity(intent(context, messageReference));
    }
    /**
     * Back, delete and badge views sit in the custom action bar layout, so initActionbar looks
     * them up in the toolbar instead of having ButterKnife bind them.
     */
    ImageView backButton;
    TextView deleteButton;
    @BindView(R.id.never)
    TextView title;
    @BindView(R.id.chat_tips_head_iv)
    TextView sender;
    @BindView(R.id.chat_file_out_of_date)
    TextView receiver;
    @BindView(R.id.chat_new_msg_tv)
    TextView date;
    @BindView(R.id.chat_file_name)
    ImageView stateFlagged;
    TextView badge;
    @BindView(R.id.pullToRefreshScrollView)
    TextView attachment;
    @BindView(R.id.chat_file_process)
    TextView actionHide;
    @BindView(R.id.chat_file_wifi)
    View simpleHeader;
    @BindView(R.id.chat_file_transfer)
    MultiAddressLayout ccAddress;
    @BindView(R.id.chat_file_save)
    MultiAddressLayout receiverAddress;
    @BindView(R.id.chat_file_downloading)
    MultiAddressLayout senderAddress;
    @BindView(R.id.chat_file_net_disk)
    TextView labelCopy;
    @BindView(R.id.action_more)
    TextView actionMore;
    @BindView(R.id.new_message_count_wrapper)
    OptionLayout actionFlag;
    @BindView(R.id.new_message_count)
    OptionLayout actionReplyAll;
    @BindView(R.id.new_message_count_icon)
    OptionLayout actionReply;
    @BindView(R.id.accounts_item_layout)
    OptionLayout actionForward;
    @BindView(R.id.compression_wifi)
    AppBarLayout appbar;
    @BindView(R.id.compression_other)
    Toolbar toolbar;
    @BindView(R.id.flagged_message_count)
    LinearLayout container;
    @BindView(R.id.chat_file_size)
    View detailHeader;
    /**
     * Created in code by initWebView and inserted at index 0 of container, so the attachment list
     * added later becomes the next child.
     */
    MessageWebView mMessageContentView;
    private MessageLoaderHelper messageLoaderHelper;
    private Account mAccount;
    private MessageReference mMessageReference;
    /**
     * Stays null until onMessageDataLoadFinished runs, and the flag and delete actions do nothing
     * while it is null.
     */
    private LocalMessage mMessage;
    private MessagingController mController;
    /**
     * Set once inline images have been handled, so the reload that follows their download does not
     * start another download.
     */
    private boolean hasLoaded = false;
    /**
     * Stores only the reference's identity string; onCreate turns it back into a reference with
     * MessageReference.parse.
     */
    public static Intent intent(Context context, MessageReference messageReference) {
        Intent intent = new Intent(context, MessageViewActivity.class);
        intent.putExtra(ARG_REFERENCE, messageReference.toIdentityString());
        return intent;
    }

    @Override
    public int getCustomActionBarLayout() {
        return R.layout.layout_message_view_bar;
    }

    @Override
    public Toolbar.LayoutParams getCustomActionBarLayoutParams() {
        return new Toolbar.LayoutParams(Toolbar.LayoutParams.MATCH_PARENT, Toolbar.LayoutParams.MATCH_PARENT);
    }

    /**
     * The order matters here: binding must happen before initActionbar and initWebView, because
     * both use bound views (toolbar, container), and the loader helper must exist before loading
     * starts.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_view);
        ButterKnife.bind(this);
        initActionbar(toolbar);
        initWebView();
        // The list title is the quote-header label with its last character removed, so a label of
        // n characters gives a title of n−1 characters; an empty label would make substring throw.
        receiverAddress.setOnItemClickListener(new MultiAddressLayout.OnItemClickListener() {
            @Override
            public void onClick(int viewId, Address address) {
                if (viewId == R.id.action_more) {
                    String to = getString(R.string.message_compose_quote_header_to);
                    AddressListActivity.start(MessageViewActivity.this, to.substring(0, to.length() - 1), receiverAddress.getAddresses());
                }
            }
        });
        // Same as the To handler, but it lists the CC addresses under the CC quote-header label.
        ccAddress.setOnItemClickListener(new MultiAddressLayout.OnItemClickListener() {
            @Override
            public void onClick(int viewId, Address address) {
                if (viewId == R.id.action_more) {
                    String cc = getString(R.string.message_compose_quote_header_cc);
                    AddressListActivity.start(MessageViewActivity.this, cc.substring(0, cc.length() - 1), ccAddress.getAddresses());
                }
            }
        });
        mController = MessagingController.getInstance(context);
        messageLoaderHelper = new MessageLoaderHelper(context, getSupportLoaderManager(), getSupportFragmentManager(), messageLoaderCallbacks);
        String messageReferenceString = getIntent().getStringExtra(ARG_REFERENCE);
        mMessageReference = MessageReference.parse(messageReferenceString);
        // The account is found by the UUID held in the reference, and the flag and delete actions
        // use it.
        mAccount = Preferences.getPreferences(getApplicationContext()).getAccount(mMessageReference.getAccountUuid());
        messageLoaderHelper.asyncStartOrResumeLoadingMessage(mMessageReference, null);
    }
    /**
     * During a configuration change the helper gets the call that matches that case, and any other
     * destroy gets full cleanup; the WebView is then destroyed and removed from its container.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (isChangingConfigurations()) {
            messageLoaderHelper.onDestroyChangingConfigurations();
        } else {
            messageLoaderHelper.onDestroy();
        }
        mMessageContentView.destroy();
        container.removeView(mMessageContentView);
    }
    @Override
    protected void initActionbar(@NonNull Toolbar actionBar) {
        super.initActionbar(actionBar);
        backButton = ButterKnife.findById(actionBar, R.id.back_button);
        badge = ButterKnife.findById(actionBar, R.id.badge);
        deleteButton = ButterKnife.findById(actionBar, R.id.delete_button);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTipsDialog(R.id.dialog_confirm_delete);
            }
        });
    }
    /**
     * Full width with content height; configure() runs after the view is attached to container.
     */
    public void initWebView(){
        mMessageContentView=new MessageWebView(this);
        FrameLayout.LayoutParams layoutParams=new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,FrameLayout.LayoutParams.WRAP_CONTENT);
        container.addView(mMessageContentView,0,layoutParams);
        mMessageContentView.configure();
    }
    /**
     * Tapping the control in the simple header switches to the detailed header.
     */
    @OnClick(R.id.chat_file_process)
    public void showDetailHeader() {
        showDetailHeader(true);
    }
    /**
     * Tapping inside the detailed address area switches back to the simple header.
     */
    @OnClick(R.id.chat_file_transfer)
    public void hideDetailHeader() {
        showDetailHeader(false);
    }
    /**
     * The sheet labels reflect the current flags: an already seen message offers "mark as unread",
     * a flagged one offers "unflag". Button index 0 is the read option and any other index is the
     * flag option. The new value is found by comparing the captured label with the "mark as read"
     * or "flag" string. For example, a seen message shows "mark as unread", the comparison fails,
     * and SEEN is set to false. Only the flag change updates a header view.
     */
    @OnClick(R.id.new_message_count_wrapper)
    public void clickFlagButton() {
        if (mMessage != null) {
            final String readAction = getString(mMessage.isSet(Flag.SEEN) ? R.string.mark_as_unread_action : R.string.mark_as_read_action);
            final String flagAction = getString(mMessage.isSet(Flag.FLAGGED) ? R.string.unflag_action : R.string.flag_action);
            ActionSheet.ActionSheetListener listener = new ActionSheet.ActionSheetListener() {
                @Override
                public void onDismiss(ActionSheet actionSheet, boolean isCancel) {
                }
                @Override
                public void onOtherButtonClick(ActionSheet actionSheet, int index) {
                    if (index == 0) {
                        mController.setFlag(mAccount, mMessage.getFolder().getName(), Collections.singletonList(mMessage), Flag.SEEN, TextUtils.equals(readAction, getString(R.string.mark_as_read_action)));
                    } else {
                        boolean flagged = TextUtils.equals(flagAction, getString(R.string.flag_action));
                        mController.setFlag(mAccount, mMessage.getFolder().getName(), Collections.singletonList(mMessage), Flag.FLAGGED, flagged);
                        stateFlagged.setVisibility(flagged ? View.VISIBLE : View.GONE);
                    }
                }
            };
            ActionSheet.createBuilder(this, getSupportFragmentManager())
                    .setOtherButtonTitles(readAction, flagAction)
                    .setCancelButtonTitle(android.R.string.cancel)
                    .setListener(listener)
                    .setCancelableOnTouchOutside(true)
                    .build()
                    .show();
        }
    }
    /**
     * false means reply to the sender only; clickReplyAllButton passes true.
     */
    @OnClick(R.id.new_message_count_icon)
    public void clickReplyButton() {
        MessageActions.actionReply(this, mMessageReference, false, null);
    }
    @OnClick(R.id.new_message_count)
    public void clickReplyAllButton() {
        MessageActions.actionReply(this, mMessageReference, true, null);
    }
    @OnClick(R.id.accounts_item_layout)
    public void clickForward() {
        // Forwards the message identified by the reference, not the loaded LocalMessage, so it
        // works before mMessage is set.
        MessageActions.actionForward(this, mMessageReference, null);
    }
    /**
     * Runs for successful loads, for failed view-info loads and again after the reload that
     * follows the image download, so every step here must be safe to repeat.
     */
    private void showMessage(MessageViewInfo messageViewInfo) {
        populateHeader(messageViewInfo.message);
        //加载邮件内嵌图片
        loadMailImage(messageViewInfo);
        displayMessageViewContainer(messageViewInfo);
    }
    private void populateHeader(Message message) {
        // An empty or null subject falls back to the "no subject" string.
        title.setText(TextUtils.isEmpty(message.getSubject()) ? getString(R.string.general_no_subject) : message.getSubject());
        Contacts contacts = Contacts.getInstance(this);
        //sender
        CharSequence displayName = MessageHelper.toFriendly(message.getFrom(), contacts);
        //receivers
        CharSequence receivers = MessageHelper.toFriendly(message.getRecipients(Message.RecipientType.TO), contacts);
        //addresses
        Address[] fromAddrs = message.getFrom();
        Address[] toAddrs = message.getRecipients(Message.RecipientType.TO);
        Address[] ccAddrs = message.getRecipients(Message.RecipientType.CC);
        sender.setText(displayName);
        receiver.setText(receivers);
        senderAddress.setData(fromAddrs);
        receiverAddress.setData(toAddrs);
        // The CC row and its label are hidden together when the CC list is null or empty, so no
        // empty row is shown.
        if (ccAddrs != null && ccAddrs.length > 0) {
            ccAddress.setVisibility(View.VISIBLE);
            labelCopy.setVisibility(View.VISIBLE);
            ccAddress.setData(ccAddrs);
        } else {
            ccAddress.setVisibility(View.GONE);
            labelCopy.setVisibility(View.GONE);
        }
        if (message.hasAttachments()) {
            attachment.setVisibility(View.VISIBLE);
        } else {
            attachment.setVisibility(View.GONE);
        }
        stateFlagged.setVisibility(message.isSet(Flag.FLAGGED) ? View.VISIBLE : View.GONE);
        // Sent date is formatted with year, date and time, all abbreviated, in the device's locale
        // and time zone.
        String dateStr = DateUtils.formatDateTime(this, message.getSentDate().getTime(), DateUtils.FORMAT_SHOW_YEAR | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_ABBREV_ALL);
        date.setText(dateStr);
    }
    /**
     * Exactly one of the two headers is visible at any time.
     */
    private void showDetailHeader(boolean activated) {
        simpleHeader.setVisibility(activated ? View.GONE : View.VISIBLE);
        detailHeader.setVisibility(activated ? View.VISIBLE : View.GONE);
    }
    /**
     * When the message has no image attachments, this returns before hasLoaded is set, so the next
     * call checks the attachments again. Only images whose content is not yet available are
     * downloaded: with 3 images of which 1 is stored, 2 are requested.
     */
    private void loadMailImage(final MessageViewInfo messageViewInfo) {
        if (hasLoaded) {
            return;
        }
        messageViewInfo.classifyAttachment();
        if (messageViewInfo.imageAttachments == null || messageViewInfo.imageAttachments.isEmpty()) {
            return;
        }
        ArrayList<AttachmentViewInfo> needLoad = new ArrayList<>();
        for (AttachmentViewInfo attachmentViewInfo : messageViewInfo.imageAttachments) {
            if (!attachmentViewInfo.isContentAvailable) {
                needLoad.add(attachmentViewInfo);
            }
        }
        if (needLoad.size() > 0) {
            NewAttachmentController.getInstance(this)
                    .downloadAttachment(needLoad)
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnTerminate(new Action() {
                        @Override
                        public void run() throws Exception {
                            //刷新邮件详情
                            messageLoaderHelper.asyncReloadMessage();
                        }
                    })
                    .compose(bindUntilEvent(ActivityEvent.DESTROY))
                    .subscribe();
        }
        hasLoaded = true;
    }
    /**
     * Remains null until a finished page adds the attachment list, and onEvent ignores progress
     * until then.
     */
    private AttachmentAdapter mAttachmentAdapter;
    private void displayMessageViewContainer(final MessageViewInfo messageViewInfo) {
        String text = messageViewInfo.text;
        // A null body is replaced by a wrapped "empty message" status page, so the WebView always
        // gets HTML.
        if (text == null) {
            text = HtmlConverter.wrapStatusMessage(getString(R.string.webview_empty_message));
        }
        MessageWebView.OnPageFinishedListener onPageFinishedListener = new MessageWebView.OnPageFinishedListener() {
            @Override
            public void onPageFinished() {
                // The list is added only if there is no child after the WebView at index 0. This
                // keeps a reload, which finishes the page again, from adding a second list.
                View childAt = container.getChildAt(1);
                if (childAt == null && messageViewInfo.attachments != null && messageViewInfo.attachments.size() > 0) {
                    DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(MessageViewActivity.this, DividerItemDecoration.VERTICAL);
                    RecyclerView recyclerView = new RecyclerView(MessageViewActivity.this);
                    container.addView(recyclerView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                    mAttachmentAdapter = new AttachmentAdapter(messageViewInfo);
                    mAttachmentAdapter.setOnItemClickListener(new AttachmentAdapter.OnItemClickListener() {
                        @Override
                        public void onItemClick(AttachmentAdapter adapter, AttachmentAdapter.ViewHolder viewHolder, IAttachment iAttachment) {
                            AttachmentViewInfo info = (AttachmentViewInfo) iAttachment;
                            // A download starts only from the normal state: the button switches to
                            // downloading and a progress listener is registered before the
                            // attachment is requested. A finished attachment opens directly, and a
                            // tap during a download does nothing.
                            if (viewHolder.progressButton.getState() == ProgressButton.STATE_NORMAL) {
                                viewHolder.progressButton.setCurrentText(R.string.mail_downloading);
                                viewHolder.progressButton.setState(ProgressButton.STATE_DOWNLOADING);
                                ProgressFileOutputStream.addListener(new ProgressButtonListener(info,viewHolder.progressButton));
                                NewAttachmentController.getInstance(MessageViewActivity.this).viewAttachment(MessageViewActivity.this, info);
                            } else if (viewHolder.progressButton.getState() == ProgressButton.STATE_FINISH) {
                                NewAttachmentController.getInstance(MessageViewActivity.this).viewAttachment(MessageViewActivity.this, info);
                            }
                        }
                    });
                    recyclerView.setAdapter(mAttachmentAdapter);
                    recyclerView.setLayoutManager(new LinearLayoutManager(MessageViewActivity.this));
                    recyclerView.addItemDecoration(dividerItemDecoration);
                    // Nested scrolling is turned off so the list scrolls with the surrounding
                    // content instead of on its own.
                    recyclerView.setNestedScrollingEnabled(false);
                }
            }
        };
        displayHtmlContentWithInlineAttachments(text, messageViewInfo.attachmentResolver, onPageFinishedListener);
    }
    private void displayHtmlContentWithInlineAttachments(String htmlText, AttachmentResolver attachmentResolver, MessageWebView.OnPageFinishedListener onPageFinishedListener) {
        mMessageContentView.displayHtmlContentWithInlineAttachments(htmlText, attachmentResolver, onPageFinishedListener);
    }
    /**
     * Supports delete confirmation, spam confirmation and an attachment progress dialog; any other
     * id throws.
     */
    private void showTipsDialog(int dialogId) {
        final DialogFragment fragment;
        if (dialogId == R.id.dialog_confirm_delete) {
            String title = getString(R.string.dialog_confirm_delete_title);
            String message = getString(R.string.dialog_confirm_delete_message);
            String confirmText = getString(R.string.dialog_confirm_delete_confirm_button);
            String cancelText = getString(R.string.dialog_confirm_delete_cancel_button);
            fragment = ConfirmationDialogFragment.newInstance(dialogId, title, message, confirmText, cancelText);
        } else if (dialogId == R.id.dialog_confirm_spam) {
            String title = getString(R.string.dialog_confirm_spam_title);
            // The quantity is 1 because this screen deals with a single message.
            String message = getResources().getQuantityString(R.plurals.dialog_confirm_spam_message, 1);
            String confirmText = getString(R.string.dialog_confirm_spam_confirm_button);
            String cancelText = getString(R.string.dialog_confirm_spam_cancel_button);
            fragment = ConfirmationDialogFragment.newInstance(dialogId, title, message, confirmText, cancelText);
        } else if (dialogId == R.id.dialog_attachment_progress) {
            String message = getString(R.string.dialog_attachment_progress_title);
            fragment = ProgressDialogFragment.newInstance(null, message);
        } else {
            throw new RuntimeException("Called showDialog(int) with unknown dialog id.");
        }
        fragment.show(getSupportFragmentManager(), getDialogTag(dialogId));
    }
    private String getDialogTag(int dialogId) {
        // Locale.US keeps the number in ASCII digits, so the tag for a given id stays the same
        // under any device locale.
        return String.format(Locale.US, "dialog-%d", dialogId);
    }
    /**
     * Deletes by reference and closes the screen, but only when the message has loaded; other
     * dialog ids are ignored.
     */
    @Override
    public void doPositiveClick(int dialogId) {
        if (dialogId == R.id.dialog_confirm_delete) {
            if(mMessage!=null) {
                mController.deleteMessage(mMessageReference,null);
                finish();
            }
        }
    }
    /**
     * Negative and cancel actions have nothing to undo, so these are empty.
     */
    @Override
    public void doNegativeClick(int dialogId) {
    }
    @Override
    public void dialogCancelled(int dialogId) {
    }
    private MessageLoaderHelper.MessageLoaderCallbacks messageLoaderCallbacks = new MessageLoaderHelper.MessageLoaderCallbacks() {
        @Override
        public void onMessageDataLoadFinished(LocalMessage message) {
            // Keeps the loaded message for the flag and delete actions.
            mMessage = message;
        }
        @Override
        public void onMessageDataLoadFailed() {
            Toast.makeText(getApplicationContext(), R.string.status_loading_error, Toast.LENGTH_LONG).show();
        }
        @Override
        public void onMessageViewInfoLoadFinished(MessageViewInfo messageViewInfo) {
            showMessage(messageViewInfo);
        }
        @Override
        public void onMessageViewInfoLoadFailed(MessageViewInfo messageViewInfo) {
            // A failed view-info load is still shown, so the header and any content that did load
            // still appear.
            showMessage(messageViewInfo);
        }
        @Override
        public void setLoadingProgress(int current, int max) {
        }
        @Override
        public void onDownloadErrorMessageNotFound() {
        }
        @Override
        public void onDownloadErrorNetworkError() {
        }
        @Override
        public void startIntentSenderForMessageLoaderHelper(IntentSender si, int requestCode, Intent fillIntent, int flagsMask,
                                                            int flagsValues, int extraFlags) {
            // The request code is tagged with the loader-helper bit before the intent sender
            // starts. If sending fails, the error is only logged.
            requestCode |= REQUEST_MASK_LOADER_HELPER;
            try {
                startIntentSenderForResult(si, requestCode, fillIntent, flagsMask, flagsValues, extraFlags);
            } catch (IntentSender.SendIntentException e) {
                Log.e("MailSDK", "Irrecoverable error calling PendingIntent!", e);
            }
        }
    };
    /**
     * Runs on the main thread so the adapter can update its views, matching each event to an
     * attachment by its tag.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(AttachmentProgressEvent event) {
        if (mAttachmentAdapter != null) {
            mAttachmentAdapter.notifyAttachmentDownloadProgress(event.getTag(), event.getCurrent());
        }
    }
}
