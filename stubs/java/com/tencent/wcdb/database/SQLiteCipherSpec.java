/*
 * Stand-in for the encrypted-SQLite library's cipher settings. The stand-in database does not
 * encrypt, so the settings are only kept.
 */
package com.tencent.wcdb.database;

public class SQLiteCipherSpec {

    public int pageSize = 4096;
    public int sqlCipherVersion;

    public SQLiteCipherSpec setPageSize(int size) {
        pageSize = size;
        return this;
    }

    public SQLiteCipherSpec setSQLCipherVersion(int version) {
        sqlCipherVersion = version;
        return this;
    }
}
