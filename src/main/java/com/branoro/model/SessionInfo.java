/*
 * Persists one chat session row through ORMLite and also carries state that is not saved: count
 * and the last message. The extra column holds a JSON string map. serial() parses the last message
 * out of that map once and caches it on the object. compareTo sorts pinned sessions first, then
 * newest first. A shared Gson, replaceable through static setters, serves toString, getExtraMap
 * and serial.
 */
package com.branoro.model;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.j256.ormlite.table.DatabaseTable;
import com.branoro.common.sdk.log.MLog;
import com.branoro.im.sdk.model.IMMessage;
import com.branoro.type.SessionInitExtraType;
import com.branoro.type.SessionType;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.Collection;
import java.util.HashMap;

@DatabaseTable(tableName = "SessionTable")
public class SessionInfo extends BaseDaoEnabled<SessionInfo, Integer> implements Serializable, Comparable<SessionInfo> {


    /**
     * Each session catches its own parse errors inside serial(), so one bad entry does not stop
     * the rest.
     */
    public static void serial(Collection<SessionInfo> sessions) {
        for (SessionInfo sessionInfo : sessions) {
            sessionInfo.serial();
        }
    }     //serialVersionUID 适用于Java序列化机制。简单来说，Java的序列化机制是通过判断类的serialVersionUID来验证版本一致性的。
    //在进行反序列化时，JVM会把传来的字节流中的serialVersionUID与本地相应实体（类）的serialVersionUID进行比较，
    //如果相同就认为是一致的，可以进行反序列化，否则就会出现序列化版本不一致的异常。

    private static final long serialVersionUID = 1L;


    @DatabaseField(columnName = "id", generatedId = true)
    private int id;


    /**
     * Unique column, so inserting a second row with the same sid fails at the database.
     */
    @DatabaseField(columnName = "sid" , unique = true)
    private String sid;


    @DatabaseField(columnName = "name")
    private String name;


    @DatabaseField(columnName = "uid")
    private String uid;


    /**
     * Last activity timestamp. compareTo reads it in milliseconds and treats values below
     * 10,000,000,000 as seconds.
     */
    @DatabaseField(columnName = "last")
    private long last;

    public long getLast() {
        return last;
    }

    public void setLast(long last) {
        this.last = last;
    }

    /**
     * Index into SessionType.values(); getType maps it back.
     */
    @DatabaseField(columnName = "typeOrdinal")
    private int typeOrdinal;    //会话的类型


    @DatabaseField(columnName = "serviceNo")
    private String serviceNo;

    public String getServiceNo() {
        return serviceNo;
    }

    public void setServiceNo(String serviceNo) {
        this.serviceNo = serviceNo;
    }

    @DatabaseField(columnName = "groupId")
    private String groupId;



    public static long getSerialVersionUID() {
        return serialVersionUID;
    }


    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    @DatabaseField(columnName = "isShown")
    private boolean isShown = true;


    @DatabaseField(columnName = "extra")
    private String extra;


    @DatabaseField(columnDefinition = "isTop",defaultValue="0")     //数据库字段+默认值定义
    private boolean isTop = false;


    private int count;


    @DatabaseField(columnDefinition = "hasAt",defaultValue="0")
    private boolean hasAt = false;

    /**
     * Not a column; filled from the extra JSON by serial() or set directly.
     */
    private IMMessage message;

    private static Type mapType = new TypeToken<HashMap<String, String>>() {
    }.getType();

    private static Gson gson = new GsonBuilder().setVersion(1.0).create();


    /**
     * Always returns a non-null map. A null or empty extra, a value for which inLocalExtra returns
     * true, or unparseable JSON all give an empty map, and a parse error is only logged. For
     * example, {"extra_message":"..."} yields a one-entry map.
     */
    @SuppressWarnings("unchecked")
    public HashMap<String, String> getExtraMap() {
        HashMap<String, String> map = null;
        try {
            // Rebuilds the type and Gson if a static setter cleared them.
            if (mapType == null) {
                mapType = new TypeToken<HashMap<String, String>>() {
                }.getType();
            }
            if (gson == null) {
                gson = new Gson();
            }
            if (!TextUtils.isEmpty(extra)) {
                if (!SessionInitExtraType.inLocalExtra(this.extra)) {
                    map = gson.fromJson(this.extra, mapType);
                }
            }
        } catch (Exception e) {
            MLog.e(e.getLocalizedMessage());
        }
        if (map == null) {
            map = new HashMap<String, String>();
        }
        return map;

    }


