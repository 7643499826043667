/*
 * Stores organization users in the local ORMLite-backed table and puts an in-memory LRU cache in
 * front of reads, keyed by uid followed by optional suffixes such as the appkey. Department
 * listings return raw cursors; the list variants turn them into lists through CursorUtils. Keyword
 * search runs the raw SEARCH_SQL statement against the database from OrgDatabaseHelper. Inserts
 * and updates that change rows also write the cache through cacheUser. Deletes by uid remove cache
 * entries and the head image file named after the uid, while bulk deletes leave the cache alone.
 * The one cache instance is shared by every method here and is emptied only by clearCache or by
 * LRU eviction.
 */
package com.branoro.database.impl;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.LruCache;

import com.j256.ormlite.android.AndroidDatabaseResults;
import com.j256.ormlite.dao.CloseableIterator;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.RawRowMapper;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.SelectArg;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.j256.ormlite.stmt.Where;
import com.branoro.common.sdk.log.MLog;
import com.branoro.core.impl.Organization;
import com.branoro.database.CursorUtils;
import com.branoro.database.OrgDatabaseHelper;
import com.branoro.database.dao.UserDao;
import com.branoro.database.dao.UserDaoCompat;
import com.branoro.database.factory.OrgDaoFactory;
import com.branoro.model.ContactUserMap;
import com.branoro.model.OrganizationNode;
import com.branoro.model.OrganizationUser;
import com.branoro.model.pb.PbOrganizationUser;
import com.branoro.rest.OrgRequestHeaderBuilder;
import com.tencent.wcdb.database.SQLiteDatabase;

import java.io.File;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

public final class UserDaoImpl implements UserDao, UserDaoCompat {

    /**
     * Name of the private SharedPreferences file that getKeyPreferences opens.
     */
    private final static String HEAD_IMAGE_CACHE_KEY_PREF = "icon_cache_key_pref";

    /**
     * Keys come from getCacheKey, so one user can sit under both "uid" and "uid"+appkey at the
     * same time, and the two entries can hold different objects.
     */
    private LruCache<String, OrganizationUser> cache;

    private Context mContext;
    private SharedPreferences mKeyPreferences;

    public UserDaoImpl(Context context) {
        mContext = context;
        // LruCache measures size by entry count unless sizeOf is overridden, so the cache holds up
        // to 1024 users before the least recently used one is evicted.
        cache = new LruCache<>(1024);
    }

    /**
     * The preferences are opened on the first call and the same instance is returned after that.
     */
    public SharedPreferences getKeyPreferences() {
        if (mKeyPreferences == null) {
            mKeyPreferences = mContext.getSharedPreferences(HEAD_IMAGE_CACHE_KEY_PREF, Context.MODE_PRIVATE);
        }
        return mKeyPreferences;
    }

    @Override
    public Dao<OrganizationUser, String> getDao() throws SQLException {
        // Every query and write in this class starts here, and the DAO is fetched again from the
        // helper on each call.
        return OrgDatabaseHelper.getHelper(mContext).getDao(OrganizationUser.class);
    }

    @Override
    public Cursor getDeptUser(OrganizationNode node) throws SQLException {
        QueryBuilder<OrganizationUser, String> queryBuilder = getDao().queryBuilder();
        Where<OrganizationUser, String> where = queryBuilder.where();
        // A null node, or one without an id, selects users whose codeDept is "separate".
        // insertUser(User, true) writes that marker.
        if (node == null || TextUtils.isEmpty(node.getId())) {
            where.eq("codeDept", "separate");
        } else {
            where.eq("departmentnumber", node.getId());
        }
        where.and().eq("visible", true);
        // Multiplying by 1 makes SQLite compare displayId as a number, so "10" sorts after "9"
        // rather than between "1" and "2". Equal displayIds are then ordered by uid.
        queryBuilder.orderByRaw("displayId * 1 ASC ");
        queryBuilder.orderBy("uid", true);
        // Only the raw Android cursor behind the iterator is returned. The caller takes ownership
        // of it and has to close it.
        CloseableIterator<OrganizationUser> users = queryBuilder.iterator();
        AndroidDatabaseResults results = (AndroidDatabaseResults) users.getRawResults();
        return results.getRawCursor();
    }

    @Override
    public Cursor getDeptAllUser(@NonNull OrganizationNode node) throws SQLException {
        QueryBuilder<OrganizationUser, String> queryBuilder = getDao().queryBuilder();
        queryBuilder.where()
                .like("codeDept", node.getCode() + "%")
                .and()
                .eq("visible", true);
        // Same numeric displayId ordering as getDeptUser, with uid as the tie-breaker.
        queryBuilder.orderByRaw("displayId * 1 ASC ");
        queryBuilder.orderBy("uid", true);
        CloseableIterator<OrganizationUser> users = queryBuilder.iterator();
        AndroidDatabaseResults results = (AndroidDatabaseResults) users.getRawResults();
        return results.getRawCursor();
    }

    @Override
    public List<OrganizationUser> queryDepartmentUsers(OrganizationNode node) throws SQLException {
        // Only DEPART nodes are queried. Any other node type returns null rather than an empty
        // list, so callers must check for null.
        if (node.getType() == OrganizationNode.NodeType.DEPART) {
            return CursorUtils.parseAsList(getDeptUser(node));
        } else {
            return null;
        }
    }

