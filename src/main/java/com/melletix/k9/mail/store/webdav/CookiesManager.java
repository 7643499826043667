/*
 * Bridges OkHttp's cookie callbacks to a PersistentCookieStore. Cookies from each response are
 * saved under its URL, and each request gets back the stored cookies that match it.
 */
package com.melletix.k9.mail.store.webdav;

import java.util.List;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;

/** The OkHttp cookie jar over a PersistentCookieStore. */
public class CookiesManager implements CookieJar {
    private final PersistentCookieStore cookieStore;

    public CookiesManager(PersistentCookieStore cookieStore) {
        this.cookieStore = cookieStore;
    }

    @Override
    public void saveFromResponse(HttpUrl url, List<Cookie> cookies) {
        // A response without cookies writes nothing.
        if (cookies != null && !cookies.isEmpty()) {
            cookieStore.add(url, cookies);
        }
    }

    @Override
    public List<Cookie> loadForRequest(HttpUrl url) {
        return cookieStore.get(url);
    }
}
