/*
 * Reads and writes department rows of the organization database through ORMLite and raw SQL. Each
 * database call first gets a DAO from the helper tied to the stored context. Methods that walk the
 * tree merge cursors of child departments with cursors of users taken from the user DAO. Three
 * timestamp columns per department are written by the update methods and read back, with 0 when
 * the row is absent, by the matching query methods. Rows are added through a raw REPLACE,
 * createIfNotExists, a batch create, or an update that falls back to an insert.
 */
package com.branoro.database.impl;

import android.content.Context;
import android.database.Cursor;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.j256.ormlite.android.AndroidDatabaseResults;
import com.j256.ormlite.dao.CloseableIterator;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.GenericRawResults;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.SelectArg;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.j256.ormlite.stmt.Where;
import com.branoro.common.sdk.log.MLog;
import com.branoro.database.CursorUtils;
import com.branoro.database.OrgDatabaseHelper;
import com.branoro.database.dao.DepartmentDao;
import com.branoro.database.dao.DepartmentDaoCompat;
import com.branoro.database.factory.OrgDaoFactory;
import com.branoro.model.OrganizationDepart;
import com.branoro.model.OrganizationNode;
import com.branoro.model.OrganizationUser;
import com.branoro.model.pb.PbOrganizationDept;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class DepartmentDaoImpl implements DepartmentDao, DepartmentDaoCompat {
    /**
     * Used on each call to find the database helper and the user DAO, so it must stay valid for as
     * long as this object is used.
     */
    private Context mContext;

    public DepartmentDaoImpl(Context context) {
        mContext = context;
    }

    @Override
    public Dao<OrganizationDepart, String> getDao() throws SQLException {
        // The DAO is looked up through the helper on every call and is not kept in a field.
        return OrgDatabaseHelper.getHelper(mContext).getDao(OrganizationDepart.class);
    }

    @Override
    public int updateDepartmentTimestamp(String departmentNumber, String modifytimestamp) throws SQLException {
        // Changes only rows whose departmentNumber matches and returns how many changed; an
        // unknown number gives 0 and inserts nothing.
        UpdateBuilder<OrganizationDepart, String> updateBuilder = getDao().updateBuilder();
        Where<OrganizationDepart, String> where = updateBuilder.where();
        where.eq("departmentNumber", departmentNumber);
        updateBuilder.updateColumnValue("modifytimestamp", modifytimestamp);
        return updateBuilder.update();
    }

    @Override
    public long updateQueryUserTimestamp(@NonNull String departNumber, long timeStamp) throws SQLException {
        // Same update pattern as the modify timestamp, but the int row count from update() is
        // widened to the long return type.
        UpdateBuilder<OrganizationDepart, String> updateBuilder = getDao().updateBuilder();
        Where<OrganizationDepart, String> where = updateBuilder.where();
        where.eq("departmentNumber", departNumber);
        updateBuilder.updateColumnValue("queryUserTimestamp", timeStamp);
        return updateBuilder.update();
    }

    @Override
    public int updateQueryDeptTimestamp(@NonNull String departNumber, long timeStamp) throws SQLException {
        UpdateBuilder<OrganizationDepart, String> updateBuilder = getDao().updateBuilder();
        Where<OrganizationDepart, String> where = updateBuilder.where();
        where.eq("departmentNumber", departNumber);
        updateBuilder.updateColumnValue("queryDeptTimestamp", timeStamp);
        return updateBuilder.update();
    }

    @Override
    public List<OrganizationDepart> queryUserDepartTree(OrganizationUser user) throws SQLException {
        // The recursive lookup collects departments from the user's own department up to the top,
        // so the reversal puts the root first: user in D3, whose parent is D2, whose parent D1 has
        // an empty parentId, collects [D3, D2, D1] and returns [D1, D2, D3].
        List<OrganizationDepart> departs = new ArrayList<>();
        departs = queryDepartByNumber(departs, user.getDepartmentnumber());
        Collections.reverse(departs);
        return departs;
    }

    @Override
    public long getDeptUserCount(String code) throws SQLException {
        QueryBuilder<OrganizationUser, String> queryBuilder = OrgDaoFactory
                .getUserDao(mContext).getDao().queryBuilder();
        // LIKE with a trailing % counts users whose codeDept starts with the code, so "01" also
        // counts users in "0101" and "0102"; any % or _ inside the code also acts as a wildcard.
        queryBuilder.where().like("codeDept", code + "%");
        return queryBuilder.countOf();
    }

    @Override
    public long getDeptUserCountByDeptNumber(String deptNumber) throws SQLException {
        QueryBuilder<OrganizationDepart, String> queryBuilder = getDao().queryBuilder();
        queryBuilder.where().eq("departmentNumber", deptNumber);
        // Returns the stored empCount of the first matching row rather than counting user rows; a
        // missing department gives 0.
        OrganizationDepart d = queryBuilder.queryForFirst();
        return d == null ? 0 : d.getEmpCount();
    }

    @Override
    public long getChildDeptCount(String code) throws SQLException {
        QueryBuilder<OrganizationDepart, String> queryBuilder = getDao().queryBuilder();
        // The prefix match also counts the department's own row. Codes "01", "0101" and "0102"
        // give 3 - 1 = 2 for "01", and Math.max keeps the result at 0 when nothing matches.
        queryBuilder.where().like("code", code + "%");
        return Math.max(0, queryBuilder.countOf() - 1);
    }

    private List<OrganizationDepart> queryDepartByNumber(List<OrganizationDepart> departs, String departNumber)
            throws SQLException {
        // Only visible rows count, so the chain stops at the first hidden or missing ancestor, and
        // the parentId of each found row is looked up as the next departmentNumber.
        OrganizationDepart depart = getDao().queryBuilder().where().eq("departmentNumber", departNumber).and()
                .eq("visible", true).queryForFirst();
        if (depart != null) {
            departs.add(depart);
            // An empty or null parentId ends the recursion at a top-level department.
            if (!TextUtils.isEmpty(depart.getParentId())) {
                departs = queryDepartByNumber(departs, depart.getParentId());
            }
        }
        return departs;
    }

    @Override
    public List<OrganizationDepart> queryForAll() throws SQLException {
        return getDao().queryForAll();
    }

    @Override
    public Cursor queryForAllByCursor() throws SQLException {
        QueryBuilder<OrganizationDepart, String> queryBuilder = getDao().queryBuilder();
        CloseableIterator<OrganizationDepart> iterator = queryBuilder.iterator();
        // The cursor comes from the ORMLite iterator's Android results and stays open after
        // return; the caller is responsible for closing it.
        AndroidDatabaseResults results = (AndroidDatabaseResults) iterator.getRawResults();
        return results.getRawCursor();
    }

    @Override
    public List<OrganizationNode> getRoot(OrganizationNode parent) throws SQLException {
        return CursorUtils.parseAsList(getRootByCursor(), parent);
    }

    @Override
    public Cursor getRootByCursor() throws SQLException {
        // A null node selects departments flagged as root, and passing null to getDeptUser asks
        // for the users at the top level.
        Cursor c1 = queryChildrenDepartByCursor(null);
        Cursor c2 = OrgDaoFactory.getUserDao(mContext).getDeptUser(null);
        // The user cursor is passed first and the department cursor second; the combined order
        // comes from CursorUtils.merge.
        return CursorUtils.merge(c2, c1);
    }

    @Override
    public <T extends OrganizationNode> T queryForId(String departmentNumber) throws SQLException {
        // The cast is unchecked, so a caller asking for a type other than the stored department
        // class gets a ClassCastException where the value is used.
        return (T) getDao().queryForId(departmentNumber);
    }

    @Override
    public <T extends OrganizationNode> List<T> queryChildrenDepart(OrganizationNode parent) throws SQLException {
        return CursorUtils.parseAsList(queryChildrenDepartByCursor(parent), parent);
    }

    @Override
    public List<OrganizationDepart> queryChildrenDepart2(OrganizationNode parent) throws SQLException {
        // Same query as queryChildrenDepart, but parsed without a parent node and typed as
        // departments.
        return CursorUtils.parseAsList(queryChildrenDepartByCursor(parent));
    }

    @Override
    public Cursor queryChildrenDepartByCursor(OrganizationNode node) throws SQLException {
        QueryBuilder<OrganizationDepart, String> queryBuilder = getDao().queryBuilder();
        Where<OrganizationDepart, String> where = queryBuilder.where();
        // A node with an id selects its direct children by parentId; a null node or empty id
        // selects rows whose isRoot is "1". Both cases keep only visible rows.
        if (node != null && !TextUtils.isEmpty(node.getId())) {
            where.eq("parentId", node.getId());
        } else {
            where.eq("isRoot", "1");
        }
        where.and().eq("visible", true);
        // Multiplying by 1 sorts displayId as a number, so "10" comes after "9" rather than
        // between "1" and "2".
        queryBuilder.orderByRaw("displayId * 1 ASC ");

        CloseableIterator<OrganizationDepart> iterator = queryBuilder.iterator();
        AndroidDatabaseResults results = (AndroidDatabaseResults) iterator.getRawResults();
        return results.getRawCursor();
    }

    @Override
    public List<OrganizationNode> queryChildrenForId(OrganizationNode parent) throws SQLException {
        // The merged cursor holds both child departments and users directly under the parent, all
        // parsed against that parent.
        return CursorUtils.parseAsList(queryChildrenForIdByCursor(parent), parent);
    }

    @Override
    public List<OrganizationUser> queryDepartmentUsers(OrganizationNode parent) throws SQLException {
        return OrgDaoFactory.getUserDao(mContext).queryDepartmentUsers(parent);
    }

    @Override
    public List<OrganizationUser> queryDepartmentAllUsers(OrganizationNode parent) throws SQLException {
        return OrgDaoFactory.getUserDao(mContext).queryDepartmentAllUsers(parent);
    }

    @Override
    public long queryDepartmentUserCount(OrganizationNode parent) throws SQLException {
        return OrgDaoFactory.getUserDao(mContext).queryDepartmentUserCount(parent);
    }

    @Override
    public Cursor queryChildrenForIdByCursor(OrganizationNode parent) throws SQLException {
        Cursor c1 = queryChildrenDepartByCursor(parent);
        Cursor c2 = OrgDaoFactory.getUserDao(mContext).getDeptUser(parent);
        return CursorUtils.merge(c2, c1);
    }

    @Override
    public int deleteAll() throws SQLException {
        // A delete builder with no where clause removes every department row and returns the count
        // removed.
        return getDao().deleteBuilder().delete();
    }

    @Override
    public int deleteDepartment(String departmentNumber) throws SQLException {
        DeleteBuilder<OrganizationDepart, String> db = getDao().deleteBuilder();
        Where<OrganizationDepart, String> where = db.where();
        where.eq("departmentNumber", departmentNumber);
        return db.delete();
    }

    @Override
    public int insertDepartment(PbOrganizationDept.Dept dept, Boolean isRoot) throws SQLException {
        // REPLACE deletes any row clashing on a unique key and inserts a new one, so columns not
        // listed here, such as visible and the two query timestamps, go back to their defaults for
        // a replaced department.
        String sql = "REPLACE INTO \"main\".\"OrganizationDepartTable\" " +
                "(\"departmentName\", \"departmentNumber\", \"displayId\", \"displayName\", \"isRoot\", \"mail\", \"modifytimestamp\", \"ostyle\", \"parentId\", \"parentName\", \"personIncharge\", \"code\", \"displayNameEn\", \"empCount\", \"hasSubs\") " +
                "VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
        return getDao().executeRaw(sql,
                dept.getDepartmentName(),
                dept.getDepartmentNumber(),
                dept.getDisplayId(),
                dept.getDisplayName(),
                isRoot == null ? dept.getIsRoot() : isRoot ? "1" : "0",
                dept.getMail(),
                dept.getModifytimestamp(),
                dept.getOstyle(),
                dept.getParentId(),
                dept.getParentName(),
                dept.getPersonIncharge(),
                dept.getCode(),
                dept.getDisplayNameEn(),
                String.valueOf(dept.getEmpCount()),
                String.valueOf(dept.getHasSubs()));
    }

    @Override
    public void insertDepartment(@NonNull OrganizationDepart depart) throws SQLException {
        Dao<OrganizationDepart, String> dao = getDao();
        // An existing row with the same id is left untouched rather than updated.
        dao.createIfNotExists(depart);
    }

    @Override
    public int insertDepartment(@NonNull List<OrganizationDepart> departs) throws SQLException {
        // Inserts the whole list and returns the number of rows created.
        return getDao().create(departs);
    }

    @Override
    public long queryTimeStamp(@NonNull String departNumber) throws SQLException {
        OrganizationDepart depart = getDao()
		        .queryBuilder()
		        .where()
		        .eq("departmentNumber", departNumber)
		        .queryForFirst();
        long time = 0;
        if (depart != null) {
            // modifytimestamp is stored as text; Long.parseLong throws NumberFormatException for
            // both null and non-numeric values, so either case returns 0.
            try {
                time = Long.parseLong(depart.getModifytimestamp());
            } catch (NumberFormatException e) {
                // not a number: treated as 0
            }
        }
        return time;
    }

    @Override
    public long queryUserTimestamp(@NonNull String departNumber) throws SQLException {
        OrganizationDepart depart = getDao().queryBuilder().where().eq("departmentNumber", departNumber).queryForFirst();
        // Absent rows give 0, the same value a caller sees for a department never queried.
        return depart != null ? depart.getQueryUserTimestamp() : 0;
    }

    @Override
    public long queryDeptTimestamp(@NonNull String departNumber) throws SQLException {
        OrganizationDepart depart = getDao().queryBuilder().where().eq("departmentNumber", departNumber).queryForFirst();
        return depart != null ? depart.getQueryDeptTimestamp() : 0;
    }

    @Override
    public void updateOrInsertDepartment(@NonNull OrganizationDepart depart) throws SQLException {
        // A department marked as removed is deleted by its id instead of being written.
        if (depart.isRemoved()) {
            getDao().delete(depart);
        } else {
            // queryUserTimestamp and queryDeptTimestamp are left unchanged
            String sql = "UPDATE \"main\".\"OrganizationDepartTable\" " +
                    "SET departmentName=?," +
                    "departmentNumber=?," +
                    "displayId=?," +
                    "displayName=?," +
                    "isRoot=?," +
                    "mail=?," +
                    "modifytimestamp=?," +
                    "ostyle=?," +
                    "parentId=?," +
                    "parentName=?," +
                    "personIncharge=?," +
                    "code=?," +
                    "visible=?," +
                    "displayNameEn=?," +
                    "empCount=?," +
                    "hasSubs=? " +
                    "WHERE departmentNumber=?";
            // departmentNumber is set to its own value so the row key stays unchanged, and visible
            // is written as "1" or "0".
            int rows = getDao().executeRaw(sql,
                    depart.getDepartmentName(),
                    depart.getDepartmentNumber(),
                    depart.getDisplayId(),
                    depart.getDisplayName(),
                    depart.getIsRoot(),
                    depart.getMail(),
                    depart.getModifytimestamp(),
                    depart.getOstyle(),
                    depart.getParentId(),
                    depart.getParentName(),
                    depart.getPersonIncharge(),
                    depart.getCode(),
                    depart.isVisible() ? "1" : "0",
                    depart.getDisplayNameEn(),
                    String.valueOf(depart.getEmpCount()),
                    String.valueOf(depart.getHasSubs()),
                    depart.getDepartmentNumber());
            // No updated row means the department is new, so it is inserted; a department "D9" not
            // yet stored updates 0 rows and is then created with its full field values.
            if (rows == 0) {
                getDao().createIfNotExists(depart);
            }
        }
    }

    @Override
    public List<OrganizationDepart> queryListByKeyword(String keyword, long limit, long offset) {
        List<OrganizationDepart> nodes;
        try {
            // Alias P is the parent side of a self-join that supplies each department's parent
            // display name.
            QueryBuilder<OrganizationDepart, String> p = getDao().queryBuilder().setAlias("P");
            List<String> columns = new ArrayList<>();
            columns.add("`T`.displayName");
            columns.add("`T`.displayId");
            columns.add("`T`.departmentNumber");
            columns.add("`T`.code");
            columns.add("`P`.displayName as parentName");
            QueryBuilder<OrganizationDepart, String> t = getDao().queryBuilder();
            // The LEFT join keeps departments that have no parent, whose parentName is then null.
            // Results are paged by limit and offset in ascending displayId order, compared as
            // stored rather than numerically.
            t.selectRaw(columns.toArray(new String[columns.size()]))
                    .setAlias("T")
                    .join("parentId", "departmentNumber", p, QueryBuilder.JoinType.LEFT, QueryBuilder.JoinWhereOperation.AND)
                    .limit(limit)
                    .offset(offset)
                    .orderBy("displayId", true)
                    .where()
                    .like("displayName", new SelectArg());
            GenericRawResults<String[]> rawResults = getDao()
                    .queryRaw(t.prepareStatementString(), "%" + keyword + "%");
            List<String[]> results = rawResults.getResults();

            nodes = new ArrayList<>();
            // Array positions follow the order of the selected columns; only these five fields are
            // set, and the rest keep the defaults of a new OrganizationDepart.
            for (String[] result : results) {
                OrganizationDepart node = new OrganizationDepart();
                node.setDisplayName(result[0]);
                node.setDisplayId(result[1]);
                node.setDepartmentNumber(result[2]);
                node.setCode(result[3]);
                node.setParentName(result[4]);
                nodes.add(node);
            }
        } catch (Exception e) {
            // Any failure is logged and turned into an empty list, so callers cannot tell an error
            // from a search with no matches.
            MLog.e(e);
            nodes = new ArrayList<>();
        }
        return nodes;
    }
}
