/*
 * Declares the older department API as a subset of DepartmentDao. Every method here appears there
 * with the same signature, so one class can implement both interfaces. It leaves out the Cursor,
 * count and timestamp methods.
 */
package com.branoro.database.dao;

import com.j256.ormlite.dao.Dao;
import com.branoro.model.OrganizationDepart;
import com.branoro.model.OrganizationNode;
import com.branoro.model.OrganizationUser;
import com.branoro.model.pb.PbOrganizationDept;

import java.sql.SQLException;
import java.util.List;

/**
 * The older department DAO API (OrganizationDepartDao), answered by the factory's DepartmentDaoImpl.
 */
public interface DepartmentDaoCompat {

    /**
     * Same String-keyed ORMLite Dao as DepartmentDao.getDao.
     */
    Dao<OrganizationDepart, String> getDao() throws SQLException;

    List<OrganizationNode> getRoot(OrganizationNode node) throws SQLException;

    <T extends OrganizationNode> T queryForId(String departmentNumber) throws SQLException;

    <T extends OrganizationNode> List<T> queryChildrenDepart(OrganizationNode node) throws SQLException;

    List<OrganizationDepart> queryChildrenDepart2(OrganizationNode node) throws SQLException;

    List<OrganizationNode> queryChildrenForId(OrganizationNode node) throws SQLException;

    List<OrganizationUser> queryDepartmentUsers(OrganizationNode node) throws SQLException;

    List<OrganizationUser> queryDepartmentAllUsers(OrganizationNode node) throws SQLException;

    long queryDepartmentUserCount(OrganizationNode node) throws SQLException;

    int deleteAll() throws SQLException;

    int deleteDepartment(String departmentNumber) throws SQLException;

    /**
     * Same protobuf insert as in DepartmentDao, including the boxed isRoot.
     */
    int insertDepartment(PbOrganizationDept.Dept dept, Boolean isRoot) throws SQLException;

    /**
     * Keeps DepartmentDao's paging form and its lack of a declared SQLException.
     */
    List<OrganizationDepart> queryListByKeyword(String keyword, long limit, long offset);
}
