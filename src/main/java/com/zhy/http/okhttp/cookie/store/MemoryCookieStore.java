/*
 * Keeps one shared list guarded by the instance lock. add replaces matching cookies and stores
 * only unexpired ones, and get prunes expired entries while it collects the matches. Nothing
 * survives the process.
 */
package com.zhy.http.okhttp.cookie.store;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import okhttp3.Cookie;
import okhttp3.HttpUrl;

/**
 * Cookies kept in memory only. A cookie replaces a stored one of the same name, domain and path;
 * expired cookies are dropped.
 */
public class MemoryCookieStore implements CookieStore {

    /**
     * Holds only cookies that had not expired when they were added.
     */
    private final List<Cookie> allCookies = new ArrayList<>();

    @Override
    public synchronized void add(HttpUrl uri, List<Cookie> cookies) {
        for (Cookie cookie : cookies) {
            // Removes every stored cookie with the same name, domain and path before the new one
            // is considered.
            Iterator<Cookie> it = allCookies.iterator();
            while (it.hasNext()) {
                Cookie old = it.next();
                if (old.name().equals(cookie.name()) && old.domain().equals(cookie.domain())
                        && old.path().equals(cookie.path())) {
                    it.remove();
                }
            }
            // A cookie that is already expired removes the old one and is not stored itself, which
            // deletes it. For example, a cookie sent with Max-Age=0 clears a stored one of the
            // same name, domain and path.
            if (cookie.expiresAt() > System.currentTimeMillis()) allCookies.add(cookie);
        }
    }

    @Override
    public synchronized List<Cookie> get(HttpUrl uri) {
        List<Cookie> result = new ArrayList<>();
        Iterator<Cookie> it = allCookies.iterator();
        while (it.hasNext()) {
            Cookie cookie = it.next();
            // Expired entries are pruned during lookups too, so the list shrinks without a
            // separate cleanup.
            if (cookie.expiresAt() <= System.currentTimeMillis()) {
                it.remove();
            } else if (cookie.matches(uri)) {
                result.add(cookie);
            }
        }
        return result;
    }

    @Override
    public synchronized List<Cookie> getCookies() {
        // Returns a copy, so callers can't change the store's list.
        return new ArrayList<>(allCookies);
    }

    @Override
    public synchronized boolean removeAll() {
        allCookies.clear();
        return true;
    }
}
