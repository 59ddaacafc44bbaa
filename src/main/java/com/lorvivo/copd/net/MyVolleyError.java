/*
 * VolleyError subclass that carries an integer error code alongside, or instead of, a network
 * response. Its text form depends on that code.
 */
package com.lorvivo.copd.net;

import com.android.volley.NetworkResponse;
import com.android.volley.VolleyError;

/**
 * Exception style class encapsulating Volley errors
 */
@SuppressWarnings("serial")
public class MyVolleyError extends VolleyError {
    /**
     * Only the NetworkResponse constructor gives this a non-null value, and every other
     * constructor sets it to null.
     */
    public final NetworkResponse networkResponse;
    /**
     * Only the int constructor sets this, and every other constructor leaves it at 0.
     */
    private int errorCode;

    public MyVolleyError() {
        networkResponse = null;
    }

    public MyVolleyError(NetworkResponse response) {
        this.networkResponse = response;
    }

    public MyVolleyError(int errorCode) {
        super();
        this.networkResponse = null;
        this.errorCode = errorCode;
    }

    public MyVolleyError(String exceptionMessage) {
        super(exceptionMessage);
        this.networkResponse = null;
    }

    public MyVolleyError(String exceptionMessage, Throwable reason) {
        super(exceptionMessage, reason);
        this.networkResponse = null;
    }

    public MyVolleyError(Throwable cause) {
        super(cause);
        this.networkResponse = null;
    }

    @Override
    public int getErrorCode() {
        return errorCode;
    }

    @Override
    public String toString() {
        // Code 404 maps to a fixed network-unavailable message, and any other code, including the
        // default 0, yields a string with the code and the exception message.
        if (errorCode == 404) {
            return "当前网络不可用，请检查网络设置";
        }
        return "VolleyError [errorCode=" + errorCode + ", message=" + getMessage() + "]";
    }
}
