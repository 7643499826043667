/*
 * Deprecated user DAO implementing UserDaoCompat. getInstance returns the user DAO that
 * OrgDaoFactory builds from the application context. The methods declared in this class answer
 * with constant values and run no query.
 */
package com.branoro.database.dao;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.j256.ormlite.dao.Dao;
import com.branoro.commonui.CommonApplication;
import com.branoro.database.factory.OrgDaoFactory;
import com.branoro.model.OrganizationUser;
import com.branoro.model.pb.PbOrganizationUser;

import java.sql.SQLException;
import java.util.List;

@Deprecated
@SuppressWarnings("unused")
public final class OrganizationUserDao implements UserDaoCompat {
    @SuppressWarnings("unused")
    private OrganizationUserDao() {

    }

    @SuppressWarnings("unused")
    public static UserDaoCompat getInstance() {
        // The cast assumes the factory returns a UserDaoCompat; any other type fails here with a
        // ClassCastException.
        return (UserDaoCompat) OrgDaoFactory.getUserDao(CommonApplication.getAppContext());
    }


    @Override
    public Dao<OrganizationUser, String> getDao() {
        return null;
    }

    @Deprecated
    @Override
    public OrganizationUser queryForId(@NonNull String uid) {
        return null;
    }

    @Deprecated
    @Nullable
    @Override
    public OrganizationUser queryForId(@NonNull String uid, @Nullable String appkey) {
        return null;
    }

    @Nullable
    @Override
    public String[] queryNamesForIds(String... ids) throws SQLException {
        return null;
    }

    @Override
    public List<OrganizationUser> queryListByKeyword(String keyword, String priority) throws SQLException {
        return null;
    }

    @Override
    public List<OrganizationUser> queryListByKeyword(String keyword, String priority, long limit, long offset) throws SQLException {
        return null;
    }

    @Override
    public List<OrganizationUser> searchUserByName(String keyword) {
        return null;
    }

    @Nullable
    @Override
    public OrganizationUser searchUserByUid(@NonNull String uid, @Nullable String appkey) {
        return null;
    }

    @Override
    public void clearCache() {

    }

    @Override
    public int deleteAll() throws SQLException {
        return 0;
    }

    @Override
    public int deleteUser(String uid, String employeenumber) throws SQLException {
        return 0;
    }

    @Override
    public int insertUser(PbOrganizationUser.User user, boolean separate) throws SQLException {
        return 0;
    }
}
