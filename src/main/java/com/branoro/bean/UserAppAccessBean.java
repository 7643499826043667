/*
 * Answers feature and limit questions from the app access JSON that MapSDK holds. Every query
 * calls getAccess, which parses that JSON afresh into a PrivilegesInfo.AppAccessBean, then reads
 * one string field. A value of "1" grants the feature and any other non-empty value denies it. An
 * absent or empty field leaves a per-method default: true for most toggles, false for employee
 * zone, watermarks, small video, GPS, group assist and the two video-call lines. A few methods
 * return fixed values without reading the data, and the last two read boolean resources instead.
 */
package com.branoro.bean;

import android.text.TextUtils;
import android.view.View;

import com.google.gson.Gson;
import com.branoro.commonui.CommonApplication;
import com.branoro.im.sdk.model.PrivilegesInfo;
import com.branoro.map.sdk.MapSDK;
import com.branoro.map.sdk.bean.BaseBean;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * //1:有权限 0:无权限
 * TEAM_ZONE_ACCESS(团队空间权限)
 * WALLET_ACCESS(钱包权限)
 * EMPLOYEE_ZONE_ACCESS(员工专区权限)
 * IMAGE_ACCESS(图片权限)
 * IMAGE_SAVE_ACCESS(图片保存权限)
 * FILE_ACCESS(文件权限)
 * FILE_LIMIT(文件大小限制)
 * GROUP_WITH_DEPART_ACCESS(群带部门权限)
 * GROUP_LIMIT(群人数限制)
 * RED_PACKAGE_ACCESS(红包权限)
 */
public class UserAppAccessBean extends BaseBean {
    private UserAppAccessBean() {
    }

    /**
     * Package-visible static, created on the first getInstance call and returned on every later
     * call.
     */
    static UserAppAccessBean userAppAccessBean = null;

    public static UserAppAccessBean getInstance() {
        if (userAppAccessBean == null) {
            userAppAccessBean = new UserAppAccessBean();
        }
        return userAppAccessBean;
    }

    /**
     * E.g. TEAM_ZONE_ACCESS "1" gives true, "0" gives false, and a missing field or null data
     * keeps the default true.
     */
    public boolean hasTeamZoneAccess() {
        Boolean hasTeamZoneAccess = true;
        PrivilegesInfo.AppAccessBean data = getAccess();
        if (data != null && !TextUtils.isEmpty(data.getTEAM_ZONE_ACCESS())) {
            hasTeamZoneAccess = TextUtils.equals(data.getTEAM_ZONE_ACCESS(), "1");
        }
        return hasTeamZoneAccess;
    }

    public boolean hasWalletAccess() {
        Boolean hasWalletAccess = true;
        PrivilegesInfo.AppAccessBean data = getAccess();
        if (data != null && !TextUtils.isEmpty(data.getWALLET_ACCESS())) {
            hasWalletAccess = TextUtils.equals(data.getWALLET_ACCESS(), "1");
        }
        return hasWalletAccess;
    }

    /**
     * Unlike the team-zone and wallet checks, this defaults to false, so access is denied until
     * the data grants it with "1".
     */
    public boolean hasEmployeeZoneAccess() {
        Boolean hasEmployeeZoneAccess = false;
        PrivilegesInfo.AppAccessBean data = getAccess();
        if (data != null && !TextUtils.isEmpty(data.getEMPLOYEE_ZONE_ACCESS())) {
            hasEmployeeZoneAccess = TextUtils.equals(data.getEMPLOYEE_ZONE_ACCESS(), "1");
        }
        return hasEmployeeZoneAccess;
    }

    public boolean hasImageAccess() {
        Boolean hasImageAccess = true;
        PrivilegesInfo.AppAccessBean data = getAccess();
        if (data != null && !TextUtils.isEmpty(data.getIMAGE_ACCESS())) {
            hasImageAccess = TextUtils.equals(data.getIMAGE_ACCESS(), "1");
        }
        return hasImageAccess;
    }

