/*
 * Identifies a user by account, appKey and an optional name, and also serves as a Parcelable
 * value. ConstantPool hands out shared instances from an LRU cache of up to 2000 entries, keyed by
 * account plus appKey. Callers that hold the same user therefore get the same object and see each
 * other's changes. equals depends on the mode field: it compares account alone under IGNORE_NAME
 * and account plus name otherwise. hashCode uses account only, so it stays consistent with both
 * modes.
 */
package com.branoro.im.sdk.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.LruCache;

import com.branoro.common.sdk.log.MLog;

import java.util.Collection;

public class UserIdentifierInfo implements Parcelable {

    private String account;
    private String appKey;
    private String name;
    /**
     * Set through setMode and read only in equals; every call to obtain resets it to STRICT.
     */
    private int mode = STRICT;

    /**比较模式：严格模式,Account和Name都相同才是同一用户**/
    public static final int STRICT = 0;
    /**Account相同就认为同一用户**/
    public static final int IGNORE_NAME = 1;
    public static final int IGNORE_APPKEY = 2;

    /**是否可删除(群管理界面用到)**/
    private boolean canDelete = true;

    public boolean isCanDelete() {
        return canDelete;
    }

    public void setCanDelete(boolean canDelete) {
        this.canDelete = canDelete;
    }

    public static class ConstantPool {

        /**
         * Once 2000 instances are held, the least recently used entry is evicted, and the next
         * obtain for that user builds a fresh instance.
         */
        private static LruCache<String, UserIdentifierInfo> cachePool = new LruCache<>(2000);

        public static UserIdentifierInfo obtain(String account, String appKey) {
            return obtain(account, appKey, null);
        }

        /**
         * The key is the plain concatenation of account and appKey. On a cache hit, the cached
         * object is updated in place rather than copied. Mode is forced back to STRICT on every
         * call, which also affects any holder that had changed it.
         */
        public static UserIdentifierInfo obtain(String account, String appKey, String name) {
            String key = account+appKey;
            UserIdentifierInfo result = cachePool.get(key);
            if (result == null) {
                result = new UserIdentifierInfo(account, appKey, name);
                cachePool.put(key, result);
            } else {
                result.setAccount(account);
                result.setAppKey(appKey);
                // A null name, as from the two-argument obtain, keeps the name of the cached
                // instance that other holders may still use.
                if (name != null) {
                    result.setName(name);
                }
            }
            result.setMode(STRICT);
            return result;
        }
    }

    protected UserIdentifierInfo(){

    }

    /**
     * Only the three strings come from the parcel, so mode and canDelete keep their field defaults
     * of STRICT and true. The instance is not added to the pool.
     */
    protected UserIdentifierInfo(Parcel in) {
        account = in.readString();
        appKey = in.readString();
        name = in.readString();
    }

    /**
     * Copies accounts in the collection's iteration order. If anything throws, such as a null
     * collection or a null element, the result is an empty array rather than a partly filled one.
     */
    public static String[] list2Uids(Collection<UserIdentifierInfo> items) {
        String[] uids;
        try {
            uids = new String[items.size()];
            int i = 0;
            for (UserIdentifierInfo item : items) {
                uids[i++] = item.getAccount();
            }
        } catch (Exception e) {
            uids = new String[0];
        }
        return uids;
    }

    protected UserIdentifierInfo(String account, String appKey) {
        this.account = account;
        this.appKey = appKey;
    }

    protected UserIdentifierInfo(String account, String appKey, String name) {
        this.account = account;
        this.appKey = appKey;
        this.name = name;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getAppKey() {
        return appKey;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setMode(int mode){
        this.mode = mode;
    }

    /**
     * appKey is never compared, so two users with the same account under different appKeys can be
     * equal. Only this object's mode is consulted, so a.equals(b) and b.equals(a) can differ when
     * the two modes differ.
     */
    @Override
    public boolean equals(Object o) {
        try {
            if(o instanceof UserIdentifierInfo) {
                if(mode == IGNORE_NAME){
                    return TextUtils.equals(account, ((UserIdentifierInfo) o).account);
                }
                return TextUtils.equals(account, ((UserIdentifierInfo) o).account)
                        && TextUtils.equals(name, ((UserIdentifierInfo) o).name);
            } else {
                return false;
            }
        }catch (Exception e){
            MLog.e(e);
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Prefixing an empty string turns a null account into the text "null", so hashCode never
        // throws. Objects that compare equal in either mode always share an account, so they also
        // share this hash.
        return (""+account).hashCode();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * mode and canDelete are not written, so they do not survive a parcel round trip.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(account);
        dest.writeString(appKey);
        dest.writeString(name);
    }

    public static final Creator<UserIdentifierInfo> CREATOR = new Creator<UserIdentifierInfo>() {
        @Override
        public UserIdentifierInfo createFromParcel(Parcel source) {
            return new UserIdentifierInfo(source);
        }

        @Override
        public UserIdentifierInfo[] newArray(int size) {
            return new UserIdentifierInfo[size];
        }
    };

}
