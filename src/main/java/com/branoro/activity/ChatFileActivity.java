/*
 * Shows one file attachment from a chat message passed in through the intent, and drives its
 * download, open, forward and pause actions. onCreate reads the message and fills in the name,
 * icon and size. It then loads the file's transfer state on an IO thread, and refreshSaveButton
 * turns that state into an open button, a progress bar or a download button. A download goes
 * through clickSave, checkDown, down and then ChatBean.downFile. Progress, pause, error and
 * completion arrive as EventBus events, and each handler acts only when its task id equals
 * message.serialTaskId(). The message, its file element and the latest FileStateInfo are the state
 * these paths share, and every Rx subscription is tied to the activity's DESTROY event.
 */
package com.branoro.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.branoro.adapter.ChatAdapter;
import com.branoro.adapter.holder.ChatMessageHelper;
import com.branoro.bean.ChatBean;
import com.branoro.bean.ToastBean;
import com.branoro.common.sdk.log.MLog;
import com.branoro.connect.R;
import com.branoro.fragment.McDialogFragment;
import com.branoro.im.sdk.MIMClient;
import com.branoro.im.sdk.events.FileErrorEvent;
import com.branoro.im.sdk.events.FilePauseEvent;
import com.branoro.im.sdk.events.FileTransDoneEvent;
import com.branoro.im.sdk.events.FileTransProcessEvent;
import com.branoro.im.sdk.manager.FileManager;
import com.branoro.im.sdk.manager.MessageManager;
import com.branoro.im.sdk.model.FileStateInfo;
import com.branoro.im.sdk.model.IMMessage;
import com.branoro.im.sdk.network.file.FileBean;
import com.branoro.utils.ChatUtil;
import com.branoro.utils.FileUtil;
import com.branoro.utils.NetWorkUtil;
import com.trello.rxlifecycle2.android.ActivityEvent;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.Callable;