    public boolean hasImageSaveAccess() {
        Boolean hasImageSaveAccess = true;
        PrivilegesInfo.AppAccessBean data = getAccess();
        if (data != null && !TextUtils.isEmpty(data.getIMAGE_SAVE_ACCESS())) {
            hasImageSaveAccess = TextUtils.equals(data.getIMAGE_SAVE_ACCESS(), "1");
        }
        return hasImageSaveAccess;
    }

    /**
     * Same pattern for FILE_ACCESS; the default is true.
     */
    public boolean hasFileAccess() {
        Boolean hasFileAccess = true;
        PrivilegesInfo.AppAccessBean data = getAccess();
        if (data != null && !TextUtils.isEmpty(data.getFILE_ACCESS())) {
            hasFileAccess = TextUtils.equals(data.getFILE_ACCESS(), "1");
        }
        return hasFileAccess;
    }

    /**
     * Returns 0 when no limit is given. A non-numeric FILE_LIMIT makes Integer.parseInt throw
     * NumberFormatException to the caller.
     */
    public int getFileLimit() {
        int FileLimit = 0;
        PrivilegesInfo.AppAccessBean data = getAccess();
        if (data != null && !TextUtils.isEmpty(data.getFILE_LIMIT())) {
            FileLimit = Integer.parseInt(data.getFILE_LIMIT());
        }
        return FileLimit;
    }

    public boolean hasGroupWithDepartAccess() {
        Boolean hasGroupWithDepartAccess = true;
        PrivilegesInfo.AppAccessBean data = getAccess();
        if (data != null && !TextUtils.isEmpty(data.getGROUP_WITH_DEPART_ACCESS())) {
            hasGroupWithDepartAccess = TextUtils.equals(data.getGROUP_WITH_DEPART_ACCESS(), "1");
        }
        return hasGroupWithDepartAccess;
    }

    /**
     * Returns false without reading the data, so callers such as SystemBean.showCall always see no
     * access.
     */
    public boolean hasMeixinPhoneAccess() {
        return false;
    }

    public boolean hasEmailAccess() {
        Boolean hasEmail = true;
        PrivilegesInfo.AppAccessBean data = getAccess();
        if (data != null && !TextUtils.isEmpty(data.getEMAIL_ACCESS())) {
            hasEmail = TextUtils.equals(data.getEMAIL_ACCESS(), "1");
        }
        return hasEmail;
    }

    /**
     * A missing, empty or "0" GROUP_LIMIT keeps 3000; e.g. "500" gives 500 and "0" gives 3000.
     * Non-numeric text throws NumberFormatException.
     */
    public int getGroupLimit() {
        int groupLimit = 3000;
        PrivilegesInfo.AppAccessBean data = getAccess();
        if (data != null && !TextUtils.isEmpty(data.getGROUP_LIMIT())) {
            if (!TextUtils.equals(data.getGROUP_LIMIT(), "0")) {
                groupLimit = Integer.parseInt(data.getGROUP_LIMIT());
            }
        }
        return groupLimit;
    }

    public boolean hasRedPackageAccess() {
        Boolean hasRedPackage = true;
        PrivilegesInfo.AppAccessBean data = getAccess();
        if (data != null && !TextUtils.isEmpty(data.getRED_PACKAGE_ACCESS())) {
            hasRedPackage = TextUtils.equals(data.getRED_PACKAGE_ACCESS(), "1");
        }
        return hasRedPackage;
    }

    /////////////////////////水印相关///////////////////
    public boolean hasImageWaterMark() {
        // The four watermark checks default to false, so a watermark applies only when its field
        // is exactly "1".
        boolean hasImageWaterMark = false;
        PrivilegesInfo.AppAccessBean data = getAccess();
        if (data != null && !TextUtils.isEmpty(data.getIMAGE_WATER_MARK())) {
            hasImageWaterMark = TextUtils.equals(data.getIMAGE_WATER_MARK(), "1");
        }
        return hasImageWaterMark;
    }

    public boolean hasBGWaterMark() {
        boolean hasBGWaterMark = false;
        PrivilegesInfo.AppAccessBean data = getAccess();
        if (data != null && !TextUtils.isEmpty(data.getIM_BG_WATER_MARK())) {
            hasBGWaterMark = TextUtils.equals(data.getIM_BG_WATER_MARK(), "1");
        }
        return hasBGWaterMark;
    }

