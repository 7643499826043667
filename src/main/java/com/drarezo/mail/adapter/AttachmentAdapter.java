/*
 * Lists a message's attachments as rows built in code, each with a name, a formatted size and a
 * progress button. Rows read the attachment list of the message info given to the constructor.
 * Progress reported from outside updates that info's availability flag before the row is redrawn,
 * so the button becomes an open action once the full size has arrived. Button clicks go, with the
 * row and the attachment, to a listener set by the caller.
 */
package com.drarezo.mail.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.branoro.commonui.widget.ProgressButton;
import com.drarezo.mail.R;
import com.drarezo.mail.helper.SizeFormatter;
import com.drarezo.mail.mailstore.AttachmentViewInfo;
import com.drarezo.mail.mailstore.IAttachment;
import com.drarezo.mail.mailstore.MessageViewInfo;

/**
 * The attachments under a message's body: name, size and a button that downloads (showing the
 * progress) and then opens the file.
 */
public class AttachmentAdapter extends RecyclerView.Adapter<AttachmentAdapter.ViewHolder> {
    private final MessageViewInfo mMessageViewInfo;
    /**
     * May stay null, in which case button clicks do nothing.
     */
    private OnItemClickListener mOnItemClickListener;

    public AttachmentAdapter(MessageViewInfo messageViewInfo) {
        mMessageViewInfo = messageViewInfo;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    /** Moves the progress of the attachment whose Content-Disposition is the tag. */
    public void notifyAttachmentDownloadProgress(String tag, long current) {
        // Every attachment whose disposition equals the tag is updated, so two attachments with
        // the same disposition move together.
        for (int i = 0; i < mMessageViewInfo.attachments.size(); i++) {
            AttachmentViewInfo attachment = mMessageViewInfo.attachments.get(i);
            if (TextUtils.equals(tag, attachment.part.getDisposition())) {
                // Content counts as available only once a known, non-zero size is reached: 4096 of
                // 4096 bytes marks it, 4000 does not, and a size of 0 never does.
                attachment.isContentAvailable = attachment.size > 0 && current >= attachment.size;
                // The byte count goes as a payload, but binding here ignores payloads, so the
                // whole row is bound again.
                notifyItemChanged(i, current);
            }
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        // 12 dip in pixels, used around the row and, halved vertically, inside the button.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, context.getResources().getDisplayMetrics());
        LinearLayout row = new LinearLayout(context);
        row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        row.setGravity(Gravity.CENTER_VERTICAL);
        row.setPadding(padding, padding, padding, padding);
        LinearLayout texts = new LinearLayout(context);
        texts.setOrientation(LinearLayout.VERTICAL);
        TextView name = new TextView(context);
        TextView size = new TextView(context);
        texts.addView(name);
        texts.addView(size);
        row.addView(texts, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        ProgressButton button = new ProgressButton(context);
        button.setPadding(padding, padding / 2, padding, padding / 2);
        row.addView(button);
        return new ViewHolder(row, name, size, button);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        final AttachmentViewInfo attachment = mMessageViewInfo.attachments.get(position);
        holder.name.setText(attachment.displayName);
        holder.size.setText(SizeFormatter.formatSize(holder.itemView.getContext(), attachment.size));
        if (attachment.isContentAvailable) {
            holder.progressButton.setState(ProgressButton.STATE_FINISH);
            holder.progressButton.setCurrentText(R.string.message_view_attachment_view_action);
        } else if (holder.progressButton.getState() != ProgressButton.STATE_DOWNLOADING) {
            holder.progressButton.setState(ProgressButton.STATE_NORMAL);
            holder.progressButton.setCurrentText(R.string.message_view_attachment_download_action);
        }
        // The listener is read at click time, so a listener set after binding still receives the
        // click.
        holder.progressButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(AttachmentAdapter.this, holder, attachment);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null attachment list counts as no rows.
        return mMessageViewInfo.attachments == null ? 0 : mMessageViewInfo.attachments.size();
    }

    @Override
    public void onViewRecycled(ViewHolder holder) {
        // Clears any downloading state before the row is reused, so the check in binding does not
        // carry one attachment's download over to another.
        holder.progressButton.setState(ProgressButton.STATE_NORMAL);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public final TextView name;
        public final TextView size;
        public final ProgressButton progressButton;

        ViewHolder(View itemView, TextView name, TextView size, ProgressButton progressButton) {
            super(itemView);
            this.name = name;
            this.size = size;
            this.progressButton = progressButton;
        }
    }

    public interface OnItemClickListener {
        void onItemClick(AttachmentAdapter adapter, ViewHolder viewHolder, IAttachment attachment);
    }
}
