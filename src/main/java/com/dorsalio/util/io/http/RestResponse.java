/*
 * Keeps the body as text and parses it into a JSONObject only when a getter first needs it,
 * reusing that object afterwards. Every getter goes through getJsonResult, so a body that is not
 * JSON makes whichever getter runs first throw JSONException.
 */
package com.dorsalio.util.io.http;

import com.dorsalio.app.constant.ResponseCodes;
import com.dorsalio.util.io.JArray;
import com.dorsalio.util.io.JObject;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A REST answer: one JSON object whose "cde" array holds the result codes (the first one decides),
 * with the optional keys "msg", "id", "obj", "lst" and others next to it.
 */
public class RestResponse {

    private final String url;
    private final String body;
    /**
     * Null until the first successful parse; a failed parse leaves it null, so the next call
     * parses the body again.
     */
    private JSONObject result;

    RestResponse(String url, String body) {
        this.url = url;
        this.body = body;
    }

    public String getUrl() {
        return url;
    }

    public JSONObject getJsonResult() throws JSONException {
        if (result == null) {
            result = new JSONObject(body);
        }
        return result;
    }

    public JObject getJResult() throws JSONException {
        // Each call builds a new JObject around the same cached JSONObject.
        return new JObject(getJsonResult());
    }

    public int getFirstJsonCode() throws JSONException {
        // Throws JSONException when "cde" is missing or empty.
        return getJsonResult().getJSONArray("cde").getInt(0);
    }

    public boolean isAllOk() throws JSONException {
        return getFirstJsonCode() == ResponseCodes.SUCCESS;
    }

    public boolean isErrorWithMessage() throws JSONException {
        return getFirstJsonCode() == ResponseCodes.ERROR_WITH_MESSAGE;
    }

    public boolean isAuthenticationRejected() throws JSONException {
        // Read once so both comparisons use the same code; either sign-in code counts as rejected.
        int code = getFirstJsonCode();
        return code == ResponseCodes.SIGNIN_FAILURE || code == ResponseCodes.SIGNIN_REQUIRED;
    }

    public long getId() throws JSONException {
        return getJsonResult().getLong("id");
    }

    public JSONObject getObject() throws JSONException {
        return getJsonResult().getJSONObject("obj");
    }

    public JObject getJObject() throws JSONException {
        return new JObject(getObject());
    }

    public JSONArray getList() throws JSONException {
        return getJsonResult().getJSONArray("lst");
    }

    public JArray getJList() throws JSONException {
        return new JArray(getList());
    }
}
