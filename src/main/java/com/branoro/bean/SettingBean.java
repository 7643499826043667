/*
 * Holds the user's app settings in one process-wide instance and splits them across two stores.
 * Screen-lock, password-pattern and privacy flags live in the SharedPreferences of the user named
 * by the config value sys_last_login_uid, and that uid is looked up again on every call, so the
 * flags follow whoever logged in last. Notification switches, the mute window and the per-group
 * and per-service-number receive modes live in a CacheInfo. Readers use cacheInfo, while every
 * method that changes it first refreshes tempInfo with copyTempClientCache, edits tempInfo, then
 * calls syncCache, which hands it to the IM SDK's SettingManager and reloads cacheInfo. A receive
 * mode is stored as the map value "m" or "a"; no entry means normal.
 */
package com.branoro.bean;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.branoro.im.sdk.MIMClient;
import com.branoro.im.sdk.manager.SettingManager;
import com.branoro.im.sdk.model.CacheInfo;
import com.branoro.serviceno.bean.ServiceBean;
import com.branoro.serviceno.info.ServiceInfo;

import java.util.HashMap;
import java.util.List;

/**
 * Tip：消息免打扰参数解释：
 * group_id    群ID
 * m       免打扰
 * a       消息助手
 * service_id 服务号ID
 * m       免打扰
 * a       消息助手
 * push_plain  消息通知 是否展示消息详情
 * push_voice  消息通知 是否播放声音
 * push_shake  消息通知 是否震动
 * mute_start  免打扰开始时间
 * mute_end    免打扰结束时间
 * new_msg_set 用户是否进行在免打扰设置页面设置
 * new_msg_notify 是否接收新消息通知
 */
public class SettingBean {
    /**
     * Mode codes taken by setTeamRecMode and setSNRecMode and returned by getRecMode; in the maps
     * they become no entry, "m" and "a" respectively.
     */
    public static final int REC_MODE_NORMAL = 0;
    public static final int REC_MODE_MUTE = 1;
    public static final int REC_MODE_AID = 2;
    private static SettingBean instance;

    /**
     * Lazily creates the single instance on first call; every caller shares its cacheInfo and
     * tempInfo.
     */
    public static SettingBean getInstance() {
        if (instance == null) {
            instance = new SettingBean();
        }
        return instance;
    }

    /**
     * Read side of the settings. Setters never write here; reloadClientCache replaces this object
     * with the user's stored cache (after each sync and when the main screen opens).
     */
    private CacheInfo cacheInfo = new CacheInfo();
    /**
     * Scratch object that the writers edit and pass to syncCache; null until the first
     * copyTempClientCache, then reused for every later edit.
     */
    private CacheInfo tempInfo = null;

    /**
     * Lock values are stored per user, so switching the last logged-in uid switches which pattern,
     * fingerprint and face values these accessors see.
     */
    public void setLockPattern(String value) {
        String uid = ConfigBean.getInstance().<String>get("sys_last_login_uid");
        PreferencesBean.getInstance().getUserPreferences(uid)
                .edit().putString("user_lock_pattern", value).apply();
    }

    /**
     * Returns "" when this user never stored a pattern.
     */
    public String getLockPattern() {
        String uid = ConfigBean.getInstance().<String>get("sys_last_login_uid");
        return PreferencesBean.getInstance().getUserPreferences(uid)
                .getString("user_lock_pattern", "");
    }

    public void setLockPatternEnable(boolean enable) {
        String uid = ConfigBean.getInstance().<String>get("sys_last_login_uid");
        PreferencesBean.getInstance().getUserPreferences(uid)
                .edit().putBoolean("user_lock_pattern_enable", enable).apply();
    }

    public boolean isLockPatternEnable() {
        String uid = ConfigBean.getInstance().<String>get("sys_last_login_uid");
        return PreferencesBean.getInstance().getUserPreferences(uid)
                .getBoolean("user_lock_pattern_enable", false);
    }

