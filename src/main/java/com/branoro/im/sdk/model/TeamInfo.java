/*
 * Holds one team's profile both as a row of the ORMLite table TeamInfo, keyed by team_id, and as a
 * Parcelable for passing between Android components. The three timestamp fields can be moved
 * between two scales: modifyTime multiplies short values by 1000 and recoverOrginalTime divides
 * long ones back down. Both decide by digit count through isValidTime. writeToParcel and
 * readFromParcel walk the fields in one fixed order that both must keep, with ownerApp last in
 * each. The JoinMode enum names the string values for join modes, while the join_mode field itself
 * holds a plain String.
 */
package com.branoro.im.sdk.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.ArrayList;

@DatabaseTable(tableName = "TeamInfo")
public class TeamInfo implements Parcelable {
    /**
     * Marked as the table's id column, so ORMLite finds and updates the row by this String value
     * rather than by a generated number.
     */
    @DatabaseField(id = true)
    private String team_id; // 群组Id
    @DatabaseField
    private String app_key; // 群组对应的appKey
    @DatabaseField
    private String type; // 群组类型
    @DatabaseField
    private String name; // 群组名称
    @DatabaseField
    private String intro; // 群组描述
    @DatabaseField
    private String announcement; // 群组公告
    @DatabaseField
    private String join_mode; // 群申请
    @DatabaseField
    private String owner; // 群拥有者
    @DatabaseField
    private int level; // 群等级
    @DatabaseField
    private int member_num; // 群组成员数量
    @DatabaseField
    private String headinfo; // 群组头像
    @DatabaseField
    private String custom; // 群组自定义
    @DatabaseField
    private String server_sustom; // 邀请规则 （加人不需要验证等）
    @DatabaseField
    private long created_at; // 创建时间
    @DatabaseField
    private int inviterule; // 邀请规则 0 邀请不用审批，1 需要审批
    @DatabaseField
    private long member_updated_at; // 成员最后操作时间
    @DatabaseField
    private long updated_at; // 更新时间
    @DatabaseField
    private boolean valid; // 是否有效 ，退群后 为false
    @DatabaseField
    private boolean enable_member_invite;  //群成员是否可邀请其他用户
    @DatabaseField
    private int max_admin_count;  //最大可添加管理员数目

    @DatabaseField
    private String taskmng_id; // 群任务管理账号ID

    @DatabaseField
    private String ownerApp;

    @DatabaseField
    private boolean hideTeamTips; //是否隐藏群提醒(入群加群提示)

    @DatabaseField
    private long queryMembersTimestamp; //查询群成员时间戳

    /**
     * Stored with DataType.SERIALIZABLE, so ORMLite writes the whole list as one serialized blob
     * in this column rather than in a separate table. The declared type is ArrayList because it is
     * Serializable, which the List interface is not.
     */
    @DatabaseField(dataType = DataType.SERIALIZABLE)
    private ArrayList<String> topAccount; //置顶人account

    /**
     * Persisted as a serialized blob in the same way as topAccount.
     */
    @DatabaseField(dataType = DataType.SERIALIZABLE)
    private ArrayList<String> topAppkey;  //置顶人appkey


    /**
     * No-argument constructor that ORMLite uses to create an instance before filling it from a
     * row. Every field starts at its Java default, so valid and hideTeamTips are false and both
     * lists are null.
     */
    public TeamInfo(){

    }

    /**
     * Delegates to readFromParcel so that unmarshalling and refilling an existing instance share
     * one field order.
     */
    protected TeamInfo(Parcel in) {
        readFromParcel(in);
    }

    /**
     * Required by Parcelable: Android calls createFromParcel when unmarshalling, and newArray only
     * allocates an empty array of the given size.
     */
    public static final Creator<TeamInfo> CREATOR = new Creator<TeamInfo>() {
        @Override
        public TeamInfo createFromParcel(Parcel in) {
            return new TeamInfo(in);
        }

        @Override
        public TeamInfo[] newArray(int size) {
            return new TeamInfo[size];
        }
    };

