/*
 * Turns query cursors into organization model objects: parseAsList walks every row, parse decides
 * per row whether it is a user or a department, and parseAsDepart or parseAsUser copy the columns
 * they know by name into a fresh object. parseAsList consumes and closes the cursor it is given,
 * so a cursor can be parsed only once. merge chains several cursors so that users and departments
 * can be read through one parseAsList call.
 */
package com.branoro.database;

import android.database.Cursor;
import android.database.MergeCursor;
import android.support.annotation.NonNull;

import com.branoro.model.OrganizationDepart;
import com.branoro.model.OrganizationNode;
import com.branoro.model.OrganizationUser;

import java.util.ArrayList;
import java.util.List;

public class CursorUtils {

    /**
     * Same as the two-argument form with a null parent, so every returned node has no parent set.
     */
    @NonNull
    public static <T extends OrganizationNode> List<T> parseAsList(@NonNull Cursor cursor) {
        return parseAsList(cursor, null);
    }

    /**
     * T is an unchecked cast, so a caller declaring the wrong element type only fails with
     * ClassCastException when an element is later used as that type.
     */
    @NonNull
    public static <T extends OrganizationNode> List<T> parseAsList(@NonNull Cursor cursor, OrganizationNode parent) {
        List<T> nodeList = new ArrayList<>();
        // The cursor is closed in finally even when parsing throws, so callers must not touch it
        // afterwards.
        try {
            // An empty cursor skips the loop and yields an empty, non-null list.
            if (cursor.moveToFirst()) {
                do {
                    T node = parse(cursor);
                    // The same parent object is shared by every node parsed from this cursor.
                    node.setParent(parent);
                    nodeList.add(node);
                } while (cursor.moveToNext());
            }
        } finally {
            cursor.close();
        }
        return nodeList;
    }

    /**
     * Rows are classified only by the presence of a "uid" column. For example, a department query
     * without "uid" gives an OrganizationDepart, and any cursor that has "uid" gives an
     * OrganizationUser.
     */
    @NonNull
    public static <T extends OrganizationNode> T parse(@NonNull Cursor cursor) {
        // With a cursor built by merge, the column set checked here is that of the sub-cursor the
        // current row comes from, so one merged cursor can yield both kinds.
        return cursor.getColumnIndex("uid") == -1 ? (T) parseAsDepart(cursor) : (T) parseAsUser(cursor);
    }

    /**
     * Reads the current row without moving the cursor. Columns not named below are ignored, and a
     * missing column leaves that field at its default.
     */
    @NonNull
    public static OrganizationDepart parseAsDepart(@NonNull Cursor cursor) {
        OrganizationDepart depart = new OrganizationDepart();
        for (int i = 0; i < cursor.getColumnCount(); i++) {
            String columnName = cursor.getColumnName(i);
            // Matching is case-sensitive, so "departmentname" (the user spelling) would not match
            // "departmentName" here.
            switch (columnName) {
                case "departmentName":
                    depart.setDepartmentName(cursor.getString(i));
                    break;
                case "departmentNumber":
                    depart.setDepartmentNumber(cursor.getString(i));
                    break;
                case "displayId":
                    depart.setDisplayId(cursor.getString(i));
                    break;
                case "displayName":
                    depart.setDisplayName(cursor.getString(i));
                    break;
                case "isRoot":
                    depart.setIsRoot(cursor.getString(i));
                    break;
                case "mail":
                    depart.setMail(cursor.getString(i));
                    break;
                case "modifytimestamp":
                    depart.setModifytimestamp(cursor.getString(i));
                    break;
                case "ostyle":
                    depart.setOstyle(cursor.getString(i));
                    break;
                case "parentId":
                    depart.setParentId(cursor.getString(i));
                    break;
                case "parentName":
                    depart.setParentName(cursor.getString(i));
                    break;
                case "code":
                    depart.setCode(cursor.getString(i));
                    break;
                case "visible":
                    // Only the value 1 counts as visible. A SQL NULL reads as 0 and so becomes
                    // false.
                    depart.setVisible(cursor.getInt(i) == 1);
                    break;
                case "displayNameEn":
                    depart.setDisplayNameEn(cursor.getString(i));
                    break;
                case "queryDeptTimestamp":
                    depart.setQueryDeptTimestamp(cursor.getLong(i));
                    break;
                case "queryUserTimestamp":
                    depart.setQueryUserTimestamp(cursor.getLong(i));
                    break;
                case "hasSubs":
                    depart.setHasSubs(cursor.getInt(i));
                    break;
                case "empCount":
                    depart.setEmpCount(cursor.getInt(i));
                    break;
            }
        }
        return depart;
    }