    public void setLockFingerprint(String value) {
        String uid = ConfigBean.getInstance().<String>get("sys_last_login_uid");
        PreferencesBean.getInstance().getUserPreferences(uid)
                .edit().putString("user_lock_fingerprint", value).apply();
    }

    public String getLockFingerprint() {
        String uid = ConfigBean.getInstance().<String>get("sys_last_login_uid");
        return PreferencesBean.getInstance().getUserPreferences(uid)
                .getString("user_lock_fingerprint", "");
    }

    public void setLockFingerprintEnable(boolean enable) {
        String uid = ConfigBean.getInstance().<String>get("sys_last_login_uid");
        PreferencesBean.getInstance().getUserPreferences(uid)
                .edit().putBoolean("user_lock_fingerprint_enable", enable).apply();
    }

    public boolean isLockFingerprintEnable() {
        String uid = ConfigBean.getInstance().<String>get("sys_last_login_uid");
        return PreferencesBean.getInstance().getUserPreferences(uid)
                .getBoolean("user_lock_fingerprint_enable", false);
    }


    public void setLockFace(String value) {
        String uid = ConfigBean.getInstance().<String>get("sys_last_login_uid");
        PreferencesBean.getInstance().getUserPreferences(uid)
                .edit().putString("user_lock_face", value).apply();
    }


    public String getLockFace() {
        String uid = ConfigBean.getInstance().<String>get("sys_last_login_uid");
        return PreferencesBean.getInstance().getUserPreferences(uid)
                .getString("user_lock_face", "");
    }

    public void setLockFaceSet(boolean isSet) {
        String uid = ConfigBean.getInstance().<String>get("sys_last_login_uid");
        PreferencesBean.getInstance().getUserPreferences(uid)
                .edit().putBoolean("user_lock_face_is_set", isSet).apply();
    }

    public void setLockFaceEnable(boolean enable) {
        String uid = ConfigBean.getInstance().<String>get("sys_last_login_uid");
        PreferencesBean.getInstance().getUserPreferences(uid)
                .edit().putBoolean("user_lock_face_enable", enable).apply();
    }

    public boolean isLockFaceEnable() {
        String uid = ConfigBean.getInstance().<String>get("sys_last_login_uid");
        return PreferencesBean.getInstance().getUserPreferences(uid)
                .getBoolean("user_lock_face_enable", false);
    }


    public void setLockPatternSet(boolean isSet) {
        String uid = ConfigBean.getInstance().<String>get("sys_last_login_uid");
        PreferencesBean.getInstance().getUserPreferences(uid)
                .edit().putBoolean("user_lock_pattern_is_set", isSet).apply();
    }

    /**
     * Defaults to false for a user who never called setLockPatternSet.
     */
    public boolean isLockPatternSet() {
        String uid = ConfigBean.getInstance().<String>get("sys_last_login_uid");
        return PreferencesBean.getInstance().getUserPreferences(uid)
                .getBoolean("user_lock_pattern_is_set", false);
    }

    /**
     * 判断是否跳过手势锁
     */
    public boolean isSkipLockPattern() {
        String uid = ConfigBean.getInstance().<String>get("sys_last_login_uid");
        return PreferencesBean.getInstance().getUserPreferences(uid)
                .getBoolean("user_lock_pattern_skip", false);
    }

    /**
     * 设置是否跳过手势锁
     */
    public void setSkipLockPattern(boolean isSkip) {
        String uid = ConfigBean.getInstance().<String>get("sys_last_login_uid");
        PreferencesBean.getInstance().getUserPreferences(uid)
                .edit().putBoolean("user_lock_pattern_skip", isSkip).apply();
    }


    /**
     * 是否接收通知
     */
    @Deprecated
    public boolean isNotifyMessageEnable() {
        // Reads a preference key that defaults to true, whereas the ByCacheInfo variant below
        // reads the synced cache; the two can disagree.
        String uid = ConfigBean.getInstance().<String>get("sys_last_login_uid");
        return PreferencesBean.getInstance().getUserPreferences(uid)
                .getBoolean("user_reminder_accept_msg", true);
    }

