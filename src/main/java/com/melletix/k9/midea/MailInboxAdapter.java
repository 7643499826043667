/*
 * Binds a list of Mail rows to swipeable list items and turns each row's swipe buttons into store
 * actions. The swipe base adapter gets a new row from generateView, which caches the child views
 * in a ViewHolder tag. It then binds the row through fillValues, which sets the sender, avatar,
 * markers and text and attaches the delete, read and red-flag listeners. Each listener calls the
 * shared MessagingController, closes the open swipe, updates the cached Mail or the list, and
 * refreshes all rows. The list is the caller's own object, so the caller sees these edits too.
 */
package com.melletix.k9.midea;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.daimajia.swipe.SwipeLayout;
import com.daimajia.swipe.adapters.BaseSwipeAdapter;
import com.drarezo.mail.Account;
import com.melletix.k9.R;
import com.drarezo.mail.controller.MessagingController;
import com.melletix.k9.mail.Flag;
import com.melletix.k9.mail.Folder;
import com.melletix.k9.mail.MessagingException;
import com.drarezo.mail.mailstore.LocalFolder;
import com.drarezo.mail.mailstore.LocalMessage;
import com.drarezo.mail.mailstore.LocalStore;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;

public class MailInboxAdapter extends BaseSwipeAdapter {

    private Context mContext;
    private LayoutInflater mInflater;
    /**
     * This is the same list object the caller passed in, kept without copying, so removals in the
     * delete listener also shrink the caller's list.
     */
    private ArrayList<Mail> mList;
    private SimpleDateFormat mDateFormat;
    private SimpleDateFormat mDayFormat;
    private SimpleDateFormat mTimeFormat;
    private String mFolderName;
    private MailEvent.FolderType mFolderType;
    /**
     * When true, fillValues turns swiping off for every row it binds. Setting it does not refresh
     * anything, so rows already on screen change only after a notifyDataSetChanged call.
     */
    private boolean isEidtMode = false;

    private final MessagingController mController;

    public void setFolderType(MailEvent.FolderType type) {
        mFolderType = type;
    }

    public void setFolderName(String name) {
        mFolderName = name;
    }

    public void setEditMode(boolean editMode) {
        isEidtMode = editMode;
    }

    public MailInboxAdapter(Context context, ArrayList<Mail> list) {
        mController = MessagingController.getInstance(context);
        mContext = context;
        mInflater = LayoutInflater.from(context);
        mList = list;
        mDateFormat = new SimpleDateFormat("MM月dd日");
        mDayFormat = new SimpleDateFormat("yyyyMMdd");
        mTimeFormat = new SimpleDateFormat("HH:mm");
    }

    public ArrayList<Mail> getList() {
        return mList;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so after a removal the id of every later row moves down by
        // one.
        return position;
    }

    @Override
    public int getSwipeLayoutResourceId(int position) {
        return R.id.swipe;
    }

    @Override
    public View generateView(final int position, ViewGroup parent) {
        // attachToRoot is false because the list view adds the returned row itself.
        View v = mInflater.inflate(R.layout.mail_item_inbox_list, parent, false);
        ViewHolder viewHolder = new ViewHolder(v);
        // The holder is kept in the tag so fillValues can reach the child views without searching
        // the view tree on every bind.
        v.setTag(viewHolder);
        return v;
    }

