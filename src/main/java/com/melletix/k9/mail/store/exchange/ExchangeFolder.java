package com.melletix.k9.mail.store.exchange;

import android.text.TextUtils;
import android.util.Log;

import com.melletix.k9.mail.Address;
import com.melletix.k9.mail.FetchProfile;
import com.melletix.k9.mail.Flag;
import com.melletix.k9.mail.Folder;
import com.melletix.k9.mail.Message;
import com.melletix.k9.mail.MessageRetrievalListener;
import com.melletix.k9.mail.MessagingException;
import com.melletix.k9.mail.Part;
import com.melletix.k9.mail.filter.EOLConvertingOutputStream;
import com.melletix.k9.mail.internet.MessageExtractor;
import com.melletix.k9.mail.internet.MimeHeader;
import com.melletix.k9.mail.internet.MimeUtility;
import com.melletix.k9.mail.store.exchange.model.ExAttachment;
import com.melletix.k9.mail.store.exchange.model.ExMessage;
import com.melletix.k9.mail.store.exchange.request.SearchMessageRequest;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

public class ExchangeFolder extends Folder<ExchangeMessage> {
    private static final String MIN_DATE = "1946-04-12 00:00:00";
    private static final SimpleDateFormat FORMAT =
            new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
    private static String formatNow() {
        synchronized (FORMAT) {
            return FORMAT.format(new Date());
        }
    }

    private String mName;
    private String mFolderId;
    private String mFolderUrl;
    private boolean mIsOpen = false;
    private int mMessageCount = 0;
    private int mUnreadMessageCount = 0;

    public ExchangeStore getStore() {
        return store;
    }

    public void setFolderUrl(String folderUrl) {
        this.mFolderUrl = folderUrl;
    }

    private ExchangeStore store;

    public ExchangeFolder(ExchangeStore store, String name) {
        this.store = store;
        this.mName = name;
        if (!TextUtils.isEmpty(name) && name.contains("\u0005@")) {
            mFolderId = name.split("\u0005@")[1];
        }
    }

    public void setFolderId(String mFolderId) {
        this.mFolderId = mFolderId;
    }

    public String getFolderId() {
        return mFolderId;
    }

    @Override
    public void open(int mode) throws MessagingException {
        store.getHttpClient();
        mIsOpen = true;
    }

    @Override
    public void close() {
        mMessageCount = 0;
        mUnreadMessageCount = 0;
        mIsOpen = false;
    }

    @Override
    public boolean isOpen() {
        return mIsOpen;
    }

    @Override
    public int getMode() {
        return 0;
    }

    @Override
    public boolean create(FolderType type) throws MessagingException {
        return true;
    }

    @Override
    public boolean exists() throws MessagingException {
        return true;
    }

    @Override
    public int getMessageCount() throws MessagingException {
        open(Folder.OPEN_MODE_RW);
        Map<String, String> headers = null;
        try {
            RequestBody requestBody = store.getFolderBody(mFolderId);
            String result = store.sendRequest(mFolderUrl + "API/Email/getFolder", "POST", requestBody, headers, true);
            JSONObject json = new JSONObject(result);
            mMessageCount = json.getInt("totalCount");
            mUnreadMessageCount = json.getInt("unreadCount");
        } catch (Exception e) {
            throw new MessagingException("getMessageCount error", e);
        }
        return mMessageCount;
    }

    @Override
    public int getUnreadMessageCount() throws MessagingException {
        getMessageCount();
        return mUnreadMessageCount;
    }

    @Override
    public int getFlaggedMessageCount() throws MessagingException {
        return -1;
    }

    @Override
    public int getUnreadFlaggedMessageCount() throws MessagingException {
        return -1;
    }

    @Override
    public ExchangeMessage getMessage(String uid) throws MessagingException {
        return new ExchangeMessage(uid, this);
    }

    @Override
    public List<ExchangeMessage> getMessages(int start, int end, Date earliestDate, MessageRetrievalListener<ExchangeMessage> listener) throws MessagingException {
        List<ExchangeMessage> messages = new ArrayList<>();
        int prevStart = start;
        // Offsets are counted from the newest message
        start = mMessageCount - end;
        end = start + (end - prevStart);
        if (start < 0 || end < 0 || end < start) {
            throw new MessagingException(String.format(Locale.US, "Invalid message set %d %d", start, end));
        }
        SearchMessageRequest request = SearchMessageRequest.newBuilder()
                .setFolderId(mFolderId)
                .setPageSize(end - start + 1)
                .setOffset(start)
                .setStart(MIN_DATE)
                .setEnd(formatNow())
                .build();
        return doSearch(request, messages, listener);
    }

