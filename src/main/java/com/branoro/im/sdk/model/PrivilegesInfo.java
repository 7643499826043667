/*
 * Carries privilege data (a bundle of named access settings, a contact-access value and a list of
 * role strings) and lets it be passed through an Android Parcel. Each of the two classes writes
 * its fields in a fixed order in writeToParcel and reads them back in that same order in its
 * Parcel constructor. The CREATOR objects hand those constructors to the framework. The outer
 * class nests AppAccessBean as a Parcelable, turns ObjString into a string on the way out and
 * rebuilds it on the way in, and sends the roles as a string list. Getters and setters expose the
 * fields directly, with no checks.
 */
package com.branoro.im.sdk.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.branoro.common.sdk.model.ObjString;

import java.util.List;

/**
 * The getters return the stored references themselves, so a caller holding the roles list or the
 * nested bean can change this object's data without calling a setter.
 */
public class PrivilegesInfo implements Parcelable {

    /**
     * Nested bundle of setting strings. It may be null, and the parcel path carries that null
     * through as a marker rather than failing.
     */
    private AppAccessBean app_access;
    private ObjString contact_access;
    /**
     * Role strings. Because they are written and read as a list, their order and any duplicates
     * survive a trip through a parcel.
     */
    private List<String> roles;

    public AppAccessBean getApp_access() {
        return app_access;
    }

    public void setApp_access(AppAccessBean app_access) {
        this.app_access = app_access;
    }

    public ObjString getContact_access() {
        return contact_access;
    }

    public void setContact_access(ObjString contact_access) {
        this.contact_access = contact_access;
    }

    public List<String> getRoles() {
        return roles;
    }

    public void setRoles(List<String> roles) {
        this.roles = roles;
    }

    /**
     * Thirty string settings, each with one getter and one setter. Values are stored as received
     * and nothing here parses or checks them, so whether a value acts as a flag, a limit or
     * something else is decided by the code that reads it.
     */
    public static class AppAccessBean implements Parcelable {

        private String IM_BG_WATER_MARK;
        private String VIDEO_ACCESS;
        private String RED_PACKAGE_ACCESS;
        private String FILE_ACCESS;
        private String GROUP_LIMIT;
        private String DOC_WATER_MARK;
        private String EMPLOYEE_ZONE_ACCESS;
        private String IMAGE_ACCESS;
        private String IMAGE_SAVE_ACCESS;
        private String EMAIL_ACCESS;
        private String MEIXIN_PHONE_ACCESS;
        private String TEAM_ZONE_ACCESS;
        private String IMAGE_WATER_MARK;
        private String FILE_LIMIT;
        private String WALLET_ACCESS;
        private String ORG_BG_WATER_MARK;
        private String GROUP_WITH_DEPART_ACCESS;
        private String GROUP_ACCESS;
        private String GROUP_CROSS_KEYLIST;
        private String C_PAPER;
        private String C_NEWS;
        private String GROUP_ASSIST;
        private String MY_PC;
        private String GPS_C;
        private String MX_PHONE_VIDEO;
        private String MX_PHONE_VOIP;
        private String MX_PHONE_DDN;
        private String MX_PHONE_DIAL;
        private String MX_PHONE_VD_DDN;
        private String SEND_LOCATION_IN_MAP;

        public String getTEAM_ZONE_ACCESS() {
            return TEAM_ZONE_ACCESS;
        }

        public void setTEAM_ZONE_ACCESS(String TEAM_ZONE_ACCESS) {
            this.TEAM_ZONE_ACCESS = TEAM_ZONE_ACCESS;
        }

        public String getWALLET_ACCESS() {
            return WALLET_ACCESS;
        }

        public void setWALLET_ACCESS(String WALLET_ACCESS) {
            this.WALLET_ACCESS = WALLET_ACCESS;
        }

        public String getEMPLOYEE_ZONE_ACCESS() {
            return EMPLOYEE_ZONE_ACCESS;
        }

        public void setEMPLOYEE_ZONE_ACCESS(String EMPLOYEE_ZONE_ACCESS) {
            this.EMPLOYEE_ZONE_ACCESS = EMPLOYEE_ZONE_ACCESS;
        }

        public String getIMAGE_SAVE_ACCESS() {
            return IMAGE_SAVE_ACCESS;
        }

        public void setIMAGE_SAVE_ACCESS(String IMAGE_SAVE_ACCESS) {
            this.IMAGE_SAVE_ACCESS = IMAGE_SAVE_ACCESS;
        }

