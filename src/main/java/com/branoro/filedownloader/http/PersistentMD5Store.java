/*
 * Keeps a URL-to-MD5 map in memory and mirrors every change into a private SharedPreferences file,
 * so entries survive restarts. Reads are served only from the synchronized in-memory map, which
 * the constructor fills from the stored preferences.
 */
package com.branoro.filedownloader.http;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class PersistentMD5Store {

    private static final String MD5_PREFS = "MD5_Prefs";

    private final Map<String, String> md5List;
    private final SharedPreferences md5Prefs;

    public PersistentMD5Store(Context context) {
        this.md5Prefs = context.getSharedPreferences(MD5_PREFS, Context.MODE_PRIVATE);
        this.md5List = Collections.synchronizedMap(new HashMap<String, String>());

        Map<String, ?> prefsMap = md5Prefs.getAll();
        for (Map.Entry<String, ?> entry : prefsMap.entrySet()) {
            // The map is new and empty at this point, so this check never skips an entry. Each
            // value is cast to String, which holds because add only writes strings.
            if (!md5List.containsKey(entry.getKey())) {
                md5List.put(entry.getKey(), (String) entry.getValue());
            }
        }
    }

    public void add(String url, String md5) {
        md5List.put(url, md5);
        SharedPreferences.Editor prefsWriter = md5Prefs.edit();
        prefsWriter.putString(url, md5);
        // apply writes asynchronously, so the in-memory map is updated first and get sees the new
        // value at once.
        prefsWriter.apply();
    }

    public String get(String url) {
        return md5List.get(url);
    }

    public boolean contain(String url) {
        return md5List.containsKey(url);
    }

    public void removeAll() {
        md5List.clear();
        md5Prefs.edit().clear().apply();
    }

    public void remove(String key) {
        md5List.remove(key);
        md5Prefs.edit().remove(key).apply();
    }
}
