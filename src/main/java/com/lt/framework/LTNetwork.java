/*
 * Sends a JSON body by HTTP POST on a new background thread and returns the status code and body
 * text through a callback. postJsonAsync only starts the thread, and postJson does the blocking
 * work. postJson turns any IOException into code -1 with the exception text, so an I/O failure
 * reaches the caller as a response rather than as a thrown exception.
 */
package com.lt.framework;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * HTTP requests to the game's server, made off the main thread.
 */
public class LTNetwork {
    /**
     * code is the HTTP status, or -1 when an IOException stopped the request; result is the body
     * text, or the exception's text.
     */
    public static class LTHttpResponse {
        public int code;
        public String result;

        @Override
        public String toString() {
            return "code:" + code + " result:" + result;
        }
    }

    public interface LTHttpCallback {
        void onResponse(LTHttpResponse ltHttpResponse);
    }

    /**
     * POSTs the JSON body to url on a new thread. The callback always runs on that thread: a
     * request that cannot be made gets code -1 and the reason as result.
     */
    public static void postJsonAsync(final String url, final String json, final LTHttpCallback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // This runs on the new thread, so a callback that touches views must post its work
                // to the main thread itself.
                callback.onResponse(postJson(url, json));
            }
        }).start();
    }

    private static LTHttpResponse postJson(String url, String json) {
        LTHttpResponse response = new LTHttpResponse();
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            // Both limits are 10000 ms: a server that stays silent ends in a
            // SocketTimeoutException, which is an IOException and so becomes code -1.
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            connection.setDoOutput(true);
            OutputStream out = connection.getOutputStream();
            out.write(json.getBytes("utf-8"));
            out.close();
            // getResponseCode blocks until the status line arrives; 400 and above are read from
            // the error stream below.
            response.code = connection.getResponseCode();
            // Error statuses carry their body in the error stream.
            InputStream in = response.code < 400 ? connection.getInputStream() : connection.getErrorStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            // getErrorStream can return null, for example when an error response has no body, so
            // in is checked each round and result is then "".
            for (int n; in != null && (n = in.read(buffer)) != -1; ) {
                body.write(buffer, 0, n);
            }
            response.result = body.toString("utf-8");
            connection.disconnect();
        } catch (IOException e) {
            response.code = -1;
            response.result = e.toString();
        }
        return response;
    }
}
