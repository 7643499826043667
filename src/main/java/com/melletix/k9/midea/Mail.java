package com.melletix.k9.midea;

import android.text.TextUtils;
import android.text.format.DateUtils;

import com.drarezo.mail.Account;
import com.melletix.k9.mail.Address;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * A row of the older mail list: one message of the local store with the marks the list shows
 * (read, red flag, attachment) and what names it (account, folder, uid, row id).
 */
public class Mail {
    private final Account account;
    private final long id;
    private final String uid;
    private final long folderId;
    private final String folderName;
    private final String title;
    private final String preview;
    private final long date;
    private final Address[] from;
    private final Address[] to;
    private final boolean haveAnnex;
    private boolean haveRead;
    private boolean redMail;
    private boolean selected;

    Mail(Account account, long id, String uid, long folderId, String folderName, String title, String preview,
            long date, String senderList, String toList, boolean haveRead, boolean redMail, boolean haveAnnex) {
        this.account = account;
        this.id = id;
        this.uid = uid;
        this.folderId = folderId;
        this.folderName = folderName;
        this.title = title == null ? "" : title;
        this.preview = preview == null ? "" : preview;
        this.date = date;
        this.from = Address.unpack(senderList);
        this.to = Address.unpack(toList);
        this.haveRead = haveRead;
        this.redMail = redMail;
        this.haveAnnex = haveAnnex;
    }

    public Account getAccount() {
        return account;
    }

    public String getAccountUuid() {
        return account.getUuid();
    }

    public long getId() {
        return id;
    }

    public String getUid() {
        return uid;
    }

    public long getFolderId() {
        return folderId;
    }

    public String getFolderName() {
        return folderName;
    }

    public String getTitle() {
        return title;
    }

    public String getPreview() {
        return preview;
    }

    /** The time for a message of today, else the day. */
    public String getSendDate() {
        return new SimpleDateFormat(DateUtils.isToday(date) ? "HH:mm" : "MM月dd日").format(new Date(date));
    }

    /** The sender is the first address of the From header (the store keeps no separate Sender). */
    public String getSenderDisplayName() {
        return from.length == 0 || from[0].getPersonal() == null ? "" : from[0].getPersonal();
    }

    public String getSenderMailBox() {
        return from.length == 0 ? "" : from[0].getAddress();
    }

    public String getFromDisplayName() {
        return getSenderDisplayName();
    }

    public String getFromMailBox() {
        return getSenderMailBox();
    }

    /** The To recipients, each by name and address. */
    public String getReciver() {
        return TextUtils.join(", ", to);
    }

    public boolean isHaveAnnex() {
        return haveAnnex;
    }

    public boolean isHaveRead() {
        return haveRead;
    }

    public void setHaveRead(boolean haveRead) {
        this.haveRead = haveRead;
    }

    public boolean isRedMail() {
        return redMail;
    }

    public void setRedMail(boolean redMail) {
        this.redMail = redMail;
    }

    public boolean isSelected() {
        return selected;
    }
}