    public boolean isTop() {
        return isTop;
    }

    public void setTop(boolean isTop) {
        this.isTop = isTop;
    }


    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public boolean isShown() {
        return isShown;
    }

    public void setShown(boolean isShown) {
        this.isShown = isShown;
    }


    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }


    public boolean isHasAt() {
        return hasAt;
    }

    public void setHasAt(boolean hasAt) {
        this.hasAt = hasAt;
    }

    public static Type getMapType() {
        return mapType;
    }

    public static void setMapType(Type mapType) {
        SessionInfo.mapType = mapType;
    }

    public static Gson getGson() {
        return gson;
    }

    public static void setGson(Gson gson) {
        SessionInfo.gson = gson;
    }


    @Override
    public String toString() {
        // Serializes the non-static fields with the shared Gson, including count and message;
        // compareTo uses it in its log lines.
        return gson.toJson(this);
    }


    public String getSid() {
        return sid;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }

    /**
     * An out-of-range ordinal, negative or too large, is logged and falls back to the first
     * SessionType.
     */
    public SessionType getType() {
        SessionType dstType = null;
        try {
            dstType = SessionType.values()[typeOrdinal];
        } catch (Exception e) {
            MLog.e(e);
            dstType = SessionType.values()[0];
        }
        return dstType;
    }

    public void setTypeOrdinal(int typeOrdinal) {
        this.typeOrdinal = typeOrdinal;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getTypeOrdinal() {
        return typeOrdinal;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    /**
     * Orders descending, so sorting puts pinned sessions before unpinned ones. Within the same pin
     * state, later last values come first. Timestamps in seconds are scaled to milliseconds first:
     * last 1,500,000,000 becomes 1,500,000,000,000 and then compares correctly with millisecond
     * values.
     */
    @Override
    public int compareTo(SessionInfo sessionInfo1) {
        long c1 = 0, c2 = 0;
        //如果置顶状态相同，按照时间戳排序
        if (this.isTop() == sessionInfo1.isTop()) {
            c1 = this.getLast();
            c2 = sessionInfo1.getLast();

            // 秒级的旧时间戳换算成毫秒
            if (c1 < 10000000000l) {
                MLog.e("该 Session 时间戳还是旧的" + this.toString());
                c1 *= 1000l;
            }
            if (c2 < 10000000000l) {
                MLog.e("该 Session 时间戳还是旧的" + sessionInfo1.toString());
                c2 *= 1000l;
            }

        }
        else {
            //直接拿一个数字比较大小就可以了，置顶的排在前面
            c1 = this.isTop() ? 1 : 0;
            c2 = sessionInfo1.isTop() ? 1 : 0;
        }

        // Returns 1 when the other session is newer or pinned, so this one sorts after it.
        return c2 > c1 ? 1 : (c2 < c1 ? -1 : 0);
    }

    /**
     * 只会影响当前Object内部的IMMessage对象
     */
    public void serial() {

        // Runs only while message is unset; an existing message is kept. The "extra_message" entry
        // is decoded as an IMMessage, which then runs its own serial(). A missing entry leaves
        // message null, and any exception is printed and swallowed.
        try {
            if (this.message == null) {
                String msgsStr = getExtraMap().get("extra_message");
                this.message = gson.fromJson(msgsStr, IMMessage.class);
                if (this.message != null) {
                    this.message.serial();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public IMMessage getMessage() {
        return message;
    }

    public void setMessage(IMMessage message) {
        this.message = message;
    }


    @DatabaseField(columnName = "aid_type", defaultValue = "0")
    private int aidType = 0;

    public int getAidType() {
        return aidType;
    }

    public void setAidType(int aidType) {
        this.aidType = aidType;
    }

}