    private List<ExchangeMessage> doSearch(
            SearchMessageRequest request, List<ExchangeMessage> messages, MessageRetrievalListener<ExchangeMessage> listener) throws MessagingException {
        RequestBody requestBody = store.getSearchMessagesBody(request);
        String result = store.sendRequest(mFolderUrl + "API/Email/searchMessage", "POST", requestBody, null, true);
        Type type = new TypeToken<List<ExMessage>>() {}.getType();
        List<ExMessage> exMessages = new Gson().fromJson(
                result, type);
        List<String> uidList = new ArrayList<>();
        for (ExMessage exMessage : exMessages) {
            uidList.add(exMessage.getItemId());
        }
        String[] uids = uidList.toArray(new String[0]);
        int length = uids.length;
        for (int i = 0; i < length; i++) {
            if (listener != null) {
                listener.messageStarted(uids[i], i, length);
            }
            ExchangeMessage message = new ExchangeMessage(uids[i], this);
            try {
                ExMessage exMessage = exMessages.get(i);
                message.setFlagInternal(Flag.SEEN, exMessage.getIsRead() == 1);
                message.setFlagInternal(Flag.FLAGGED, exMessage.getFlag() == 1);
                message.parse(exMessage);
            } catch (NullPointerException e) {
                Log.v("k9", "Under some weird circumstances, setting the read status " +
                        "when syncing from webdav threw an NPE. Skipping.");
            }
            messages.add(message);
            if (listener != null) {
                listener.messageFinished(message, i, length);
            }
        }
        return messages;
    }

    @Override
    public boolean areMoreMessagesAvailable(int indexOfOldestMessage, Date earliestDate)
            throws IOException, MessagingException {
        return indexOfOldestMessage > 1;
    }

    /** In the Drafts folder the messages are kept as drafts (answers their new uids); elsewhere they are sent. */
    @Override
    public Map<String, String> appendMessages(List<? extends Message> messages) throws MessagingException {
        if (TextUtils.equals(mName, store.getDraftsFolderName())) {
            return saveDrafts(messages);
        }
        appendExchangeMessages(messages);
        return null;
    }

    /** Keeps each message in the Drafts folder, in place of the draft of its uid if it is the server's. */
    private Map<String, String> saveDrafts(List<? extends Message> messages) throws MessagingException {
        Map<String, String> uids = new HashMap<>();
        for (Message message : messages) {
            open(Folder.OPEN_MODE_RW);
            String uid = message.getUid();
            RequestBody requestBody = store.getSaveDraftBody(uid == null || uid.startsWith("K9LOCAL:") ? null : uid,
                    message.getSubject(), message.getServerExtra(),
                    addressArrayToString(message.getRecipients(Message.RecipientType.TO)),
                    addressArrayToString(message.getRecipients(Message.RecipientType.CC)),
                    addressArrayToString(message.getRecipients(Message.RecipientType.BCC)));
            String result = store.sendRequest(mFolderUrl + "API/Email/saveDraft", "POST", requestBody, null, true);
            try {
                uids.put(uid, new JSONObject(result).getString("itemId"));
            } catch (JSONException e) {
                throw new MessagingException("saveDraft error", e);
            }
        }
        return uids;
    }

