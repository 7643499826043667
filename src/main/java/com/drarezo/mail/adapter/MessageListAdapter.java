/*
 * Binds rows of a message cursor into swipeable list items and tracks a multi-selection over them.
 * onBindViewHolder reads each row's sender, date, subject, read and flagged state, attachment
 * count and preview. It then attaches click handlers that look up the holder's current position
 * and hand the row cursor to whichever listener the caller registered through the setters.
 * Selection lives in mSelectList and mSelectAll together: the set holds chosen message ids
 * normally and excluded ids once select-all is on, and the bind code, the checkbox handler and the
 * three bulk queries all read it that way. ItemTouchHelperCallback limits swipes to the start edge
 * and slides only the row's container, up to the width of its action area.
 */
package com.drarezo.mail.adapter;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Canvas;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.melletix.k9.mail.Address;
import com.drarezo.mail.Account;
import com.drarezo.mail.Preferences;
import com.drarezo.mail.R;
import com.drarezo.mail.activity.MessageReference;
import com.drarezo.mail.helper.MessageHelper;
import com.drarezo.mail.mailstore.DatabasePreviewType;
import com.drarezo.mail.view.AlphabetImageView;
import com.drarezo.mail.view.OptionLayout;
import com.branoro.schedule.widget.itemtouch.Extension;
import com.branoro.schedule.widget.itemtouch.ItemTouchHelperExtension;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class MessageListAdapter extends CursorRecyclerViewAdapter<MessageListAdapter.ViewHolder> {
    private OnOptionListener mOnOptionListener;
    private OnItemClickListener mOnItemClickListener;
    private OnItemLongClickListener mOnItemLongClickListener;
    private OnClickCheckListener mOnClickCheckListener;

    private MessageHelper mMessageHelper;
    private Preferences mPreferences;
    /**
     * Filled from the first row bound and not replaced afterwards.
     */
    private Account mAccount;

    /**
     * String ids from cursor column 1; cleared whenever edit mode or select-all changes, since its
     * meaning depends on mSelectAll.
     */
    private HashSet<String> mSelectList;
    private boolean mEditMode = false;
    private boolean mSelectAll = false;
    private Context mContext;

    public MessageListAdapter(@NonNull Context context, Cursor cursor) {
        super(cursor);

        mContext = context;
        mPreferences = Preferences.getPreferences(context);
        mMessageHelper = MessageHelper.getInstance(context);
        mSelectList = new HashSet<>();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_message_list, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, Cursor cursor) {
        String accountUuid = cursor.getString(17);

        // The string at column 17 is passed to Preferences.getAccount, but only for the first
        // bound row, because mAccount is looked up once.
        if (mAccount==null) {
            mAccount = mPreferences.getAccount(accountUuid);
        }

        //sender
        String fromList = cursor.getString(5);
        String toList = cursor.getString(6);
        Address[] fromAddrs = Address.unpack(fromList);
        Address[] toAddrs = Address.unpack(toList);
        CharSequence displayName;
        // A sender name is shown only when the first From address has a non-empty personal part
        // and its address is not the literal text null; no addresses, or a missing personal part,
        // fall back to the no-sender string.
        if (fromAddrs.length != 0 && !TextUtils.isEmpty(fromAddrs[0].getPersonal()) && !TextUtils.equals(fromAddrs[0].getAddress(), "null")) {
            displayName = fromAddrs[0].getPersonal();
        } else {
            displayName = mContext.getResources().getString(R.string.general_no_sender);
        }

        //date
        long date = cursor.getLong(4);

        // DateUtils treats the long as epoch milliseconds and renders it relative to the current
        // time.
        CharSequence displayDate = DateUtils.getRelativeTimeSpanString(mContext, date);

        //title
        String subject = cursor.getString(3);
        if (TextUtils.isEmpty(subject)) {
            subject = mContext.getString(R.string.general_no_subject);
        }

        //unread flag
        boolean read = cursor.getInt(8) == 1;

        //flag and attachment
        boolean flagged = cursor.getInt(9) == 1;
        // Column 12 is a count, so any positive value shows the attachment view.
        boolean hasAttachments = cursor.getInt(12) > 0;

        viewHolder.sender.setText(displayName);
        viewHolder.headImg.setText(displayName, ContextCompat.getColor(mContext, R.color.mail_button_color));
        viewHolder.title.setText(subject);
        viewHolder.attachment.setVisibility(hasAttachments ? View.VISIBLE : View.GONE);
        viewHolder.date.setText(displayDate);
        viewHolder.flag.setVisibility(flagged ? View.VISIBLE : View.GONE);

        String body = getPreview(cursor);
        viewHolder.body.setText(body);

        // The unread marker shows for any row whose read column is not exactly 1.
        viewHolder.unread.setVisibility(read ? View.GONE : View.VISIBLE);

        // The swipe option buttons receive the row's current read and flagged state.
        viewHolder.readButton.setCheck(read);
        viewHolder.flagButton.setCheck(flagged);

        if (mEditMode) {
            viewHolder.checkbox.setVisibility(View.VISIBLE);
            String id = cursor.getString(1);
            boolean contains = mSelectList.contains(id);
            // Checked is mSelectAll XOR membership. With select-all off, an id in the set is
            // checked; with it on, an id in the set is an exclusion and shows unchecked. For
            // example, select-all on and id absent gives true != false, so the box is checked.
            viewHolder.checkbox.setChecked(mSelectAll != contains);
        } else {
            viewHolder.checkbox.setVisibility(View.GONE);
        }

        // Handlers are reattached on every bind and read the holder's adapter position at click
        // time, so a recycled holder acts on the row it currently shows, not the one it was first
        // bound to.
        viewHolder.checkbox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                int position = viewHolder.getAdapterPosition();
                // NO_POSITION means the item was removed or a layout is pending; the click is
                // dropped.
                if (position == RecyclerView.NO_POSITION) {
                    return;
                }
                Cursor cursor = getItem(position);
                String id = cursor.getString(1);

                // Toggling membership selects or deselects the row in normal mode, and excludes or
                // re-includes it in select-all mode.
                if (mSelectList.contains(id)) {
                    mSelectList.remove(id);
                } else {
                    mSelectList.add(id);
                }

                // The reported count is the selected total: with select-all on it is the item
                // count minus exclusions, e.g. 10 rows with 2 excluded reports 8.
                if (mOnClickCheckListener != null)
                    mOnClickCheckListener.onClickCheck(mSelectAll ? getItemCount() - mSelectList.size() : mSelectList.size());
            }
        });

        // The listener gets the column 0 id and the row's current read state, not a toggled one;
        // acting on it is left to the listener.
        viewHolder.readButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnOptionListener != null) {
                    int position = viewHolder.getAdapterPosition();
                    if (position == RecyclerView.NO_POSITION) {
                        return;
                    }
                    Cursor cursor = getItem(position);
                    long id = cursor.getLong(0);
                    boolean read = cursor.getInt(8) == 1;
                    mOnOptionListener.onRead(position, cursor, id, read);
                }
            }
        });

        // Same pattern as the read button, passing the current flagged state from column 9.
        viewHolder.flagButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnOptionListener != null) {
                    int position = viewHolder.getAdapterPosition();
                    if (position == RecyclerView.NO_POSITION) {
                        return;
                    }
                    Cursor cursor = getItem(position);
                    long id = cursor.getLong(0);
                    boolean flag = cursor.getInt(9) == 1;
                    mOnOptionListener.onFlag(position, cursor, id, flag);
                }
            }
        });

        viewHolder.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnOptionListener != null) {
                    int position = viewHolder.getAdapterPosition();
                    if (position == RecyclerView.NO_POSITION) {
                        return;
                    }
                    Cursor cursor = getItem(position);
                    long id = cursor.getLong(0);
                    mOnOptionListener.onDelete(position, cursor, id);
                }
            }
        });

        viewHolder.containerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // In edit mode a row tap goes through the checkbox's click, so toggling and the
                // count callback run from one place; otherwise the tap goes to the item listener.
                if (mEditMode) {
                    viewHolder.checkbox.performClick();
                } else {
                    if (mOnItemClickListener != null) {
                        int position = viewHolder.getAdapterPosition();
                        if (position == RecyclerView.NO_POSITION) {
                            return;
                        }
                        Cursor cursor = getItem(position);
                        mOnItemClickListener.onItemClick(position, cursor);
                    }
                }
            }
        });

        viewHolder.containerView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Long-press is consumed only outside edit mode with a listener set; returning
                // false otherwise reports it as unhandled.
                if (!mEditMode && mOnItemLongClickListener != null) {
                    int position = viewHolder.getAdapterPosition();
                    if (position == RecyclerView.NO_POSITION) {
                        return false;
                    }
                    Cursor cursor = getItem(position);
                    mOnItemLongClickListener.onItemLongClick(position, cursor);
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * Chooses the preview text from the stored preview type in column 14: empty for NONE, a fixed
     * string for ENCRYPTED, and the stored text in column 15 for TEXT. Any other type ends in an
     * AssertionError, so a new preview type needs its own case here.
     */
    private String getPreview(Cursor cursor) {
        String previewTypeString = cursor.getString(14);

        DatabasePreviewType previewType = DatabasePreviewType.fromDatabaseValue(previewTypeString);
        String preview;
        switch (previewType) {
            case NONE: {
                preview = "";
                break;
            }
            case ENCRYPTED: {
                preview = mContext.getString(R.string.preview_encrypted);
                break;
            }
            case TEXT: {
                preview = cursor.getString(15);
                break;
            }
            default: {
                throw new AssertionError("Unknown preview type: " + previewType);
            }
        }

        return preview;
    }

    /**
     * Holds one row's views, bound by Butter Knife in the constructor, and gives the swipe helper
     * the action-area width through Extension.
     */
    static class ViewHolder extends RecyclerView.ViewHolder implements Extension {
        @BindView(com.branoro.wrap.R.id.lay_down)
        CheckBox checkbox;
        @BindView(R.id.never)
        TextView title;
        @BindView(com.branoro.connect.R.id.confirm_button)
        View actionContainer;
        @BindView(com.branoro.connect.R.id.cancel_button)
        OptionLayout readButton;
        @BindView(com.branoro.connect.R.id.chat_main)
        View containerView;
        @BindView(com.branoro.connect.R.id.new_message_count_wrapper)
        OptionLayout flagButton;
        @BindView(com.branoro.connect.R.id.chat_new_msg_tv)
        TextView date;
        @BindView(com.branoro.connect.R.id.chat_tips_head_iv)
        TextView sender;
        @BindView(com.branoro.connect.R.id.chat_unread_tv)
        AlphabetImageView headImg;
        @BindView(com.branoro.connect.R.id.pull_refresh_layout)
        View unread;
        @BindView(com.branoro.connect.R.id.chat_receive_tv)
        TextView body;
        @BindView(com.branoro.connect.R.id.record_button)
        OptionLayout deleteButton;
        @BindView(com.branoro.connect.R.id.pullToRefreshScrollView)
        ImageView attachment;
        @BindView(com.branoro.connect.R.id.chat_new_msg_layout)
        ImageView flag;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        @Override
        public float getActionWidth() {
            // View width in pixels at the time of the call, which is 0 until the row has been laid
            // out.
            return actionContainer.getWidth();
        }

        public void close() {
            // Slides the container back to its resting position over 300 ms, undoing the offset
            // set in onChildDraw.
            containerView.animate().translationX(0).setDuration(300).start();
        }
    }

    /**
     * Swipe rules for rows: start-edge swipes only, no drag reordering, and an empty onSwiped, so
     * a swipe never removes a row from this adapter.
     */
    public static class ItemTouchHelperCallback extends ItemTouchHelperExtension.Callback {

        @Override
        public int getMovementFlags(RecyclerView recyclerView,
                                    RecyclerView.ViewHolder viewHolder) {
            // swipe towards the start edge only, no dragging
            return makeMovementFlags(0, ItemTouchHelper.START);
        }

        @Override
        public boolean onMove(RecyclerView recyclerView,
                              RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
            // Rows are never reordered.
            return false;
        }

        @Override
        public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        }

        @Override
        public float getSwipeThreshold(RecyclerView.ViewHolder viewHolder) {
            return 0.2f;
        }

        @Override
        public void onChildDraw(Canvas c, RecyclerView recyclerView,
                                RecyclerView.ViewHolder viewHolder, float dX, float dY,
                                int actionState, boolean isCurrentlyActive) {
            // Only containerView is moved, and no base drawing is invoked, so the item view itself
            // stays in place.
            if (viewHolder instanceof ViewHolder) {
                ViewHolder holder = (ViewHolder) viewHolder;

                // Clamps negative travel to the action container's width: with a 240-pixel
                // container, dX of -400 becomes -240 while -100 passes through; positive dX is not
                // clamped.
                float x = dX < -holder.actionContainer.getWidth() ? -holder.actionContainer.getWidth() : dX;

                holder.containerView.setTranslationX(x);

            }
        }
    }

    /**
     * Receives the swipe action taps with the adapter position, the row cursor and the row's
     * column 0 id.
     */
    public interface OnOptionListener {
        void onRead(int position, Cursor cursor, long id, boolean read);

        void onFlag(int position, Cursor cursor, long id, boolean flagged);

        void onDelete(int position, Cursor cursor, long id);
    }

    public interface OnItemClickListener {
        void onItemClick(int position, Cursor cursor);
    }

    public interface OnItemLongClickListener {
        void onItemLongClick(int position, Cursor cursor);
    }

    /**
     * count is the number of selected rows, as computed by the checkbox handler or by selectAll.
     */
    public interface OnClickCheckListener {
        void onClickCheck(int count);
    }

    public void setOnOptionListener(OnOptionListener onOptionListener) {
        mOnOptionListener = onOptionListener;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    public void setOnItemLongClickListener(OnItemLongClickListener onItemLongClickListener) {
        mOnItemLongClickListener = onItemLongClickListener;
    }

    public void setOnClickCheckListener(OnClickCheckListener onClickCheckListener) {
        mOnClickCheckListener = onClickCheckListener;
    }

    /**
     * Entering or leaving edit mode starts an empty selection; leaving also turns select-all off,
     * while entering keeps the current select-all value. The full refresh shows or hides every
     * checkbox.
     */
    public void setEditMode(boolean editMode) {
        mSelectList.clear();
        mEditMode = editMode;

        if (!editMode) {
            mSelectAll = false;
        }

        notifyDataSetChanged();
    }

    /**
     * The set is cleared because its meaning flips: afterwards every row is selected (true) or
     * none is (false), and the listener hears getItemCount() or 0.
     */
    public void selectAll(boolean selectAll) {
        mSelectAll = selectAll;
        mSelectList.clear();
        notifyDataSetChanged();

        if (mOnClickCheckListener != null)
            mOnClickCheckListener.onClickCheck(selectAll ? getItemCount() : 0);
    }

    public boolean getEditMode() {
        return mEditMode;
    }

    /**
     * Scans the cursor from the first row for selected rows that are unread (result index 0) or
     * not flagged (result index 1), stopping early once both are found. It moves mCursor and
     * leaves it on the last row examined.
     */
    public boolean[] hasUnreadOrUnflagged() {
        //  0: has unread
        //  1: has unflagged
        boolean[] result = new boolean[]{false, false};

        mCursor.moveToFirst();
        do {
            String id = mCursor.getString(1);
            // in select-all mode the set holds the deselected items
            if (mSelectAll ? !mSelectList.contains(id) : mSelectList.contains(id)) {
                // Each flag is set to true at most once; later rows can't turn it back to false.
                if (!result[0]) {
                    result[0] = mCursor.getInt(8) != 1;
                }

                if (!result[1]) {
                    result[1] = mCursor.getInt(9) != 1;
                }
            }

        } while (mCursor.moveToNext() && !(result[0] && result[1]));

        return result;
    }

    /**
     * Collects the column 0 id of every selected row in cursor order, using the same membership
     * test as the other scans.
     */
    public List<Long> getSelectMessageIdList() {
        List<Long> messageIdList = new ArrayList<>();
        mCursor.moveToFirst();

        do {
            String uid = mCursor.getString(1);

            if (mSelectAll ? !mSelectList.contains(uid) : mSelectList.contains(uid)) {
                long id = mCursor.getLong(0);
                messageIdList.add(id);
            }

        } while (mCursor.moveToNext());

        return messageIdList;
    }

    /**
     * Builds a MessageReference for each selected row from its account, folder and column 1 uid,
     * and counts how many of those rows are unread.
     */
    public SelectMessageList getSelectMessageList() {
        SelectMessageList selectMessageList = new SelectMessageList();
        List<MessageReference>  messageReferences = new ArrayList<>();

        mCursor.moveToFirst();

        do {
            String uid = mCursor.getString(1);

            if (mSelectAll ? !mSelectList.contains(uid) : mSelectList.contains(uid)) {
                String accountUuid = mCursor.getString(17);
                String folderName = mCursor.getString(18);
                String messageUid = mCursor.getString(1);
                boolean isRead = mCursor.getInt(8) == 1;

                if (!isRead) {
                    selectMessageList.unreadCount++;
                }

                MessageReference messageReference = new MessageReference(accountUuid, folderName, messageUid, null);
                messageReferences.add(messageReference);
            }

        } while (mCursor.moveToNext());

        selectMessageList.messageReferences = messageReferences;
        return selectMessageList;
    }

    /**
     * Result of getSelectMessageList; unreadCount counts only the selected rows.
     */
    public static class SelectMessageList {
        public List<MessageReference> messageReferences;
        public int unreadCount = 0;
    }

}
