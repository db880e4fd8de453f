// Stand-in for xUtils 2's HttpUtils: sends the request for real over HttpURLConnection, on a
// background thread: the body parameters url-encoded, or as multipart/form-data when there are
// files. The callback runs on the main thread: onSuccess with the body for a status below 300,
// else onFailure.
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.util.UUID;

public class HttpUtils {

    /**
     * Returns nothing, so a request cannot be cancelled; xUtils returns an HttpHandler for that.
     */
    public <T> void send(final HttpRequest.HttpMethod method, final String url, final RequestParams params,
                         final RequestCallBack<T> callBack) {
        // Each call starts a thread of its own, whereas xUtils runs requests on a shared executor.
        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpException error = null;
                String body = null;
                try {
                    HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                    conn.setRequestMethod(method.name());
                    conn.setDoOutput(true);
                    writeBody(conn, params);
                    int code = conn.getResponseCode();
                    InputStream in = code < 400 ? conn.getInputStream() : conn.getErrorStream();
                    body = in == null ? "" : read(in);
                    if (code >= 300) {
                        error = new HttpException(code + " " + conn.getResponseMessage());
                        body = conn.getResponseMessage();
                    }
                    conn.disconnect();
                } catch (IOException e) {
                    error = new HttpException(e);
                    body = e.getMessage();
                }
                final HttpException failure = error;
                final String result = body;
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @SuppressWarnings("unchecked")
                    @Override
                    public void run() {
                        if (failure == null) {
                            callBack.onSuccess(new ResponseInfo<T>((T) result));
                        } else {
                            callBack.onFailure(failure, result);
                        }
                    }
                });
            }
        }).start();
    }

    private static void writeBody(HttpURLConnection conn, RequestParams params) throws IOException {
        boolean multipart = false;
        for (Object[] p : params.bodyParams) {
            multipart |= p[1] instanceof File;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        if (multipart) {
            String boundary = UUID.randomUUID().toString();
            conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
            for (Object[] p : params.bodyParams) {
                String head = "--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + p[0] + "\"";
                if (p[1] instanceof File) {
                    File file = (File) p[1];
                    out.write((head + "; filename=\"" + file.getName() + "\"\r\nContent-Type: " + p[2] + "\r\n\r\n").getBytes("UTF-8"));
                    out.write(Files.readAllBytes(file.toPath()));
                } else {
                    out.write((head + "\r\n\r\n" + (p[1] == null ? "" : p[1])).getBytes("UTF-8"));
                }
                out.write("\r\n".getBytes("UTF-8"));
            }
            out.write(("--" + boundary + "--\r\n").getBytes("UTF-8"));
        } else {
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            StringBuilder form = new StringBuilder();
            for (Object[] p : params.bodyParams) {
                form.append(form.length() > 0 ? "&" : "").append(URLEncoder.encode((String) p[0], "UTF-8"))
                        .append('=').append(p[1] == null ? "" : URLEncoder.encode((String) p[1], "UTF-8"));
            }
            out.write(form.toString().getBytes("UTF-8"));
        }
        OutputStream os = conn.getOutputStream();
        out.writeTo(os);
        os.close();
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        byte[] chunk = new byte[8192];
        for (int n; (n = in.read(chunk)) != -1; ) {
            buf.write(chunk, 0, n);
        }
        in.close();
        return buf.toString("UTF-8");
    }
}
