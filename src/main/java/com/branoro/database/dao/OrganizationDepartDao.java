/*
 * Deprecated department DAO implementing DepartmentDaoCompat. getInstance gives callers the
 * department DAO that OrgDaoFactory builds from the application context, not an instance of this
 * class. The keyword search builds a raw ORMLite query that joins the department table to itself,
 * alias T for the department and P for its parent. It copies each result row into a new
 * OrganizationDepart by column position.
 */
package com.branoro.database.dao;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.branoro.common.sdk.log.MLog;
import com.branoro.commonui.CommonApplication;
import com.branoro.database.factory.OrgDaoFactory;
import com.branoro.model.OrganizationDepart;
import com.branoro.model.OrganizationNode;
import com.branoro.model.OrganizationUser;
import com.branoro.model.pb.PbOrganizationDept;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

@Deprecated
@SuppressWarnings("unused")
public final class OrganizationDepartDao implements DepartmentDaoCompat {

    /**
     * The private constructor stops outside code from creating this class directly.
     */
    private OrganizationDepartDao() {
    }

    public static DepartmentDaoCompat getInstance() {
        // The cast assumes the factory's department DAO implements DepartmentDaoCompat; any other
        // type fails here with a ClassCastException.
        return (DepartmentDaoCompat) OrgDaoFactory.getDepartmentDao(CommonApplication.getAppContext());
    }


    @Override
    public Dao<OrganizationDepart, String> getDao() {
        return null;
    }

    @Override
    public List<OrganizationNode> getRoot(OrganizationNode node) throws SQLException {
        return null;
    }

    @Override
    public OrganizationDepart queryForId(String departmentNumber) throws SQLException {
        return null;
    }

    @Override
    public List<OrganizationNode> queryChildrenDepart(OrganizationNode node) throws SQLException {
        return null;
    }

    @Override
    public List<OrganizationDepart> queryChildrenDepart2(OrganizationNode node) throws SQLException {
        return null;
    }

    @Override
    public List<OrganizationNode> queryChildrenForId(OrganizationNode node) throws SQLException {
        return null;
    }

    @Override
    public List<OrganizationUser> queryDepartmentUsers(OrganizationNode node) throws SQLException {
        return null;
    }

    @Override
    public List<OrganizationUser> queryDepartmentAllUsers(OrganizationNode node) throws SQLException {
        return null;
    }

    @Override
    public long queryDepartmentUserCount(OrganizationNode node) throws SQLException {
        return 0;
    }

    @Override
    public int deleteAll() throws SQLException {
        return 0;
    }

    @Override
    public int deleteDepartment(String departmentNumber) throws SQLException {
        return 0;
    }

    @Override
    public int insertDepartment(PbOrganizationDept.Dept dept, Boolean isRoot) throws SQLException {
        return 0;
    }


    @Override
    public List<OrganizationDepart> queryListByKeyword(String keyword, long limit, long offset) {
        // The order of these columns fixes the array indexes read in the loop below: 0 name, 1
        // displayId, 2 departmentNumber, 3 code, 4 parent name. Adding or reordering a column
        // means changing both places.
        List<String> columns = new ArrayList<>();
        columns.add("`T`.displayName");
        columns.add("`T`.displayId");
        columns.add("`T`.departmentNumber");
        columns.add("`T`.code");
        columns.add("`P`.displayName as parentName");
        List<OrganizationDepart> results;
        try {
            // A second query builder on the same table, aliased P, supplies the parent row for the
            // self-join.
            QueryBuilder<OrganizationDepart, String> join = getDao().queryBuilder().setAlias("P");
            // The LEFT join matches T.parentId to P.departmentNumber, so departments without a
            // matching parent still appear with a null parent name. Rows are filtered by a LIKE on
            // displayName containing the keyword (keyword Sales gives %Sales%), ordered by
            // displayId ascending, then paged by limit and offset.
            List<String[]> departs = getDao().queryBuilder()
                    .selectRaw(columns.toArray(new String[columns.size()]))
                    .setAlias("T")
                    .join("parentId", "departmentNumber", join, QueryBuilder.JoinType.LEFT, QueryBuilder.JoinWhereOperation.AND)
                    .limit(limit)
                    .offset(offset)
                    .orderBy("displayId", true)
                    .where()
                    .like("displayName", "%" + keyword + "%")
                    .queryRaw().getResults();
            results = new ArrayList<>();
            // Only the five selected fields are filled; other OrganizationDepart fields keep their
            // constructor defaults.
            for (String[] departinfo : departs) {
                OrganizationDepart depart = new OrganizationDepart();
                depart.setDisplayName(departinfo[0]);
                depart.setDisplayId(departinfo[1]);
                depart.setDepartmentNumber(departinfo[2]);
                depart.setCode(departinfo[3]);
                depart.setParentName(departinfo[4]);
                results.add(depart);
            }
        } catch (Exception e) {
            MLog.e(e);
            // Any failure is logged and turned into an empty list, so callers get neither null nor
            // an exception from this search.
            results = new ArrayList<>();
        }
        return results;
    }
}
