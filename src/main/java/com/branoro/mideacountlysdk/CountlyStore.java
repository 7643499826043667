/*
 * Keeps two lists of strings, basic data and behavior data, in a private SharedPreferences file,
 * plus an integer install flag. Each list is stored as one string whose items are joined with
 * ":::", so items must not contain that delimiter or they come back split into several. The add
 * and remove methods read the current list, change it in memory, rejoin it and commit. They are
 * synchronized on the instance, so edits made through one instance do not overwrite each other.
 */
package com.branoro.mideacountlysdk;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

public class CountlyStore {
    private static final String PREFERENCES = "COUNTLY_STORE";

    private static final String BASIC_DATA = "BASIC_DATA";
    private static final String BEHAVIOR_DATA = "BEHAVIOR_DATA";
    private static final String APP_INSTALL= "APP_INSTALL";//安装状态
    private static final String DELIMITER = ":::";

    private final SharedPreferences preferences_;

    CountlyStore(Context context) {
        if (context == null) {
            throw new IllegalArgumentException("CountlyStore must provide valid context");
        }
        preferences_ = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }

    public String[] BasicData() {
        final String basicDataStr = preferences_.getString(BASIC_DATA, "");
        // Splitting an empty string yields one empty element, so the empty case returns a
        // zero-length array instead.
        if (basicDataStr.length() == 0) {
            return new String[] {};
        }

        return basicDataStr.split(DELIMITER);
    }

    public String[] BehaviorData() {
        final String behaviorDataStr = preferences_.getString(BEHAVIOR_DATA, "");
        if (behaviorDataStr.length() == 0) {
            return new String[] {};
        }

        return behaviorDataStr.split(DELIMITER);
    }


    public synchronized void addBasicData(String data) {
        if (data == null || data.length()<=0) {
            return;
        }

        // Arrays.asList gives a fixed-size list, so it is copied into an ArrayList before adding.
        List<String> datas = new ArrayList<String>(Arrays.asList(BasicData()));
        datas.add(data);
        // commit writes synchronously, so the new list is on disk before this returns.
        preferences_.edit().putString(BASIC_DATA, join(datas, DELIMITER)).commit();
    }


    /**
     *
     * @return 返回安装状态 1-->已安装，0-->未安装
     */
    public  int getIsInstall(){
        // Returns 0 until setInstalled has stored 1.
        return  preferences_.getInt(APP_INSTALL,0);
    }

    /**
     * 设置应用安装状态
     */
    public void  setInstalled(){
        preferences_.edit().putInt(APP_INSTALL, 1).commit();
    }

    public synchronized void removeBasicData(String data) {
        if (data == null || data.length()<=0) {
            return;
        }

        List<String> datas = new ArrayList<String>(Arrays.asList(BasicData()));
        // Only the first equal item is removed, so a value added twice needs two removals; nothing
        // is written when the value is absent.
        if (datas.remove(data)) {
            preferences_.edit().putString(BASIC_DATA, join(datas, DELIMITER)).commit();
        }
    }


    public synchronized void addBehaviorData(String data) {
        if (data == null || data.length()<=0) {
            return;
        }

        List<String> datas = new ArrayList<String>(Arrays.asList(BehaviorData()));
        datas.add(data);
        preferences_.edit().putString(BEHAVIOR_DATA, join(datas, DELIMITER)).commit();
    }

    public synchronized void removeBehaviorData(String data) {
        if (data == null || data.length()<=0) {
            return;
        }

        List<String> datas = new ArrayList<String>(Arrays.asList(BehaviorData()));
        if (datas.remove(data)) {
            preferences_.edit().putString(BEHAVIOR_DATA, join(datas, DELIMITER)).commit();
        }
    }


    /**
     * Puts the delimiter only between items, e.g. ["a","b"] becomes "a:::b"; an empty collection
     * gives "", which the getters read back as an empty array.
     */
    static String join(Collection<String> datas, String delimiter) {
        StringBuilder buffer = new StringBuilder();
        int i = 0;
        for (String c: datas) {
            buffer.append(c);
            ++i;
            if(i < datas.size())   // not last
                buffer.append(delimiter);
        }
        return buffer.toString();
    }

    /**
     * Only the two lists are removed; the install flag survives.
     */
    synchronized void clear() {
        SharedPreferences.Editor prefsEditor = preferences_.edit();
        prefsEditor.remove(BASIC_DATA);
        prefsEditor.remove(BEHAVIOR_DATA);

        prefsEditor.commit();
    }
}
