package com.branoro.adapter.holder;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPropertyAnimatorListener;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.branoro.activity.MessageReadStateActivity;
import com.branoro.im.sdk.model.IMMessage;
import com.branoro.im.sdk.type.MessageType;
import com.branoro.wrap.R;

import jp.wasabeef.recyclerview.animators.holder.AnimateViewHolder;

/**
 * Base holder for every chat message cell; any shared view missing from a layout is left null.
 */
public class ChatCellHolder extends AnimateViewHolder {

    public TextView nick_name;
    public ImageView head_image;

    public ImageView message_state;
    public ProgressBar message_progress;
    public TextView date_time;
    public TextView message_read_state;

    public ChatCellHolder(View itemView) {
        super(itemView);
        head_image = (ImageView) itemView.findViewById(R.id.head_image);
        date_time = (TextView) itemView.findViewById(R.id.date_time);
        message_read_state= (TextView) itemView.findViewById(R.id.message_read_state);
        message_state = (ImageView) itemView.findViewById(R.id.message_state);
        message_progress = (ProgressBar) itemView.findViewById(R.id.message_progress);

        nick_name = (TextView) itemView.findViewById(R.id.nick_name);
    }

    /**
     * A null or empty name hides the nickname view instead of showing a blank line.
     */
    public void showNickName(String displayName){
        if (nick_name != null) {
            if (!TextUtils.isEmpty(displayName)){
                nick_name.setVisibility(View.VISIBLE);
                nick_name.setText(displayName);
            } else{
                nick_name.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Each show method skips its view when the layout lacks it, so subclasses can share these
     * calls.
     */
    public void showProgressBar(boolean isShown) {
        if (message_progress != null) {
            if (isShown) {
                message_progress.setVisibility(View.VISIBLE);
            } else {
                message_progress.setVisibility(View.GONE);
            }
        }
    }

    public void showReadState(boolean isShown) {
        if (message_read_state != null) {
            if (isShown) {
                message_read_state.setVisibility(View.VISIBLE);
            } else {
                message_read_state.setVisibility(View.GONE);
            }
        }
    }

    public void showState(boolean isShown){
        if (message_state != null) {
            if (isShown) {
                message_state.setVisibility(View.VISIBLE);
            } else {
                message_state.setVisibility(View.GONE);
            }
        }
    }
    /**
     * 刷新已读|未读状态
     *
     * @param msg
     * @param messageReadState
     */
    public static void refreshReadStatus(IMMessage msg, TextView messageReadState) {
        if (messageReadState == null) {
            return;
        }
        // Checks run in this order and the first match wins, so PC messages never show a read
        // state.
        if (msg.isPcMessage()) {
            messageReadState.setVisibility(View.GONE);
        } else if (msg.getMsgDeliveryState() == 2
                || msg.getMsgDeliveryState() == 1) {
            // delivery states 1 and 2 show no read state
            messageReadState.setVisibility(View.GONE);
        } else if (msg.getMessageSubType() == MessageType.SubType.MESSAGE_CHAT_BULLETIN && !msg.isSender()) {
            messageReadState.setVisibility(View.GONE);
        } else if (!TextUtils.isEmpty(msg.getAtIds()) && !"[]".equals(msg.getAtIds())) {
            // An empty readIds counts as zero readers, because splitting "" would return one
            // element.
            int readCount = 0;
            if (!TextUtils.isEmpty(msg.getReadIds())) {
                readCount = msg.getReadIds().split(",").length;
            }
            // An atIds value of "a,b,c" with readIds "a" gives atCount 3, readCount 1 and
            // unreadCount 2.
            int atCount = msg.getAtIds().split(",").length;
            // Can go negative when more readers than mentioned ids are recorded; setReadStateText
            // shows error_read for that case.
            int unreadCount = atCount - readCount;
            setReadStateText(messageReadState, unreadCount, msg.getMid(), atCount);
            messageReadState.setVisibility(View.VISIBLE);
        } else {
            messageReadState.setVisibility(View.GONE);
        }
    }

    /**
     * A single recipient gets only unread or read text; several recipients get a count and a tap
     * target.
     */
    private static void setReadStateText(TextView holderRead, int unreadCount,
                                         final String msgId, final int total) {
        final Context context = holderRead.getContext();
        // A total of 1 sets no click listener here, so only multi-recipient messages open the
        // detail screen.
        if (total == 1) {
            if (unreadCount > 0) {
                holderRead.setText(context.getString(R.string.msg_unread));
            } else {
                holderRead.setText(context.getString(R.string.has_read));
            }
        } else {
            // The unread_count string receives unreadCount as its only format argument.
            if (unreadCount > 0) {
                holderRead.setText(String.format(context.getString(R.string.unread_count), unreadCount));
            } else if (unreadCount == 0) {
                holderRead.setText(context.getString(R.string.all_read));
            } else {
                holderRead.setText(context.getString(R.string.error_read));
            }
            // The tap opens MessageReadStateActivity and passes the message id under the extra
            // "msgId".
            holderRead.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(context, MessageReadStateActivity.class);
                    intent.putExtra("msgId", msgId);
                    // NEW_TASK lets the start succeed even when the view's context is not an
                    // Activity.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                }
            });
        }
    }

    @Override
    public void preAnimateRemoveImpl() {
        super.preAnimateRemoveImpl();
    }

    @Override
    public void preAnimateAddImpl() {
        super.preAnimateAddImpl();
    }

    @Override
    public void animateRemoveImpl(ViewPropertyAnimatorListener listener) {

    }

    @Override
    public void animateAddImpl(ViewPropertyAnimatorListener listener) {

    }
}
