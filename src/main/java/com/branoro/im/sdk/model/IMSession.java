/*
 * Database row for one conversation, persisted through ORMLite in the Session table. Extra details
 * are kept as a JSON string in extra and read back as a String map with getExtraMap. serial
 * rebuilds the non-persisted last message from that map's extra_message entry. compareTo orders a
 * session list with pinned sessions first and newest activity first, and equals/hashCode cover
 * every persisted column but not the message.
 */
package com.branoro.im.sdk.model;

import android.os.Build;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.j256.ormlite.table.DatabaseTable;
import com.branoro.common.sdk.log.MLog;
import com.branoro.im.sdk.type.SessionInitExtraType;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.Collection;
import java.util.HashMap;
import java.util.Objects;

@DatabaseTable(tableName = IMSession.TABLE_NAME)
public class IMSession extends BaseDaoEnabled<IMSession, Integer> 
    implements Serializable,Comparable<IMSession>{
    /**
     * Fills in the message of each session; the collection must not be null.
     */
    public static void serial(Collection<IMSession> sessions) {
         for (IMSession session : sessions) {
            session.serial();
        }
    }

    private static final long serialVersionUID = 1L;

    public static final String TABLE_NAME = "Session";  // Table Name
    public final static String  COLUMN_SESSION_ID = "id";  // Session ID
    public final static String  COLUMN_SESSION_SID = "sid"; // Session SId
    public final static String  COLUMN_SESSION_NAME = "name"; // Session Name
    public final static String  COLUMN_SESSION_UID = "uid"; // Message Send UId
    public final static String  COLUMN_SESSION_LAST = "last"; // last update
    public final static String  COLUMN_SESSION_GROUP_ID = "groupId"; // 群组ID
    public final static String  COLUMN_SESSION_SERVICE_NO = "serviceNo"; // 服务号ID
    public final static String  COLUMN_SESSION_SHOWN = "isShown"; // 是否显示
    public final static String  COLUMN_SESSION_EXTRA = "extra"; // 本地属性
    public final static String  COLUMN_SESSION_EXTRA_DRAFTS = "extra_drafts"; // 草稿
    public final static String  COLUMN_SESSION_EXTRA_MESSAGE = "extra_message"; // 消息
    public final static String  COLUMN_SESSION_EXTRA_AID_UNREAD_LIST = "extra_aid_unread_list"; // 对应a类型未读消息列表
    public final static String  COLUMN_IS_TOP = "isTop"; // 是否置顶
    public final static String  COLUMN_UNREAD = "unread"; // 未读数
    public final static String  COLUMN_HAS_AT = "hasAt"; // 未读消息中是否有人@我
    public final static String  COLUMN_AID_TYPE = "aid_type"; // 可包含的aid类型


    //定义某些属性为数据库列
    @DatabaseField(generatedId = true, columnName = COLUMN_SESSION_ID)
    private int id;
    /**
     * The unique index means two rows cannot share a sid, so inserting a second session with an
     * existing sid fails at the database.
     */
    @DatabaseField(columnName = COLUMN_SESSION_SID, uniqueIndex = true, indexName = "SESSION_SID_INDEX")
     private String sid;
    @DatabaseField(columnName = COLUMN_SESSION_NAME)
    private String name;
    @DatabaseField(columnName = COLUMN_SESSION_UID)
    private String uid;
    @DatabaseField(columnName = COLUMN_SESSION_LAST)
    private long last;
    @DatabaseField(columnName = COLUMN_SESSION_SERVICE_NO)
    private String serviceNo;
    @DatabaseField(columnName = COLUMN_SESSION_GROUP_ID)
    private String groupId;
    @DatabaseField(columnName = COLUMN_SESSION_SHOWN)
    private boolean isShown = true;
    @DatabaseField(columnName = COLUMN_SESSION_EXTRA)
    private String extra;

    /**
     * The column default of 0 fills the column for rows that existed before it was added; new
     * objects start unpinned from the field initializer.
     */
    @DatabaseField(columnName = COLUMN_IS_TOP, defaultValue = "0")
    private boolean isTop = false;

    @DatabaseField(columnName = COLUMN_UNREAD,dataType = DataType.INTEGER)
    private int unread;
    @DatabaseField(columnName = COLUMN_HAS_AT, defaultValue = "0")
    private boolean hasAt = false;
    @DatabaseField(columnName = COLUMN_AID_TYPE, defaultValue = "0")
    private int aidType = 0;

    //不缓存在数据库
    private IMMessage message;
    
    //session的extra字段对应的映射
    private static  Type mapType = new TypeToken<HashMap<String,String>>() {
    }.getType();
    
    /**
     * With version 1.0, Gson skips fields marked with a higher since-version, both in toString and
     * in the extra parsing.
     */
    private static Gson gson = new GsonBuilder().setVersion(1.0).create();
    
	public static long getSerialVersionUID() {
		return serialVersionUID;
	}
	
	public static Type getMapType() {
		return mapType;
	}

	public static void setMapType(Type mapType) {
		IMSession.mapType = mapType;
	}

	public static Gson getGson() {
		return gson;
	}

	public static void setGson(Gson gson) {
		IMSession.gson = gson;
	}
	
	/**
	 * Recreates the shared type or Gson if a setter cleared them. It parses extra only when it is
	 * non-empty and not one of the local markers recognised by SessionInitExtraType. A parse error
	 * is logged and treated like no data, so the result is never null. Each call builds a new map,
	 * and editing it does not change extra.
	 */
	public HashMap<String,String> getExtraMap(){
		HashMap<String,String> infoMap = null;
		try {
			if(null == mapType){
				mapType = new TypeToken<HashMap<String,String>>() {
				}.getType();
			}
			if(null == gson){
				gson = new Gson();
			}
			 if(!TextUtils.isEmpty(extra)&&!SessionInitExtraType.inLocalExtra(extra)){
	        infoMap = gson.fromJson(extra, mapType);
			 }
		} catch (Exception e) {
			MLog.e(e.getLocalizedMessage());
		}
		if(null == infoMap){
			infoMap = new HashMap<>();
		}
		return infoMap;
	}

	@Override
	public String toString() {
		// Serializes the whole object with the shared Gson, including a cached message if serial
		// has set one.
		return gson.toJson(this);
	}

	/**
	 * Negative means this session sorts first. With the same pin state, the newer last time comes
	 * first. A pinned session always precedes an unpinned one.
	 */
	@Override
	public int compareTo(IMSession session) {
		int result = 1;
		if(isTop() == session.isTop()){
			long thisTime = this.getLast();
			long toTime = session.getLast();
			// Values below 10^10 are taken to be seconds and scaled to milliseconds, so 1600000000
			// becomes 1600000000000 before the comparison.
			if(thisTime < 10000000000L){
				MLog.e("该 Session 时间戳还是旧的" + this.toString());
				thisTime = thisTime * 1000L;
			}
			if(toTime < 10000000000L){
				MLog.e("该 Session 时间戳还是旧的" + session.toString());
				toTime = toTime * 1000L;
			}
			// Equal times give 0.
			if (toTime == thisTime) {
				result = 0;
			} else if ((toTime - thisTime)<=0) {
				result = -1;
			}
		}else{
			if(session.isTop()){
				result = 1;
			}else{
				result = -1;
			}
		}
		return result;
	}

    /**
     * Parses the message only while it is still null, so a message set earlier is kept. A missing
     * entry leaves it null; any parse error is printed and the message stays as it was.
     */
    public void serial(){
        try {
            if(message==null){
                message = gson.fromJson(getExtraMap().get(COLUMN_SESSION_EXTRA_MESSAGE),IMMessage.class);
                if(message!=null){
                    message.serial();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            
        }
    }
	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getSid() {
		return sid;
	}

	public void setSid(String sid) {
		this.sid = sid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public long getLast() {
		return last;
	}

	public void setLast(long last) {
		this.last = last;
	}

	public String getServiceNo() {
		return serviceNo;
	}

	public void setServiceNo(String serviceNo) {
		this.serviceNo = serviceNo;
	}

	public String getGroupId() {
		return groupId;
	}

	public void setGroupId(String groupId) {
		this.groupId = groupId;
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

	public boolean isTop() {
		return isTop;
	}

	public void setTop(boolean isTop) {
		this.isTop = isTop;
	}

	public int getUnread() {
		return unread;
	}

	public void setUnread(int unread) {
		this.unread = unread;
	}

	public boolean isHasAt() {
		return hasAt;
	}

	public void setHasAt(boolean hasAt) {
		this.hasAt = hasAt;
	}

	public IMMessage getMessage() {
		return message;
	}

	public void setMessage(IMMessage message) {
		this.message = message;
	}

	public int getAidType() {
		return aidType;
	}

	public void setAidType(int aid_type) {
		this.aidType = aid_type;
	}

	@Override
	public int hashCode() {
		// Objects.hash needs API 19. Older devices fall back to the inherited hash.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			return Objects.hash(id, sid, name, uid, last, serviceNo,
					groupId, isShown, extra, isTop, unread, hasAt, aidType);
		} else {
			return super.hashCode();
		}
	}

	@Override
	public boolean equals(Object obj) {
		if(obj == null) {
			return false;
		}
		if(obj == this) {
			return true;
		}
		// The runtime classes must match exactly. All persisted columns are compared, and the
		// in-memory message is not.
		if(obj.getClass() == getClass()) {
			IMSession s = (IMSession) obj;
			return id == s.getId() && TextUtils.equals(sid, s.getSid()) && TextUtils.equals(name, s.getName())
					&& TextUtils.equals(uid, s.getUid()) && last == s.getLast()
					&& TextUtils.equals(serviceNo, s.getServiceNo()) && TextUtils.equals(getGroupId(), s.getGroupId())
					&& isShown == s.isShown() && TextUtils.equals(extra, s.getExtra()) && isTop() == s.isTop()
					&& unread == s.getUnread() && hasAt == s.isHasAt() && aidType == s.getAidType();
		}
		return false;
	}
}
