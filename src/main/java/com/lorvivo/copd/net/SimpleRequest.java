/*
 * Volley request that reads a JSON envelope into a Result<T>. It copies the code, api, message,
 * more, count and request fields, and decodes only the data member into the requested class.
 * Headers, form parameters and upload parts are fixed at construction and returned unchanged by
 * the getters Volley calls. Any failure during parsing, including a body that is not a JSON
 * object, becomes a ParseError, so the error listener fires instead of the success listener.
 */
package com.lorvivo.copd.net;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.lorvivo.copd.data.Result;
import com.lorvivo.copd.utils.JsonUtils;

import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class SimpleRequest<T> extends Request<Result<T>> {

    public static final String TAG = "SimpleRequest";
    private final Response.Listener<Result<T>> mListener;
    /**
     * Null means getHeaders falls back to the Request defaults.
     */
    private Map<String, String> headers;
    private final Map<String, String> param;
    private final List<UploadParam> mUploadParam;
    private Class<T> clazz;

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        return headers == null ? super.getHeaders() : headers;
    }

    public SimpleRequest(int method, String url, Map<String, String> headers, Response.Listener<Result<T>> listener,
                         Response.ErrorListener errorListener, Class<T> clazz) {
        // The shortest form passes an empty parameter map, so getParams returns an empty map
        // rather than null, and passes no upload parts.
        this(method, url, headers, null, Collections.<String, String>emptyMap(), listener, errorListener, clazz);
    }

    public SimpleRequest(int method, String url, Map<String, String> headers, Map<String, String> param,
                         Response.Listener<Result<T>> listener, Response.ErrorListener errorListener, Class<T> clazz) {
        // Upload parts are null on this path, so getUploadParam returns null.
        this(method, url, headers, null, param, listener, errorListener, clazz);
    }

    public SimpleRequest(int method, String url, Map<String, String> headers, List<UploadParam> uploadParam,
                         Map<String, String> param,
                         Response.Listener<Result<T>> listener, Response.ErrorListener errorListener, Class<T> clazz) {
        super(method, url, errorListener);
        this.mUploadParam = uploadParam;
        this.mListener = listener;
        this.headers = headers;
        this.clazz = clazz;
        this.param = param;
    }

    @Override
    protected Response<Result<T>> parseNetworkResponse(NetworkResponse response) {
        try {
            String json = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
            Result<T> result = new Result<T>();
            JSONObject jsonObject = new JSONObject(json);
            // optInt and optString return 0 and an empty string for a missing key, so an envelope
            // without code gives serverCode 0 rather than an error.
            result.serverCode = jsonObject.optInt("code");
            result.api = jsonObject.optString("api");
            result.msg = jsonObject.optString("message");
            result.more = jsonObject.optInt("more");
            result.count = jsonObject.optInt("count");
            try {
                // optInt itself returns 0 for a missing or non-numeric value, the same value this
                // catch assigns.
                result.request = jsonObject.optInt("request");
            } catch (Exception e) {
                result.request = 0;
            }
            // data is re-read as text, so an object or array member reaches JsonUtils as its JSON
            // string, and a missing member is passed on as an empty string.
            result.data = JsonUtils.fromJson(jsonObject.optString("data"), clazz);
            return Response.success(result,
                    HttpHeaderParser.parseCacheHeaders(response));
        } catch (Exception e) {
            return Response.error(new ParseError(e));
        }
    }

    /**
     * post params
     *
     * @throws AuthFailureError
     */
    @Override
    public Map<String, String> getParams() throws AuthFailureError {
        // Returns the map given at construction unchanged, which may be null when a caller passed
        // null.
        return param;
    }

    /**
     * post File
     */
    @Override
    public List<UploadParam> getUploadParam() {
        return mUploadParam;
    }

    @Override
    protected void deliverResponse(Result<T> response) {
        // A null listener is allowed, and the parsed result is then dropped.
        if (mListener != null) {
            mListener.onResponse(response);
        }
    }
}