    public String getOwnerApp() {
        return ownerApp;
    }

    public void setOwnerApp(String ownerApp) {
        this.ownerApp = ownerApp;
    }

    /**
     * Each constant carries the string form of its join mode, which getValue returns; for example,
     * NEED_VERIFY gives needVerify.
     */
    public enum JoinMode {
        NO_VERIFY("noVerify"), NEED_VERIFY("needVerify"), REJECT_ALL("rejectAll");

        private String value;

        JoinMode(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }
    /**
     * Multiplies each of the three timestamps by 1000 when its decimal form has fewer than 13
     * digits; for example, 1500000000 becomes 1500000000000. A 10-digit value reaches 13 digits,
     * so a second call leaves it alone. A value of 0 stays 0. queryMembersTimestamp is not
     * touched.
     */
    public void modifyTime(){
        if(isValidTime(created_at)){
            created_at *=1000;
        }
        if(isValidTime(member_updated_at)){
            member_updated_at *=1000;
        }
        if(isValidTime(updated_at)){
            updated_at *=1000;
        }
    }

    /**
     * Reverses modifyTime for values of 13 or more digits using integer division, so the last
     * three digits are dropped: 1500000000123 becomes 1500000000. Shorter values, including 0,
     * stay as they are.
     */
    public void recoverOrginalTime(){
        if(!isValidTime(created_at)){
            created_at /=1000;
        }
        if(!isValidTime(member_updated_at)){
            member_updated_at /=1000;
        }
        if(!isValidTime(updated_at)){
            updated_at /=1000;
        }
    }

    /**
     * Judges by the length of the decimal string, not by numeric size: 999999999999 (12 digits)
     * counts as short, while 1000000000000 counts as long. A minus sign counts as a character, so
     * a negative value is measured as its digits plus one.
     */
    private boolean isValidTime(long time){
        return String.valueOf(time).length()<13;
    }

    public String getTeam_id() {
        return team_id;
    }

    public void setTeam_id(String team_id) {
        this.team_id = team_id;
    }

    public String getApp_key() {
        return app_key;
    }

