package com.dorsalio.util.cookie;

import android.content.Context;

import com.dorsalio.app.App;
import com.dorsalio.domain.common.LangManager;
import com.dorsalio.util.io.InternalFiles;
import com.dorsalio.util.system.CvLog;

import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.CookieStore;
import java.net.HttpCookie;
import java.net.URI;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A cookie store that keeps its cookies in the given in-memory store and writes them all to the
 * internal file InternalFiles.COOKIES after each change, so the session survives a restart.
 * Cookies are reloaded without their URI: they match by domain and path.
 */
public class PersistentCookieStore implements CookieStore {

    private final CookieStore delegate;

    public PersistentCookieStore(CookieStore inMemoryDelegate) {
        this.delegate = inMemoryDelegate;
        load();
        LangManager.getInstance().initCookie(delegate);
    }

    @Override
    public void add(URI uri, HttpCookie cookie) {
        delegate.add(uri, cookie);
        save();
    }

    @Override
    public List<HttpCookie> get(URI uri) {
        return delegate.get(uri);
    }

    @Override
    public List<HttpCookie> getCookies() {
        return delegate.getCookies();
    }

    @Override
    public List<URI> getURIs() {
        return delegate.getURIs();
    }

    @Override
    public boolean remove(URI uri, HttpCookie cookie) {
        boolean removed = delegate.remove(uri, cookie);
        save();
        return removed;
    }

    @Override
    public boolean removeAll() {
        boolean removed = delegate.removeAll();
        save();
        return removed;
    }

    private void load() {
        try (InputStream in = App.context().openFileInput(InternalFiles.COOKIES)) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) != -1; ) {
                bytes.write(buffer, 0, n);
            }
            JSONArray cookies = new JSONArray(bytes.toString("UTF-8"));
            for (int i = 0; i < cookies.length(); i++) {
                delegate.add(null, fromJson(cookies.getJSONObject(i)));
            }
        } catch (FileNotFoundException e) {
            // No cookie saved yet
        } catch (IOException | JSONException e) {
            CvLog.w(getClass(), "Failed loading cookies", e);
        }
    }

    /**
     * HttpURLConnection may store cookies from several threads at once.
     */
    private synchronized void save() {
        try (OutputStream out = App.context().openFileOutput(InternalFiles.COOKIES, Context.MODE_PRIVATE)) {
            JSONArray cookies = new JSONArray();
            for (HttpCookie cookie : delegate.getCookies()) {
                cookies.put(toJson(cookie));
            }
            out.write(cookies.toString().getBytes("UTF-8"));
        } catch (IOException | JSONException e) {
            CvLog.w(getClass(), "Failed saving cookies", e);
        }
    }

    /**
     * HttpCookie is not Serializable, so its fields are written one by one. A cookie with a max
     * age gets it again in full when reloaded.
     */
    private static JSONObject toJson(HttpCookie cookie) throws JSONException {
        return new JSONObject()
                .put("name", cookie.getName())
                .put("value", cookie.getValue())
                .put("domain", cookie.getDomain())
                .put("path", cookie.getPath())
                .put("maxAge", cookie.getMaxAge())
                .put("secure", cookie.getSecure())
                .put("httpOnly", cookie.isHttpOnly())
                .put("version", cookie.getVersion());
    }

    private static HttpCookie fromJson(JSONObject json) throws JSONException {
        HttpCookie cookie = new HttpCookie(json.getString("name"), json.getString("value"));
        cookie.setDomain(json.optString("domain", null));
        cookie.setPath(json.optString("path", null));
        cookie.setMaxAge(json.getLong("maxAge"));
        cookie.setSecure(json.getBoolean("secure"));
        cookie.setHttpOnly(json.getBoolean("httpOnly"));
        cookie.setVersion(json.getInt("version"));
        return cookie;
    }
}