    public List<? extends Message> appendExchangeMessages(List<? extends Message> messages)
            throws MessagingException {
        List<Message> retMessages = new ArrayList<>(messages.size());
        for (Message message : messages) {
            try {
                open(Folder.OPEN_MODE_RW);
                String[] refMessageId = message.getHeader("In-Reply-To");
                Address[] toAddressList = message.getRecipients(Message.RecipientType.TO);
                Address[] ccAddressList = message.getRecipients(Message.RecipientType.CC);
                Address[] bccAddressList = message.getRecipients(Message.RecipientType.BCC);
                String[] replyType;
                if (refMessageId.length > 0) {
                    replyType = message.getHeader("Reply_Type");
                    if (TextUtils.equals(replyType[0], MimeHeader.ReplyType.FORWARD.toString())) {
                        RequestBody requestBody = store.getForwardMailBody(refMessageId[0], message.getServerExtra(),
                                addressArrayToString(toAddressList),
                                addressArrayToString(ccAddressList),
                                addressArrayToString(bccAddressList));
                        store.sendRequest(mFolderUrl + "API/Email/forwardMail", "POST", requestBody, null, true);
                    } else {
                        RequestBody requestBody = store.getReplyMailBody(
                                refMessageId[0], message.getServerExtra(),
                                TextUtils.equals(replyType[0], MimeHeader.ReplyType.REPLY_ALL.toString()));
                        store.sendRequest(mFolderUrl + "API/Email/replyMail", "POST", requestBody, null, true);
                    }
                } else {
                    List<Part> partList = new ArrayList<>();
                    List<ExAttachment> attachmentList = null;
                    MessageExtractor.findViewablesAndAttachments(message, null, partList);
                    if (partList.size() > 0) {
                        attachmentList = new ArrayList<>(partList.size());
                        for (int i = 0; i < partList.size(); i++) {
                            Part part = partList.get(i);
                            ExAttachment attachment = new ExAttachment();
                            String disposition = MimeUtility.unfoldAndDecode(part.getDisposition());
                            String contentType = MimeUtility.unfoldAndDecode(part.getContentType());
                            String name = MimeUtility.getHeaderParameter(disposition, "filename");
                            if (name == null) {
                                name = MimeUtility.getHeaderParameter(contentType, "name");
                            }
                            if (name == null) {
                                name = "unknownFileName";
                            }
                            attachment.setName(name);
                            ByteArrayOutputStream bos = new ByteArrayOutputStream();
                            EOLConvertingOutputStream msgOut = new EOLConvertingOutputStream(
                                    new BufferedOutputStream(bos, 1024));
                            part.getBody().writeTo(msgOut);
                            msgOut.flush();
                            attachment.setContent(bos.toString());
                            attachmentList.add(attachment);
                        }
                    }
                    RequestBody requestBody = store.getSendMessageBody(
                            message.getSubject(), message.getServerExtra(),
                            attachmentList, addressArrayToString(toAddressList),
                            addressArrayToString(ccAddressList),
                            addressArrayToString(bccAddressList));
                    store.sendRequest(mFolderUrl + "API/Email/sendMail", "POST", requestBody, null, true);
                    ExchangeMessage retMessage = new ExchangeMessage(message.getUid(), this);
                    retMessages.add(retMessage);
                }
            } catch (Exception e) {
                throw new MessagingException("Unable to append", e);
            }
        }
        return retMessages;
    }

    @Override
    public List<ExchangeMessage> search(String queryString, SearchCondition searchCondition, Set<Flag> requiredFlags, Set<Flag> forbiddenFlags) throws MessagingException {
        List<ExchangeMessage> messages = new ArrayList<>();
        SearchMessageRequest.Builder builder = SearchMessageRequest.newBuilder()
                .setFolderId(mFolderId)
                .setPageSize(20)
                .setStart(MIN_DATE)
                .setEnd(formatNow());
        setFlagFilter(builder, requiredFlags, 1);
        setFlagFilter(builder, forbiddenFlags, 0);
        return doSearch(builder.build(), messages, null);
    }

    /** Asks for messages whose read or flag state is value, for each of the flags that has one. */
    private static void setFlagFilter(SearchMessageRequest.Builder builder, Set<Flag> flags, int value) {
        if (flags != null) {
            for (Flag flag : flags) {
                switch (flag) {
                    case SEEN:
                        builder.setIsRead(value);
                        break;
                    case FLAGGED:
                        builder.setFlag(value);
                        break;
                }
            }
        }
    }

    private String addressArrayToString(Address[] addresses) {
        if (addresses == null || addresses.length == 0) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        for (Address address : addresses) {
            sb.append(address.getAddress()).append(";");
        }
        if (sb.length() > 0) {
            sb.deleteCharAt(sb.length() - 1);
        }
        return sb.toString();
    }

    public void sendMail() {

    }

    @Override
    public void setFlags(List<? extends Message> messages, Set<Flag> flags, boolean value)
            throws MessagingException {
        String[] uids = new String[messages.size()];
        for (int i = 0, count = messages.size(); i < count; i++) {
            uids[i] = messages.get(i).getUid();
        }
        for (Flag flag : flags) {
            if (flag == Flag.SEEN || flag == Flag.FLAGGED) {
                markServerMessagesReadOrFlagged(uids, flag, value);
            } else if (flag == Flag.DELETED) {
                deleteMessages(uids);
            }
        }
    }

    private void markServerMessagesReadOrFlagged(String[] uids, Flag flag, boolean value)
            throws MessagingException {
        String requestUrl;
        RequestBody requestBody;
        if (flag == Flag.SEEN) {
            requestUrl = mFolderUrl + "API/Email/setReadMarks";
            requestBody = store.getMarkMessagesReadBody(uids, value);
        } else {
            requestUrl = mFolderUrl + "API/Email/setFlags";
            requestBody = store.getMarkMessagesFlaggedBody(uids, value);
        }
        store.sendRequest(requestUrl, "POST", requestBody, null, true);
    }

