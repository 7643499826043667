/*
 * Holds one mail account, its address, its store URI and the special folder names that the store
 * reports through the StoreConfig setters. getRemoteStore builds the account's remote store lazily
 * and caches it. Changing the store URI drops the cached store. Two accounts are equal when their
 * uuids are equal.
 */
package com.melletix.k9;

import com.melletix.k9.mail.MessagingException;
import com.melletix.k9.mail.store.RemoteStore;
import com.melletix.k9.mail.store.StoreConfig;
import com.melletix.k9.mail.store.exchange.ExchangeHttpClient;
import com.melletix.k9.mail.store.exchange.ExchangeStore;

/**
 * One mail account: the address, the store URI (with the login) and the special folders the store
 * reported. Saved by Preferences.
 */
public class Account implements StoreConfig {
    private String uuid;
    private String email;
    private String storeUri;
    private String autoExpandFolderName;
    private String inboxFolderName;
    private String draftsFolderName;
    private String trashFolderName;
    private String sentFolderName;
    private String spamFolderName;
    /**
     * The cached store is transient, so it is not saved with the account and is built again on
     * first use.
     */
    private transient RemoteStore remoteStore;

    Account(String uuid) {
        this.uuid = uuid;
    }

    public String getUuid() {
        return uuid;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    @Override
    public String getStoreUri() {
        return storeUri;
    }

    public void setStoreUri(String storeUri) {
        this.storeUri = storeUri;
        // Dropping the cached store makes the next getRemoteStore build one for the new URI.
        this.remoteStore = null;
    }

    /** The store of the account's server (the gateway store for exchange:// URIs). */
    public synchronized RemoteStore getRemoteStore() throws MessagingException {
        // Synchronized lazy building means concurrent callers share one store until the URI
        // changes.
        if (remoteStore == null) {
            // Only URIs starting with "exchange" are supported; a null or any other URI throws
            // MessagingException and caches nothing.
            if (storeUri == null || !storeUri.startsWith("exchange")) {
                throw new MessagingException("Unsupported store " + storeUri);
            }
            remoteStore = new ExchangeStore(this, new ExchangeHttpClient.ExchangeHttpClientFactory());
        }
        return remoteStore;
    }

    public String getAutoExpandFolderName() {
        return autoExpandFolderName;
    }

    @Override
    public void setAutoExpandFolderName(String name) {
        autoExpandFolderName = name;
    }

    public String getInboxFolderName() {
        return inboxFolderName;
    }

    @Override
    public void setInboxFolderName(String name) {
        inboxFolderName = name;
    }

    @Override
    public String getDraftsFolderName() {
        return draftsFolderName;
    }

    @Override
    public void setDraftsFolderName(String name) {
        draftsFolderName = name;
    }

    public String getTrashFolderName() {
        return trashFolderName;
    }

    @Override
    public void setTrashFolderName(String name) {
        trashFolderName = name;
    }

    public String getSentFolderName() {
        return sentFolderName;
    }

    @Override
    public void setSentFolderName(String name) {
        sentFolderName = name;
    }

    public String getSpamFolderName() {
        return spamFolderName;
    }

    @Override
    public void setSpamFolderName(String name) {
        spamFolderName = name;
    }

    @Override
    public boolean equals(Object o) {
        // Equality depends on the uuid alone, so two copies of an account with different settings
        // still compare equal.
        return o instanceof Account && ((Account) o).uuid.equals(uuid);
    }

    @Override
    public int hashCode() {
        // The hash comes from the uuid, matching equals.
        return uuid.hashCode();
    }
}
