/*
 * Declares storage for the department tree keyed by a String department number. Most lookups come
 * in list, ORMLite Dao and Cursor forms. Each department carries separate timestamps for its own
 * data, its users and its child departments, each with a query method and an update method.
 */
package com.branoro.database.dao;

import android.database.Cursor;
import android.support.annotation.NonNull;

import com.j256.ormlite.dao.Dao;
import com.branoro.model.OrganizationDepart;
import com.branoro.model.OrganizationNode;
import com.branoro.model.OrganizationUser;
import com.branoro.model.pb.PbOrganizationDept;

import java.sql.SQLException;
import java.util.List;

/**
 * The departments of the local org store (OrganizationDepartTable).
 */
public interface DepartmentDao {

    /**
     * Exposes the raw ORMLite Dao with the department number as its id type, for queries the
     * methods here do not cover.
     */
    Dao<OrganizationDepart, String> getDao() throws SQLException;

    int updateDepartmentTimestamp(String departmentNumber, String modifytimestamp) throws SQLException;

    /**
     * Sets the users timestamp that queryUserTimestamp reads back; returns long while the dept
     * variant returns int.
     */
    long updateQueryUserTimestamp(@NonNull String departNumber, long timeStamp) throws SQLException;

    /**
     * Pairs with queryDeptTimestamp.
     */
    int updateQueryDeptTimestamp(@NonNull String departNumber, long timeStamp) throws SQLException;

    List<OrganizationDepart> queryUserDepartTree(OrganizationUser user) throws SQLException;

    /**
     * Counts by code, while getDeptUserCountByDeptNumber counts by department number; callers must
     * pass the matching key.
     */
    long getDeptUserCount(String code) throws SQLException;

    long getDeptUserCountByDeptNumber(String deptNumber) throws SQLException;

    long getChildDeptCount(String code) throws SQLException;

    List<OrganizationDepart> queryForAll() throws SQLException;

    /**
     * Like the other Cursor methods, it hands an Android Cursor to the caller, who must close it.
     */
    Cursor queryForAllByCursor() throws SQLException;

    List<OrganizationNode> getRoot(OrganizationNode parent) throws SQLException;

    Cursor getRootByCursor() throws SQLException;

    <T extends OrganizationNode> T queryForId(String departmentNumber) throws SQLException;

    <T extends OrganizationNode> List<T> queryChildrenDepart(OrganizationNode parent) throws SQLException;

    List<OrganizationDepart> queryChildrenDepart2(OrganizationNode parent) throws SQLException;

    Cursor queryChildrenDepartByCursor(OrganizationNode node) throws SQLException;

    List<OrganizationNode> queryChildrenForId(OrganizationNode parent) throws SQLException;

    List<OrganizationUser> queryDepartmentUsers(OrganizationNode parent) throws SQLException;

    List<OrganizationUser> queryDepartmentAllUsers(OrganizationNode parent) throws SQLException;

    long queryDepartmentUserCount(OrganizationNode parent) throws SQLException;

    Cursor queryChildrenForIdByCursor(OrganizationNode parent) throws SQLException;

    int deleteAll() throws SQLException;

    int deleteDepartment(String departmentNumber) throws SQLException;

    /**
     * Builds a row from the protobuf Dept; isRoot is a boxed Boolean.
     */
    int insertDepartment(PbOrganizationDept.Dept dept, Boolean isRoot) throws SQLException;

    void insertDepartment(@NonNull OrganizationDepart depart) throws SQLException;

    int insertDepartment(@NonNull List<OrganizationDepart> departs) throws SQLException;

    long queryTimeStamp(@NonNull String departNumber) throws SQLException;

    long queryUserTimestamp(@NonNull String departNumber) throws SQLException;

    long queryDeptTimestamp(@NonNull String departNumber) throws SQLException;

    /**
     * Takes a department already built, unlike the protobuf insert above.
     */
    void updateOrInsertDepartment(@NonNull OrganizationDepart depart) throws SQLException;

    /**
     * Pages by keyword with limit and offset. It declares no SQLException, so errors are handled
     * inside the implementation.
     */
    List<OrganizationDepart> queryListByKeyword(String keyword, long limit, long offset);
}