        public String getIMAGE_ACCESS() {
            return IMAGE_ACCESS;
        }

        public void setIMAGE_ACCESS(String IMAGE_ACCESS) {
            this.IMAGE_ACCESS = IMAGE_ACCESS;
        }

        public String getVIDEO_ACCESS() {
            return VIDEO_ACCESS;
        }

        public void setVIDEO_ACCESS(String VIDEO_ACCESS) {
            this.VIDEO_ACCESS = VIDEO_ACCESS;
        }

        public String getFILE_ACCESS() {
            return FILE_ACCESS;
        }

        public void setFILE_ACCESS(String FILE_ACCESS) {
            this.FILE_ACCESS = FILE_ACCESS;
        }

        public String getFILE_LIMIT() {
            return FILE_LIMIT;
        }

        public void setFILE_LIMIT(String FILE_LIMIT) {
            this.FILE_LIMIT = FILE_LIMIT;
        }

        public String getGROUP_WITH_DEPART_ACCESS() {
            return GROUP_WITH_DEPART_ACCESS;
        }

        public void setGROUP_WITH_DEPART_ACCESS(String GROUP_WITH_DEPART_ACCESS) {
            this.GROUP_WITH_DEPART_ACCESS = GROUP_WITH_DEPART_ACCESS;
        }

        public String getMEIXIN_PHONE_ACCESS() {
            return MEIXIN_PHONE_ACCESS;
        }

        public void setMEIXIN_PHONE_ACCESS(String MEIXIN_PHONE_ACCESS) {
            this.MEIXIN_PHONE_ACCESS = MEIXIN_PHONE_ACCESS;
        }

        public String getEMAIL_ACCESS() {
            return EMAIL_ACCESS;
        }

        public void setEMAIL_ACCESS(String EMAIL_ACCESS) {
            this.EMAIL_ACCESS = EMAIL_ACCESS;
        }

        public String getGROUP_LIMIT() {
            return GROUP_LIMIT;
        }

        public void setGROUP_LIMIT(String GROUP_LIMIT) {
            this.GROUP_LIMIT = GROUP_LIMIT;
        }

        public String getRED_PACKAGE_ACCESS() {
            return RED_PACKAGE_ACCESS;
        }

        public void setRED_PACKAGE_ACCESS(String RED_PACKAGE_ACCESS) {
            this.RED_PACKAGE_ACCESS = RED_PACKAGE_ACCESS;
        }

        public String getIMAGE_WATER_MARK() {
            return IMAGE_WATER_MARK;
        }

        public void setIMAGE_WATER_MARK(String IMAGE_WATER_MARK) {
            this.IMAGE_WATER_MARK = IMAGE_WATER_MARK;
        }

        public String getIM_BG_WATER_MARK() {
            return IM_BG_WATER_MARK;
        }

        public void setIM_BG_WATER_MARK(String IM_BG_WATER_MARK) {
            this.IM_BG_WATER_MARK = IM_BG_WATER_MARK;
        }

        public String getORG_BG_WATER_MARK() {
            return ORG_BG_WATER_MARK;
        }

        public void setORG_BG_WATER_MARK(String ORG_BG_WATER_MARK) {
            this.ORG_BG_WATER_MARK = ORG_BG_WATER_MARK;
        }

        public String getDOC_WATER_MARK() {
            return DOC_WATER_MARK;
        }

        public void setDOC_WATER_MARK(String DOC_WATER_MARK) {
            this.DOC_WATER_MARK = DOC_WATER_MARK;
        }

        public String getGROUP_ACCESS() {
            return GROUP_ACCESS;
        }

        public void setGROUP_ACCESS(String GROUP_ACCESS) {
            this.GROUP_ACCESS = GROUP_ACCESS;
        }

        public String getGROUP_CROSS_KEYLIST() {
            return GROUP_CROSS_KEYLIST;
        }

        public void setGROUP_CROSS_KEYLIST(String GROUP_CROSS_KEYLIST) {
            this.GROUP_CROSS_KEYLIST = GROUP_CROSS_KEYLIST;
        }

        public String getC_PAPER() {
            return C_PAPER;
        }

        public void setC_PAPER(String c_PAPER) {
            C_PAPER = c_PAPER;
        }

        public String getC_NEWS() {
            return C_NEWS;
        }

        public void setC_NEWS(String c_NEWS) {
            C_NEWS = c_NEWS;
        }

        public String getGROUP_ASSIST() {
            return GROUP_ASSIST;
        }

