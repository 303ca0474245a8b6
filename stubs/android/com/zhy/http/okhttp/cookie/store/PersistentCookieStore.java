// Stand-in for okhttputils' PersistentCookieStore (outside code no registry serves): keeps cookies, session
// ones too, in the app's SharedPreferences, so the server's session survives a restart; expired ones are dropped.
package com.zhy.http.okhttp.cookie.store;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Cookie;
import okhttp3.HttpUrl;

public class PersistentCookieStore implements CookieStore {
    private final SharedPreferences prefs;
    /** host the cookie came from -> (name, domain, path) -> cookie */
    private final Map<String, Map<String, Cookie>> cookies = new LinkedHashMap<String, Map<String, Cookie>>();

    public PersistentCookieStore(Context context) {
        prefs = context.getSharedPreferences("CookiePrefsFile", Context.MODE_PRIVATE);
        for (Map.Entry<String, ?> entry : prefs.getAll().entrySet()) {
            HttpUrl url = new HttpUrl.Builder().scheme("http").host(entry.getKey()).build();
            List<Cookie> saved = new ArrayList<Cookie>();
            for (String line : String.valueOf(entry.getValue()).split("\n")) {
                Cookie cookie = Cookie.parse(url, line);
                if (cookie != null) {
                    saved.add(cookie);
                }
            }
            add(url, saved);
        }
    }

    @Override
    public synchronized void add(HttpUrl url, List<Cookie> newCookies) {
        Map<String, Cookie> hostCookies = cookies.get(url.host());
        if (hostCookies == null) {
            hostCookies = new LinkedHashMap<String, Cookie>();
            cookies.put(url.host(), hostCookies);
        }
        for (Cookie cookie : newCookies) {
            String key = cookie.name() + "@" + cookie.domain() + cookie.path();
            if (cookie.expiresAt() < System.currentTimeMillis()) {
                hostCookies.remove(key);
            } else {
                hostCookies.put(key, cookie);
            }
        }
        save(url.host());
    }

    @Override
    public synchronized List<Cookie> get(HttpUrl url) {
        List<Cookie> result = new ArrayList<Cookie>();
        // Every stored host is searched and each cookie is kept by Cookie.matches, unlike
        // okhttputils, which returns only the cookies stored under the request's host.
        for (Map.Entry<String, Map<String, Cookie>> host : cookies.entrySet()) {
            boolean expired = false;
            for (Iterator<Cookie> it = host.getValue().values().iterator(); it.hasNext(); ) {
                Cookie cookie = it.next();
                if (cookie.expiresAt() < System.currentTimeMillis()) {
                    it.remove();
                    expired = true;
                } else if (cookie.matches(url)) {
                    result.add(cookie);
                }
            }
            if (expired) {
                save(host.getKey());
            }
        }
        return result;
    }

    private void save(String host) {
        StringBuilder text = new StringBuilder();
        for (Cookie cookie : cookies.get(host).values()) {
            text.append(text.length() > 0 ? "\n" : "").append(cookie);
        }
        if (text.length() > 0) {
            prefs.edit().putString(host, text.toString()).apply();
        } else {
            prefs.edit().remove(host).apply();
        }
    }
}
