/*
 * Declares the operations on the stored organisation users. It reads users by department, by uid,
 * by keyword, by name or by department code, returning either model lists or raw Cursors. It also
 * inserts, updates and deletes rows. Several lookups come as overloads that add an optional
 * appkey, department number or request header builder, each marked nullable. Inserts take either a
 * protobuf user message or the OrganizationUser model, alone or as a list. Most methods declare
 * SQLException, but not the appkey overloads of searchUserByUid, queryForId, searchUserByName,
 * clearCache or getUserFromCache.
 */
package com.branoro.database.dao;

import android.database.Cursor;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.j256.ormlite.dao.Dao;
import com.branoro.model.OrganizationNode;
import com.branoro.model.OrganizationUser;
import com.branoro.model.pb.PbOrganizationUser;
import com.branoro.rest.OrgRequestHeaderBuilder;

import java.sql.SQLException;
import java.util.List;

/**
 * The organisation users of the local org store (OrganizationUserTable).
 */
public interface UserDao {

    /**
     * Exposes the ORMLite Dao for OrganizationUser with a String id, for queries the other methods
     * do not cover.
     */
    Dao<OrganizationUser, String> getDao() throws SQLException;

    /**
     * The caller owns the returned Cursor and should close it when done.
     */
    Cursor getDeptUser(OrganizationNode node) throws SQLException;

    Cursor getDeptAllUser(@NonNull OrganizationNode node) throws SQLException;

    List<OrganizationUser> queryDepartmentUsers(OrganizationNode node) throws SQLException;

    List<OrganizationUser> queryDepartmentAllUsers(OrganizationNode node) throws SQLException;

    long queryDepartmentUserCount(OrganizationNode node) throws SQLException;

    /**
     * Varargs, so one uid, several, or an array can be passed in a single lookup.
     */
    List<OrganizationUser> searchUserByUid(@NonNull String... uids) throws SQLException;

    /**
     * The appkey may be null, as may every further argument of the wider overloads below.
     */
    OrganizationUser searchUserByUid(@NonNull String uid, @Nullable String appkey);

    OrganizationUser searchUserByUid(@NonNull String uid, @Nullable String appkey, @Nullable String departmentnumber, @Nullable OrgRequestHeaderBuilder queryHeader);

    OrganizationUser searchUserByUid(@NonNull String uid, @Nullable String appkey, @Nullable OrgRequestHeaderBuilder queryHeader);

    String[] queryNamesForIds(String... uids) throws SQLException;

    /**
     * The paging overload of the keyword search: limit caps the rows and offset skips rows; the
     * two-argument form below takes no paging.
     */
    List<OrganizationUser> queryListByKeyword(String keyword, String ownerkey, long limit, long offset) throws SQLException;

    List<OrganizationUser> queryListByKeyword(String keyword, String ownerkey) throws SQLException;

    Cursor queryByKeyword(String keyword, String ownerkey) throws SQLException;

    List<OrganizationUser> searchUserByName(String keyword);

    void clearCache();

    int deleteAll() throws SQLException;

    int deleteUser(String uid, String departmentnumber) throws SQLException;

    int deleteUser(OrganizationUser user) throws SQLException;

    int deleteUsersByDepartment(String departmentnumber) throws SQLException;

    /**
     * The boolean separate is passed through to the implementation together with the protobuf
     * user.
     */
    int insertUser(PbOrganizationUser.User u, boolean separate) throws SQLException;

    OrganizationUser queryForId(@NonNull String uid);

    OrganizationUser queryForId(@NonNull String uid, @Nullable String appkey);

    int insertUser(OrganizationUser u) throws SQLException;

    int insertUser(@NonNull List<OrganizationUser> users) throws SQLException;

    int updateUser(OrganizationUser user) throws SQLException;

    /**
     * The user must not be null, as the annotation marks.
     */
    int updateOrInsertUser(@NonNull OrganizationUser user) throws SQLException;

    long queryTimeStamp(String uid) throws SQLException;

    List<OrganizationUser> queryContactUsers(int type, String appKey) throws SQLException;

    int updateUserPhoto(String uid, String appkey, String photoUrl) throws SQLException;

    int updateUserSignature(String uid, String appkey, String signature) throws SQLException;

    OrganizationUser getUserFromCache(@NonNull String uid, String appKey);

    List<OrganizationUser> getUserByDeptCode(String... deptcodes) throws SQLException;
}