    public void setApp_key(String app_key) {
        this.app_key = app_key;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIntro() {
        return intro;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }

    public String getAnnouncement() {
        return announcement;
    }

    public void setAnnouncement(String announcement) {
        this.announcement = announcement;
    }

    public String getJoin_mode() {
        return join_mode;
    }

    public void setJoin_mode(String join_mode) {
        this.join_mode = join_mode;
    }

    public String getOwner() {
        return owner;
    }

    public void setOwner(String owner) {
        this.owner = owner;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public int getMember_num() {
        return member_num;
    }

    public void setMember_num(int member_num) {
        this.member_num = member_num;
    }

    public String getHeadinfo() {
        return headinfo;
    }

    public void setHeadinfo(String headinfo) {
        this.headinfo = headinfo;
    }

    public String getCustom() {
        return custom;
    }

    public void setCustom(String custom) {
        this.custom = custom;
    }

    public String getServer_sustom() {
        return server_sustom;
    }

    public void setServer_sustom(String server_sustom) {
        this.server_sustom = server_sustom;
    }

    public long getCreated_at() {
        return created_at;
    }

    public void setCreated_at(long created_at) {
        this.created_at = created_at;
    }

    public int getInviterule() {
        return inviterule;
    }

    public void setInviterule(int inviterule) {
        this.inviterule = inviterule;
    }

    public long getMember_updated_at() {
        return member_updated_at;
    }

    public void setMember_updated_at(long member_updated_at) {
        this.member_updated_at = member_updated_at;
    }

    public long getUpdated_at() {
        return updated_at;
    }

    public void setUpdated_at(long updated_at) {
        this.updated_at = updated_at;
    }

    public boolean isValid() {
        return valid;
    }

    public void setValid(boolean valid) {
        this.valid = valid;
    }

    public boolean isEnable_member_invite(){
        return enable_member_invite;
    }

    public void setEnable_member_invite(boolean enable_member_invite){
        this.enable_member_invite = enable_member_invite;
    }

    public int getMax_admin_count() {
        return max_admin_count;
    }

    public void setMax_admin_count(int max_admin_count) {
        this.max_admin_count = max_admin_count;
    }

    public String getTaskmng_id() {
        return taskmng_id;
    }

    public void setTaskmng_id(String taskmng_id) {
        this.taskmng_id = taskmng_id;
    }

    public boolean isHideTeamTips() {
        return hideTeamTips;
    }

    public void setHideTeamTips(boolean hideTeamTips) {
        this.hideTeamTips = hideTeamTips;
    }

    public long getQueryMembersTimestamp() {
        return queryMembersTimestamp;
    }

    public void setQueryMembersTimestamp(long queryMembersTimestamp) {
        this.queryMembersTimestamp = queryMembersTimestamp;
    }

    public ArrayList<String> getTopAccount() {
        return topAccount;
    }

    public void setTopAccount(ArrayList<String> topAccount) {
        this.topAccount = topAccount;
    }

    public ArrayList<String> getTopAppkey() {
        return topAppkey;
    }

    public void setTopAppkey(ArrayList<String> topAppkey) {
        this.topAppkey = topAppkey;
    }

    /**
     * Returns 0 because no field holds a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes the fields in exactly the order readFromParcel reads them. Adding or moving a field
     * means changing both methods the same way; otherwise every later value is read from the wrong
     * slot. Each boolean goes out as one byte, 1 for true and 0 for false.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.team_id);
        dest.writeString(this.app_key);
        dest.writeString(this.type);
        dest.writeString(this.name);
        dest.writeString(this.intro);
        dest.writeString(this.announcement);
        dest.writeString(this.join_mode);
        dest.writeString(this.owner);
        dest.writeInt(this.level);
        dest.writeInt(this.member_num);
        dest.writeString(this.headinfo);
        dest.writeString(this.custom);
        dest.writeString(this.server_sustom);
        dest.writeLong(this.created_at);
        dest.writeInt(this.inviterule);
        dest.writeLong(this.member_updated_at);
        dest.writeLong(this.updated_at);
        dest.writeByte(this.valid ? (byte) 1 : (byte) 0);
        dest.writeByte(this.enable_member_invite ? (byte) 1 : (byte) 0);
        dest.writeInt(this.max_admin_count);
        dest.writeString(this.taskmng_id);
        dest.writeByte((byte) (hideTeamTips ? 1 : 0));
        dest.writeLong(this.queryMembersTimestamp);
        // writeStringList accepts a null list, and createStringArrayList reads it back as null, so
        // an unset list survives the round trip.
        dest.writeStringList(this.topAccount);
        dest.writeStringList(this.topAppkey);
        dest.writeString(this.ownerApp);
    }

    /**
     * Public so that a caller can refill an existing instance in place. Any byte other than 0
     * reads back as true.
     */
    public void readFromParcel(Parcel in) {
        this.team_id = in.readString();
        this.app_key = in.readString();
        this.type = in.readString();
        this.name = in.readString();
        this.intro = in.readString();
        this.announcement = in.readString();
        this.join_mode = in.readString();
        this.owner = in.readString();
        this.level = in.readInt();
        this.member_num = in.readInt();
        this.headinfo = in.readString();
        this.custom = in.readString();
        this.server_sustom = in.readString();
        this.created_at = in.readLong();
        this.inviterule = in.readInt();
        this.member_updated_at = in.readLong();
        this.updated_at = in.readLong();
        this.valid = in.readByte() != 0;
        this.enable_member_invite = in.readByte() != 0;
        this.max_admin_count = in.readInt();
        this.taskmng_id = in.readString();
        this.hideTeamTips = in.readByte() != 0;
        this.queryMembersTimestamp = in.readLong();
        this.topAccount = in.createStringArrayList();
        this.topAppkey = in.createStringArrayList();
        this.ownerApp = in.readString();
    }
}
