/*
 * Builds and caches one shared instance per manager interface, keyed by the interface's class
 * name. getManager looks in the cache first and only calls createManager on a miss, so each known
 * interface maps to a fixed implementation class. put and remove let callers register their own
 * object under a name or drop a cached one. Unknown names produce null and are not cached.
 */
package com.branoro.im.sdk.manager;

import android.text.TextUtils;

import com.branoro.im.sdk.impl.AudioManagerImpl;
import com.branoro.im.sdk.impl.ChatManagerImpl;
import com.branoro.im.sdk.impl.EventManagerImpl;
import com.branoro.im.sdk.impl.FileManagerImpl;
import com.branoro.im.sdk.impl.GroupChatManagerImpl;
import com.branoro.im.sdk.impl.LoginHistoryManagerImpl;
import com.branoro.im.sdk.impl.MessageManagerImpl;
import com.branoro.im.sdk.impl.SessionManagerImpl;
import com.branoro.im.sdk.impl.SettingManagerImpl;
import com.branoro.im.sdk.impl.SidManagerImpl;
import com.branoro.im.sdk.impl.SqManagerImpl;
import com.branoro.im.sdk.impl.TidManagerImpl;
import com.branoro.im.sdk.impl.TrafficManagerImpl;
import com.branoro.im.sdk.impl.UserManagerImpl;
import com.branoro.im.sdk.network.ResponseHandler;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 各个Manager的工厂类
 */
public class ManagerFactory {
    /**
     * Holds the live instances returned by getManager, keyed by fully qualified class name; it is
     * shared by every caller in the process.
     */
    private static final ConcurrentHashMap<String, Object> mManagerMap = new ConcurrentHashMap<>();

    /**
     * Class names of the supported interfaces, used as the match keys in createManager and as the
     * cache keys in getManager.
     */
    private static final String mSidManager = SidManager.class.getName();
    private static final String mGroupChatManager = GroupChatManager.class.getName();
    private static final String mChatManager = ChatManager.class.getName();
    private static final String mMessageManager = MessageManager.class.getName();
    private static final String mEventManager = EventManager.class.getName();
    private static final String mFileManager = FileManager.class.getName();
    private static final String mAudioManager = AudioManager.class.getName();
    private static final String mSqManager = SqManager.class.getName();
    private static final String mUserManager = UserManager.class.getName();
    private static final String mSettingManager = SettingManager.class.getName();
    private static final String mTidManager = TidManager.class.getName();
    private static final String mResponseHandler = ResponseHandler.class.getName();
    private static final String mTrafficManager = TrafficManager.class.getName();
    private static final String mSessionManager = SessionManager.class.getName();
    private static final String mLoginHistoryManager = LoginHistoryManager.class.getName();

    /**
     * Matches the name against each known key in turn and instantiates the paired implementation;
     * any other name, including null, yields null. The cast to T is unchecked, so asking for a
     * type that does not match the created object fails only where the caller assigns the result.
     */
    public static <T> T createManager(String className) {
        return  TextUtils.equals(className, mSidManager) ? (T) new SidManagerImpl() :
                TextUtils.equals(className, mGroupChatManager) ? (T) new GroupChatManagerImpl() :
                TextUtils.equals(className, mChatManager) ? (T) new ChatManagerImpl() :
                TextUtils.equals(className, mMessageManager) ? (T) new MessageManagerImpl() :
                TextUtils.equals(className, mEventManager) ? (T) new EventManagerImpl() :
                TextUtils.equals(className, mFileManager) ? (T) new FileManagerImpl() :
                TextUtils.equals(className, mAudioManager) ? (T) new AudioManagerImpl() :
                TextUtils.equals(className, mSqManager) ? (T) new SqManagerImpl() :
                TextUtils.equals(className, mUserManager) ? (T) new UserManagerImpl() :
                TextUtils.equals(className, mSettingManager) ? (T) new SettingManagerImpl() :
                TextUtils.equals(className, mTidManager) ? (T) new TidManagerImpl() :
                TextUtils.equals(className, mResponseHandler) ? (T) new ResponseHandler() :
                TextUtils.equals(className, mTrafficManager) ? (T) new TrafficManagerImpl() :
                TextUtils.equals(className, mSessionManager) ? (T) new SessionManagerImpl() :
                TextUtils.equals(className, mLoginHistoryManager) ? (T) new LoginHistoryManagerImpl() :  null;
    }
    
    /**
     * Returns the cached instance if one exists; otherwise it creates one and caches it only when
     * it is not null, so an unknown class returns null on every call. An object stored earlier
     * with put under the same class name is returned without any creation.
     */
    public static <T> T getManager(Class<T> clazz) {
        String name = clazz.getName();
        Object t = mManagerMap.get(name);
        if (t == null) {
            t = createManager(name);
            if (t != null) {
                mManagerMap.put(name, t);
            }
        }
        return (T) t;
    }

    /**
     * Stores the object under any name and replaces an existing entry, so it can override what
     * getManager would otherwise build.
     */
    public static void put(String name, Object object) {
        mManagerMap.put(name, object);
    }

    /**
     * After removal, the next getManager call for a known interface builds a fresh instance.
     */
    public static void remove(String name) {
        mManagerMap.remove(name);
    }

    /**
     * Returns the cache map itself, not a copy, so changes made through it affect later getManager
     * calls.
     */
    public static Map<String,Object> getManagers() {
        return mManagerMap;
    }
}