    @Override
    public void fillValues(final int position, View convertView) {
        ViewHolder mHolder = (ViewHolder) convertView.getTag();
        final Mail item = (Mail) getItem(position);
        mHolder.mSwipeLayout.setSwipeEnabled(!isEidtMode);
        mHolder.mAnnex.setVisibility(item.isHaveAnnex() ? View.VISIBLE
                : View.GONE);
        mHolder.mUnreadDot.setVisibility(item.isHaveRead() ? View.GONE
                : View.VISIBLE);
        mHolder.mRedMail.setVisibility(item.isRedMail() ? View.VISIBLE
                : View.GONE);

        // The sender text falls back in this order: sender display name, from display name, sender
        // mailbox, from mailbox, then empty. For example, an empty sender name with a from name
        // set shows the from name.
        if (!TextUtils.isEmpty(item.getSenderDisplayName())) {
            mHolder.mSender.setText(item.getSenderDisplayName());
        } else if (!TextUtils.isEmpty(item.getFromDisplayName())) {
            mHolder.mSender.setText(item.getFromDisplayName());
        } else if (!TextUtils.isEmpty(item.getSenderMailBox())) {
            mHolder.mSender.setText(item.getSenderMailBox());
        } else if (!TextUtils.isEmpty(item.getFromMailBox())) {
            mHolder.mSender.setText(item.getFromMailBox());
        } else {
            mHolder.mSender.setText("");
        }

        // The avatar is picked from the sender text just set. A sender containing either keyword
        // gets its own icon and no letter; any other sender gets the oval background with its
        // first character, e.g. "Alice" shows "A".
        if (mHolder.mSender.getText().toString().contains("公文")) {
            mHolder.mFirstChar.setBackgroundResource(R.drawable.mail_icon_gongwen);
            mHolder.mFirstChar.setText("");
        } else if (mHolder.mSender.getText().toString().contains("hradmin")) {
            mHolder.mFirstChar.setBackgroundResource(R.drawable.mail_icon_ehr);
            mHolder.mFirstChar.setText("");
        } else {
            mHolder.mFirstChar
                    .setBackgroundResource(R.drawable.mail_oval_bg);
            // This guards substring(0, 1), which would throw on an empty sender.
            if (mHolder.mSender.getText().toString().length() > 0) {
                mHolder.mFirstChar.setText(mHolder.mSender.getText().toString().substring(0, 1));
            } else {
                mHolder.mFirstChar.setText("");
            }
        }

        mHolder.mMailTheme.setText(item.getTitle());
        mHolder.mMailContent.setText(item.getPreview());
        mHolder.mSendDate.setText(item.getSendDate());

        if (item.isSelected()) {
            convertView.setBackgroundColor(mContext.getResources().getColor(
                    R.color.mail_list_item_selected));
        } else {
            convertView.setBackgroundColor(mContext.getResources().getColor(
                    android.R.color.white));
        }
        // These values are copied into locals so the anonymous listeners below can capture them,
        // and they keep the values from this bind.
        String uid = item.getUid();
        Account account = item.getAccount();
        long folderId = item.getFolderId();
        long id = item.getId();

        mHolder.mMarkDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // A store failure while finding the folder escapes as a RuntimeException from
                    // getFolderById and is not caught by the catch below.
                    LocalFolder folder = getFolderById(account, folderId);
                    LocalMessage message = folder.getMessage(uid);
                    mController.deleteMessages(Collections.singletonList(message.makeMessageReference()), null);
                    // The open swipe is closed before the row is removed, so the position still
                    // names this row when closeItem runs.
                    if (isOpen(position)) closeItem(position);
                    // Removal is by object, not by the captured position, so it still hits this
                    // Mail even if earlier rows have shifted.
                    mList.remove(item);
                    notifyDataSetChanged();
                } catch (MessagingException e) {
                    e.printStackTrace();
                }
            }
        });
        // The label names the action the tap will perform, chosen from the current read state;
        // \r\n splits it onto two lines.
        mHolder.mMarkRead.setText(item.isHaveRead() ? "标为\r\n未读" : "标为\r\n已读");
        mHolder.mMarkRead.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The store flag is set to the opposite of the cached state first, and then the
                // cached Mail is flipped to match. The rows are then refreshed.
                mController.setFlag(account, Collections.singletonList(id), Flag.SEEN,
                        !item.isHaveRead());
                if (isOpen(position)) closeItem(position);

                item.setHaveRead(item.isHaveRead() ? false : true);
                // This rebinds every row, which redraws the unread dot and flips this button's
                // label.
                notifyDataSetChanged();
            }
        });
        // This label follows the red-flag state the same way the read label follows the read
        // state.
        mHolder.mMarkRed.setText(item.isRedMail() ? "取消\r\n红旗" : "标为\r\n红旗");
        mHolder.mMarkRed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends the opposite of the cached red-flag state as FLAGGED; e.g. isRedMail false
                // sends true. The cache is then flipped below to agree.
                mController.setFlag(account, Collections.singletonList(id), Flag.FLAGGED,
                        !item.isRedMail());
                if (isOpen(position)) closeItem(position);

                item.setRedMail(item.isRedMail() ? false : true);
                notifyDataSetChanged();
            }
        });
    }

    /**
     * Resolves the folder by id from the account's local store and opens it read-only before
     * returning it, so getMessage can be called right away. A MessagingException is wrapped in a
     * RuntimeException.
     */
    private LocalFolder getFolderById(final Account account,
                                      final long folderId) {
        try {
            LocalStore localStore = account.getLocalStore();
            LocalFolder folder = localStore.getFolderById(folderId);
            folder.open(Folder.OPEN_MODE_RO);
            return folder;
        } catch (MessagingException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Holds one row's child views, looked up once when the row is inflated.
     */
    static class ViewHolder {
        SwipeLayout mSwipeLayout;
        TextView mFirstChar;
        View mUnreadDot;
        TextView mSender;
        ImageView mAnnex;
        TextView mSendDate;
        TextView mMailTheme;
        TextView mMailContent;
        TextView mMarkRead;
        TextView mMarkRed;
        TextView mMarkDelete;
        ImageView mRedMail;

        public ViewHolder(View view) {
            mSwipeLayout = (SwipeLayout) view.findViewById(R.id.swipe);
            mFirstChar = (TextView) view
                    .findViewById(R.id.text_sender_first_char);
            mUnreadDot = view.findViewById(R.id.view_unread_dot);
            mSender = (TextView) view.findViewById(R.id.text_sender);
            mAnnex = (ImageView) view.findViewById(R.id.img_annex);
            mSendDate = (TextView) view.findViewById(R.id.text_send_date);
            mMailTheme = (TextView) view.findViewById(R.id.text_mail_theme);
            mMailContent = (TextView) view.findViewById(R.id.text_mail_content);
            mMarkRead = (TextView) view.findViewById(R.id.text_mark_read);
            mMarkRed = (TextView) view.findViewById(R.id.text_mark_red);
            mMarkDelete = (TextView) view.findViewById(R.id.text_delete);
            mRedMail = (ImageView) view.findViewById(R.id.img_red_mail);
        }
    }

}