        public void setGROUP_ASSIST(String GROUP_ASSIST) {
            this.GROUP_ASSIST = GROUP_ASSIST;
        }

        public String getMY_PC() {
            return MY_PC;
        }

        public void setMY_PC(String MY_PC) {
            this.MY_PC = MY_PC;
        }

        public String getGPS_C() {
            return GPS_C;
        }

        public void setGPS_C(String GPS_C) {
            this.GPS_C = GPS_C;
        }

        public String getMX_PHONE_VIDEO() {
            return MX_PHONE_VIDEO;
        }

        public void setMX_PHONE_VIDEO(String MX_PHONE_VIDEO) {
            this.MX_PHONE_VIDEO = MX_PHONE_VIDEO;
        }

        public String getMX_PHONE_VOIP() {
            return MX_PHONE_VOIP;
        }

        public void setMX_PHONE_VOIP(String MX_PHONE_VOIP) {
            this.MX_PHONE_VOIP = MX_PHONE_VOIP;
        }

        public String getMX_PHONE_DDN() {
            return MX_PHONE_DDN;
        }

        public void setMX_PHONE_DDN(String MX_PHONE_DDN) {
            this.MX_PHONE_DDN = MX_PHONE_DDN;
        }

        public String getMX_PHONE_DIAL() {
            return MX_PHONE_DIAL;
        }

        public void setMX_PHONE_DIAL(String MX_PHONE_DIAL) {
            this.MX_PHONE_DIAL = MX_PHONE_DIAL;
        }

        public String getMX_PHONE_VD_DDN() {
            return MX_PHONE_VD_DDN;
        }

        public void setMX_PHONE_VD_DDN(String MX_PHONE_VD_DDN) {
            this.MX_PHONE_VD_DDN = MX_PHONE_VD_DDN;
        }

        public String getSEND_LOCATION_IN_MAP() {
            return SEND_LOCATION_IN_MAP;
        }

        public void setSEND_LOCATION_IN_MAP(String SEND_LOCATION_IN_MAP) {
            this.SEND_LOCATION_IN_MAP = SEND_LOCATION_IN_MAP;
        }

        /**
         * Leaves all thirty fields null so callers can fill them through setters. The protected
         * Parcel constructor below is the only other way shown to build one.
         */
        public AppAccessBean() {
        }

        @Override
        public int describeContents() {
            // Zero tells the framework that no file descriptors are among the contents, since only
            // strings are written.
            return 0;
        }