    /**
     * Reads the current row like parseAsDepart, but with the lowercase user column names. Unknown
     * columns are skipped.
     */
    @NonNull
    public static OrganizationUser parseAsUser(@NonNull Cursor cursor) {
        OrganizationUser user = new OrganizationUser();
        for (int i = 0; i < cursor.getColumnCount(); i++) {
            String columnName = cursor.getColumnName(i);
            switch (columnName) {
                case "cn":
                    user.setCn(cursor.getString(i));
                    break;
                case "companyname":
                    user.setCompanyname(cursor.getString(i));
                    break;
                case "companynumber":
                    user.setCompanynumber(cursor.getString(i));
                    break;
                case "departmentname":
                    user.setDepartmentname(cursor.getString(i));
                    break;
                case "departmentnumber":
                    user.setDepartmentnumber(cursor.getString(i));
                    break;
                case "empstatus":
                    user.setEmpstatus(cursor.getString(i));
                    break;
                case "gender":
                    user.setGender(cursor.getString(i));
                    break;
                case "mail":
                    user.setMail(cursor.getString(i));
                    break;

                case "manager":
                    user.setManager(cursor.getString(i));
                    break;
                case "mobile":
                    user.setMobile(cursor.getString(i));
                    break;
                case "modifytimestamp":
                    user.setModifytimestamp(cursor.getString(i));
                    break;
                case "position":
                    user.setPosition(cursor.getString(i));
                    break;
                case "positionname":
                    user.setPositionname(cursor.getString(i));
                    break;
                case "positiontype":
                    user.setPositiontype(cursor.getString(i));
                    break;
                case "py":
                    user.setPy(cursor.getString(i));
                    break;
                case "rank":
                    user.setRank(cursor.getString(i));
                    break;
                case "telephonenumber":
                    user.setTelephonenumber(cursor.getString(i));
                    break;
                case "uid":
                    user.setUid(cursor.getString(i));
                    break;
                case "contactExtras":
                    user.setContactExtras(cursor.getString(i));
                    break;
                case "extras":
                    user.setExtras(cursor.getString(i));
                    break;
                case "codeDept":
                    user.setCodeDept(cursor.getString(i));
                    break;
                case "visible":
                    // Same rule as for departments: only 1 means visible.
                    user.setVisible(cursor.getInt(i) == 1);
                    break;
                case "appkey":
                    user.setAppkey(cursor.getString(i));
                    break;
                case "en":
                    user.setEn(cursor.getString(i));
                    break;
                case "departmentnameEn":
                    user.setDepartmentnameEn(cursor.getString(i));
                    break;
                // The column is spelled "positionnameEn" while the setter uses "PositionNameEn",
                // so the two names differ in case.
                case "positionnameEn":
                    user.setPositionNameEn(cursor.getString(i));
                    break;
                case "photo":
                    user.setPhoto(cursor.getString(i));
                    break;
                case "positionIdx":
                    user.setPositionIdx(cursor.getInt(i));
                    break;
            }

        }
        return user;
    }

    /**
     * Rows come out in the order the cursors are passed. The result can be handed to parseAsList,
     * which closes it.
     */
    public static MergeCursor merge(Cursor... cursor) {
        return new MergeCursor(cursor);
    }
}
