/*
 * Stand-in for the encrypted-SQLite library's repair kit. MasterInfo.save writes the schema
 * (sqlite_master rows) to a backup file; the key is not applied, as the stand-in database is plain.
 */
package com.tencent.wcdb.repair;

import android.database.Cursor;

import com.tencent.wcdb.database.SQLiteDatabase;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;

public class RepairKit {

    public static class MasterInfo {

        public static boolean save(SQLiteDatabase db, String path, byte[] key) {
            Cursor cursor = db.rawQuery("SELECT type, name, tbl_name, sql FROM sqlite_master", null);
            try (Writer out = new OutputStreamWriter(new FileOutputStream(path), "UTF-8")) {
                while (cursor.moveToNext()) {
                    out.write(cursor.getString(0) + "\t" + cursor.getString(1) + "\t" + cursor.getString(2)
                            + "\t" + cursor.getString(3) + "\n");
                }
                return true;
            } catch (IOException e) {
                return false;
            } finally {
                cursor.close();
            }
        }
    }
}