    public boolean hasOrgWaterMark() {
        boolean hasOrgWaterMark = false;
        PrivilegesInfo.AppAccessBean data = getAccess();
        if (data != null && !TextUtils.isEmpty(data.getORG_BG_WATER_MARK())) {
            hasOrgWaterMark = TextUtils.equals(data.getORG_BG_WATER_MARK(), "1");
        }
        return hasOrgWaterMark;
    }

    public boolean hasDocWaterMark() {
        boolean hasDocWaterMark = false;
        PrivilegesInfo.AppAccessBean data = getAccess();
        if (data != null && !TextUtils.isEmpty(data.getDOC_WATER_MARK())) {
            hasDocWaterMark = TextUtils.equals(data.getDOC_WATER_MARK(), "1");
        }
        return hasDocWaterMark;
    }

    public boolean hasGroupAccess() {
        Boolean hasGroupAccess = true;
        PrivilegesInfo.AppAccessBean data = getAccess();
        if (data != null && !TextUtils.isEmpty(data.getGROUP_ACCESS())) {
            hasGroupAccess = TextUtils.equals(data.getGROUP_ACCESS(), "1");
        }
        return hasGroupAccess;
    }

    /**
     * Builds whose package name contains any of the three listed substrings get access regardless
     * of the data. An exception while reading the package name is swallowed, and the normal check
     * follows.
     */
    public boolean hasSmallVideoAccess() {
        try {
            if (CommonApplication.getAppContext().getPackageName().contains("alpha") || CommonApplication.getAppContext().getPackageName().contains("com.branoro.mission.test") || CommonApplication.getAppContext().getPackageName().contains("com.yczbgroup.test")) {
                return true;
            }
        } catch (Exception e) {

        }

        // Otherwise VIDEO_ACCESS decides, defaulting to false.
        Boolean hasSmallVideoAccess = false;
        PrivilegesInfo.AppAccessBean data = getAccess();
        if (data != null && !TextUtils.isEmpty(data.getVIDEO_ACCESS())) {
            hasSmallVideoAccess = TextUtils.equals(data.getVIDEO_ACCESS(), "1");
        }
        return hasSmallVideoAccess;
    }

    public boolean hasCNews() {
        Boolean has = true;
        PrivilegesInfo.AppAccessBean data = getAccess();
        if (data != null && !TextUtils.isEmpty(data.getC_NEWS())) {
            has = TextUtils.equals(data.getC_NEWS(), "1");
        }
        return has;
    }

    public boolean hasCPAPER() {
        Boolean has = true;
        PrivilegesInfo.AppAccessBean data = getAccess();
        if (data != null && !TextUtils.isEmpty(data.getC_PAPER())) {
            has = TextUtils.equals(data.getC_PAPER(), "1");
        }
        return has;
    }

    /**
     * Same pattern reading MY_PC, with a default of true.
     */
    public boolean showMyPc() {
        Boolean has = true;
        PrivilegesInfo.AppAccessBean data = getAccess();
        if (data != null && !TextUtils.isEmpty(data.getMY_PC())) {
            has = TextUtils.equals(data.getMY_PC(), "1");
        }
        return has;
    }

    /**
     * GPS_C here and GROUP_ASSIST below both default to false.
     */
    public boolean hasGpsC() {
        Boolean has = false;
        PrivilegesInfo.AppAccessBean data = getAccess();
        if (data != null && !TextUtils.isEmpty(data.getGPS_C())) {
            has = TextUtils.equals(data.getGPS_C(), "1");
        }
        return has;
    }

    public boolean hasGROUP_ASSIST() {
        Boolean has = false;
        PrivilegesInfo.AppAccessBean data = getAccess();
        if (data != null && !TextUtils.isEmpty(data.getGROUP_ASSIST())) {
            has = TextUtils.equals(data.getGROUP_ASSIST(), "1");
        }
        return has;
    }

