package com.dorsalio.util.io.http;

import android.content.Context;

import com.dorsalio.R;
import com.dorsalio.app.App;
import com.dorsalio.view.common.dialog.Alert;
import com.dorsalio.view.signin.ScreenSignin;

import java.io.IOException;
import java.io.Serializable;

import org.json.JSONException;

/**
 * What went wrong with one request, if anything. Every response carries one; hasError() is false
 * until one of the mark methods is called.
 */
public class HttpError implements Serializable {

    private static final long serialVersionUID = 1L;

    private enum Kind {
        NONE, NETWORK, HTTP, AUTH, JSON
    }

    private final String url;
    private Kind kind = Kind.NONE;
    private int httpStatus;
    private String message;

    public HttpError(String url) {
        this.url = url;
    }

    HttpError markForNetwork(IOException e) {
        kind = Kind.NETWORK;
        message = e.toString();
        return this;
    }

    HttpError markForHttp(int status) {
        kind = Kind.HTTP;
        httpStatus = status;
        return this;
    }

    public HttpError markForAuth(String message) {
        kind = Kind.AUTH;
        this.message = message;
        return this;
    }

    /**
     * Also reports the error, through HttpUtils.
     */
    public HttpError markForJson(JSONException e) {
        kind = Kind.JSON;
        message = HttpUtils.generateMessageForJsonError(url, e);
        return this;
    }

    public boolean hasError() {
        return kind != Kind.NONE;
    }

    public String getMessage() {
        if (kind == Kind.HTTP) {
            return App.str(R.string.failure_unexpected_code) + ": " + httpStatus;
        }
        return message;
    }

    /**
     * A rejected or missing sign-in opens the sign-in screen; any other error is shown in an alert.
     */
    public void handleDefault(Context c) {
        if (kind == Kind.AUTH) {
            c.startActivity(ScreenSignin.intent());
        } else {
            Alert.display(c, getMessage());
        }
    }
}
