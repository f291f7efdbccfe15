/*
 * Reads optional fields from org.json objects, returning null when the key is missing or holds
 * JSON null. Otherwise it uses the strict getter, which throws JSONException when the value can't
 * be converted.
 */
package com.dorsalio.util.io.http;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtils {

    private JsonUtils() {}

    /**
     * For example, {"a": null} and {} both give null for "a", while {"a": 5} gives "5" because
     * getString converts the number.
     */
    public static String getNullableString(JSONObject jsonObj, String path) throws JSONException {
        if (jsonObj.isNull(path)) {
            return null;
        } else {
            return jsonObj.getString(path);
        }
    }

    public static Integer getNullableInteger(JSONObject jsonObj, String path) throws JSONException {
        if (jsonObj.isNull(path)) {
            return null;
        } else {
            return jsonObj.getInt(path);
        }
    }

    public static Boolean getNullableBoolean(JSONObject jsonObj, String path) throws JSONException {
        if (jsonObj.isNull(path)) {
            return null;
        } else {
            return jsonObj.getBoolean(path);
        }
    }

    public static Long getNullableLong(JSONObject jsonObj, String path) throws JSONException {
        if (jsonObj.isNull(path)) {
            return null;
        } else {
            return jsonObj.getLong(path);
        }
    }

    /**
     * Maps a JSON boolean to 1 or 0. Unlike the nullable version, a missing or null key throws
     * JSONException.
     */
    public static Integer getNumericBoolean(JSONObject jsonObj, String path) throws JSONException {
        return jsonObj.getBoolean(path) ? 1 : 0;
    }

    /**
     * Same mapping, so true gives 1 and false gives 0, but a missing or null key gives null.
     */
    public static Integer getNullableNumericBoolean(JSONObject jsonObj, String path) throws JSONException {
        if (jsonObj.isNull(path)) {
            return null;
        } else return jsonObj.getBoolean(path) ? 1 : 0;
    }

    public static JSONObject getNullableJSONObject(JSONObject jsonObj, String path) throws JSONException {
        if (jsonObj.isNull(path)) {
            return null;
        } else {
            return jsonObj.getJSONObject(path);
        }
    }

    public static JSONArray getNullableJSONArray(JSONObject jsonObj, String path) throws JSONException {
        if (jsonObj.isNull(path)) {
            return null;
        } else {
            return jsonObj.getJSONArray(path);
        }
    }

}
