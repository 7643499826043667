/*
 * Plain event objects, each carrying a folder name, a contact address list, or a message id with a
 * flag, along with getters and setters. MailDelete and MailFlagToggle are the ones the search
 * screen subscribes to, and it matches their mMessageId against a Mail's uid.
 */
package com.melletix.k9.midea;

import com.melletix.k9.mail.Address;

import java.util.List;

public class MideaEvent {
    public static class StartSearch {
        private String mFolderName;

        public StartSearch(String name) {
            mFolderName = name;
        }

        public String getFolderName() {
            return mFolderName;
        }

        public void setFolderName(String mFolderName) {
            this.mFolderName = mFolderName;
        }
    }

    /**
     * Holds the caller's list as given; getList returns that same object.
     */
    public static class ContactsChoosed {
        private List<Address> mList;

        public ContactsChoosed(List<Address> list) {
            mList = list;
        }

        public List<Address> getList() {
            return mList;
        }

        public void setList(List<Address> mList) {
            this.mList = mList;
        }
    }

    /**
     * mFlagged is the red-flag state to apply, not a toggle: the search screen copies it into
     * setRedMail for each matching uid.
     */
    public static class MailFlagToggle {
        private String mMessageId;
        private boolean mFlagged;

        public MailFlagToggle(String id, boolean isFlaged) {
            mMessageId = id;
            mFlagged = isFlaged;
        }

        public String getmMessageId() {
            return mMessageId;
        }

        public void setmMessageId(String mMessageId) {
            this.mMessageId = mMessageId;
        }

        public boolean ismFlagged() {
            return mFlagged;
        }

        public void setmFlagged(boolean mFlagged) {
            this.mFlagged = mFlagged;
        }

    }

    public static class MailDelete {
        private String mMessageId;

        public MailDelete(String id) {
            mMessageId = id;
        }

        public String getmMessageId() {
            return mMessageId;
        }

        public void setmMessageId(String mMessageId) {
            this.mMessageId = mMessageId;
        }
    }

    public static class StartContactView {
        private String mFolderName;

        public StartContactView(String name) {
            mFolderName = name;
        }

        public String getFolderName() {
            return mFolderName;
        }

        public void setFolderName(String mFolderName) {
            this.mFolderName = mFolderName;
        }
    }

    public static class EditAction {
        private String mFolderName;

        public EditAction(String name) {
            mFolderName = name;
        }

        public String getFolderName() {
            return mFolderName;
        }

        public void setFolderName(String mFolderName) {
            this.mFolderName = mFolderName;
        }
    }

    /**
     * Carries a folder name the same way as StartSearch, StartContactView and EditAction, so only
     * the class type tells them apart.
     */
    public static class SelectAll {
        private String mFolderName;

        public SelectAll(String name) {
            mFolderName = name;
        }

        public String getFolderName() {
            return mFolderName;
        }

        public void setFolderName(String mFolderName) {
            this.mFolderName = mFolderName;
        }
    }

    /**
     * Has no fields, so the class itself is the signal.
     */
    public static class StartMessageCompose {
        public StartMessageCompose() {
        }
    }
}
