// Stand-in for the modified Volley's VolleyError: the stock error plus an error code (VolleyError(int), getErrorCode()).
package com.android.volley;

@SuppressWarnings("serial")
public class VolleyError extends Exception {
    public final NetworkResponse networkResponse;
    private int errorCode;

    public VolleyError() {
        networkResponse = null;
    }

    public VolleyError(int errorCode) {
        networkResponse = null;
        this.errorCode = errorCode;
    }

    public VolleyError(NetworkResponse response) {
        networkResponse = response;
        errorCode = response.statusCode;
    }

    public VolleyError(String exceptionMessage) {
        super(exceptionMessage);
        networkResponse = null;
    }

    public VolleyError(String exceptionMessage, Throwable reason) {
        super(exceptionMessage, reason);
        networkResponse = null;
    }

    public VolleyError(Throwable cause) {
        super(cause);
        networkResponse = null;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