    @Override
    public List<OrganizationUser> queryDepartmentAllUsers(OrganizationNode node) throws SQLException {
        if (node.getType() == OrganizationNode.NodeType.DEPART) {
            // The cursor from getDeptAllUser is handed straight to CursorUtils.parseAsList.
            return CursorUtils.parseAsList(getDeptAllUser(node));
        } else {
            return null;
        }
    }

    @Override
    public long queryDepartmentUserCount(OrganizationNode node) throws SQLException {
        long count;
        // Uses the same prefix filter as getDeptAllUser but counts in SQL instead of loading rows.
        // Any node type other than DEPART reports a count of 1.
        if (node.getType() == OrganizationNode.NodeType.DEPART) {
            QueryBuilder<OrganizationUser, String> queryBuilder = getDao().queryBuilder();
            queryBuilder.where().like("codeDept", node.getCode() + "%").and().eq("visible", true);
            count = queryBuilder.countOf();
        } else {
            count = 1;
        }
        return count;
    }

    @Override
    @Nullable
    public List<OrganizationUser> searchUserByUid(@NonNull String... uids) throws SQLException {
        // Null or empty input returns null instead of an empty list.
        if (uids == null || uids.length == 0) {
            return null;
        }
        List<OrganizationUser> users = new ArrayList<>(uids.length);
        // The list is a mutable copy, so uids found in the cache can be removed while iterating
        // and only the misses go to the database.
        List<String> remotes = new ArrayList<>(Arrays.asList(uids));
        OrganizationUser tmp;
        for (Iterator<String> iterator = remotes.iterator(); iterator.hasNext(); ) {
            String uid = iterator.next();
            // The lookup uses the bare uid key with no appkey suffix, so users cached only as
            // uid+appkey are not found here and fall through to the query.
            if ((tmp = getCacheUser(uid)) != null) {
                users.add(tmp);
                iterator.remove();
            }
        }
        if (remotes.size() > 0) {
            // Grouping by uid gives one row per uid even when a user is stored under several
            // departments or appkeys. The order of results is not the order of the input.
            List<OrganizationUser> localUsers = getDao().queryBuilder().
                    groupBy("uid").
                    where().in("uid", remotes.toArray()).
                    query();
            if (localUsers != null) {
                users.addAll(localUsers);
                // This loop runs over the whole result, including users taken from the cache, and
                // stores each one under its bare uid key.
                for (OrganizationUser user : users) {
                    cache.put(user.getUid(), user);
                }
            }
        }
        return users;
    }

    @Nullable
    @Override
    public OrganizationUser searchUserByUid(@NonNull String uid, @Nullable String appkey) {
        // Delegates with no department filter and no version check, so any cached entry under
        // uid+appkey is returned.
        return searchUserByUid(uid, appkey, null, null);
    }

