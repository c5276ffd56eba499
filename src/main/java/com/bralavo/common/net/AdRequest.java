/*
 * Sends one request and hands the parsed answer to a RequestListener. start calls onStart; execute
 * then runs send, wraps the body in AdResponse, and turns any exception from the network, the HTTP
 * status or parsing into onFailure with its toString. send encodes the params as a form string,
 * reads the server address from meta-data, and either appends the form to the URL or posts it as
 * the body. SdkController.init must have run first, because the address is read through
 * SdkManager's context.
 */
package com.bralavo.common.net;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.bralavo.common.loader.SdkManager;
import com.bralavo.common.model.AdResponse;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * One HTTP request to the ad server, whose address is the manifest meta-data "bralavo.ad_server".
 * Type 1 sends the parameters as a GET query, type 2 as a POST form body.
 */
public class AdRequest {
    public static final String SERVER_META_DATA = "bralavo.ad_server";

    /**
     * The map's iteration order sets the order of the form fields.
     */
    private final Map<String, Object> params;
    /**
     * The default 1 means GET; any value other than 2 also sends GET.
     */
    private int requestType = 1;

    public AdRequest(Map<String, Object> params) {
        this.params = params;
    }

    public void setRequestType(int requestType) {
        this.requestType = requestType;
    }

    /**
     * Mode 1 runs the request in the calling thread and answers there; mode 2 runs it on a worker
     * thread and answers on the main thread.
     */
    public void start(final int requestId, final RequestListener listener, int mode) {
        // onStart always runs on the calling thread, before any network work, in both modes.
        listener.onStart(requestId);
        // Mode 1 blocks the caller for the whole exchange, up to the two 10 s timeouts; any mode
        // other than 1 uses a worker thread.
        if (mode == 1) {
            execute(requestId, listener, null);
            return;
        }
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                execute(requestId, listener, main);
            }
        }, "bralavo-request").start();
    }

    private void execute(final int requestId, final RequestListener listener, Handler answerOn) {
        Runnable answer;
        try {
            // Sending and parsing share one catch, so a non-200 status and malformed JSON both end
            // in onFailure.
            final AdResponse response = new AdResponse(send());
            answer = new Runnable() {
                @Override
                public void run() {
                    listener.onSuccess(requestId, response);
                }
            };
        } catch (final Exception e) {
            answer = new Runnable() {
                @Override
                public void run() {
                    listener.onFailure(requestId, e.toString());
                }
            };
        }
        if (answerOn == null) {
            answer.run();
        } else {
            // Posting delivers the answer on the main looper, so listener code runs on the same
            // thread as the UI.
            answerOn.post(answer);
        }
    }

    private String send() throws Exception {
        StringBuilder form = new StringBuilder();
        for (Map.Entry<String, Object> entry : params.entrySet()) {
            if (entry.getValue() == null) {
                continue;
            }
            // Each key and value is URL-encoded as UTF-8 and joined with &, so {a=1, b="x y"}
            // gives "a=1&b=x+y". Values go through String.valueOf, so numbers appear as their
            // digits.
            form.append(form.length() == 0 ? "" : "&").append(URLEncoder.encode(entry.getKey(), "UTF-8"))
                    .append('=').append(URLEncoder.encode(String.valueOf(entry.getValue()), "UTF-8"));
        }
        String server = serverAddress();
        // For GET the form is appended after "&" when the address already has a query, otherwise
        // after "?"; an empty form still leaves a bare separator at the end.
        HttpURLConnection connection = (HttpURLConnection) new URL(requestType == 2 ? server
                : server + (server.contains("?") ? "&" : "?") + form).openConnection();
        // Both connecting and reading are capped at 10000 ms; a timeout is thrown as an exception
        // and so ends in onFailure.
        connection.setConnectTimeout(10000);
        connection.setReadTimeout(10000);
        if (requestType == 2) {
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(form.toString().getBytes(StandardCharsets.UTF_8));
            }
        }
        try {
            // Only 200 counts as success; any other code becomes an IOException and reaches
            // onFailure.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new java.io.IOException("HTTP " + connection.getResponseCode());
            }
            try (InputStream in = connection.getInputStream()) {
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                // Reads in 4096-byte chunks until read returns -1 at the end of the stream.
                for (int n; (n = in.read(buffer)) > 0; ) {
                    body.write(buffer, 0, n);
                }
                // Decoded as UTF-8 whatever charset the response declares.
                return body.toString("UTF-8");
            }
        } finally {
            connection.disconnect();
        }
    }

    /**
     * Read on every request, so the address can change between requests; the example relies on
     * this by setting the meta-data before the first one.
     */
    private static String serverAddress() throws PackageManager.NameNotFoundException {
        Context context = SdkManager.getInstance().getContext();
        Bundle metaData = context.getPackageManager()
                .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
        // An absent key yields null; send then throws on it, and the request ends in onFailure.
        return metaData.getString(SERVER_META_DATA);
    }
}
