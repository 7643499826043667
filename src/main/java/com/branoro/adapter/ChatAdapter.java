/*
 * Maps each message to a cell type and fills the cell. getItemViewType checks the recall state
 * first, then the group-notification type, then the plain subtypes, then the card subtypes through
 * cardViewType, and falls back to an unknown cell on the sender's side. onBindViewHolder sets the
 * shared parts (time, group nickname, sending and failed marks, read state, long press) and hands
 * file, video and card cells to bindFile, bindVideo and bindCard. Transfers run in FileManager;
 * updateTask redraws a task's cells and plays a voice message that playAudio left waiting in
 * audioTaskId. The list belongs to the adapter and changes through setData, addOrUpdate,
 * updateMessage and remove, each with a matching notify call.
 */
package com.branoro.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.branoro.ConnectApplication;
import com.branoro.activity.ChatFileActivity;
import com.branoro.activity.PhotoViewerActivity;
import com.branoro.adapter.holder.ChatAVChatHolder;
import com.branoro.adapter.holder.ChatAudioHolder;
import com.branoro.adapter.holder.ChatCallHolder;
import com.branoro.adapter.holder.ChatFileOnlineHolder;
import com.branoro.adapter.holder.ChatGroupBulletinHolder;
import com.branoro.adapter.holder.ChatLocationHolder;
import com.branoro.adapter.holder.ChatRichTextHolder;
import com.branoro.glide.ChatLocationTarget;
import com.branoro.glide.ChatLocationTransformation;
import com.branoro.widget.RichTextView;
import android.widget.ImageView;
import com.branoro.adapter.holder.ChatShareHolder;
import com.branoro.adapter.holder.ChatSkyDriveHolder;
import com.branoro.adapter.holder.ChatTaskmngHolder;
import com.branoro.commonui.type.From;
import com.branoro.commonui.util.WebHelper;
import com.branoro.model.ShareInfo;
import com.google.gson.Gson;
import org.json.JSONObject;
import com.branoro.adapter.holder.ChatCellHolder;
import com.branoro.adapter.holder.ChatEmojiTextHolder;
import com.branoro.adapter.holder.ChatFileHolder;
import com.branoro.adapter.holder.ChatImageHolder;
import com.branoro.adapter.holder.ChatVideoHolder;
import com.branoro.glide.GlideApp;
import com.branoro.model.VideoState;
import com.branoro.widget.VideoProgressButton;
import com.branoro.videorecord.record.VideoPlayerActivity;
import com.branoro.adapter.holder.ChatGroupNoticeHolder;
import com.branoro.adapter.holder.ChatStickerHolder;
import com.branoro.adapter.holder.ChatUnknownHolder;
import com.branoro.bean.ChatBean;
import com.branoro.connect.R;
import com.branoro.im.sdk.MIMClient;
import com.branoro.im.sdk.manager.AudioManager;
import com.branoro.im.sdk.manager.FileManager;
import com.branoro.im.sdk.model.FileStateInfo;
import com.branoro.im.sdk.manager.SidManager;
import com.branoro.im.sdk.model.IMMessage;
import com.branoro.im.sdk.type.MessageType;
import com.branoro.im.sdk.type.SidType;
import com.drarezo.sticker.core.StickerCore;
import com.drarezo.sticker.model.Sticker;
import com.drarezo.sticker.ui.StickerGlide;
import com.branoro.utils.FileUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The cells of a conversation, oldest first: text and voice bubbles left (received) and right (own), the
 * recall notice in place of a recalled message, group notices (the group-created one with its names),
 * and the unknown-type cell for what no cell draws.
 */
