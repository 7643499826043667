package com.branoro.im.sdk.impl;

import com.j256.ormlite.dao.Dao;
import com.branoro.common.sdk.log.MLog;
import com.branoro.im.sdk.MIMSdkOption;
import com.branoro.im.sdk.database.IMSQLiteOpenHelper;
import com.branoro.im.sdk.manager.FileManager;
import com.branoro.im.sdk.model.FileStateInfo;

import java.io.File;

public class FileManagerImpl implements FileManager {

    @Override
    public FileStateInfo fetchFileInfoByTaskId(String taskId) {
        try {
            Dao<FileStateInfo, String> dao = IMSQLiteOpenHelper.getHelper().getDao(FileStateInfo.class);
            return dao.queryForId(taskId);
        } catch (Exception e) {
            MLog.e(e);
        }
        return null;
    }

    @Override
    public void clearFileCache() {
        File[] files = MIMSdkOption.defRecFileDir == null ? null : new File(MIMSdkOption.defRecFileDir).listFiles();
        if (files != null) {
            for (File file : files) {
                if (file.isFile() && !file.delete()) {
                    MLog.w("clearFileCache: cannot delete " + file);
                }
            }
        }
        try {
            IMSQLiteOpenHelper.getHelper().getWritableDatabase().execSQL("DELETE FROM FileStateInfo;");
        } catch (Exception e) {
            MLog.e(e);
        }
    }
}