    /**
     * 是否接收通知(通过缓存)
     */
    public boolean isNotifyMessageEnableByCacheInfo() {
        // Reflects cacheInfo as of the last reloadClientCache, which every setter triggers through
        // syncCache.
        return getClientCache().isNew_msg_notify();
    }

    /**
     * 通知是否播放声音
     */
    @Deprecated
    public boolean isMessageVoiceEnable() {
        String uid = ConfigBean.getInstance().<String>get("sys_last_login_uid");
        // Preference default here is false, unlike the true default of the notify flag.
        return PreferencesBean.getInstance().getUserPreferences(uid)
                .getBoolean("user_reminder_voice_tip", false);
    }

    /**
     * 通知是否播放声音(通过缓存)
     */
    public boolean isMessageVoiceEnableByCacheInfo() {
        return getClientCache().isPush_voice();
    }

    /**
     * 通知是否震动
     */
    @Deprecated
    public boolean isMessageVibrateEnable() {
        String uid = ConfigBean.getInstance().<String>get("sys_last_login_uid");
        return PreferencesBean.getInstance().getUserPreferences(uid)
                .getBoolean("user_reminder_vibrate_tip", false);
    }

    /**
     * 通知是否震动(通过缓存)
     */
    public boolean isMessageVibrateEnableByCacheInfo() {
        return getClientCache().isPush_shake();
    }

    /**
     * 验证密码错误达到5次启用手势验证
     */
    public boolean isVerifyPwdPattern5Times() {
        // Shares the key user_verify_pwd_pattern with setVerifyPwdPattern; false until that has
        // been called for this user.
        String uid = ConfigBean.getInstance().<String>get("sys_last_login_uid");
        return PreferencesBean.getInstance().getUserPreferences(uid)
                .getBoolean("user_verify_pwd_pattern", false);
    }


    /**
     * One switch drives both push_plain and new_msg_notify, and new_msg_set is forced to true to
     * record that the user made a choice.
     */
    public void setMessageNotify(boolean enable) {
        // Refreshing first makes the edit start from the latest cacheInfo instead of whatever an
        // earlier edit left in tempInfo.
        copyTempClientCache();
        tempInfo.setPush_plain(enable);
        tempInfo.setNew_msg_notify(enable);
        tempInfo.setNew_msg_set(true);
        syncCache(tempInfo);
    }

    public void setMessageVoice(boolean enable) {
        copyTempClientCache();
        tempInfo.setPush_voice(enable);
        syncCache(tempInfo);
    }

    public void setMessageVibrate(boolean enable) {
        copyTempClientCache();
        tempInfo.setPush_shake(enable);
        syncCache(tempInfo);
    }


    /**
     * 设置手势密码错误大到5次之后开启
     */
    public void setVerifyPwdPattern(boolean value) {
        String uid = ConfigBean.getInstance().<String>get("sys_last_login_uid");
        PreferencesBean.getInstance().getUserPreferences(uid)
                .edit().putBoolean("user_verify_pwd_pattern", value).apply();
    }

    /**
     * 设置免打扰时段
     *
     * @param start
     * @param end
     */
    public void setMuteTime(int start, int end) {
        copyTempClientCache();
        tempInfo.setMute_start(start);
        tempInfo.setMute_end(end);
        syncCache(tempInfo);
    }

    /**
     * 设置默认免打扰时段
     */
    public void setMuteTime() {
        setMuteTime(1380, 480);
    }

    /**
     * 设置群聊消息接受模式
     *
     * @param teamId
     * @param mode
     */
    public void setTeamRecMode(String teamId, int mode) {
        copyTempClientCache();
        // copyTempClientCache copies a null map as null, so the map has to exist before put or
        // remove.
        if (tempInfo.getGroup_id() == null) {
            tempInfo.setGroup_id(new HashMap<String, String>());
        }
        // Example: setTeamRecMode("t1", REC_MODE_AID) stores t1 to "a"; a later REC_MODE_NORMAL
        // removes t1, so getRecMode("t1") gives REC_MODE_NORMAL. An unknown mode such as 5 changes
        // nothing but still syncs.
        switch (mode) {
            case REC_MODE_NORMAL:
                tempInfo.getGroup_id().remove(teamId);
                break;
            case REC_MODE_MUTE:
                tempInfo.getGroup_id().put(teamId, "m");
                break;
            case REC_MODE_AID:
                tempInfo.getGroup_id().put(teamId, "a");
                break;
            default:
                break;
        }
        syncCache(tempInfo);
    }

