/*
 * Volley request that decodes the whole response body with Gson into the class given at
 * construction and hands the result to one success listener. The body text is decoded using the
 * charset named in the response headers, and cache metadata is taken from the same headers.
 */
package com.lorvivo.copd.net;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.google.gson.Gson;

import java.io.UnsupportedEncodingException;

public class GsonRequest<T> extends Request<T> {


    /**
     * Each request owns its own Gson instance.
     */
    private Gson mGson = new Gson();
    private final Response.Listener<T> mListener;

    /**
     * Make a GET request and return a parsed object from JSON.
     *
     * @param url   URL of the request to make
     * @param clazz Relevant class object, for Gson's reflection
     */
    public GsonRequest(String url, Class<T> clazz, Response.Listener<T> listener,
                       Response.ErrorListener errorListener) {
        // The short constructor fixes the method to GET and forwards everything else unchanged.
        this(Method.GET, url, clazz, listener, errorListener);
    }

    /**
     * Make a request and return a parsed object from JSON.
     *
     * @param method        the HTTP method to use
     * @param url           URL of the request to make
     * @param clazz         Relevant class object, for Gson's reflection
     */
    public GsonRequest(int method, String url, Class<T> clazz, Response.Listener<T> listener,
                       Response.ErrorListener errorListener) {
        super(method, url, errorListener);
        mClass = clazz;
        mListener = listener;
    }

    @Override
    protected Response<T> parseNetworkResponse(NetworkResponse response) {
        try {
            String json = new String(response.data,
                    HttpHeaderParser.parseCharset(response.headers));
            // Only an unsupported charset is turned into a ParseError by this block, since a Gson
            // exception on malformed JSON is unchecked and is not caught here.
            return Response.success(mGson.fromJson(json, mClass),
                    HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            return Response.error(new ParseError(e));
        }
    }

    @Override
    protected void deliverResponse(T response) {
        // Called with the object produced by parseNetworkResponse.
        mListener.onResponse(response);
    }

    /**
     * Assigned once in the constructor and read only in parseNetworkResponse, so it is set before
     * any parsing runs even though it is declared last.
     */
    private Class<T> mClass;
}