public class ChatAdapter extends RecyclerView.Adapter<ChatCellHolder> {
    /**
     * These are the values getItemViewType returns and onCreateViewHolder switches on.
     * cardViewType uses 0 for "no card", so no type may be 0.
     */
    private static final int TYPE_TEXT_LEFT = 1;
    private static final int TYPE_TEXT_RIGHT = 2;
    private static final int TYPE_RECALL = 3;
    private static final int TYPE_UNKNOWN_LEFT = 4;
    private static final int TYPE_UNKNOWN_RIGHT = 5;
    private static final int TYPE_AUDIO_LEFT = 6;
    private static final int TYPE_AUDIO_RIGHT = 7;
    private static final int TYPE_GROUP_NOTICE = 8;
    private static final int TYPE_STICKER_LEFT = 9;
    private static final int TYPE_STICKER_RIGHT = 10;
    private static final int TYPE_FILE_LEFT = 11;
    private static final int TYPE_FILE_RIGHT = 12;
    private static final int TYPE_VIDEO_LEFT = 13;
    private static final int TYPE_VIDEO_RIGHT = 14;
    private static final int TYPE_IMAGE_LEFT = 15;
    private static final int TYPE_IMAGE_RIGHT = 16;
    private static final int TYPE_SHARE_LEFT = 17;
    private static final int TYPE_SHARE_RIGHT = 18;
    private static final int TYPE_CALL_LEFT = 19;
    private static final int TYPE_CALL_RIGHT = 20;
    private static final int TYPE_AV_CHAT_LEFT = 21;
    private static final int TYPE_AV_CHAT_RIGHT = 22;
    private static final int TYPE_SKYDRIVE_LEFT = 23;
    private static final int TYPE_SKYDRIVE_RIGHT = 24;
    private static final int TYPE_TASKMNG_LEFT = 25;
    private static final int TYPE_TASKMNG_RIGHT = 26;
    private static final int TYPE_BULLETIN = 27;
    private static final int TYPE_FILE_ONLINE = 28;
    private static final int TYPE_LOCATION_LEFT = 29;
    private static final int TYPE_LOCATION_RIGHT = 30;
    private static final int TYPE_RICH_LEFT = 31;
    private static final int TYPE_RICH_RIGHT = 32;

    /** Long press on a cell; the host shows the cell's menu. */
    public interface OnMessageLongClickListener {
        /**
         * The position is read from the holder at the moment of the press, so it is the cell's
         * current place, or NO_POSITION if the cell has been removed.
         */
        void onMessageLongClick(View view, int position, IMMessage message);
    }

    private final Context context;
    /**
     * setData copies into this list. getData and getMsgList return the list itself, so changes
     * made through them skip the notify calls.
     */
    private final List<IMMessage> messages = new ArrayList<>();
    private OnMessageLongClickListener onMessageLongClickListener;
    /** The file task of the voice message that plays once its download is done. */
    private String audioTaskId;

    public ChatAdapter(Context context) {
        this.context = context;
    }

    public void setOnMessageLongClickListener(OnMessageLongClickListener listener) {
        this.onMessageLongClickListener = listener;
    }

    public void setData(List<IMMessage> list) {
        messages.clear();
        // The caller's list is copied, so the caller may go on changing it; a null list throws
        // here.
        messages.addAll(list);
        notifyDataSetChanged();
    }

    public List<IMMessage> getData() {
        return messages;
    }

    /** The chat's messages, as the photo viewer pages through them. */
    public List<IMMessage> getMsgList() {
        return messages;
    }

    public IMMessage getItem(int position) {
        return messages.get(position);
    }

    /**
     * Replaces the message with the same mid, or adds it at the end.
     */
    public void addOrUpdate(IMMessage message) {
        // Linear scan by mid with TextUtils.equals, replacing the first match only. Two messages
        // that both lack a mid count as the same message.
        for (int i = 0; i < messages.size(); i++) {
            if (TextUtils.equals(messages.get(i).getMid(), message.getMid())) {
                messages.set(i, message);
                notifyItemChanged(i);
                return;
            }
        }
        messages.add(message);
        notifyItemInserted(messages.size() - 1);
    }

    /**
     * Redraws the message's cell after its file changed; scroll asks to show the last cell.
     */
    public void updateMessage(IMMessage message, boolean scroll) {
        // A message that is not in the list is ignored, unlike in addOrUpdate.
        for (int i = 0; i < messages.size(); i++) {
            if (TextUtils.equals(messages.get(i).getMid(), message.getMid())) {
                messages.set(i, message);
                notifyItemChanged(i);
                return;
            }
        }
    }

    /** The cells watch nothing outside the adapter; kept for the screens that release it. */
    public void unRegisterListener() {
    }

    public void remove(IMMessage message) {
        // indexOf matches with IMMessage.equals rather than by mid, unlike addOrUpdate.
        int index = messages.indexOf(message);
        if (index >= 0) {
            messages.remove(index);
            notifyItemRemoved(index);
        }
    }

