/*
 * Sends form-encoded POST requests to the SDKKit server and returns parsed JSON replies.
 * sendRequestWithParams copies the caller's params, adds the game key, channel, platform and SDK
 * version, then queues the POST on a thread pool. post builds the body, sends it and parses the
 * reply. The result, or null on any failure, is posted to the main looper for the callback. One
 * instance serves the process; it is made on the first getInstance call with that call's context.
 */
package com.solvimex.sdkkit.framework.channel.http;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.solvimex.sdkkit.framework.channel.plugins.PluginConstants;
import com.solvimex.sdkkit.framework.util.AppConstants;
import com.solvimex.sdkkit.framework.util.HLog;
import com.solvimex.sdkkit.framework.util.SdkSettings;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONObject;

/**
 * Form POSTs to PluginConstants.serverUrl + api, off the main thread; the parsed reply goes to the
 * callback on the main thread.
 */
public class HttpInvokeHelper {
    /**
     * Created lazily; contexts passed to later getInstance calls are ignored.
     */
    private static HttpInvokeHelper instance;
    private final SdkSettings settings;
    /**
     * Tied to the main looper, so callbacks run on the main thread whichever thread called
     * sendRequest.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * With a cached pool each request takes an idle or new thread, so requests run at the same
     * time and replies can arrive in any order.
     */
    private final ExecutorService executor = Executors.newCachedThreadPool();

    private HttpInvokeHelper(Context context) {
        settings = SdkSettings.getInstance(context);
    }

    public static synchronized HttpInvokeHelper getInstance(Context context) {
        if (instance == null) {
            instance = new HttpInvokeHelper(context);
        }
        return instance;
    }

    public void sendRequest(String api, HttpCallback callback) {
        sendRequestWithParams(api, new HashMap<String, Object>(), callback);
    }

    public void sendRequestWithParams(String api, Map<String, Object> params, final HttpCallback callback) {
        // The copy keeps the added keys out of the caller's map, and later changes by the caller
        // don't reach the worker thread.
        final Map<String, Object> form = new HashMap<>(params);
        // These keys are put after the copy, so they replace any caller keys of the same name.
        form.put("gamekey", SdkSettings.gameKey);
        form.put("channel", AppConstants.channelId);
        form.put("platform", SdkSettings.getPlatform());
        form.put("sdkversion", settings.getSdkVersion());
        // The URL is fixed when the call is made, so a later change to serverUrl does not affect
        // requests already queued.
        final String url = PluginConstants.serverUrl + api;
        executor.execute(new Runnable() {
            @Override
            public void run() {
                final JSONObject reply = post(url, form);
                // With a null callback the request is still sent, but the reply is dropped.
                if (callback != null) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onResult(reply);
                        }
                    });
                }
            }
        });
    }

    private static JSONObject post(String url, Map<String, Object> form) {
        try {
            StringBuilder body = new StringBuilder();
            for (Map.Entry<String, Object> entry : form.entrySet()) {
                // Example: {a=1, b="x y"} becomes "a=1&b=x+y", with pairs in HashMap order;
                // URLEncoder turns a space into "+".
                body.append(body.length() == 0 ? "" : "&").append(URLEncoder.encode(entry.getKey(), "UTF-8"))
                        .append("=").append(URLEncoder.encode(String.valueOf(entry.getValue()), "UTF-8"));
            }
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            // Ten-second limits on connecting and on each read; hitting either throws and gives
            // null below.
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            OutputStream out = connection.getOutputStream();
            out.write(body.toString().getBytes("UTF-8"));
            out.close();
            // Any status other than 200, including other 2xx codes, gives null.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                HLog.i("HttpInvokeHelper", url + " answered HTTP " + connection.getResponseCode());
                return null;
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream reply = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            // Reads in 4 KB chunks until read returns -1 at the end of the stream.
            for (int n; (n = in.read(buffer)) != -1; ) {
                reply.write(buffer, 0, n);
            }
            in.close();
            // The reply must be a JSON object; an array or non-JSON text throws JSONException,
            // which is caught below.
            return new JSONObject(reply.toString("UTF-8"));
        } catch (Exception e) {
            HLog.i("HttpInvokeHelper", url + " failed: " + e);
            return null;
        }
    }
}
