/*
 * Reads and writes module rows through an ORMLite DAO that is fetched again from the helper for
 * the current MapSDK uid on every call, so each operation uses whichever user database is active
 * at that moment. Incoming modules are merged with insertOrUpdate, which keeps state, taskCount
 * and the previous-version fields from the stored row. deprecateAll marks every row, and only rows
 * merged again afterwards lose the deprecated flag. The query methods filter on hidden, deprecated
 * and displayType, where values below 3 count as favorites; addFavorite and removeFavorite move a
 * row across that line. The raw-SQL queries join the category table to group modules by category.
 */
package com.branoro.map.sdk.database.dao;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.SparseArray;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.GenericRawResults;
import com.j256.ormlite.dao.RawRowMapper;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.j256.ormlite.stmt.Where;
import com.branoro.common.sdk.log.MLog;
import com.branoro.map.sdk.MapSDK;
import com.branoro.map.sdk.database.MSSqliteOpenHelper;
import com.branoro.map.sdk.model.CategoryInfo;
import com.branoro.map.sdk.model.ModuleInfo;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ModuleDao extends BaseDao<ModuleInfo, String> {

    /**
     * Application context from the first getInstance call; it is used here only to reach the
     * database helper.
     */
    private Context context;
    /**
     * Created lazily in getInstance; the constructor is public, so other instances can exist
     * alongside it.
     */
    private static ModuleDao instance;

    /**
     * Stores the context as given; getInstance passes the application context, never an activity.
     */
    public ModuleDao(Context context) {
        this.context = context;
    }

    /**
     * Creates the shared instance on first use; later calls ignore their context argument and
     * return the same object.
     */
    public static ModuleDao getInstance(@NonNull Context context) {
        if (instance == null) {
            instance = new ModuleDao(context.getApplicationContext());
        }
        return instance;
    }

    @Override
    public Dao<ModuleInfo, String> getDao() throws SQLException {
        // Looked up on every call rather than cached, so a change of MapSDK.getUid() switches
        // every later query to that uid's helper.
        return MSSqliteOpenHelper.getHelperWithUid(context, MapSDK.getUid()).getNewModuleDao();
    }

    /**
     * Merges a module by its identifier column. A new identifier is inserted with deprecated
     * cleared, while an existing row is overwritten with the incoming fields except state,
     * taskCount and the old-version pair, which are derived from the stored row.
     */
    public void insertOrUpdate(ModuleInfo moduleInfo) throws SQLException {
        QueryBuilder<ModuleInfo, String> queryBuilder = getDao().queryBuilder();
        queryBuilder.where().eq("identifier", moduleInfo.getIdentifier());

        // Existence is decided by the identifier column, and the row found here supplies the
        // values carried over below.
        ModuleInfo old = queryBuilder.queryForFirst();
        if (old == null) {
            moduleInfo.setDisplayType(moduleInfo.getDisplayType());
            moduleInfo.setDeprecated(false);
            moduleInfo.setHidden(moduleInfo.isHidden());
            getDao().create(moduleInfo);
        } else {
            // Tracks the previous release. When buildNo changes, the stored build and version
            // become the old ones; otherwise the stored old values are carried over. E.g. stored
            // buildNo 5 with oldBuildNo 4: incoming 6 yields oldBuildNo 5, while incoming 5 again
            // keeps oldBuildNo 4.
            if (!TextUtils.equals(old.getBuildNo(), moduleInfo.getBuildNo())) {
                moduleInfo.setOldBuildNo(old.getBuildNo());
                moduleInfo.setOldVersion(old.getVersion());
            } else {
                moduleInfo.setOldBuildNo(old.getOldBuildNo());
                moduleInfo.setOldVersion(old.getOldVersion());
            }

            // State and badge count come from the stored row, so values written by setState and
            // updateBadgeCount survive a re-merge of the same module.
            moduleInfo.setState(old.getState());
            moduleInfo.setTaskCount(old.getTaskCount());
            // Clearing the flag here is what undoes deprecateAll for each module merged after it.
            moduleInfo.setDeprecated(false);
            moduleInfo.setHidden(moduleInfo.isHidden());
            getDao().update(moduleInfo);
        }
    }

    /**
     * Favorites are visible, non-deprecated rows with displayType below 3 (addFavorite sets 2,
     * removeFavorite sets 3), highest seq first.
     */
    public List<ModuleInfo> queryForFavorite() throws SQLException {
        QueryBuilder<ModuleInfo, String> query = getDao().queryBuilder();
        query.where().eq("hidden", false).and().lt("displayType", 3).and().eq("deprecated", false);
        query.orderBy("seq", false);
        return query.query();
    }

    /**
     * Returns a flat list for display: a CategoryInfo header, that category's ModuleInfo rows,
     * then a null separator before each further header. The join is a LEFT join, so a module with
     * no matching category still appears, under a CategoryInfo whose fields stay unset.
     */
    public List<Object> queryForFavoriteWithCategory() throws SQLException {
        // Category columns are selected under c-prefixed aliases so they do not collide with the
        // module's own alias, icon, name, seq and summary. Ordering by cseq and cname keeps each
        // category's modules contiguous, which the grouping loop below relies on; within a
        // category, modules follow seqShopping ascending.
        final String sql = "SELECT m.* ,c.alias AS calias, c.icon AS cicon , c.name AS cname,c.seq AS cseq, c.summary AS csummary " +
                "FROM ModuleTable m " +
                "LEFT OUTER JOIN CategoryTable c " +
                "ON m.categoryName = c.name " +
                "WHERE hidden = 0 AND displayType < 3 AND deprecated = 0 " +
                "ORDER BY cseq DESC, cname DESC, seqShopping ASC";

        final Map<Integer, CategoryInfo> categories = new HashMap<>();
        GenericRawResults<ModuleInfo> rawResults = getDao().queryRaw(sql,
                new RawRowMapper<ModuleInfo>() {
                    @Override
                    public ModuleInfo mapRow(String[] columnNames, String[] resultColumns) throws SQLException {
                        // Each row is split by column name: module columns fill a new ModuleInfo,
                        // and the c-prefixed ones fill a CategoryInfo.
                        int columnCount = columnNames.length;
                        ModuleInfo module = new ModuleInfo();
                        CategoryInfo category = new CategoryInfo();
                        for (int i = 0; i < columnCount; i++) {
                            switch (columnNames[i]) {
                                case "alias":
                                    module.setAlias(resultColumns[i]);
                                    break;
                                case "androidPackage":
                                    module.setAndroidPackage(resultColumns[i]);
                                    break;
                                // Boolean columns are stored as 0/1, so only the string 1 counts
                                // as true.
                                case "autoDownload":
                                    module.setAutoDownload(TextUtils.equals(resultColumns[i], "1"));
                                    break;
                                case "autoUpdate":
                                    module.setAutoUpdate(TextUtils.equals(resultColumns[i], "1"));
                                    break;
                                case "cornerPic":
                                    module.setCornerPic(resultColumns[i]);
                                    break;
                                case "buildNo":
                                    module.setBuildNo(resultColumns[i]);
                                    break;

                                case "bundle":
                                    module.setBundle(resultColumns[i]);
                                    break;
                                case "categoryName":
                                    module.setCategoryName(resultColumns[i]);
                                    break;
                                case "deprecated":
                                    module.setDeprecated(TextUtils.equals(resultColumns[i], "1"));
                                    break;
                                case "displayType":
                                    // Only unsigned digit strings are parsed; any other text, such
                                    // as a negative number, leaves the field at its ModuleInfo
                                    // default.
                                    if (TextUtils.isDigitsOnly(resultColumns[i])) {
                                        module.setDisplayType(Integer.valueOf(resultColumns[i]));
                                    }
                                    break;
                                case "isFavorite":
                                    module.setFavorite(TextUtils.equals(resultColumns[i], "1"));
                                    break;
                                case "foreignUrl":
                                    module.setForeignUrl(resultColumns[i]);
                                    break;
                                case "frequent":
                                    module.setFrequent(TextUtils.equals(resultColumns[i], "1"));
                                    break;
                                case "h5GuideUrl":
                                    module.setH5GuideUrl(resultColumns[i]);
                                    break;
                                case "hidden":
                                    module.setHidden(TextUtils.equals(resultColumns[i], "1"));
                                    break;
                                case "icon":
                                    module.setIcon(resultColumns[i]);
                                    break;
                                case "identifier":
                                    module.setIdentifier(resultColumns[i]);
                                    break;
                                case "modifiedTime":
                                    module.setModifiedTime(resultColumns[i]);
                                    break;
                                case "modType":
                                    if (TextUtils.isDigitsOnly(resultColumns[i])) {
                                        module.setModType(Integer.valueOf(resultColumns[i]));
                                    }
                                    break;
                                case "name":
                                    module.setName(resultColumns[i]);
                                    break;
                                case "oldBuildNo":
                                    module.setOldBuildNo(resultColumns[i]);
                                    break;
                                case "oldVersion":
                                    module.setOldVersion(resultColumns[i]);
                                    break;
                                case "sort":
                                    if (TextUtils.isDigitsOnly(resultColumns[i])) {
                                        module.setOrder(Integer.valueOf(resultColumns[i]));
                                    }
                                    break;
                                case "platform":
                                    if (TextUtils.isDigitsOnly(resultColumns[i])) {
                                        module.setPlatform(Integer.valueOf(resultColumns[i]));
                                    }
                                    break;
                                case "seq":
                                    // addFavorite stores negative seq values, and those fail the
                                    // digit check, so seq keeps its default for such rows here.
                                    if (TextUtils.isDigitsOnly(resultColumns[i])) {
                                        module.setSeq(Integer.valueOf(resultColumns[i]));
                                    }
                                    break;
                                case "size":
                                    if (TextUtils.isDigitsOnly(resultColumns[i])) {
                                        module.setSize(Integer.valueOf(resultColumns[i]));
                                    }
                                    break;
                                case "state":
                                    if (TextUtils.isDigitsOnly(resultColumns[i])) {
                                        module.setState(Integer.valueOf(resultColumns[i]));
                                    }
                                    break;
                                case "taskCount":
                                    if (TextUtils.isDigitsOnly(resultColumns[i])) {
                                        module.setTaskCount(Integer.valueOf(resultColumns[i]));
                                    }
                                    break;
                                case "seqShopping":
                                    if (TextUtils.isDigitsOnly(resultColumns[i])) {
                                        module.setSeqShopping(Integer.valueOf(resultColumns[i]));
                                    }
                                    break;
                                case "taskCountUrl":
                                    module.setTaskCountUrl(resultColumns[i]);
                                    break;
                                case "version":
                                    module.setVersion(resultColumns[i]);
                                    break;
                                case "releaseNote":
                                    module.setReleaseNote(resultColumns[i]);
                                    break;
                                case "extras":
                                    module.setExtras(resultColumns[i]);
                                    break;

                                case "forceUpdate":
                                    // Parsed without the digit check used above; any nonzero
                                    // number means true.
                                    module.setForceUpdate(Integer.parseInt(resultColumns[i]) != 0);
                                    break;
                                //handle with category
                                case "calias":
                                    category.setAlias(resultColumns[i]);
                                    break;
                                case "cicon":
                                    category.setIcon(resultColumns[i]);
                                    break;
                                case "cseq":
                                    // The null test is needed because the left join yields null
                                    // category columns for a module without a matching category.
                                    if (resultColumns[i] != null && TextUtils.isDigitsOnly(resultColumns[i])) {
                                        category.setSeq(Integer.valueOf(resultColumns[i]));
                                    }
                                    break;
                                case "cname":
                                    category.setName(resultColumns[i]);
                                    break;
                                case "csummary":
                                    category.setSummary(resultColumns[i]);
                                    break;
                            }
                        }
                        // The tag carries the category out of mapRow to the grouping loop below.
                        module.setTag(category);
                        if (!categories.containsKey(category.getSeq())) {
                            categories.put(category.getSeq(), category);
                        }
                        return module;
                    }
                });


        // Walks the mapped rows while index tracks each item's final position in the list that
        // will also hold headers and separators. cates maps those positions to what must be
        // inserted there: a CategoryInfo header or a null separator.
        Iterator<ModuleInfo> iterator = rawResults.iterator();
        List<Object> result = new ArrayList<>();
        int index = 0;
        CategoryInfo category = null;
        SparseArray<CategoryInfo> cates = new SparseArray<>();
        while (iterator.hasNext()) {
            ModuleInfo moduleInfo = iterator.next();
            result.add(moduleInfo);
            // The first module opens the first group, so its header takes position 0.
            if (category == null) {
                category = (CategoryInfo) moduleInfo.getTag();
                cates.put(index, category);
                index++;
            } else {
                CategoryInfo moduleCategory = (CategoryInfo) moduleInfo.getTag();
                // Groups are compared by name only; TextUtils.equals treats two null names as
                // equal, so consecutive modules without a category share one group.
                if (!TextUtils.equals(category.getName(), moduleCategory.getName())) { //category different
                    category = moduleCategory;
                    // A new group takes two slots: a null separator, then the new header.
                    cates.put(index, null);
                    index++;
                    cates.put(index, category);
                    index++;
                }
            }
            // Reserves the slot of the module itself.
            index++;
        }
        // insert the recorded separators and category headers at their positions
        for (int i = 0; i < cates.size(); i ++) {
            // SparseArray keys come back in ascending order, so each insert lands before the
            // positions it shifts. E.g. modules m1 and m2 in category A and m3 in B give cates {0:
            // A, 3: null, 4: B}; inserting into [m1, m2, m3] yields [A, m1, m2, null, B, m3].
            int key = cates.keyAt(i);
            result.add(cates.keyAt(i), cates.get(key));
        }
        return result;
    }

    public ModuleInfo queryForIdentifier(String identifier) throws SQLException {
        // Looks the row up by the DAO's String id; ORMLite returns null when none matches.
        return getDao().queryForId(identifier);
    }

    /**
     * Sets the state column of the row with this identifier. SQL errors are logged and not
     * rethrown, so callers get no signal of failure.
     */
    public void setState(String identifier, int state) {
        try {
            UpdateBuilder<ModuleInfo, String> updateBuilder = getDao().updateBuilder();
            updateBuilder.where().eq("identifier", identifier);
            updateBuilder.updateColumnValue("state", state);
            updateBuilder.update();
        } catch (SQLException e) {
            MLog.e(e);
        }
    }

    /**
     * Marks every row deprecated, removing all of them from each query here that filters on
     * deprecated until insertOrUpdate clears the flag row by row. Errors are only logged.
     */
    public void deprecateAll() {
        try {
            UpdateBuilder<ModuleInfo, String> updateBuilder = getDao().updateBuilder();
            updateBuilder.updateColumnValue("deprecated", true);
            updateBuilder.update();
        } catch (SQLException e) {
            MLog.e(e);
        }
    }

    /**
     * Runs the given raw SQL and maps each row by column name into a ModuleInfo. Unlike the mapper
     * in queryForFavoriteWithCategory, numeric and 0/1 columns go through Integer.parseInt with no
     * digit check. Negative seq values from addFavorite are therefore kept, and a null or
     * non-numeric value makes parseInt throw NumberFormatException.
     */
    private List<ModuleInfo> handleEffective(String sql) throws SQLException {
        GenericRawResults<ModuleInfo> rawResults = getDao().queryRaw(sql,
                new RawRowMapper<ModuleInfo>() {
                    @Override
                    public ModuleInfo mapRow(String[] colNames, String[] results) throws SQLException {
                        ModuleInfo moduleInfo = new ModuleInfo();
                        for (int i = 0; i < colNames.length; i++) {
                            switch (colNames[i]) {
                                case "name":
                                    moduleInfo.setName(results[i]);
                                    break;
                                case "summary":
                                    moduleInfo.setSummary(results[i]);
                                    break;
                                case "alias":
                                    moduleInfo.setAlias(results[i]);
                                    break;
                                case "identifier":
                                    moduleInfo.setIdentifier(results[i]);
                                    break;
                                case "platform":
                                    moduleInfo.setPlatform(Integer.parseInt(results[i]));
                                    break;
                                case "icon":
                                    moduleInfo.setIcon(results[i]);
                                    break;
                                case "buildNo":
                                    moduleInfo.setBuildNo(results[i]);
                                    break;
                                case "version":
                                    moduleInfo.setVersion(results[i]);
                                    break;
                                case "releaseNote":
                                    moduleInfo.setReleaseNote(results[i]);
                                    break;
                                case "modifiedTime":
                                    moduleInfo.setModifiedTime(results[i]);
                                    break;
                                case "size":
                                    moduleInfo.setSize(Integer.parseInt(results[i]));
                                    break;
                                case "bundle":
                                    moduleInfo.setBundle(results[i]);
                                    break;
                                case "seq":
                                    moduleInfo.setSeq(Integer.parseInt(results[i]));
                                    break;
                                case "autoDownload":
                                    moduleInfo.setAutoDownload(Integer.parseInt(results[i]) != 0);
                                    break;
                                case "autoUpdate":
                                    moduleInfo.setAutoUpdate(Integer.parseInt(results[i]) != 0);
                                    break;
                                case "hidden":
                                    moduleInfo.setHidden(Integer.parseInt(results[i]) != 0);
                                    break;
                                case "displayType":
                                    moduleInfo.setDisplayType(Integer.parseInt(results[i]));
                                    break;
                                case "categoryName":
                                    moduleInfo.setCategoryName(results[i]);
                                    break;
                                case "oldBuildNo":
                                    moduleInfo.setOldBuildNo(results[i]);
                                    break;
                                case "oldVersion":
                                    moduleInfo.setOldVersion(results[i]);
                                    break;
                                case "isFavorite":
                                    moduleInfo.setFavorite(Integer.parseInt(results[i]) != 0);
                                    break;
                                case "state":
                                    moduleInfo.setState(Integer.parseInt(results[i]));
                                    break;
                                case "deprecated":
                                    moduleInfo.setDeprecated(Integer.parseInt(results[i]) != 0);
                                    break;
                                case "taskCountUrl":
                                    moduleInfo.setTaskCountUrl(results[i]);
                                    break;
                                case "sort":
                                    moduleInfo.setOrder(Integer.parseInt(results[i]));
                                    break;
                                case "frequent":
                                    moduleInfo.setFrequent(Integer.parseInt(results[i]) != 0);
                                    break;
                                case "cornerPicAvailable":
                                    moduleInfo.setCornerPicAvailable(Integer.parseInt(results[i]) != 0);
                                    break;
                                case "cornerPic":
                                    moduleInfo.setCornerPic(results[i]);
                                    break;
                                case "modType":
                                    moduleInfo.setModType(Integer.parseInt(results[i]));
                                    break;
                                case "foreignUrl":
                                    moduleInfo.setForeignUrl(results[i]);
                                    break;
                                case "androidPackage":
                                    moduleInfo.setAndroidPackage(results[i]);
                                    break;
                                case "h5GuideUrl":
                                    moduleInfo.setH5GuideUrl(results[i]);
                                    break;
                                case "taskCount":
                                    moduleInfo.setTaskCount(Integer.parseInt(results[i]));
                                    break;
                                case "seqShopping":
                                    moduleInfo.setSeqShopping(Integer.parseInt(results[i]));
                                    break;
                                case "extras":
                                    moduleInfo.setExtras(results[i]);
                                    break;
                                case "forceUpdate":
                                    moduleInfo.setForceUpdate(Integer.parseInt(results[i]) != 0);
                                    break;
                                case "categoryAlias":
                                    // The category alias selected by queryForEffective ends up in
                                    // the module's arg2 field.
                                    moduleInfo.setArg2(results[i]);
                            }
                        }
                        return moduleInfo;
                    }
                });
        // getResults reads all rows into a list at once.
        return rawResults.getResults();
    }

    /**
     * Returns visible, non-deprecated modules that have a matching category row, ordered by
     * category seq, then category name, then the module's sort value. Unlike queryForFavorite, it
     * does not filter on displayType.
     */
    public List<ModuleInfo> queryForEffective() throws SQLException {
        final String sql = "SELECT ModuleTable.*, CategoryTable.alias AS categoryAlias , h5GuideUrl ,ModuleTable.summary " +
                "FROM ModuleTable INNER JOIN CategoryTable " +
                "WHERE ModuleTable.categoryName = CategoryTable.name " +
                "AND ModuleTable.deprecated == 0 " +
                "AND ModuleTable.hidden == 0 " +
                "ORDER BY CategoryTable.seq ASC,ModuleTable.categoryName ASC, ModuleTable.sort ASC";

        return handleEffective(sql);
    }

    /**
     * Same hidden and deprecated filter as queryForEffective, but with a left join, so modules
     * without a category are kept. It uses the category-then-seqShopping order of
     * queryForFavoriteWithCategory.
     */
    public List<ModuleInfo> queryForEffectiveByCategory() throws SQLException {
        final String sql = "SELECT m.* ,c.alias AS calias, c.icon AS cicon , c.name AS cname,c.seq AS cseq, c.summary AS csummary " +
                "FROM ModuleTable m " +
                "LEFT OUTER JOIN CategoryTable c " +
                "ON m.categoryName = c.name " +
                "WHERE hidden = 0 AND deprecated = 0 " +
                "ORDER BY cseq DESC, cname DESC, seqShopping ASC";

        return handleEffective(sql);
    }

    public List<ModuleInfo> queryForAutoDownload() throws SQLException {
        QueryBuilder<ModuleInfo, String> query = getDao().queryBuilder();
        // Non-deprecated modules flagged autoDownload, lowest seq first.
        query.where().eq("deprecated", false).and().eq("autoDownload", true);
        query.orderBy("seq", true);
        return query.query();
    }

    /**
     * Moves the module into the favorite range: displayType 2 is below the cutoff of 3 used by
     * queryForFavorite.
     */
    public void addFavorite(ModuleInfo moduleInfo) throws SQLException {
        UpdateBuilder<ModuleInfo, String> updateBuilder = getDao().updateBuilder();
        updateBuilder.where().eq("identifier", moduleInfo.getIdentifier());
        updateBuilder.updateColumnValue("displayType", 2);
        // Java evaluates -1L * millis first and then %, so the value lies between -99999999 and 0.
        // E.g. millis ending in 00000100 gives -100, and a later time ending in 00000200 gives
        // -200, which sorts after it in queryForFavorite's descending seq order.
        updateBuilder.updateColumnValue("seq", -1L * System.currentTimeMillis() % 100000000);
        updateBuilder.update();
    }

    public void removeFavorite(ModuleInfo moduleInfo) throws SQLException {
        UpdateBuilder<ModuleInfo, String> updateBuilder = getDao().updateBuilder();
        updateBuilder.where().eq("identifier", moduleInfo.getIdentifier());
        // displayType 3 puts the module outside queryForFavorite's displayType < 3 filter, and its
        // state is reset to 0.
        updateBuilder.updateColumnValue("displayType", 3);
        updateBuilder.updateColumnValue("state", 0);
        updateBuilder.update();
    }

    /**
     * Selects non-deprecated modules that auto-update, are downloading or are favorites
     * (displayType below 3). Visible rows sort before hidden ones (false is stored as 0), then
     * highest seq first.
     */
    public List<ModuleInfo> queryForAutoUpdate() throws SQLException {
        QueryBuilder<ModuleInfo, String> query = getDao().queryBuilder();
        Where<ModuleInfo, String> where = query.where();
        where.and(where.eq("autoUpdate", true).or().eq("state", ModuleInfo.STATE_DOWNLOADING).or().lt("displayType", 3),
                where.eq("deprecated", false));
        query.orderBy("hidden", true);
        query.orderBy("seq", false);
        // where.query() runs the owning QueryBuilder, so the orderBy calls above apply.
        return where.query();
    }

    /**
     * Copies the module's current version and buildNo into oldVersion and oldBuildNo, so a later
     * insertOrUpdate with the same buildNo carries these forward. Any exception is logged, not
     * thrown.
     */
    public void convertVersion(ModuleInfo moduleInfo) {
        try {
            UpdateBuilder<ModuleInfo, String> updateBuilder = getDao().updateBuilder();
            updateBuilder.where().eq("identifier", moduleInfo.getIdentifier());
            updateBuilder.updateColumnValue("oldVersion", moduleInfo.getVersion());
            updateBuilder.updateColumnValue("oldBuildNo", moduleInfo.getBuildNo());
            updateBuilder.update();
        } catch (Exception e) {
            MLog.e(e);
        }
    }

    /**
     * Writes the badge count to the taskCount column, which insertOrUpdate preserves on later
     * merges. Failures are only logged.
     */
    public void updateBadgeCount(String identifier, int badgeCount) {
        try {
            UpdateBuilder<ModuleInfo, String> updateBuilder = getDao().updateBuilder();
            updateBuilder.where().eq("identifier", identifier);
            updateBuilder.updateColumnValue("taskCount", badgeCount);
            updateBuilder.update();
        }catch (Exception e) {
            MLog.e(e);
        }


    }
}
