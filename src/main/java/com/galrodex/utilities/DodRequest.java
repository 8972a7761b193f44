/*
 * Builds a URL-encoded form body from ordered pairs, posts it on a new thread started per call,
 * and parses the full 2xx reply as one JSON object. request returns at once; the outcome reaches
 * the callback on that worker thread, onSuccess with the JSONObject or onFail with whatever was
 * thrown.
 */
package com.galrodex.utilities;

import android.util.Pair;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.List;

/**
 * Posts a form to a server off the calling thread and hands the JSON reply to a RequestCallback.
 */
public class DodRequest {

    public static void request(String url, List<Pair<String, String>> paras, RequestCallback callback) {
        new Thread(() -> {
            try {
                StringBuilder body = new StringBuilder();
                for (Pair<String, String> p : paras) {
                    // '&' goes only between pairs, so [(a,1),(b,x y)] gives a=1&b=x+y, and an
                    // empty list posts an empty body.
                    if (body.length() > 0) {
                        body.append('&');
                    }
                    // A null key or value makes URLEncoder throw, which reaches onFail before any
                    // connection is opened.
                    body.append(URLEncoder.encode(p.first, "UTF-8")).append('=')
                            .append(URLEncoder.encode(p.second, "UTF-8"));
                }
                HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                conn.setRequestMethod("POST");
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                try (OutputStream out = conn.getOutputStream()) {
                    out.write(body.toString().getBytes(StandardCharsets.UTF_8));
                }
                int code = conn.getResponseCode();
                // Any status outside 200–299, for example 404, becomes an IOException naming the
                // code and URL, and goes to onFail without the body being read.
                if (code < 200 || code > 299) {
                    throw new IOException("HTTP " + code + " from " + url);
                }
                ByteArrayOutputStream reply = new ByteArrayOutputStream();
                try (InputStream in = conn.getInputStream()) {
                    byte[] buf = new byte[4096];
                    int len;
                    while ((len = in.read(buf)) != -1) {
                        reply.write(buf, 0, len);
                    }
                }
                // A reply that is not a JSON object, such as an array or an empty body, fails here
                // into onFail; an exception thrown by onSuccess is caught the same way, so onFail
                // can run after onSuccess.
                callback.onSuccess(new JSONObject(reply.toString("UTF-8")));
            } catch (Exception e) {
                callback.onFail(e);
            }
        }).start();
    }
}