    /**
     * 查询用户
     * <p>
     * 查询指定部门用户
     *
     * @param uid              用户帐号
     * @param appkey           租户id
     * @param departmentnumber 部门id
     * @param queryHeader      查询版本
     * @return 查询到的用户
     */
    @Nullable
    @Override
    public OrganizationUser searchUserByUid(@NonNull String uid, @Nullable String appkey, @Nullable String departmentnumber, @Nullable OrgRequestHeaderBuilder queryHeader) {
        if (!TextUtils.isEmpty(uid)) {
            try {
                OrganizationUser user;
                /*
                 * 优先从缓存获取
                 */
                if ((user = getCacheUser(uid, appkey)) != null) {
                    /*
                     * 判断用户版本是否匹配
                     */
                    if (queryHeader == null ||
                            TextUtils.equals(user.getLastQueryHeader(), queryHeader.toString()) ||
                            queryHeader.compareLength(user) < 0) {
                        // Even a version match falls through to the database if a department was
                        // asked for and the cached user belongs to another one.
                        if (TextUtils.isEmpty(departmentnumber) ||
                                TextUtils.equals(departmentnumber, user.getDepartmentnumber())) {
                            return user;
                        }
                    }
                }
                // Reached on a cache miss or a rejected cache hit. Department and appkey are added
                // as filters only when they are non-empty.
                QueryBuilder<OrganizationUser, String> queryBuilder = getDao().queryBuilder();
                Where<OrganizationUser, String> where = queryBuilder.where();
                where.eq("uid", uid);
                if (!TextUtils.isEmpty(departmentnumber)) {
                    where.and().eq("departmentnumber", departmentnumber);
                }
                if (!TextUtils.isEmpty(appkey)) {
                    where.and().eq("appkey", appkey);
                }
                user = queryBuilder.queryForFirst();
                if (user != null) {
                    // The row is cached under the same uid+appkey key used for the lookup, so an
                    // identical call next time can hit the cache.
                    cacheUser(user, uid, appkey);
                }
                return user;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * 查询用户
     *
     * @param uid         用户帐号
     * @param appkey      租户id
     * @param queryHeader 查询版本
     * @return 查询到的用户
     */
    @Nullable
    @Override
    public OrganizationUser searchUserByUid(@NonNull String uid, @Nullable String appkey, @Nullable OrgRequestHeaderBuilder queryHeader) {
        return searchUserByUid(uid, appkey, null, queryHeader);
    }

    /**
     * 返回多个用户名字
     *
     * @param uids 用户帐号数组
     */
    @Override
    @Nullable
    public String[] queryNamesForIds(String... uids) throws SQLException {
        // Only the cn column is selected and duplicate uids collapse through groupBy. The names
        // therefore follow the query's row order, not the order of uids.
        List<OrganizationUser> list = getDao().queryBuilder().
                groupBy("uid").
                selectColumns("cn").
                where().in("uid", (Object[]) uids).
                query();
        int len = list.size();
        // An empty result returns null rather than an empty array.
        if (len > 0) {
            String[] names = new String[len];
            for (int i = 0; i < len; i++) {
                names[i] = list.get(i).getCn();
            }
            return names;
        } else {
            return null;
        }
    }

    @Override
    @NonNull
    public List<OrganizationUser> queryListByKeyword(String keyword, String ownerkey, long limit, long offset) throws SQLException {
        List<OrganizationUser> list = new ArrayList<>();
        Cursor c = null;
        try {
            // Runs raw SQL on the helper's database and bypasses both ORMLite and the cache.
            SQLiteDatabase db = OrgDatabaseHelper.getHelper(mContext).getWritableDatabase();
            String sql = SEARCH_SQL + "LIMIT ? OFFSET ?";
            // The bind order must match SEARCH_SQL. ownerkey feeds the priority column, the
            // keyword fills the eight LIKE tests on uid, py, cn, en, mobile, telephonenumber, mail
            // and contactExtras, and limit and offset come last. The keyword is bound unchanged,
            // so the caller has to supply any % wildcards.
            c = db.rawQuery(sql, new String[]{ownerkey, keyword, keyword, keyword, keyword, keyword, keyword, keyword, keyword, String.valueOf(limit), String.valueOf(offset)});
            //这里对cursor的定位需要先滑动到第一行进行非空判空并且要先处理移动之前的数据
            if (c != null && c.moveToFirst()) {
                do {
                    list.add(CursorUtils.parseAsUser(c));
                } while (c.moveToNext());
            }
        } catch (Exception e) {
            // Errors are only logged, and whatever rows were parsed before the failure are
            // returned, so the list is never null.
            MLog.e(e);
        } finally {
            if (c != null) {
                // The cursor is closed on every path, including after an exception.
                c.close();
            }
        }
        return list;
    }

    @Override
    public List<OrganizationUser> queryListByKeyword(String keyword, String ownerkey) throws SQLException {
        // With limit 1 and offset 0 this returns at most the single best-ranked match.
        return queryListByKeyword(keyword, ownerkey, 1, 0);
    }

    @Nullable
    @Override
    public Cursor queryByKeyword(String keyword, String ownerkey) throws SQLException {
        // Runs SEARCH_SQL without LIMIT/OFFSET. priority is 1 when ownerkey contains the row's uid
        // followed by ';' (ownerkey "a;b;" ranks uid "b" first). Rows then sort by shorter cn,
        // shorter en, then cn, en and mail. The LEFT JOIN on ContactUserMapTable gives one output
        // row for each matching map row.
        SQLiteDatabase db = OrgDatabaseHelper.getHelper(mContext).getWritableDatabase();
        String sql = SEARCH_SQL;
        // The open cursor is returned to the caller, who must close it.
        return db.rawQuery(sql, new String[]{ownerkey, keyword, keyword, keyword, keyword, keyword, keyword, keyword, keyword});
    }


    @Override
    public List<OrganizationUser> searchUserByName(String keyword) {
        List<OrganizationUser> users;
        try {
            // The keyword is wrapped as %keyword% and bound through SelectArg, so it matches
            // anywhere in cn or uid without being spliced into the SQL.
            users = getDao().queryBuilder().where().like("cn", new SelectArg("%" + keyword + "%")).or().like("uid", new SelectArg("%" + keyword + "%")).query();
        } catch (SQLException e) {
            // On SQLException an empty list is returned instead of propagating the error.
            e.printStackTrace();
            users = new ArrayList<>();
        }
        return users;
    }

    @Override
    public void clearCache() {
        // Clears only the in-memory cache; the database and head image files are left as they are.
        cache.evictAll();
    }

    /**
     * 删除所有的人员
     */
    @Override
    public int deleteAll() throws SQLException {
        // Removes every row but leaves the cache untouched, so clearCache is needed to drop stale
        // users.
        DeleteBuilder<OrganizationUser, String> deleteBuilder = getDao().deleteBuilder();
        return deleteBuilder.delete();
    }

    /**
     * 删除人员数据
     *
     * @param uid              用户帐号
     * @param departmentnumber 部门id
     * @throws SQLException
     */
    @Override
    public int deleteUser(String uid, String departmentnumber) throws SQLException {
        // Cache entries are removed before the rows are deleted because the appkeys needed for the
        // uid+appkey keys come from those rows. The bare uid key goes first. Each deleteCacheUser
        // call also deletes the head image file named after the uid.
        deleteCacheUser(uid);
        for (OrganizationUser row : getDao().queryBuilder().where().eq("uid", uid).and().eq("departmentnumber", departmentnumber).query()) {
            deleteCacheUser(uid, row.getAppkey());
        }
        DeleteBuilder<OrganizationUser, String> deleteBuilder = getDao().deleteBuilder();
        deleteBuilder.where()
                .eq("uid", uid)
                .and()
                .eq("departmentnumber", departmentnumber);
        // Returns the number of rows deleted, which is 0 if nothing matched the uid and
        // department.
        return deleteBuilder.delete();
    }

    @Override
    public int deleteUser(OrganizationUser user) throws SQLException {
        // Only the uid+appkey cache key is removed here; an entry under the bare uid key stays.
        deleteCacheUser(user.getUid(), user.getAppkey());
        DeleteBuilder<OrganizationUser, String> deleteBuilder = getDao().deleteBuilder();
        // The delete needs uid, department and appkey to all match, so only this exact row goes.
        deleteBuilder.where()
                .eq("uid", user.getUid())
                .and()
                .eq("departmentnumber", user.getDepartmentnumber())
                .and()
                .eq("appkey", user.getAppkey());
        return deleteBuilder.delete();
    }

    @Override
    public int deleteUsersByDepartment(String departmentnumber) throws SQLException {
        // Rows are deleted without touching the cache or head image files.
        DeleteBuilder<OrganizationUser, String> deleteBuilder = getDao().deleteBuilder();
        deleteBuilder.where()
                .eq("departmentnumber", departmentnumber);
        return deleteBuilder.delete();
    }

    @Override
    public int insertUser(PbOrganizationUser.User u, boolean separate) throws SQLException {
        //插入人员
        return getDao().executeRaw(
                "REPLACE INTO \"main\".\"OrganizationUserTable\" " +
                        "(\"cn\", \"companyname\", \"companynumber\", \"departmentname\", \"departmentnumber\"" +
                        ", \"displayId\", \"employeenumber\", \"empstatus\", \"gender\", \"mail\", \"manager\"" +
                        ", \"mobile\", \"modifytimestamp\", \"position\", \"positionname\", \"positiontype\"" +
                        ", \"py\", \"rank\", \"telephonenumber\", \"uid\", \"contactExtras\", \"extras\", \"codeDept\"" +
                        ", \"appkey\", \"en\", \"departmentnameEn\", \"positionnameEn\", \"photo\", \"signature\"" +
                        ", \"lastQueryHeader\", \"positionIdx\", \"visible\",\"remarks\") " +
                        "VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)"
                ,
                u.getCn()
                , u.getCompanyname()
                , u.getCompanynumber()
                , u.getDepartmentname()
                , u.getDepartmentnumber()
                , String.valueOf(u.getDisplayId())
                , u.getEmployeenumber()
                , u.getEmpstatus()
                , u.getGender()
                , u.getMail()
                , u.getManager()
                , u.getMobile()
                , u.getModifytimestamp()
                , u.getPosition()
                , u.getPositionname()
                , u.getPositiontype()
                , u.getPy()
                , u.getRank()
                , u.getTelephonenumber()
                , u.getUid()
                , u.getContactExtras()
                , u.getExtras()
                , separate ? "separate" : u.getCodeDept()
                , u.getToAppKey()
                , u.getEn()
                , u.getDepartmentnameEn()
                , u.getPositionnameEn()
                , u.getPhoto()
                , null
                , null
                , String.valueOf(u.getPositionIdx())
                , "0"
                , ""
        );
    }

    /**
     * 查询单个数据
     */
    @Override
    public OrganizationUser queryForId(@NonNull String uid) {
        // Goes through the cache-first lookup with a null appkey, so only the bare uid cache key
        // is checked.
        return searchUserByUid(uid, null);
    }

    @Override
    public OrganizationUser queryForId(@NonNull String uid, @Nullable String appkey) {
        // Same path with an appkey, so the uid+appkey cache key is checked first.
        return searchUserByUid(uid, appkey);
    }

    /**
     * 插入人员数据
     */
    @Override
    public int insertUser(OrganizationUser u) throws SQLException {
        // Uses the same 33-column REPLACE as the protobuf variant, but takes every value,
        // including signature, lastQueryHeader and remarks, from the model. visible is stored as
        // "1" or "0".
        int result = getDao().executeRaw(
                "REPLACE INTO \"main\".\"OrganizationUserTable\" " +
                        "(\"cn\", \"companyname\", \"companynumber\", \"departmentname\", \"departmentnumber\"" +
                        ", \"displayId\", \"employeenumber\", \"empstatus\", \"gender\", \"mail\", \"manager\"" +
                        ", \"mobile\", \"modifytimestamp\", \"position\", \"positionname\", \"positiontype\"" +
                        ", \"py\", \"rank\", \"telephonenumber\", \"uid\", \"contactExtras\", \"extras\", \"codeDept\"" +
                        ", \"appkey\", \"en\", \"departmentnameEn\", \"positionnameEn\", \"photo\", \"signature\"" +
                        ", \"lastQueryHeader\", \"positionIdx\", \"visible\",\"remarks\") " +
                        "VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)"
                ,
                u.getCn()
                , u.getCompanyname()
                , u.getCompanynumber()
                , u.getDepartmentname()
                , u.getDepartmentnumber()
                , u.getDisplayId()
                , u.getEmployeenumber()
                , u.getEmpstatus()
                , u.getGender()
                , u.getMail()
                , u.getManager()
                , u.getMobile()
                , u.getModifytimestamp()
                , u.getPosition()
                , u.getPositionname()
                , u.getPositiontype()
                , u.getPy()
                , u.getRank()
                , u.getTelephonenumber()
                , u.getUid()
                , u.getContactExtras()
                , u.getExtras()
                , u.getCodeDept()
                , u.getAppkey()
                , u.getEn()
                , u.getDepartmentnameEn()
                , u.getPositionNameEn()
                , u.getPhoto()
                , u.getSignature()
                , u.getLastQueryHeader()
                , String.valueOf(u.getPositionIdx())
                , u.isVisible() ? "1" : "0"
                , u.getRemarks()
        );
        if (result > 0) {
            // A successful write goes through cacheUser(u), which may keep an existing cache entry
            // according to its header and displayId rules.
            cacheUser(u);
        }
        return result;
    }

    @Override
    public int insertUser(@NonNull List<OrganizationUser> users) throws SQLException {
        // Returns the total rows affected. Each user is written on its own, with no transaction
        // opened in this method.
        int sum = 0;
        for (OrganizationUser user : users) {
            sum += insertUser(user);
        }
        return sum;
    }

    /**
     * 更新人员数据
     *
     * @param user 新用户信息
     */
    @Override
    public int updateUser(OrganizationUser user) throws SQLException {
        UpdateBuilder<OrganizationUser, String> updateBuilder = getDao().updateBuilder();
        // noMaxVersion is true unless the user's lastQueryHeader equals the maximum header string.
        // When true, filterColumnUpdate skips null or empty values for columns passed this flag,
        // so partial data keeps what is stored. With the maximum header every column is written.
        boolean noMaxVersion = !TextUtils.equals(user.getLastQueryHeader(), OrgRequestHeaderBuilder.max().toString());
        /*
         * 设置查询条件
         */

        Where<OrganizationUser, String> where = updateBuilder.where();
        where.eq("uid", user.getUid())
                .and()
                .eq("appkey", user.getAppkey())
                .and()
                .eq("departmentnumber", user.getDepartmentnumber());

        /*
         * 更新值
         */
        filterColumnUpdate(updateBuilder, "cn", user.getCn(), false);
        filterColumnUpdate(updateBuilder, "companyname", user.getCompanyname(), noMaxVersion);
        filterColumnUpdate(updateBuilder, "companynumber", user.getCompanynumber(), noMaxVersion);
        filterColumnUpdate(updateBuilder, "departmentname", user.getDepartmentname(), noMaxVersion);
        // Columns passed false, such as cn, displayId, modifytimestamp, appkey, en, photo and
        // lastQueryHeader, are always written, even when the value is empty.
        filterColumnUpdate(updateBuilder, "displayId", user.getDisplayId(), false);
        filterColumnUpdate(updateBuilder, "employeenumber", user.getEmployeenumber(), noMaxVersion);
        filterColumnUpdate(updateBuilder, "empstatus", user.getEmpstatus(), noMaxVersion);
        filterColumnUpdate(updateBuilder, "gender", user.getGender(), noMaxVersion);
        filterColumnUpdate(updateBuilder, "mail", user.getMail(), noMaxVersion);
        filterColumnUpdate(updateBuilder, "manager", user.getManager(), noMaxVersion);
        filterColumnUpdate(updateBuilder, "mobile", user.getMobile(), noMaxVersion);
        filterColumnUpdate(updateBuilder, "modifytimestamp", user.getModifytimestamp(), false);
        filterColumnUpdate(updateBuilder, "position", user.getPosition(), noMaxVersion);
        filterColumnUpdate(updateBuilder, "positionname", user.getPositionname(), noMaxVersion);
        filterColumnUpdate(updateBuilder, "positiontype", user.getPositiontype(), noMaxVersion);
        filterColumnUpdate(updateBuilder, "py", user.getPy(), noMaxVersion);
        filterColumnUpdate(updateBuilder, "rank", user.getRank(), noMaxVersion);
        filterColumnUpdate(updateBuilder, "telephonenumber", user.getTelephonenumber(), noMaxVersion);
        filterColumnUpdate(updateBuilder, "uid", user.getUid(), false);
        filterColumnUpdate(updateBuilder, "contactExtras", user.getContactExtras(), noMaxVersion);
        filterColumnUpdate(updateBuilder, "extras", user.getExtras(), noMaxVersion);
        filterColumnUpdate(updateBuilder, "codeDept", user.getCodeDept(), noMaxVersion);
        filterColumnUpdate(updateBuilder, "appkey", user.getAppkey(), false);
        filterColumnUpdate(updateBuilder, "en", user.getEn(), false);
        filterColumnUpdate(updateBuilder, "departmentnameEn", user.getDepartmentnameEn(), noMaxVersion);
        filterColumnUpdate(updateBuilder, "positionnameEn", user.getPositionNameEn(), noMaxVersion);
        filterColumnUpdate(updateBuilder, "photo", user.getPhoto(), false);
        filterColumnUpdate(updateBuilder, "positionnameEn", user.getPositionNameEn(), noMaxVersion);
        filterColumnUpdate(updateBuilder, "signature", user.getSignature(), noMaxVersion);
        filterColumnUpdate(updateBuilder, "lastQueryHeader", user.getLastQueryHeader(), false);
        filterColumnUpdate(updateBuilder, "visible", user.isVisible(), noMaxVersion);
        filterColumnUpdate(updateBuilder, "remarks", user.getRemarks(), noMaxVersion);

        // Returns 0 when no row matches the uid, appkey and department triple. updateOrInsertUser
        // relies on that to decide whether to insert.
        int result = updateBuilder.update();
        if (result > 0) {
            // Only a write that changed rows reaches the cache, and it goes through the same rules
            // as insertUser.
            cacheUser(user);
        }
        return result;
    }

    /*==================================================
     * 缓存
	 *================================================*/

    /**
     * 获取用户缓存key
     *
     * @param uid  用户帐号
     * @param gene 后续拼接的字符串
     * @return 用户缓存key
     */
    private String getCacheKey(String uid, String... gene) {
        // Suffixes are appended directly with no separator, and null or empty ones are skipped.
        // For example, uid "u1" with appkey "k9" gives "u1k9", while uid "u1" with a null appkey
        // gives "u1".
        StringBuilder sb = new StringBuilder(uid);
        if (gene != null) {
            for (String gen : gene) {
                if (!TextUtils.isEmpty(gen)) {
                    sb.append(gen);
                }
            }
        }
        return sb.toString();
    }

    /**
     * 返回缓存用户
     *
     * @param uid  用户帐号
     * @param gene 备注
     */
    @Nullable
    private OrganizationUser getCacheUser(String uid, String... gene) {
        // A single lookup with no database fallback; it returns null on a miss.
        return cache.get(getCacheKey(uid, gene));
    }

    /**
     * 缓存对象
     *
     * @param user 用户信息
     */
    private void cacheUser(OrganizationUser user) {
        // The key is always uid+appkey, so this never touches the bare uid entry.
        String key = getCacheKey(user.getUid(), user.getAppkey());
        OrganizationUser u = cache.get(key);
        // When the slot is empty the user is stored without any comparison.
        if (u == null) {
            cache.put(key, user);
        } else {
            try {
                // A missing displayId counts as 9999. A non-numeric one throws
                // NumberFormatException, which the catch below logs, leaving the cached entry
                // unchanged.
                int thisDisplayId = Integer.parseInt(!TextUtils.isEmpty(user.getDisplayId()) ? user.getDisplayId() : "9999");
                int cacheDisplayId = Integer.parseInt(!TextUtils.isEmpty(u.getDisplayId()) ? u.getDisplayId() : "9999");
                // A user carrying the maximum header replaces the cached one when its displayId is
                // not larger. Otherwise it must also have a longer header string. For example, a
                // new displayId of 3 with a longer header replaces a cached 5 but not a cached 2.
                // A null header throws and is logged by the catch.
                if (user.getLastQueryHeader().equals(OrgRequestHeaderBuilder.max().toString())) {
                    if (thisDisplayId <= cacheDisplayId) {
                        cache.put(key, user);
                    }
                } else {
                    if (user.getLastQueryHeader().length() > u.getLastQueryHeader().length()) {
                        if (thisDisplayId <= cacheDisplayId) {
                            cache.put(key, user);
                        }
                    }
                }
            } catch (Exception e) {
                // Any parse or null failure is logged, and the existing cache entry stays as it
                // was.
                MLog.e(e);
            }
        }
    }

    /**
     * 缓存对象
     *
     * @param uid  用户帐号
     * @param gene 备注
     */
    private void cacheUser(OrganizationUser user, String uid, String... gene) {
        // Stores unconditionally under the given key, with no header or displayId comparison,
        // unlike cacheUser(user).
        String key = getCacheKey(uid, gene);
        cache.put(key, user);
    }

    /**
     * 删除用户数据缓存
     *
     * @param uid  用户帐号
     * @param gene 备注
     */
    private void deleteCacheUser(String uid, String... gene) {
        // Builds the key the same way as getCacheKey.
        StringBuilder sb = new StringBuilder(uid);
        if (gene != null) {
            for (String gen : gene) {
                if (!TextUtils.isEmpty(gen)) {
                    sb.append(gen);
                }
            }
        }
        // After the cache entry is removed, the head image file named exactly after the uid is
        // deleted whichever appkey suffix was given.
        cache.remove(sb.toString());
        File cache = new File(Organization.getInstance(mContext).getHeadImageCacheFolder(), uid);
        if (cache.exists()) {
            cache.delete();
        }
    }

    private void filterColumnUpdate(UpdateBuilder<OrganizationUser, String> updateBuilder, String columnName, Object value, boolean noMaxVersion) throws SQLException {
        // A column is written unless noMaxVersion is set and the value is null or its toString is
        // empty. For example, a mail of "" is skipped when noMaxVersion is true and written as ""
        // when it is false.
        if (!noMaxVersion || !(value == null || TextUtils.isEmpty(value.toString()))) {
            // The value is bound as a query argument through SelectArg rather than placed into the
            // SQL text.
            SelectArg arg = new SelectArg(value);
            updateBuilder.updateColumnValue(columnName, arg);
        }
    }

    /*==================================================
     * 其他方法
	 *================================================*/

    /**
     * 更新或插入用户数据
     *
     * @param user 用户信息
     */
    @Override
    public int updateOrInsertUser(@NonNull OrganizationUser user) throws SQLException {
        // A user flagged as removed is deleted by uid, department and appkey, and its uid+appkey
        // cache entry and head image are dropped.
        if (user.isRemoved()) {
            deleteCacheUser(user.getUid(), user.getAppkey());
            return deleteUser(user);
        } else {
            // insertUser runs only when updateUser reports zero rows, meaning no row exists with
            // this uid, appkey and department. result keeps the count from the first update.
            int result = updateUser(user);
            if (updateUser(user) == 0) {
                result = insertUser(user);
            }
            return result;
        }
    }

    /**
     * 查询更新时间
     *
     * @param uid 用户帐号
     * @return 更新时间戳
     */
    @Override
    public long queryTimeStamp(String uid) throws SQLException {
        // Takes the first row with this uid from any department or appkey.
        OrganizationUser user = getDao().queryBuilder().where().eq("uid", uid).queryForFirst();
        long timeStamp = 0;
        if (user != null) {
            try {
                // The timestamp is stored as text. A missing row or a non-numeric value yields 0.
                timeStamp = Long.parseLong(user.getModifytimestamp());
            } catch (NumberFormatException e) {
                //ignore
            }
        }
        return timeStamp;
    }

    /**
     * 查询常用联系人
     *
     * @param type 分组id
     * @return 联系人用户
     */
    @Override
    public List<OrganizationUser> queryContactUsers(int type, String appKey) throws SQLException {
        // Map rows for the group come from the ContactUserMap DAO. If there are none the method
        // returns null, not an empty list.
        List<ContactUserMap> list = OrgDaoFactory.getContactUserMapDao(mContext).query(type);
        List<OrganizationUser> users = null;
        if (list != null && list.size() > 0) {
            List<String> uids = new ArrayList<>(list.size());
            users = new ArrayList<>();
            OrganizationUser user;
            for (ContactUserMap m : list) {
                // Entries already cached under uid+appKey are used directly, and only the misses
                // are collected for one query.
                if ((user = getCacheUser(m.getUid(), m.getAppKey())) == null) {
                    uids.add(m.getUid());
                } else {
                    users.add(user);
                }
            }
            List<OrganizationUser> _users = null;
            if (uids.size() > 0) {
                //个人常用人员，按uid分组筛选的时候会出现多于1个的情况，是按appKey存储的
                //所以这里需要以uid与appKey联合查询
                _users = getDao().queryBuilder().
                        groupBy("uid").
                        groupBy("appkey").
                        where().in("uid", uids.toArray()).
                        query();
            }
            // When every entry came from the cache no query runs, _users stays null, and the
            // caching and filtering below are skipped.
            if (_users != null) {
                users.addAll(_users);

                // Each user in the result is recached under uid+appkey, then removed if it shares
                // a map entry's uid but not its appKey. For example, with map entry (u1,kA), query
                // rows u1/kA and u1/kB leave only u1/kA.
                for (ContactUserMap m : list) {
                    for (Iterator<OrganizationUser> iterator = users.iterator(); iterator.hasNext(); ) {
                        OrganizationUser u = iterator.next();
                        //缓存
                        cacheUser(u, u.getUid(), u.getAppkey());
                        //不允许重复记录
                        if (TextUtils.equals(m.getUid(), u.getUid())) {
                            if (!TextUtils.equals(m.getAppKey(), u.getAppkey())) {
                                iterator.remove();
                            }
                        }
                    }
                }
            }
        }
        return users;
    }

    @Override
    public int updateUserPhoto(String uid, String appkey, String photoUrl) throws SQLException {
        // The cached object is updated in place and also stored under the bare uid key, so both
        // lookups see the new photo.
        OrganizationUser user = getCacheUser(uid, appkey);
        if (user != null) {
            user.setPhoto(photoUrl);
            cacheUser(user, uid);
        }
        UpdateBuilder<OrganizationUser, String> updateBuilder = getDao().updateBuilder();
        updateBuilder.where()
                .eq("uid", uid)
                .and()
                .eq("appkey", appkey);
        SelectArg arg = new SelectArg(photoUrl);
        updateBuilder.updateColumnValue("photo", arg);
        // The database row is matched by uid and appkey only, across departments.
        int ret = updateBuilder.update();
        // Any head image file stored under uid or "_"+uid in the cache folder is removed after the
        // update.
        File f = new File(Organization.getInstance(mContext).getHeadImageCacheFolder(), uid);
        File fTemp = new File(Organization.getInstance(mContext).getHeadImageCacheFolder(), "_" + uid);
        if (f.exists()) {
            f.delete();
        }
        if (fTemp.exists()) {
            fTemp.delete();
        }
        return ret;
    }

    @Override
    public int updateUserSignature(String uid, String appkey, String signature) throws SQLException {
        // The cached object is only mutated in place; it is not stored under any new key.
        OrganizationUser user = getCacheUser(uid, appkey);
        if (user != null) {
            user.setSignature(signature);
        }
        UpdateBuilder<OrganizationUser, String> updateBuilder = getDao().updateBuilder();
        updateBuilder.where()
                .eq("uid", uid)
                .and()
                .eq("appkey", appkey);
        SelectArg arg = new SelectArg(signature);
        updateBuilder.updateColumnValue("signature", arg);
        // Returns the number of rows updated across all departments with this uid and appkey.
        return updateBuilder.update();
    }

    /**
     * 仅从内存中获取user对象
     *
     * @param uid    用户帐号
     * @param appKey 用户appKey
     * @return 用户信息
     */
    @Nullable
    @Override
    public OrganizationUser getUserFromCache(@NonNull String uid, String appKey) {
        // Reads memory only, keyed by uid+appKey. It never falls back to the database.
        return getCacheUser(uid, appKey);
    }

    @Nullable
    @Override
    public List<OrganizationUser> getUserByDeptCode(String... deptcodes) throws SQLException {
        QueryBuilder<OrganizationUser, String> queryBuilder = getDao().queryBuilder();
        Where<OrganizationUser, String> where = queryBuilder.where();
        // Conditions are joined with OR. Each code is used as a LIKE pattern unchanged, so without
        // wildcards it matches codeDept exactly, case-insensitively for ASCII. For example, "001%"
        // matches "001" and its nested departments.
        for (int i = 0, len = deptcodes.length; i < len; i++) {
            String code = deptcodes[i];
            where.like("codeDept", code);
            if (i < len - 1) {
                where.or();
            }
        }
        return queryBuilder.query();
    }

    /**
     * 获取OrganizationUser映射器
     *
     * @return OrganizationUser映射器
     */
    private RawRowMapper<OrganizationUser> getOrgUserRawRowMapper() {
        // Fills a new OrganizationUser by looking up each raw column name. Names that have no case
        // are ignored, and visible is true only for the text "1".
        return new RawRowMapper<OrganizationUser>() {
            @Override
            public OrganizationUser mapRow(String[] columnNames, String[] resultColumns) throws SQLException {
                OrganizationUser item = new OrganizationUser();
                for (int i = 0; i < columnNames.length; i++) {
                    String columnName = columnNames[i];
                    switch (columnName) {
                        case "cn":
                            item.setCn(resultColumns[i]);
                            break;
                        case "companyname":
                            item.setCompanyname(resultColumns[i]);
                            break;
                        case "companynumber":
                            item.setCompanynumber(resultColumns[i]);
                            break;
                        case "departmentname":
                            item.setDepartmentname(resultColumns[i]);
                            break;
                        case "departmentnumber":
                            item.setDepartmentnumber(resultColumns[i]);
                            break;
                        case "displayId":
                            item.setDisplayId(resultColumns[i]);
                            break;
                        case "employeenumber":
                            item.setEmployeenumber(resultColumns[i]);
                            break;
                        case "empstatus":
                            item.setEmpstatus(resultColumns[i]);
                            break;
                        case "gender":
                            item.setGender(resultColumns[i]);
                            break;
                        case "mail":
                            item.setMail(resultColumns[i]);
                            break;
                        case "manager":
                            item.setManager(resultColumns[i]);
                            break;
                        case "mobile":
                            item.setMobile(resultColumns[i]);
                            break;
                        case "modifytimestamp":
                            item.setModifytimestamp(resultColumns[i]);
                            break;
                        case "position":
                            item.setPosition(resultColumns[i]);
                            break;
                        case "positionname":
                            item.setPositionname(resultColumns[i]);
                            break;
                        case "positiontype":
                            item.setPositiontype(resultColumns[i]);
                            break;
                        case "py":
                            item.setPy(resultColumns[i]);
                            break;
                        case "rank":
                            item.setRank(resultColumns[i]);
                            break;
                        case "telephonenumber":
                            item.setTelephonenumber(resultColumns[i]);
                            break;
                        case "uid":
                            item.setUid(resultColumns[i]);
                            break;
                        case "contactExtras":
                            item.setContactExtras(resultColumns[i]);
                            break;
                        case "extras":
                            item.setExtras(resultColumns[i]);
                            break;
                        case "codeDept":
                            item.setExtras(resultColumns[i]);
                            break;
                        case "visible":
                            item.setVisible(TextUtils.equals("1", resultColumns[i]));
                            break;
                        case "appkey":
                            item.setAppkey(resultColumns[i]);
                            break;
                        case "en":
                            item.setEn(resultColumns[i]);
                            break;
                        case "departmentnameEn":
                            item.setDepartmentnameEn(resultColumns[i]);
                            break;
                        case "positionnameEn":
                            item.setPositionNameEn(resultColumns[i]);
                            break;
                        case "photo":
                            item.setPhoto(resultColumns[i]);
                            break;
                    }
                }
                return item;
            }
        };
    }

    /**
     * 用户搜索sql
     */
    private final static String SEARCH_SQL = "SELECT " +
            "OrganizationUserTable.*," +
            "? LIKE '%'||OrganizationUserTable.uid||';%' AS priority " +
            "FROM OrganizationUserTable LEFT JOIN ContactUserMapTable ON ContactUserMapTable.uid = OrganizationUserTable.uid " +
            "WHERE (" +
            "OrganizationUserTable.uid LIKE ? OR " +
            "OrganizationUserTable.py LIKE ? OR " +
            "OrganizationUserTable.cn LIKE ? OR " +
            "OrganizationUserTable.en LIKE ? OR " +
            "OrganizationUserTable.mobile LIKE ? OR " +
            "OrganizationUserTable.telephonenumber LIKE ? OR " +
            "OrganizationUserTable.mail LIKE ? OR " +
            "OrganizationUserTable.contactExtras LIKE ? " +
            ") COLLATE NOCASE " +
            "ORDER BY priority DESC " +
            ",length(OrganizationUserTable.cn) ASC " +
            ",length(OrganizationUserTable.en) ASC " +
            ",OrganizationUserTable.cn ASC " +
            ",OrganizationUserTable.en ASC " +
            ",OrganizationUserTable.mail ASC ";
}
