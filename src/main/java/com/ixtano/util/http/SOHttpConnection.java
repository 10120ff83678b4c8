/*
 * Runs each request on a shared cached thread pool, then posts exactly one outcome back to the
 * main thread. The outcome is onSuccess with the body for status 200, onCodeError for other
 * statuses, or onHttpError for I/O failures, followed by onFinished. GET uses the parameters' full
 * URL; POST uses the bare address and writes the parameters as a UTF-8 form body.
 */
package com.ixtano.util.http;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * HTTP GET or POST off the main thread; the answer is handed to the callback on the main thread.
 */
public class SOHttpConnection {

    /**
     * Threads are created as needed and reused, so concurrent requests do not wait for each other.
     */
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();

    public static void get(Context context, final SORequestParams params, final SOCallBack.SOCommonCallBack<String> callBack) {
        send(params, false, callBack);
    }

    /**
     * Sends the parameters as a form body, so that they stay out of the address (passwords).
     */
    public static void post(Context context, final SORequestParams params, final SOCallBack.SOCommonCallBack<String> callBack) {
        send(params, true, callBack);
    }

    private static void send(final SORequestParams params, final boolean post, final SOCallBack.SOCommonCallBack<String> callBack) {
        // Created on the calling thread but bound to the main looper, so answers land on the main
        // thread whichever thread made the call.
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                Runnable answer;
                try {
                    // GET sends to getUrl, while POST sends to getAddress and carries the
                    // parameters in the body instead.
                    HttpURLConnection connection = (HttpURLConnection) new URL(post ? params.getAddress() : params.getUrl()).openConnection();
                    // Allows 15 s each for connecting and reading; a timeout is an IOException and
                    // reaches onHttpError.
                    connection.setConnectTimeout(15000);
                    connection.setReadTimeout(15000);
                    if (post) {
                        // setDoOutput must come before getOutputStream.
                        connection.setDoOutput(true);
                        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                        try (OutputStream out = connection.getOutputStream()) {
                            // Closing the stream through try-with-resources completes the body
                            // before getResponseCode reads the answer.
                            out.write(params.getBody().getBytes(StandardCharsets.UTF_8));
                        }
                    }
                    final int code = connection.getResponseCode();
                    // Non-200 answers are read from the error stream, which can be null; read then
                    // gives an empty body.
                    final String body = read(code == HttpURLConnection.HTTP_OK ? connection.getInputStream() : connection.getErrorStream());
                    connection.disconnect();
                    answer = new Runnable() {
                        @Override
                        public void run() {
                            // Any status other than exactly 200, including other 2xx codes such as
                            // 201, goes to onCodeError.
                            if (code == HttpURLConnection.HTTP_OK) {
                                callBack.onSuccess(body);
                            } else {
                                callBack.onCodeError(new SOCallBack.CodeErrorException(code, body));
                            }
                        }
                    };
                } catch (final IOException e) {
                    answer = new Runnable() {
                        @Override
                        public void run() {
                            // isOnCallback is false here, because the failure happened on the
                            // worker before any callback ran.
                            callBack.onHttpError(e, false);
                        }
                    };
                }
                // Copied into a final local so the main-thread runnable can capture it.
                final Runnable result = answer;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The finally block runs onFinished even if the success or error handler
                        // throws.
                        try {
                            result.run();
                        } finally {
                            callBack.onFinished();
                        }
                    }
                });
            }
        });
    }

    private static String read(InputStream in) throws IOException {
        // No stream means an empty body, not a failure.
        if (in == null) {
            return "";
        }
        try (InputStream input = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            // Reads in 4 KB chunks until read returns -1 at the end of the stream.
            while ((n = input.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            // Decoded as UTF-8 whatever charset the response declares.
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        }
    }
}