    private void deleteMessages(String[] uids) throws MessagingException {
        RequestBody requestBody = store.getDeleteMessageBody(uids);
        String requestUrl = mFolderUrl + "API/Email/deleteMessages";
        store.sendRequest(requestUrl, "POST", requestBody, null, true);
    }

    @Override
    public void setFlags(Set<Flag> flags, boolean value) throws MessagingException {
        Log.e("k9", "Unimplemented method setFlags(Set<Flag>, boolean) breaks " +
                "markAllMessagesAsRead and EmptyTrash");
    }

    @Override
    public String getUidFromMessageId(com.melletix.k9.mail.Message message)
            throws MessagingException {
        Log.e("k9", "Unimplemented method getUidFromMessageId in " +
                "ExchangeStore.ExchangeFolder could lead to duplicate messages " +
                " being uploaded to the Sent folder");

        return null;
    }

    @Override
    public void fetch(List<ExchangeMessage> messages, FetchProfile fp,
            MessageRetrievalListener<ExchangeMessage> listener) throws MessagingException {
        if (messages == null || messages.isEmpty()) {
            return;
        }
        for (int i = 0, count = messages.size(); i < count; i++) {
            ExchangeMessage exMessage = messages.get(i);
            if (fp.contains(FetchProfile.Item.BODY_SANE) || fp.contains(FetchProfile.Item.BODY)) {
                Gson gson = new Gson();
                if (listener != null) {
                    listener.messageStarted(exMessage.getUid(), i, count);
                }
                RequestBody requestBody = store.getFetchMessageBody(exMessage.getUid());
                String requestUrl = mFolderUrl + "API/Email/getMessage";
                String result = store.sendRequest(requestUrl, "POST", requestBody, null, true);
                ExMessage msg = gson.fromJson(result, ExMessage.class);
                exMessage.parse(msg);
            }
            if (listener != null) {
                listener.messageFinished(exMessage, i, count);
            }
        }
    }

    @Override
    public void fetchPart(Message message, Part part, MessageRetrievalListener<Message> listener)
            throws MessagingException {
        open(Folder.OPEN_MODE_RW);
        String disposition = MimeUtility.unfoldAndDecode(part.getDisposition());
        String name = MimeUtility.getHeaderParameter(disposition, "filename");
        long size = 0;
        String sSize = MimeUtility.getHeaderParameter(disposition, "size");
        if (sSize != null) {
            try {
                size = Integer.parseInt(sSize);
            } catch (NumberFormatException e) {
                /*
                 * Ignore the exception
                 */
            }
        }
        ExAttachment attachment = new ExAttachment();
        attachment.setName(name);
        attachment.setSize(size);
        attachment.setLink(part.getServerExtra());
        part.setBody(new ExAttachmentBody(store, attachment, false));
    }

    @Override
    public Map<String, String> copyMessages(List<? extends Message> messages, Folder folder)
            throws MessagingException {
        moveOrCopyMessages(messages, folder.getName(), false);
        return super.copyMessages(messages, folder);
    }

    @Override
    public Map<String, String> moveMessages(List<? extends Message> messages, Folder destFolder)
            throws MessagingException {
        moveOrCopyMessages(messages, destFolder.getName(), true);
        return super.moveMessages(messages, destFolder);
    }

    @Override
    public void delete(List<? extends Message> msgs, String trashFolderName) throws MessagingException {
        moveOrCopyMessages(msgs, trashFolderName, true);
    }

    @Override
    public void delete(boolean recurse) throws MessagingException {
        throw new Error("ExchangeFolder.delete() not implemeneted");
    }

    @Override
    public String getName() {
        return mName;
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof ExchangeFolder) {
            return ((ExchangeFolder) o).mName.equals(mName);
        }
        return super.equals(o);
    }

    private void moveOrCopyMessages(List<? extends Message> messages,
            String destFolder, boolean isMove) throws MessagingException {
        String[] uids = new String[messages.size()];
        for (int i = 0, count = messages.size(); i < count; i++) {
            uids[i] = messages.get(i).getUid();
        }
        ExchangeFolder exchangeFolder = store.getFolder(destFolder);
        RequestBody messageBody = store.getMoveOrCopyMessagesBody(uids, exchangeFolder.getFolderId());
        String requestUrl = mFolderUrl + ((isMove) ? "API/Email/moveMessages" : "API/Email/copyMessages");
        store.sendRequest(requestUrl, "POST", messageBody, null, true);
    }
}
