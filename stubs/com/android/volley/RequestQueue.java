// Stand-in for Volley's RequestQueue: runs each request on a worker thread with HttpURLConnection and delivers on the main thread.
package com.android.volley;

import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Unlike Volley's, there is no start(): add runs each request at once on an unbounded daemon
 * thread pool, with no cache and no retries.
 */
public class RequestQueue {

    private static final String BOUNDARY = "----VolleyFormBoundary7MA4YWxkTrZu0gW";
    private final Set<Request<?>> mCurrentRequests = Collections.newSetFromMap(new ConcurrentHashMap<Request<?>, Boolean>());
    private final ExecutorService mExecutor = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "volley-network");
        t.setDaemon(true);
        return t;
    });

    public <T> Request<T> add(final Request<T> request) {
        mCurrentRequests.add(request);
        mExecutor.execute(() -> {
            Response<T> response;
            try {
                NetworkResponse networkResponse = perform(request);
                // Every status outside 200 to 299 becomes a plain VolleyError, where Volley raises
                // AuthFailureError for 401 and 403, and ClientError or ServerError for other 4xx
                // and 5xx codes.
                if (networkResponse.statusCode < 200 || networkResponse.statusCode > 299) {
                    response = Response.error(new VolleyError(networkResponse));
                } else {
                    response = request.parseNetworkResponse(networkResponse);
                }
            } catch (IOException | AuthFailureError e) {
                // Timeouts and lost connections also become plain VolleyErrors, not Volley's
                // TimeoutError or NoConnectionError.
                response = Response.error(e instanceof VolleyError ? (VolleyError) e : new VolleyError(e));
            }
            final Response<T> result = response;
            new Handler(Looper.getMainLooper()).post(() -> {
                mCurrentRequests.remove(request);
                if (request.isCanceled()) {
                    return;
                }
                if (result.isSuccess()) {
                    request.deliverResponse(result.result);
                } else {
                    request.deliverError(result.error);
                }
            });
        });
        return request;
    }

    public void cancelAll(Object tag) {
        for (Request<?> request : mCurrentRequests) {
            if (tag.equals(request.getTag())) {
                request.cancel();
            }
        }
    }

    private NetworkResponse perform(Request<?> request) throws IOException, AuthFailureError {
        HttpURLConnection connection = (HttpURLConnection) new URL(request.getUrl()).openConnection();
        // Fixed 10 second timeouts, unlike Volley's default retry policy of 2.5 seconds with one
        // retry.
        connection.setConnectTimeout(10000);
        connection.setReadTimeout(10000);
        for (Map.Entry<String, String> header : request.getHeaders().entrySet()) {
            connection.setRequestProperty(header.getKey(), header.getValue());
        }
        if (request.getMethod() == Request.Method.POST) {
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            List<Request.UploadParam> files = request.getUploadParam();
            byte[] body;
            if (files != null && !files.isEmpty()) {
                connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);
                body = multipartBody(request.getParams(), files);
            } else {
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                body = formBody(request.getParams()).getBytes("UTF-8");
            }
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body);
            }
        }
        int status = connection.getResponseCode();
        Map<String, String> headers = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
        for (Map.Entry<String, List<String>> header : connection.getHeaderFields().entrySet()) {
            if (header.getKey() != null && !header.getValue().isEmpty()) {
                headers.put(header.getKey(), header.getValue().get(0));
            }
        }
        InputStream in = status >= 400 ? connection.getErrorStream() : connection.getInputStream();
        ByteArrayOutputStream data = new ByteArrayOutputStream();
        if (in != null) {
            try (InputStream stream = in) {
                copy(stream, data);
            }
        }
        return new NetworkResponse(status, data.toByteArray(), headers);
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) != -1; ) {
            out.write(buffer, 0, n);
        }
    }

    private static String formBody(Map<String, String> params) throws IOException {
        StringBuilder body = new StringBuilder();
        if (params != null) {
            for (Map.Entry<String, String> param : params.entrySet()) {
                if (param.getValue() == null) {
                    continue;
                }
                if (body.length() > 0) {
                    body.append('&');
                }
                body.append(URLEncoder.encode(param.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(param.getValue(), "UTF-8"));
            }
        }
        return body.toString();
    }

    private static byte[] multipartBody(Map<String, String> params, List<Request.UploadParam> files) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        if (params != null) {
            for (Map.Entry<String, String> param : params.entrySet()) {
                if (param.getValue() == null) {
                    continue;
                }
                out.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + param.getKey()
                        + "\"\r\n\r\n" + param.getValue() + "\r\n").getBytes("UTF-8"));
            }
        }
        for (Request.UploadParam file : files) {
            String mime = file.mime == null ? "application/octet-stream" : file.mime;
            out.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + file.fileKey
                    + "\"; filename=\"" + file.uploadFile.getName() + "\"\r\nContent-Type: " + mime
                    + "\r\n\r\n").getBytes("UTF-8"));
            try (InputStream stream = new FileInputStream(file.uploadFile)) {
                copy(stream, out);
            }
            out.write("\r\n".getBytes("UTF-8"));
        }
        out.write(("--" + BOUNDARY + "--\r\n").getBytes("UTF-8"));
        return bytes.toByteArray();
    }
}
