package com.branoro.im.sdk.network.file;

import com.branoro.im.sdk.impl.FileManagerImpl;
import com.branoro.im.sdk.model.IMMessage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Messages waiting for their file's upload: keyed by the file path until the server names the
 * task, then by the task id; they are sent when the upload is done.
 */
public class FileTaskHelper {
    private static final Map<String, Set<IMMessage>> uploads = new HashMap<>();

    public static synchronized Set<IMMessage> popUploadMessagesByFilepath(String filePath) {
        Set<IMMessage> messages = uploads.remove(filePath);
        return messages == null ? new LinkedHashSet<IMMessage>() : messages;
    }

    public static synchronized void addUploadFileQueue(String key, Set<IMMessage> messages) {
        Set<IMMessage> queued = uploads.get(key);
        if (queued == null) {
            uploads.put(key, new LinkedHashSet<>(messages));
        } else {
            queued.addAll(messages);
        }
    }

    /**
     * The upload connection dropped: every upload still waiting fails.
     */
    public static void onConnectFail(FileSocketClient client) {
        if (client instanceof FileSocketClientRec) return;
        List<String> keys;
        synchronized (FileTaskHelper.class) {
            keys = new ArrayList<>(uploads.keySet());
        }
        for (String key : keys) {
            FileManagerImpl.handlerUploadError(key, new RuntimeException("file server connection lost"));
        }
    }
}
