package com.melletix.k9.mail.store;

/** What a store needs from its account: the URI and the special folders it learns. */
public interface StoreConfig {
    String getStoreUri();

    void setAutoExpandFolderName(String name);

    void setInboxFolderName(String name);

    void setDraftsFolderName(String name);

    void setTrashFolderName(String name);

    void setSentFolderName(String name);

    void setSpamFolderName(String name);

    String getDraftsFolderName();
}
