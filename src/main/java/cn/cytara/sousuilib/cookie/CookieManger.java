/*
 * Persists OkHttp cookies in a private SharedPreferences file keyed by name, domain and path, so a
 * later cookie with the same key overwrites the earlier one. Each cookie is wrapped in
 * OkHttpCookies, Java-serialized and stored as a Base64 string; loading reverses this and keeps
 * only unexpired cookies matching the request URL.
 */
package cn.cytara.sousuilib.cookie;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;

/**
 * CookieJar that keeps cookies in SharedPreferences (serialized through OkHttpCookies), so they
 * survive restarts and are shared by every client built with it.
 */
public class CookieManger implements CookieJar {
    private static final String COOKIE_PREFS = "cookies_prefs";
    private SharedPreferences prefs;

    public CookieManger(Context context) {
        // The application context keeps these prefs from holding an Activity alive.
        prefs = context.getApplicationContext().getSharedPreferences(COOKIE_PREFS, Context.MODE_PRIVATE);
    }

    @Override
    public void saveFromResponse(HttpUrl url, List<Cookie> cookies) {
        SharedPreferences.Editor editor = prefs.edit();
        for (Cookie cookie : cookies) {
            String key = cookie.name() + "@" + cookie.domain() + cookie.path();
            // A cookie that arrives already expired, as a server sends to delete one, removes the
            // stored entry instead of saving it.
            if (cookie.expiresAt() < System.currentTimeMillis()) {
                editor.remove(key);
            } else {
                editor.putString(key, encode(cookie));
            }
        }
        // apply updates the in-memory prefs at once and writes to disk later, so the next
        // loadForRequest already sees the change.
        editor.apply();
    }

    @Override
    public List<Cookie> loadForRequest(HttpUrl url) {
        List<Cookie> list = new ArrayList<>();
        // Scans every stored entry for each request; expired entries are skipped here but not
        // deleted.
        for (Map.Entry<String, ?> entry : prefs.getAll().entrySet()) {
            // Every value is written by putString in this class, which is why the cast to String
            // holds.
            Cookie cookie = decode((String) entry.getValue());
            // Using >= keeps a cookie expiring this very millisecond; matches checks domain, path
            // and the secure flag against the URL.
            if (cookie != null && cookie.expiresAt() >= System.currentTimeMillis() && cookie.matches(url)) {
                list.add(cookie);
            }
        }
        return list;
    }

    private String encode(Cookie cookie) {
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        try {
            ObjectOutputStream out = new ObjectOutputStream(os);
            out.writeObject(new OkHttpCookies(cookie));
            out.close();
        } catch (IOException e) {
            return null;
        }
        return Base64.encodeToString(os.toByteArray(), Base64.NO_WRAP);
    }

    private Cookie decode(String value) {
        try {
            ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(Base64.decode(value, Base64.NO_WRAP)));
            return ((OkHttpCookies) in.readObject()).getCookies();
        } catch (IOException | ClassNotFoundException e) {
            // An IO error or missing class yields null, so loadForRequest skips that entry.
            return null;
        }
    }
}