import org.aspectj.lang.annotation.Pointcut;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ChatFileActivity extends McBaseActivity {
    /**
     * Intent extra key. Its value must be a Serializable IMMessage, since injectExtras casts it
     * without checking.
     */
    public static final String MESSAGE_EXTRA = "message";
    /**
     * ButterKnife.bind in onCreate assigns the annotated view fields. They are package-private so
     * the binding class can set them.
     */
    @BindView(R.id.chat_file_image)
    ImageView chat_file_image;
    @BindView(R.id.chat_file_name)
    TextView chat_file_name;
    @BindView(R.id.chat_file_size)
    TextView chat_file_size;
    @BindView(R.id.chat_file_wifi)
    TextView chat_file_wifi;
    @BindView(R.id.chat_file_out_of_date)
    TextView chat_file_out_of_date;
    @BindView(R.id.chat_file_process_layout)
    RelativeLayout chat_file_process_layout;
    @BindView(R.id.chat_file_downloading)
    TextView chat_file_downloading;
    @BindView(R.id.chat_file_process)
    ProgressBar chat_file_process;
    // ===========================内容层======================================
    @BindView(R.id.chat_file_handle)
    LinearLayout chat_file_handle;

    @BindView(R.id.chat_file_transfer)
    TextView chat_file_transfer;
    @BindView(R.id.chat_file_save)
    TextView chat_file_save;
    @BindView(R.id.chat_file_net_disk)
    TextView chat_file_net_disk;

    /**
     * Taken from message only when its serialTaskId is non-empty, and stays null otherwise. While
     * it is null, clickSave and clickCancelDownload show a download error instead of acting.
     */
    private IMMessage.ElementFile elementFile;// 元素文件
    private ChatAdapter chatAdapter;
    /**
     * Null when the intent has no extras or no MESSAGE_EXTRA entry.
     */
    private IMMessage message;// 文件所属消息

    /**
     * Null until the IO fetch succeeds. A successful FileTransDoneEvent replaces it, and a
     * matching FileErrorEvent marks it ERROR when it is present. refreshSaveButton, clickSave and
     * refreshNotExist all read it.
     */
    private FileStateInfo fileStateInfo;// 文件状态信息

    /**
     * Resolved once in onCreate. mc_chat_file_down_msg is a format string that takes the
     * downloaded size and then the total size.
     */
    String mc_chat_file_open;
    String mc_chat_file_download;
    String mc_chat_file_down_msg;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat_file);
        // Binding must come after setContentView so the ids resolve, and before any use of the
        // fields below.
        ButterKnife.bind(this);
        mc_chat_file_open = getString(R.string.mc_chat_file_open);
        mc_chat_file_download = getString(R.string.mc_chat_file_download);
        mc_chat_file_down_msg = getString(R.string.mc_chat_file_down_msg);
        // Has to run before the block below, which reads message.
        injectExtras();
        // Looked up by hand rather than bound, so if the layout lacks it the result is null, and
        // the check further down allows for that.
        View chat_file_cancel = findViewById(com.melletix.k9.R.id.chat_file_cancel);
        if (chat_file_save != null) {
            chat_file_save.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    clickSave();
                }
            });
        }

        if (chat_file_transfer != null) {
            chat_file_transfer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    clickTransfer();
                }
            });
        }

        if (chat_file_net_disk != null) {
            chat_file_net_disk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    clickSaveNetdisk();
                }
            });
        }

        if (chat_file_cancel != null) {
            chat_file_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    clickCancelDownload();
                }
            });
        }

        // Without a non-empty serialTaskId no event could match this message, so the header is
        // left unfilled and no state is fetched.
        if ((message != null) && !TextUtils.isEmpty(message.serialTaskId())) {
            elementFile = message.getElementFile();
            if (elementFile != null) {
                getCustomActionBar().setTitle(elementFile.fName);
                chat_file_name.setText(elementFile.fName);
                String suffix = FileUtil.getExtensionName(elementFile.fName);
                chat_file_image.setImageResource(FileUtil.getFileIcon(suffix));
                chat_file_size.setText(FileUtil.formatFileSize(elementFile.fSize));
                // Starts the progress text at zero out of the full size, before any progress event
                // arrives.
                chat_file_downloading.setText(String.format(mc_chat_file_down_msg, FileUtil.formatFileSize(0L), FileUtil.formatFileSize(elementFile.fSize)));
                getFileStateInfo();
            }
        }
        // network type 4 is Wi-Fi
        if (NetWorkUtil.getNetWorkType(this) == 4
                || NetWorkUtil.getNetWorkType(this) == 0) {
            // The hint stays hidden for network type 4 or 0 and shows for any other type. down()
            // separately asks for confirmation on every type except 4.
            chat_file_wifi.setVisibility(View.INVISIBLE);
        } else {
            chat_file_wifi.setVisibility(View.VISIBLE);
        }
        // Used here only to push the finished message to the adapter when a download completes,
        // and to unregister its listener in onDestroy.
        chatAdapter = new ChatAdapter(context);

        // At this point fileStateInfo is still null, because the fetch result is posted to the
        // main thread after onCreate returns. So the remote-deletion check always runs on start.
        refreshNotExist();
    }

    private void injectExtras() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null && bundle.containsKey(MESSAGE_EXTRA)) {
            message = (IMMessage) bundle.getSerializable(MESSAGE_EXTRA);
        }
    }

    /**
     * Queries FileManager by task id on an IO thread and handles the result on the main thread.
     * Both outcomes call refreshSaveButton, so the controls appear either way. If the query
     * returns null, RxJava 2 reports that as an error, so fileStateInfo stays null and the
     * download label is shown.
     */
    private void getFileStateInfo() {
        if (elementFile != null) {
            // 文件状态信息
            Flowable.fromCallable(new Callable<FileStateInfo>() {
                @Override
                public FileStateInfo call() {
                    return MIMClient.getManager(FileManager.class).fetchFileInfoByTaskId(elementFile.taskId);
                }
            }).compose(this.<FileStateInfo>bindUntilEvent(ActivityEvent.DESTROY))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<FileStateInfo>() {
                        @Override
                        public void accept(final FileStateInfo stateInfo) {
                            ChatFileActivity.this.fileStateInfo = stateInfo;
                            refreshSaveButton();
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) {
                            MLog.e(throwable);
                            refreshSaveButton();
                        }
                    });
        }
    }

    /**
     * Picks one of three states. A finished local file shows the handle row with the open label. A
     * transfer in progress shows the progress layout and leaves the handle row as it is. Anything
     * else, including null or ERROR, shows the handle row with the download label.
     */
    private void refreshSaveButton() {
        if ((this.fileStateInfo != null) && this.fileStateInfo.isOk()) {
            chat_file_save.setText(mc_chat_file_open);
            chat_file_handle.setVisibility(View.VISIBLE);
        } else if ((this.fileStateInfo != null) && (this.fileStateInfo.getTransState() == FileStateInfo.TRANS_STATE.TRANSING)) {
            chat_file_process_layout.setVisibility(View.VISIBLE);
        } else {
            chat_file_handle.setVisibility(View.VISIBLE);
            chat_file_save.setText(mc_chat_file_download);
        }
    }

    /**
     * 点击下载
     */
    void clickSave() {
        if ((message == null) || (elementFile == null)) {
            ToastBean.getInstance().showToast(R.string.mc_file_download_error);
            return;
        }
        // A file already present locally opens at once. Otherwise the remote availability check
        // decides whether a download can start.
        if ((this.fileStateInfo != null) && this.fileStateInfo.isOk()) {
            openFile(this, fileStateInfo);
        } else {
            checkDown();
        }
    }

    @Pointcut
    private void openFile(Context context, FileStateInfo fileStateInfo) {
        ChatUtil.openFile(context, fileStateInfo);
    }

    /**
     * Emits whether the message's file can still be downloaded. True leads to down(). False shows
     * a toast that the file is gone and runs refreshNotExist again to restyle the header. An error
     * shows its message as a toast.
     */
    private void checkDown() {
        FileBean.checkFileCanDown(message)
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.<Boolean>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean aBoolean) throws Exception {
                        if (aBoolean) {
                            down();
                        } else {
                            ToastBean.getInstance().showToast(getString(R.string.mc_file_not_exist));
                            refreshNotExist();
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        ToastBean.getInstance().showToast(throwable.getMessage());
                    }
                });
    }

    /**
     * Skipped when the file is already complete locally. Otherwise it asks FileBean whether the
     * remote copy is recorded as deleted. If so, the name turns grey with a strike-through and the
     * not-exist text shows. If not, the black style returns and the out-of-date label is hidden.
     */
    private void refreshNotExist() {
        if ((fileStateInfo == null) || !fileStateInfo.isOk()) {
            FileBean.checkFileRemoteDelByCache(message)
                    .observeOn(AndroidSchedulers.mainThread())
                    .compose(this.<Boolean>bindUntilEvent(ActivityEvent.DESTROY))
                    .subscribe(new Consumer<Boolean>() {
                        @Override
                        public void accept(Boolean isNotExist) throws Exception {
                            if (isNotExist) {
                                chat_file_name.setTextColor(0xff9b9b9b);
                                chat_file_name.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                                chat_file_out_of_date.setVisibility(View.VISIBLE);
                                chat_file_out_of_date.setText(R.string.mc_file_not_exist);
                            } else {
                                chat_file_name.setTextColor(0xff000000);
                                // setFlags replaces the whole flag set, so this also removes the
                                // strike-through applied in the other branch.
                                chat_file_name.getPaint().setFlags(Paint.ANTI_ALIAS_FLAG);
                                chat_file_out_of_date.setVisibility(View.GONE);
                                chat_file_out_of_date.setText(R.string.mc_chat_file_out_of_date);
                            }
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) {
                            MLog.e(throwable);
                        }
                    });
        }
    }


    /**
     * Starts the download at once on network type 4. Any other type first shows a confirmation
     * dialog: only its positive button starts the transfer, and cancel leaves the screen
     * unchanged. Both paths swap the handle row for the progress layout before calling downFile.
     */
    private void down() {
        if (NetWorkUtil.getNetWorkType(ChatFileActivity.this) != 4) {
            McDialogFragment dialogFragment = McDialogFragment.newInstance(
                    new AlertDialog.Builder(ChatFileActivity.this)
                            .setTitle(android.R.string.dialog_alert_title)
                            .setMessage(R.string.no_wifi_download_tips)
                            .setPositiveButton(com.branoro.wrap.R.string.confirm, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    chat_file_handle.setVisibility(View.GONE);
                                    chat_file_process_layout.setVisibility(View.VISIBLE);
                                    ChatBean.getInstance().downFile(message, false);
                                }
                            })
                            .setNegativeButton(com.branoro.course.R.string.cancel, null)
                            .create());
            dialogFragment.show(getSupportFragmentManager());
        } else {
            chat_file_handle.setVisibility(View.GONE);
            chat_file_process_layout.setVisibility(View.VISIBLE);
            ChatBean.getInstance().downFile(message, false);
        }

    }


    /**
     * Delivered on a background thread, so it only records the paused state on the message and
     * stores it through MessageManager, touching no views. Any exception is printed and swallowed.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onEvent(FilePauseEvent event) {
        try {
            if ((event != null) && (message != null) &&
                    TextUtils.equals(message.serialTaskId(), event.getTaskId())) {
                message.setMsgDeliveryState(IMMessage.DeliveryState.FILE_DOWNLOAD_PAUSE.getState());
                MIMClient.getManager(MessageManager.class).createOrUpdate(message);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 点击转发
     */
    void clickTransfer() {
        ChatMessageHelper.forwardMessage(this,message);
    }

    /**
     * 点击保存到我的网盘
     */
    void clickSaveNetdisk() {

    }

    /**
     * 取消下载 and 暂停下载
     */
    void clickCancelDownload() {
        if ((message == null) || (elementFile == null)) {
            ToastBean.getInstance().showToast(R.string.mc_file_download_error);
            return;
        }
        // Pauses the transfer and brings the handle row back, so the save button can start the
        // download again through clickSave.
        ChatBean.getInstance().pauseFile(message);
        chat_file_handle.setVisibility(View.VISIBLE);
        chat_file_process_layout.setVisibility(View.GONE);
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(FileTransProcessEvent event) {
        try {
            FileStateInfo stateInfo = event.getFileStateInfo();
            if ((stateInfo != null) && (message != null) &&
                    TextUtils.equals(message.serialTaskId(), event.getTaskId())) {
                // Percentage of bytes received: offset 512 of size 2048 gives 25. A size of 0
                // makes the float division give NaN or infinity, and the int cast turns those into
                // 0 or Integer.MAX_VALUE.
                float process = 100.0F * (float) stateInfo.getOffset() / (float) stateInfo.getFileSize();
                chat_file_process.setProgress((int) process);
                chat_file_downloading.setText(String.format(mc_chat_file_down_msg,
                        FileUtil.formatFileSize(stateInfo.getOffset()),
                        FileUtil.formatFileSize(stateInfo.getFileSize())));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Marks the stored state ERROR first, so that the refreshSaveButton call in the fallback
     * branch shows the download label again.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(FileErrorEvent event) {
        try {
            if ((message != null) && TextUtils.equals(message.serialTaskId(), event.getTaskId())) {
                if (fileStateInfo != null) {
                    fileStateInfo.setTransState(FileStateInfo.TRANS_STATE.ERROR);
                }
                // codes 8 and 18008 mark the file as no longer available
                if (event.getCode() == 8
                        || event.getCode() == 18008) {
                    // The out-of-date label keeps whatever text it already has, which
                    // refreshNotExist may have set.
                    chat_file_handle.setVisibility(View.GONE);
                    chat_file_save.setVisibility(View.GONE);
                    chat_file_process_layout.setVisibility(View.GONE);
                    chat_file_out_of_date.setVisibility(View.VISIBLE);
                } else if (event.getCode() == R.string.file_err_server) {
                    chat_file_handle.setVisibility(View.GONE);
                    chat_file_save.setVisibility(View.GONE);
                    chat_file_process_layout.setVisibility(View.GONE);
                    chat_file_out_of_date.setVisibility(View.VISIBLE);
                    chat_file_out_of_date.setText(event.getCode());
                } else {
                    MLog.e(event.getDes());
                    refreshSaveButton();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Ignores events for other tasks and unfinished results. A finished file switches the screen
     * to the open state and keeps the new state, so clickSave opens the file instead of
     * downloading it. It then refreshes the message in the adapter.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public synchronized void onEvent(FileTransDoneEvent event) {
        if ((message == null) ||
                !TextUtils.equals(message.serialTaskId(), event.getTaskId())) {
            return;
        }
        final FileStateInfo fileStateInfo = event.getFileStateInfo();
        if (fileStateInfo.isOk()) {
            chat_file_handle.setVisibility(View.VISIBLE);
            chat_file_process_layout.setVisibility(View.GONE);
            chat_file_out_of_date.setVisibility(View.GONE);
            chat_file_save.setText(mc_chat_file_open);
            this.fileStateInfo = fileStateInfo;
        } else {
            return;
        }
        chatAdapter.updateMessage(message, false);
    }

    /**
     * Only the adapter listener needs releasing by hand, because the Rx subscriptions end through
     * their DESTROY binding.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (chatAdapter != null) {
            chatAdapter.unRegisterListener();
        }
    }
}
