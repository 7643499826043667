/*
 * Declares the older, smaller set of user-store operations: the ORMLite Dao, lookups by id, names
 * for ids, keyword and name search, clearing the cache, deleting and inserting. Its signatures
 * have the same types as the same-named methods of UserDao. Only parameter names differ: priority
 * instead of ownerkey in the keyword searches, and employeenumber instead of departmentnumber in
 * deleteUser.
 */
package com.branoro.database.dao;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.j256.ormlite.dao.Dao;
import com.branoro.model.OrganizationUser;
import com.branoro.model.pb.PbOrganizationUser;

import java.sql.SQLException;
import java.util.List;

/**
 * The older user DAO API (OrganizationUserDao), answered by the factory's UserDaoImpl.
 */
public interface UserDaoCompat {

    Dao<OrganizationUser, String> getDao() throws SQLException;

    OrganizationUser queryForId(@NonNull String uid);

    OrganizationUser queryForId(@NonNull String uid, @Nullable String appkey);

    String[] queryNamesForIds(String... ids) throws SQLException;

    List<OrganizationUser> queryListByKeyword(String keyword, String priority) throws SQLException;

    List<OrganizationUser> queryListByKeyword(String keyword, String priority, long limit, long offset) throws SQLException;

    List<OrganizationUser> searchUserByName(String keyword);

    OrganizationUser searchUserByUid(@NonNull String uid, @Nullable String appkey);

    void clearCache();

    int deleteAll() throws SQLException;

    /**
     * The second String is named employeenumber here, where UserDao's overload of the same shape
     * calls it departmentnumber.
     */
    int deleteUser(String uid, String employeenumber) throws SQLException;

    int insertUser(PbOrganizationUser.User user, boolean separate) throws SQLException;
}