    /**
     * Plays the voice message's local recording; a received one is downloaded from the file server
     * first and plays once it is here. A second tap while it plays stops it.
     */
    void playAudio(IMMessage message) {
        AudioManager audioManager = MIMClient.getManager(AudioManager.class);
        // Any voice that is playing, this one or another, is stopped by the tap and nothing new
        // starts; a second tap is needed to play.
        if (audioManager.isPlaying()) {
            audioManager.close();
            return;
        }
        // A local path is used only when its file still exists on disk.
        if (!TextUtils.isEmpty(message.getMsgLocalExt()) && new File(message.getMsgLocalExt()).exists()) {
            audioManager.play(message.getMsgLocalExt());
            return;
        }
        String taskId = message.serialTaskId();
        // Without a task id there is nothing to fetch, and the tap does nothing.
        if (TextUtils.isEmpty(taskId)) {
            return;
        }
        FileStateInfo info = MIMClient.getManager(FileManager.class).fetchFileInfoByTaskId(taskId);
        // A finished transfer plays from the file manager's path. Otherwise the download starts
        // and updateTask plays it once that task reports done.
        if (info != null && info.isOk()) {
            audioManager.play(info.getFilePath());
        } else {
            audioTaskId = taskId;
            MIMClient.getManager(FileManager.class).downloadFile(message, taskId);
        }
    }