        /**
         * The write order here is the wire format. It follows neither declaration nor getter
         * order, and the Parcel constructor must read the same thirty strings in exactly this
         * sequence. Suppose only the WALLET_ACCESS read were removed: WALLET_ACCESS would stay
         * null, and the written WALLET_ACCESS value would land in EMPLOYEE_ZONE_ACCESS, with every
         * later field shifted the same way.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // writeString accepts null, so unset settings are written as null and read back as
            // null.
            dest.writeString(this.TEAM_ZONE_ACCESS);
            dest.writeString(this.WALLET_ACCESS);
            dest.writeString(this.EMPLOYEE_ZONE_ACCESS);
            dest.writeString(this.IMAGE_SAVE_ACCESS);
            dest.writeString(this.IMAGE_ACCESS);
            dest.writeString(this.VIDEO_ACCESS);
            dest.writeString(this.IMAGE_WATER_MARK);
            dest.writeString(this.IM_BG_WATER_MARK);
            dest.writeString(this.ORG_BG_WATER_MARK);
            dest.writeString(this.DOC_WATER_MARK);
            dest.writeString(this.FILE_ACCESS);
            dest.writeString(this.FILE_LIMIT);
            dest.writeString(this.GROUP_WITH_DEPART_ACCESS);
            dest.writeString(this.MEIXIN_PHONE_ACCESS);
            dest.writeString(this.EMAIL_ACCESS);
            dest.writeString(this.GROUP_LIMIT);
            dest.writeString(this.RED_PACKAGE_ACCESS);
            dest.writeString(this.GROUP_ACCESS);
            dest.writeString(this.C_PAPER);
            dest.writeString(this.C_NEWS);
            dest.writeString(this.GROUP_ASSIST);
            dest.writeString(this.GROUP_CROSS_KEYLIST);
            dest.writeString(this.MY_PC);
            dest.writeString(this.GPS_C);
            dest.writeString(this.MX_PHONE_VIDEO);
            dest.writeString(this.MX_PHONE_VOIP);
            dest.writeString(this.MX_PHONE_DDN);
            dest.writeString(this.MX_PHONE_DIAL);
            dest.writeString(this.MX_PHONE_VD_DDN);
            dest.writeString(this.SEND_LOCATION_IN_MAP);
        }

        /**
         * Mirrors writeToParcel. Each readString consumes the next string in the parcel, so adding
         * a field needs one write and one read at matching positions.
         */
        protected AppAccessBean(Parcel in) {
            this.TEAM_ZONE_ACCESS = in.readString();
            this.WALLET_ACCESS = in.readString();
            this.EMPLOYEE_ZONE_ACCESS = in.readString();
            this.IMAGE_SAVE_ACCESS = in.readString();
            this.IMAGE_ACCESS = in.readString();
            this.VIDEO_ACCESS = in.readString();
            this.IMAGE_WATER_MARK = in.readString();
            this.IM_BG_WATER_MARK = in.readString();
            this.ORG_BG_WATER_MARK = in.readString();
            this.DOC_WATER_MARK = in.readString();
            this.FILE_ACCESS = in.readString();
            this.FILE_LIMIT = in.readString();
            this.GROUP_WITH_DEPART_ACCESS = in.readString();
            this.MEIXIN_PHONE_ACCESS = in.readString();
            this.EMAIL_ACCESS = in.readString();
            this.GROUP_LIMIT = in.readString();
            this.RED_PACKAGE_ACCESS = in.readString();
            this.GROUP_ACCESS = in.readString();
            this.C_PAPER = in.readString();
            this.C_NEWS = in.readString();
            this.GROUP_ASSIST = in.readString();
            this.GROUP_CROSS_KEYLIST = in.readString();
            this.MY_PC = in.readString();
            this.GPS_C = in.readString();
            this.MX_PHONE_VIDEO = in.readString();
            this.MX_PHONE_VOIP = in.readString();
            this.MX_PHONE_DDN = in.readString();
            this.MX_PHONE_DIAL = in.readString();
            this.MX_PHONE_VD_DDN = in.readString();
            this.SEND_LOCATION_IN_MAP = in.readString();
        }

        /**
         * The framework finds this static field by the name CREATOR to rebuild a bean from a
         * parcel. newArray only allocates an array whose slots are all null.
         */
        public static final Creator<AppAccessBean> CREATOR = new Creator<AppAccessBean>() {
            @Override
            public AppAccessBean createFromParcel(Parcel source) {
                return new AppAccessBean(source);
            }

            @Override
            public AppAccessBean[] newArray(int size) {
                return new AppAccessBean[size];
            }
        };
    }

    @Override
    public int describeContents() {
        // Zero, because neither the nested bean nor the string list holds file descriptors.
        return 0;
    }

    /**
     * Writes three items in order: the nested bean, then the contact-access string, then the roles
     * list. The Parcel constructor reads them back in that order.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeParcelable records the bean's class name ahead of its contents, or a null marker
        // when app_access is null. That lets the reader locate AppAccessBean.CREATOR.
        dest.writeParcelable(this.app_access, flags);
        // contact_access travels as its plain string form
        dest.writeString(this.contact_access == null ? null : this.contact_access.toString());
        // A null roles list is written as a marker that createStringArrayList turns back into
        // null. An empty list comes back empty.
        dest.writeStringList(this.roles);
    }

    protected PrivilegesInfo(Parcel in) {
        // AppAccessBean's class loader is passed so the class name written by writeParcelable can
        // be resolved to its CREATOR. A null entry yields a null field.
        this.app_access = in.readParcelable(AppAccessBean.class.getClassLoader());
        String contactAccess = in.readString();
        // The ObjString is rebuilt from its toString output through the String constructor, so
        // anything toString leaves out does not cross the parcel. A null string gives a null
        // field, not an ObjString wrapping null.
        this.contact_access = contactAccess == null ? null : new ObjString(contactAccess);
        // Produces an ArrayList, or null, whatever List type was originally written.
        this.roles = in.createStringArrayList();
    }

    /**
     * Lets the framework recreate a PrivilegesInfo, whether it sits directly in a parcel or is
     * nested inside another Parcelable.
     */
    public static final Creator<PrivilegesInfo> CREATOR = new Creator<PrivilegesInfo>() {
        @Override
        public PrivilegesInfo createFromParcel(Parcel source) {
            return new PrivilegesInfo(source);
        }

        @Override
        public PrivilegesInfo[] newArray(int size) {
            return new PrivilegesInfo[size];
        }
    };
}