    /**
     * 设置服务号消息接受模式
     *
     * @param snId
     * @param mode
     */
    public void setSNRecMode(String snId, int mode) {
        copyTempClientCache();
        // Keys here are service session ids with the "service_no_" prefix, which getRecMode uses
        // to pick this map over the group map.
        if (tempInfo.getService_id() == null) {
            tempInfo.setService_id(new HashMap<String, String>());
        }
        switch (mode) {
            case REC_MODE_NORMAL:
                tempInfo.getService_id().remove(snId);
                break;
            case REC_MODE_MUTE:
                tempInfo.getService_id().put(snId, "m");
                break;
            case REC_MODE_AID:
                tempInfo.getService_id().put(snId, "a");
                break;
            default:
                break;
        }
        syncCache(tempInfo);
    }

    public void setSNRecMode(int serviceNoId, int mode) {
        // Example: serviceNoId 7 becomes the key "service_no_7".
        setSNRecMode("service_no_" + serviceNoId, mode);
    }


    public void setMessagePlain(boolean isPlain) {
        copyTempClientCache();
        tempInfo.setPush_plain(isPlain);
        syncCache(tempInfo);
    }

    /**
     * 群消息是否在消息助手中
     */
    public boolean inGroupAid(String teamId) {
        // True only for the value "a"; a muted "m" entry, no entry or a null map all give false.
        return cacheInfo.getGroup_id() != null ? TextUtils.equals(cacheInfo.getGroup_id().get(teamId), "a") : false;
    }

    /**
     * 服务号是否在消息助手
     */
    public boolean inSNAid(String snSessionId) {
        return cacheInfo.getService_id() != null ? TextUtils.equals(cacheInfo.getService_id().get(snSessionId), "a") : false;
    }

    public boolean inSNAid(Integer serviceNoId) {
        // String concatenation turns a null Integer into "service_no_null", which is simply looked
        // up like any other key.
        return inSNAid("service_no_" + serviceNoId);
    }