    /**
     * //视频通话专线
     */
    public boolean hasMX_PHONE_VIDEO() {
        // The video-call line defaults to false when MX_PHONE_VIDEO is missing.
        boolean hasMX_PHONE_VIDEO = false;
        PrivilegesInfo.AppAccessBean data = getAccess();
        if (data != null && !TextUtils.isEmpty(data.getMX_PHONE_VIDEO())) {
            hasMX_PHONE_VIDEO = TextUtils.equals(data.getMX_PHONE_VIDEO(), "1");
        }
        return hasMX_PHONE_VIDEO;
    }

    /**
     * //语音通话 VOIP
     */
    public boolean hasMX_PHONE_VOIP() {
        // Fixed at false; no access data is read.
        return false;
    }

    /**
     * //语音通话 DDN
     */
    public boolean hasMX_PHONE_DDN() {
        // Fixed at false; no access data is read.
        return false;
    }

    /**
     * //语音通话 DIAL
     */
    public boolean hasMX_PHONE_DIAL() {
        // Fixed at true; no access data is read.
        return true;
    }

    /**
     * //视频电话 DDN
     */
    public boolean hasMX_PHONE_VD_DDN() {
        // Defaults to false; only MX_PHONE_VD_DDN equal to "1" grants it.
        boolean hasMX_PHONE_VD_DDN = false;
        PrivilegesInfo.AppAccessBean data = getAccess();
        if (data != null && !TextUtils.isEmpty(data.getMX_PHONE_VD_DDN())) {
            hasMX_PHONE_VD_DDN = TextUtils.equals(data.getMX_PHONE_VD_DDN(), "1");
        }
        return hasMX_PHONE_VD_DDN;
    }

    public boolean hasSEND_LOCATION_IN_MAP() {
        // Defaults to true; only a non-empty value other than "1" denies sending a location.
        Boolean hasSEND_LOCATION_IN_MAP = true;
        PrivilegesInfo.AppAccessBean data = getAccess();
        if (data != null) {
            String SEND_LOCATION_IN_MAP = data.getSEND_LOCATION_IN_MAP();
            if (!TextUtils.isEmpty(SEND_LOCATION_IN_MAP)) {
                hasSEND_LOCATION_IN_MAP = TextUtils.equals(data.getSEND_LOCATION_IN_MAP(), "1");
            }
        }
        return hasSEND_LOCATION_IN_MAP;
    }

    /**
     * Splits GROUP_CROSS_KEYLIST on commas: "a,b" gives [a, b], "a" gives [a], and an absent value
     * gives an empty list. String.split drops trailing empty pieces, so "a,b," also gives [a, b],
     * while "a,,b" keeps an empty middle entry.
     */
    public List<String> getGroupCrossKeyList() {
        List<String> keyList = new ArrayList<>();
        PrivilegesInfo.AppAccessBean data = getAccess();
        if (null != data) {
            String key = data.getGROUP_CROSS_KEYLIST();
            if (!TextUtils.isEmpty(key)) {
                if (key.contains(",")) {
                    String[] keys = key.split(",");
                    Collections.addAll(keyList, keys);
                } else {
                    keyList.add(key);
                }
            }
        }
        return keyList;
    }


    /**
     * Parses with a new Gson on every call, so each check reflects the JSON MapSDK holds at that
     * moment. Gson returns null for a null string, which sends callers to their defaults, and
     * malformed JSON throws JsonSyntaxException.
     */
    private PrivilegesInfo.AppAccessBean getAccess() {
        String s = MapSDK.getAppAccess();
        return new Gson().fromJson(s, PrivilegesInfo.AppAccessBean.class);
    }

    /**
     * Reads a boolean resource, independent of the MapSDK access data.
     */
    public boolean getLocalAccessBool(int id) {
        return CommonApplication.getApp().getResources().getBoolean(id);
    }

    /**
     * Shows the view when the boolean resource is true and sets it GONE otherwise, then returns
     * that boolean.
     */
    public boolean setLocalAccessBool(int id, View view) {
        boolean b = CommonApplication.getApp().getResources().getBoolean(id);
        if (b) {
            view.setVisibility(View.VISIBLE);
        } else {
            view.setVisibility(View.GONE);
        }
        return b;
    }
}
