/*
 * Keeps cookies in a private SharedPreferences file, with one entry per host holding one
 * serialized cookie per line. add rewrites a host's entry and get reads it back, keeping only
 * cookies that match the URL. Both parse through load, which drops expired cookies.
 */
package com.melletix.k9.mail.store.webdav;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Cookie;
import okhttp3.HttpUrl;

/** Cookies kept per host in the app's preferences, so they outlive the store. */
public class PersistentCookieStore {
    private final SharedPreferences prefs;

    public PersistentCookieStore(Context context) {
        prefs = context.getSharedPreferences("mail_cookies", Context.MODE_PRIVATE);
    }

    public synchronized void add(HttpUrl url, List<Cookie> cookies) {
        List<Cookie> kept = new ArrayList<>();
        // Old cookies are replaced by name alone: stored a=1 and b=2 plus a new b=3 leave a=1,
        // then b=3. Expired cookies are already gone from load, so each write also prunes them.
        for (Cookie old : load(url)) {
            boolean replaced = false;
            for (Cookie cookie : cookies) {
                replaced |= cookie.name().equals(old.name());
            }
            if (!replaced) {
                kept.add(old);
            }
        }
        kept.addAll(cookies);
        StringBuilder sb = new StringBuilder();
        for (Cookie cookie : kept) {
            sb.append(cookie.toString()).append('\n');
        }
        // apply writes to disk in the background; the in-memory preferences see the new value at
        // once.
        prefs.edit().putString(url.host(), sb.toString()).apply();
    }

    public synchronized List<Cookie> get(HttpUrl url) {
        List<Cookie> cookies = new ArrayList<>();
        for (Cookie cookie : load(url)) {
            if (cookie.matches(url)) {
                cookies.add(cookie);
            }
        }
        return cookies;
    }

    private List<Cookie> load(HttpUrl url) {
        List<Cookie> cookies = new ArrayList<>();
        for (String line : prefs.getString(url.host(), "").split("\n")) {
            // An empty entry splits into one blank line, which is skipped. Lines that Cookie.parse
            // rejects yield null and are dropped.
            Cookie cookie = line.isEmpty() ? null : Cookie.parse(url, line);
            if (cookie != null && cookie.expiresAt() > System.currentTimeMillis()) {
                cookies.add(cookie);
            }
        }
        return cookies;
    }
}