    public boolean needNotify(String sid) {
        // Suppresses notification during the anti-harassment time CacheInfo reports, or whenever
        // inMuteOrAid holds for the session.
        if (cacheInfo.isInAntiHarassmentTime() || inMuteOrAid(sid)) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * 初始化服务号消息消息助手
     */
    @Deprecated
    public void initServiceAid() {
        // Runs only when no service map exists yet; an existing map, even an empty one, is left as
        // it is.
        if (cacheInfo.getService_id() == null) {
            List<ServiceInfo> ids = ServiceBean.getInstance().getAllServiceNoIds();
            // Example: service numbers with sids 3 and 5 give {"service_no_3": "a",
            // "service_no_5": "a"}, putting all of them in the message aid.
            HashMap<String, String> sericeIds = new HashMap<>(ids.size());
            for (ServiceInfo info : ids) {
                sericeIds.put("service_no_" + info.getSid(), "a");
            }
            // copyTempClientCache returns tempInfo itself, so initCacheInfo is that same object.
            CacheInfo initCacheInfo = copyTempClientCache();
            initCacheInfo.setService_id(sericeIds);
            syncCache(initCacheInfo);
        }
    }

    public int getRecMode(@NonNull String sid) {
        String mode = "";
        // The "service_no_" prefix routes the lookup to the service map; any other sid is treated
        // as a group id.
        if (sid.startsWith("service_no_")) {
            if (cacheInfo.getService_id() != null) {
                mode = cacheInfo.getService_id().get(sid);
            }
        } else {
            if (cacheInfo.getGroup_id() != null) {
                mode = cacheInfo.getGroup_id().get(sid);
            }
        }
        // A missing map leaves "" and a missing key yields null; neither equals "m" or "a", so
        // both map to REC_MODE_NORMAL. Example: service map {"service_no_3": "m"} and sid
        // "service_no_3" give REC_MODE_MUTE.
        return TextUtils.equals("m", mode) ? REC_MODE_MUTE : (TextUtils.equals("a", mode) ? REC_MODE_AID : REC_MODE_NORMAL);
    }

    /**
     * 重新加载缓存
     */
    public void reloadClientCache() {
        // Replaces the reference wholesale, so any object obtained earlier from getClientCache
        // keeps the old values.
        cacheInfo = MIMClient.getManager(SettingManager.class).getCacheInfo();
    }

    /**
     * 是否勿扰，包含消息助手内容
     *
     * @param sid
     */
    public boolean inMuteOrAid(@NonNull String sid) {
        // Any entry counts, whether "m" or "a", and the two aid session ids "group_aid" and
        // "sn_aid" always count.
        return (cacheInfo.getGroup_id() != null && cacheInfo.getGroup_id().containsKey(sid))
                || (cacheInfo.getService_id() != null && cacheInfo.getService_id().containsKey(sid))
                || TextUtils.equals(sid, "group_aid")
                || TextUtils.equals(sid, "sn_aid");
    }

    /**
     * 是否展示消息详情
     */
    public boolean showMessagePlain() {
        // An unset push_plain is treated as hiding message details.
        return cacheInfo.getPush_plain() == null ? false : cacheInfo.getPush_plain();
    }

    public CacheInfo getClientCache() {
        return cacheInfo;
    }

    /**
     * Refreshes push_plain, the four switches, the mute window and copies of the two maps from
     * cacheInfo; any other field keeps what tempInfo last held. A map that is null in cacheInfo
     * is null in tempInfo as well.
     */
    public CacheInfo copyTempClientCache() {
        if (tempInfo == null) {
            tempInfo = new CacheInfo();
        }
        tempInfo.setPush_plain(cacheInfo.getPush_plain());
        tempInfo.setPush_voice(cacheInfo.isPush_voice());
        tempInfo.setPush_shake(cacheInfo.isPush_shake());
        tempInfo.setNew_msg_notify(cacheInfo.isNew_msg_notify());
        tempInfo.setNew_msg_set(cacheInfo.isNew_msg_set());
        tempInfo.setMute_start(cacheInfo.getMute_start());
        tempInfo.setMute_end(cacheInfo.getMute_end());
        // Copying keeps edits to tempInfo's maps off cacheInfo until syncCache reloads it.
        tempInfo.setGroup_id(cacheInfo.getGroup_id() != null ? new HashMap<String, String>(cacheInfo.getGroup_id()) : null);
        tempInfo.setService_id(cacheInfo.getService_id() != null ? new HashMap<String, String>(cacheInfo.getService_id()) : null);
        return tempInfo;
    }

    /**
     * The parameter shadows the field; every caller here passes tempInfo.
     */
    private void syncCache(CacheInfo tempInfo) {
        // Hands the edited copy to the IM SDK, keeps it as the user's stored cache and reads it back.
        MIMClient.getManager(SettingManager.class).syncCache(tempInfo);
        MIMClient.getManager(SettingManager.class).saveCacheInfo(tempInfo);
        // Without this reload the getters would keep reading the values from before the edit.
        reloadClientCache();
    }


    /**
     * Stored per user like the lock flags; getIsAgreePrivacy reads false until this has been
     * called.
     */
    public void setIsAgreePrivacy(boolean value) {
        String uid = ConfigBean.getInstance().<String>get("sys_last_login_uid");
        PreferencesBean.getInstance().getUserPreferences(uid).edit().putBoolean("user_set_private", value).apply();
    }

    public boolean getIsAgreePrivacy(){
        String uid = ConfigBean.getInstance().<String>get("sys_last_login_uid");
        return PreferencesBean.getInstance().getUserPreferences(uid).getBoolean("user_set_private", false);
    }
}
