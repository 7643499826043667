package com.melletix.k9.mail.store;

import com.melletix.k9.mail.Folder;
import com.melletix.k9.mail.Message;
import com.melletix.k9.mail.MessagingException;

import java.util.List;

/** A mail store on a server. */
public abstract class RemoteStore {
    protected StoreConfig mStoreConfig;

    /** The second argument is a socket factory; the gateway store passes none. */
    public RemoteStore(StoreConfig storeConfig, Object trustedSocketFactory) {
        mStoreConfig = storeConfig;
    }

    public abstract Folder getFolder(String name);

    public abstract List<? extends Folder> getPersonalNamespaces(boolean forceListAll) throws MessagingException;

    public abstract void checkSettings() throws MessagingException;

    public abstract boolean isMoveCapable();

    public abstract boolean isCopyCapable();

    public abstract void sendMessages(List<? extends Message> messages) throws MessagingException;
}