    /**
     * The file cell: icon, name, size and the transfer state; a tap opens the file screen.
     */
    private void bindFile(ChatFileHolder holder, final IMMessage message) {
        message.serial();
        IMMessage.ElementFile element = message.getElementFile();
        // A message without a file element leaves the cell as it was recycled, including its old
        // click listener.
        if (element == null) {
            return;
        }
        holder.file_name.setText(element.fName);
        holder.file_size.setText(FileUtil.formatFileSize(element.fSize));
        holder.file_image.setImageResource(FileUtil.getFileIcon(FileUtil.getExtensionName(element.fName)));
        FileStateInfo info = TextUtils.isEmpty(message.serialTaskId()) ? null
                : MIMClient.getManager(FileManager.class).fetchFileInfoByTaskId(message.serialTaskId());
        // No task yet shows no state. A finished task shows the downloaded text on received files
        // only; any other state shows the percentage from getProcessF.
        if (info == null) {
            holder.file_state.setText("");
        } else if (info.isOk()) {
            holder.file_state.setText(message.isSender() ? "" : context.getString(R.string.mc_chat_file_downloaded));
        } else {
            holder.setPercent(info.getProcessF());
        }
        holder.file_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                context.startActivity(new Intent(context, ChatFileActivity.class).putExtra(ChatFileActivity.MESSAGE_EXTRA, message));
            }
        });
    }

    /**
     * The video cell: size and the download button until the file is here, then the play state
     * and the length; a tap on the button starts the download, a tap on the downloaded video
     * plays it.
     */
    private void bindVideo(final ChatVideoHolder holder, final IMMessage message) {
        final IMMessage.ElementVideo video = message.getElementVideo();
        if (video == null) {
            return;
        }
        FileStateInfo info = TextUtils.isEmpty(video.taskId) ? null
                : MIMClient.getManager(FileManager.class).fetchFileInfoByTaskId(video.taskId);
        // No info, or an unlisted transfer state, gives NO_EXIST; a finished file EXIST; an error
        // FILE_NO_PERMISSION; a running transfer DOWNLOAD.
        VideoState.StateType type = info == null ? VideoState.StateType.NO_EXIST
                : info.isOk() ? VideoState.StateType.EXIST
                : info.getTransState() == FileStateInfo.TRANS_STATE.ERROR ? VideoState.StateType.FILE_NO_PERMISSION
                : info.getTransState() == FileStateInfo.TRANS_STATE.TRANSING ? VideoState.StateType.DOWNLOAD
                : VideoState.StateType.NO_EXIST;
        holder.setState(new VideoState(type), video);
        // info is non-null here because DOWNLOAD needs info. The percentage is capped at 0.99 so a
        // running download never looks finished: 1.0 reported while transferring shows 0.99.
        if (type == VideoState.StateType.DOWNLOAD && info.getProcessF() > 0) {
            holder.setPercent(Math.min(0.99f, info.getProcessF()));
        }
        // Only a downloaded video has a path. The listener is rebuilt on every bind with the state
        // at that moment.
        final String path = type == VideoState.StateType.EXIST ? info.getFilePath() : null;
        View.OnClickListener click = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (path != null) {
                    context.startActivity(new Intent(context, VideoPlayerActivity.class).putExtra(VideoPlayerActivity.VIDEO_PATH, path));
                } else if (holder.progress.getState() == VideoProgressButton.STATE.START) {
                    message.setTaskId(video.taskId);
                    holder.progress.setProcess(0.01f);
                    MIMClient.getManager(FileManager.class).downloadFile(message, video.taskId);
                }
            }
        };
        holder.progress.setOnClickListener(click);
        holder.videoThumIv.setOnClickListener(click);
    }

    /**
     * Redraws the cells whose file is the task's; a voice waiting for this download plays.
     */
    public void updateTask(String taskId) {
        // audioTaskId is cleared only when playback starts. If the file is not ready yet, the id
        // stays and a later update can still play it.
        if (TextUtils.equals(taskId, audioTaskId)) {
            FileStateInfo info = MIMClient.getManager(FileManager.class).fetchFileInfoByTaskId(taskId);
            if (info != null && info.isOk()) {
                audioTaskId = null;
                MIMClient.getManager(AudioManager.class).play(info.getFilePath());
            }
        }
        // Video messages carry their task id in the video element, other messages through
        // serialTaskId. Every cell with a matching id is redrawn.
        for (int i = 0; i < messages.size(); i++) {
            IMMessage.ElementVideo video = messages.get(i).getMessageSubType() == MessageType.SubType.MESSAGE_CHAT_VIDEO
                    ? messages.get(i).getElementVideo() : null;
            String id = video != null ? video.taskId : messages.get(i).serialTaskId();
            if (TextUtils.equals(id, taskId)) {
                notifyItemChanged(i);
            }
        }
    }

    @Override
    public int getItemCount() {
        return messages.size();
    }

    @Override
    public int getItemViewType(int position) {
        IMMessage message = messages.get(position);
        // The recall check comes first, so a recalled message of any subtype becomes the notice
        // cell.
        if (message.getDeliveryStateType() == IMMessage.DeliveryState.MSG_RECALL) {
            return TYPE_RECALL;
        }
        // Group notifications are matched by message type before any subtype is checked.
        if (message.getType() == MessageType.MESSAGE_NOTIFICATION_GROUP.getTypeValue()) {
            return TYPE_GROUP_NOTICE;
        }
        if (message.getMessageSubType() == MessageType.SubType.MESSAGE_CHAT_COMMON) {
            return message.isSender() ? TYPE_TEXT_RIGHT : TYPE_TEXT_LEFT;
        }
        if (message.getMessageSubType() == MessageType.SubType.MESSAGE_CHAT_AUDIO) {
            return message.isSender() ? TYPE_AUDIO_RIGHT : TYPE_AUDIO_LEFT;
        }
        if (message.getMessageSubType() == MessageType.SubType.MESSAGE_CHAT_STICKER) {
            return message.isSender() ? TYPE_STICKER_RIGHT : TYPE_STICKER_LEFT;
        }
        if (message.getMessageSubType() == MessageType.SubType.MESSAGE_CHAT_FILE) {
            return message.isSender() ? TYPE_FILE_RIGHT : TYPE_FILE_LEFT;
        }
        if (message.getMessageSubType() == MessageType.SubType.MESSAGE_CHAT_IMAGE) {
            return message.isSender() ? TYPE_IMAGE_RIGHT : TYPE_IMAGE_LEFT;
        }
        if (message.getMessageSubType() == MessageType.SubType.MESSAGE_CHAT_VIDEO) {
            return message.isSender() ? TYPE_VIDEO_RIGHT : TYPE_VIDEO_LEFT;
        }
        // Card subtypes are checked last; any other subtype gets the unknown cell on the sender's
        // side.
        int card = cardViewType(message);
        if (card != 0) {
            return card;
        }
        return message.isSender() ? TYPE_UNKNOWN_RIGHT : TYPE_UNKNOWN_LEFT;
    }

    @Override
    public ChatCellHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // Recall and group notices share the notice holder, and onBindViewHolder tells them apart
        // by view type. TYPE_TEXT_LEFT has no case of its own and falls to default, the left emoji
        // text cell.
        switch (viewType) {
            case TYPE_RECALL:
            case TYPE_GROUP_NOTICE:
                return new ChatGroupNoticeHolder(inflater.inflate(R.layout.view_chat_notice, parent, false));
            case TYPE_TEXT_RIGHT:
                return new ChatEmojiTextHolder(inflater.inflate(R.layout.view_chat_text_right, parent, false));
            case TYPE_AUDIO_LEFT:
                return new ChatAudioHolder(inflater.inflate(R.layout.view_chat_audio_left, parent, false));
            case TYPE_AUDIO_RIGHT:
                return new ChatAudioHolder(inflater.inflate(R.layout.view_chat_audio_right, parent, false));
            case TYPE_STICKER_LEFT:
                return new ChatStickerHolder(inflater.inflate(R.layout.view_chat_sticker_left, parent, false));
            case TYPE_STICKER_RIGHT:
                return new ChatStickerHolder(inflater.inflate(R.layout.view_chat_sticker_right, parent, false));
            case TYPE_FILE_LEFT:
                return new ChatFileHolder(inflater.inflate(R.layout.view_chat_file_left, parent, false));
            case TYPE_FILE_RIGHT:
                return new ChatFileHolder(inflater.inflate(R.layout.view_chat_file_right, parent, false));
            case TYPE_IMAGE_LEFT:
                return new ChatImageHolder(inflater.inflate(R.layout.view_chat_image_left, parent, false));
            case TYPE_IMAGE_RIGHT:
                return new ChatImageHolder(inflater.inflate(R.layout.view_chat_image_right, parent, false));
            case TYPE_VIDEO_LEFT:
                return new ChatVideoHolder(inflater.inflate(R.layout.view_chat_video_left, parent, false));
            case TYPE_VIDEO_RIGHT:
                return new ChatVideoHolder(inflater.inflate(R.layout.view_chat_video_right, parent, false));
            case TYPE_SHARE_LEFT:
                return new ChatShareHolder(inflater.inflate(R.layout.view_chat_share_left, parent, false));
            case TYPE_SHARE_RIGHT:
                return new ChatShareHolder(inflater.inflate(R.layout.view_chat_share_right, parent, false));
            case TYPE_CALL_LEFT:
                return new ChatCallHolder(inflater.inflate(R.layout.view_chat_call_left, parent, false));
            case TYPE_CALL_RIGHT:
                return new ChatCallHolder(inflater.inflate(R.layout.view_chat_call_right, parent, false));
            case TYPE_AV_CHAT_LEFT:
                return new ChatAVChatHolder(inflater.inflate(R.layout.view_chat_av_chat_left, parent, false));
            case TYPE_AV_CHAT_RIGHT:
                return new ChatAVChatHolder(inflater.inflate(R.layout.view_chat_av_chat_right, parent, false));
            case TYPE_SKYDRIVE_LEFT:
                return new ChatSkyDriveHolder(inflater.inflate(R.layout.view_chat_skydrive_left, parent, false));
            case TYPE_SKYDRIVE_RIGHT:
                return new ChatSkyDriveHolder(inflater.inflate(R.layout.view_chat_skydrive_right, parent, false));
            case TYPE_TASKMNG_LEFT:
                return new ChatTaskmngHolder(inflater.inflate(R.layout.view_chat_taskmng_left, parent, false));
            case TYPE_TASKMNG_RIGHT:
                return new ChatTaskmngHolder(inflater.inflate(R.layout.view_chat_taskmng_right, parent, false));
            case TYPE_LOCATION_LEFT:
                return new ChatLocationHolder(inflater.inflate(R.layout.view_chat_location_left, parent, false));
            case TYPE_LOCATION_RIGHT:
                return new ChatLocationHolder(inflater.inflate(R.layout.view_chat_location_right, parent, false));
            case TYPE_RICH_LEFT:
                return new ChatRichTextHolder(inflater.inflate(R.layout.view_chat_rich_left, parent, false));
            case TYPE_RICH_RIGHT:
                return new ChatRichTextHolder(inflater.inflate(R.layout.view_chat_rich_right, parent, false));
            case TYPE_BULLETIN:
                return new ChatGroupBulletinHolder(inflater.inflate(R.layout.view_chat_bulletin, parent, false));
            case TYPE_FILE_ONLINE:
                // Online-file notices reuse the notice layout with their own holder.
                return new ChatFileOnlineHolder(inflater.inflate(R.layout.view_chat_notice, parent, false));
            case TYPE_UNKNOWN_LEFT:
                return new ChatUnknownHolder(inflater.inflate(R.layout.view_chat_text_left, parent, false));
            case TYPE_UNKNOWN_RIGHT:
                return new ChatUnknownHolder(inflater.inflate(R.layout.view_chat_text_right, parent, false));
            default:
                return new ChatEmojiTextHolder(inflater.inflate(R.layout.view_chat_text_left, parent, false));
        }
    }

    @Override
    public void onBindViewHolder(final ChatCellHolder holder, int position) {
        final IMMessage message = messages.get(position);
        if (holder.date_time != null) {
            // Month-day and 24-hour time, for example 03-05 09:07.
            holder.date_time.setText(DateFormat.format("MM-dd HH:mm", message.getTimestamp()));
        }
        String name = ConnectApplication.getInstance().getNickName(message.getFId(), message.getFName());
        // Both checks are needed: ChatGroupNoticeHolder serves both recall and group notices, and
        // only the view type says which.
        if (holder instanceof ChatGroupNoticeHolder && getItemViewType(position) == TYPE_GROUP_NOTICE) {
            // The group-created notice names the team (fName) and its owner (toId).
            boolean created = message.getMessageSubType() == MessageType.SubType.MESSAGE_NOTIFICATION_GROUP_CREATE;
            // For a group-created notice, mine compares toId with this client's username. A match
            // gives the own-group text with fName; otherwise the text names the owner by toId's
            // nickname, followed by fName.
            boolean mine = TextUtils.equals(message.getToId(), MIMClient.getUsername());
            ((ChatGroupNoticeHolder) holder).text.setText(!created ? context.getString(R.string.chat_group_notice)
                    : mine ? context.getString(R.string.chat_group_created_mine, message.getFName())
                    : context.getString(R.string.chat_group_created_other,
                    ConnectApplication.getInstance().getNickName(message.getToId(), message.getToId()), message.getFName()));
            return;
        }
        // Any other notice holder reaching here is a recall: own messages get the own text, others
        // the sender's name.
        if (holder instanceof ChatGroupNoticeHolder) {
            ((ChatGroupNoticeHolder) holder).text.setText(message.isSender()
                    ? context.getString(R.string.chat_recall_notice_mine)
                    : context.getString(R.string.chat_recall_notice_other, name));
            return;
        }
        boolean group = MIMClient.getManager(SidManager.class).getType(message.getSId()) == SidType.GROUPCHAT;
        // A name is passed only for received messages in group chats; private chats and own
        // messages pass null.
        holder.showNickName(group && !message.isSender() ? name : null);
        if (holder instanceof ChatEmojiTextHolder) {
            ((ChatEmojiTextHolder) holder).message_emoji.setText(message.getBody());
        }
        if (holder instanceof ChatStickerHolder) {
            // the picture comes from the sticker server through the sticker's Glide loader
            StickerGlide.register(context);
            StickerCore.render(((ChatStickerHolder) holder).chat_image, Sticker.parseFromJson(message.getBody()));
        }
        if (holder instanceof ChatAudioHolder) {
            ChatAudioHolder audioHolder = (ChatAudioHolder) holder;
            audioHolder.voice_length.setText(context.getString(R.string.chat_voice_length, ChatBean.audioSeconds(message)));
            audioHolder.showAudioReadState(true);
            audioHolder.voice_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    playAudio(message);
                }
            });
        }
        if (holder instanceof ChatFileHolder) {
            bindFile((ChatFileHolder) holder, message);
        }
        if (holder instanceof ChatVideoHolder) {
            bindVideo((ChatVideoHolder) holder, message);
        }
        // bindCard runs for every cell but acts only on card holders.
        bindCard(holder, message, name);
        if (holder instanceof ChatImageHolder && !TextUtils.isEmpty(message.serialTaskId())) {
            // The picture comes through the app's Glide loader for messages (downloaded over the file socket).
            ChatImageHolder imageHolder = (ChatImageHolder) holder;
            imageHolder.temp_taskId = message.serialTaskId();
            // Glide loads only when isSameTaskid is false or the image view has no drawable, so
            // rebinding a cell that already shows its picture does not reload it.
            if (!imageHolder.isSameTaskid() || imageHolder.chat_image.getDrawable() == null) {
                GlideApp.with(context).load(message).into(imageHolder.chat_image);
            }
            // A tap opens the viewer on this image, paging through the chat's images.
            imageHolder.chat_image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The messages are copied into a new list for the Intent, so the viewer gets a
                    // snapshot taken at tap time.
                    context.startActivity(new Intent(context, PhotoViewerActivity.class)
                            .putExtra(PhotoViewerActivity.CUR_MESSAGE_EXTRA, message)
                            .putExtra(PhotoViewerActivity.MESSAGES_EXTRA, new ArrayList<>(messages))
                            .putExtra(PhotoViewerActivity.FROM_EXTRA, PhotoViewerActivity.FROM_CHAT_IMAGE));
                }
            });
        }
        IMMessage.DeliveryState state = message.getDeliveryStateType();
        // Both marks are set on every bind, so a recycled cell loses the states of its previous
        // message.
        holder.showProgressBar(state == IMMessage.DeliveryState.MSG_SENDING);
        holder.showState(state == IMMessage.DeliveryState.MSG_SEND_FAILED);
        // Read state is shown for own messages only; received cells hide it.
        if (message.isSender()) {
            ChatCellHolder.refreshReadStatus(message, holder.message_read_state);
        } else {
            holder.showReadState(false);
        }
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (onMessageLongClickListener != null) {
                    onMessageLongClickListener.onMessageLongClick(v, holder.getAdapterPosition(), message);
                }
                // The long press is consumed even when no listener is set.
                return true;
            }
        });
    }

    /**
     * The card cells: shared links and cards, calls, audio/video chats, cloud-drive files, task
     * cards, group bulletins and online-file notices; 0 for the others.
     */
    private static int cardViewType(IMMessage message) {
        boolean right = message.isSender();
        // Subtypes are enum constants, so the cases use their bare names.
        switch (message.getMessageSubType()) {
            case MESSAGE_CHAT_SHARE:
                return right ? TYPE_SHARE_RIGHT : TYPE_SHARE_LEFT;
            case MESSAGE_CHAT_TELEPHONE:
                return right ? TYPE_CALL_RIGHT : TYPE_CALL_LEFT;
            case MESSAGE_CHAT_AV_CHAT:
                return right ? TYPE_AV_CHAT_RIGHT : TYPE_AV_CHAT_LEFT;
            case MESSAGE_CHAT_CLOUD_DISK:
                return right ? TYPE_SKYDRIVE_RIGHT : TYPE_SKYDRIVE_LEFT;
            case MESSAGE_CHAT_TASKMNG:
                return right ? TYPE_TASKMNG_RIGHT : TYPE_TASKMNG_LEFT;
            case MESSAGE_CHAT_BULLETIN:
                // Bulletins use one cell for both sides.
                return TYPE_BULLETIN;
            case MESSAGE_CHAT_LOCATION:
                return right ? TYPE_LOCATION_RIGHT : TYPE_LOCATION_LEFT;
            case MESSAGE_CHAT_RICHTEXT:
                return right ? TYPE_RICH_RIGHT : TYPE_RICH_LEFT;
            case MESSAGE_NOTIFICATION_NORMAL_P2P_FILE_ONLINE_FINISHED:
            case MESSAGE_NOTIFICATION_NORMAL_P2P_FILE_ONLINE_CANCEL:
                return TYPE_FILE_ONLINE;
            default:
                return 0;
        }
    }

    /** The body of a card message as JSON (an empty object when it is none). */
    private static JSONObject bodyJson(IMMessage message) {
        try {
            // A null or non-object body gives an empty object, so optString below yields empty
            // strings and optLong yields 0.
            return new JSONObject(message.getBody());
        } catch (Exception e) {
            return new JSONObject();
        }
    }

    private void bindCard(ChatCellHolder holder, final IMMessage message, String name) {
        final JSONObject body = bodyJson(message);
        if (holder instanceof ChatShareHolder) {
            // a shared page or module: title, summary and picture; a tap opens it in the web container
            ChatShareHolder shareHolder = (ChatShareHolder) holder;
            // Gson reads the card from the JSON text, so missing fields stay null and an empty
            // body gives an empty ShareInfo.
            final ShareInfo share = new Gson().fromJson(body.toString(), ShareInfo.class);
            shareHolder.title.setText(share.getTitle());
            shareHolder.subtitle.setText(share.getSubTitle());
            if (!TextUtils.isEmpty(share.getImageUrl())) {
                GlideApp.with(context).load(share.getImageUrl()).into(shareHolder.icon);
            }
            shareHolder.share_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    WebHelper.Builder builder = WebHelper.intent(context).from(From.MAIN).title(share.getTitle());
                    // A share with a URL opens that page; without one, it opens the module by its
                    // widget id.
                    if (!TextUtils.isEmpty(share.getUrl())) {
                        builder.url(share.getUrl());
                    } else {
                        builder.identifier(share.getWidgetId());
                    }
                    builder.start();
                }
            });
        } else if (holder instanceof ChatCallHolder) {
            ((ChatCallHolder) holder).content.setText(body.optString("content"));
        } else if (holder instanceof ChatAVChatHolder) {
            ChatAVChatHolder avHolder = (ChatAVChatHolder) holder;
            avHolder.message_emoji.setText(body.optString("content"));
            // A type of "video" picks the video icon; any other value, or none, picks the audio
            // icon.
            avHolder.messageAVIcon.setImageResource("video".equals(body.optString("type"))
                    ? R.drawable.chat_av_chat_video : R.drawable.chat_av_chat_audio);
        } else if (holder instanceof ChatSkyDriveHolder) {
            ChatSkyDriveHolder driveHolder = (ChatSkyDriveHolder) holder;
            driveHolder.shareTitle.setText(body.optString("fName"));
            // A missing size formats as 0.
            driveHolder.shareSize.setText(FileUtil.formatFileSize(body.optLong("fSize")));
        } else if (holder instanceof ChatTaskmngHolder) {
            // a task card: a tap opens the task module
            ChatTaskmngHolder taskHolder = (ChatTaskmngHolder) holder;
            taskHolder.title.setText(body.optString("title"));
            taskHolder.subtitle.setText(body.optString("subTitle"));
            taskHolder.teammng_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    WebHelper.intent(context).from(From.MAIN).identifier(WebHelper.IDENTIFIER_TASK)
                            .url(body.optString("url")).start();
                }
            });
        } else if (holder instanceof ChatGroupBulletinHolder) {
            ChatGroupBulletinHolder bulletinHolder = (ChatGroupBulletinHolder) holder;
            // When the body is not JSON or has no content, the raw body is shown instead.
            bulletinHolder.text.setText(body.optString("content", message.getBody()));
            bulletinHolder.from.setText(context.getString(R.string.chat_bulletin_from, name));
        } else if (holder instanceof ChatLocationHolder) {
            // the card of the place: no map service here, so the default map with the description
            ImageView image = ((ChatLocationHolder) holder).chat_image;
            ChatLocationTarget target = new ChatLocationTarget(image, message);
            // The model is null; the card is sized from the target and drawn by
            // ChatLocationTransformation from the message.
            GlideApp.with(context).load((Object) null)
                    .transform(new ChatLocationTransformation(context, message, target.getWidth(), target.getHeight()))
                    .into(target);
        } else if (holder instanceof ChatRichTextHolder) {
            // text, mentions and pictures in order; a view that showed another message starts anew
            RichTextView richTextView = ((ChatRichTextHolder) holder).richTextView;
            // The tag holds the mid rendered last; only a different message clears the children
            // before render.
            if (!TextUtils.equals((String) richTextView.getTag(), message.getMid())) {
                richTextView.removeAllViews();
                richTextView.setTag(message.getMid());
            }
            richTextView.render(message);
        } else if (holder instanceof ChatFileOnlineHolder) {
            ((ChatFileOnlineHolder) holder).text.setText(context.getString(
                    message.getMessageSubType() == MessageType.SubType.MESSAGE_NOTIFICATION_NORMAL_P2P_FILE_ONLINE_FINISHED
                            ? R.string.chat_file_online_finished : R.string.chat_file_online_cancel, body.optString("fName")));
        }
    }
}
