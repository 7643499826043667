/*
 * Keeps a usage record for one module in ModuleHistoryTable. Extending BaseDaoEnabled lets a
 * record create, update or refresh itself once ORMLite has attached its DAO.
 */
package com.branoro.map.sdk.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.j256.ormlite.table.DatabaseTable;

import java.util.Date;

/**
 * How often and when a module was last opened.
 */
@DatabaseTable(tableName = "ModuleHistoryTable")
public class ModuleHistoryInfo extends BaseDaoEnabled<ModuleHistoryInfo, Integer> {

    @DatabaseField(generatedId = true)
    private int id;
    /**
     * Foreign field: only the module's identifier is stored in this column, so a loaded record's
     * module holds just that key until it is refreshed.
     */
    @DatabaseField(foreign = true, columnName = "identifier")
    private ModuleInfo module;
    @DatabaseField
    private int count;
    @DatabaseField
    private Date lastTime;

    public ModuleInfo getModule() {
        return module;
    }

    public void setModule(ModuleInfo module) {
        this.module = module;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setLastTime(Date lastTime) {
        this.lastTime = lastTime;
    }
}
