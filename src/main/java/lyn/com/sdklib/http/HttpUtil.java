/*
 * Each call starts a new thread that GETs the URL with 10-second timeouts, reads the whole body as
 * UTF-8, and reports through the Callback from that worker thread, not the caller's.
 */
package lyn.com.sdklib.http;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpUtil {

    /**
     * GETs the url on a thread of its own, not the SDK manager's pool. The body goes to success on
     * HTTP 200; any other status or an I/O failure goes to fail.
     */
    public static void noPoolGet(final String url, final Callback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String body;
                try {
                    // The cast assumes an http or https URL; any other scheme fails the cast, and
                    // the catch sends that failure to fail.
                    HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                    // 10000 ms each for connecting and for reading, so a silent server fails after
                    // about 10 seconds in either phase.
                    connection.setConnectTimeout(10000);
                    connection.setReadTimeout(10000);
                    int code = connection.getResponseCode();
                    // Every status except exactly 200 is a failure, including other 2xx codes such
                    // as 204.
                    if (code != HttpURLConnection.HTTP_OK) {
                        connection.disconnect();
                        callback.fail(new IOException("HTTP " + code + " for " + url));
                        return;
                    }
                    InputStream in = connection.getInputStream();
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    byte[] buffer = new byte[4096];
                    // Reads in 4096-byte chunks until read returns -1 at the end of the stream.
                    for (int n; (n = in.read(buffer)) != -1; ) {
                        out.write(buffer, 0, n);
                    }
                    in.close();
                    connection.disconnect();
                    // Decoded as UTF-8 whatever charset the server declares.
                    body = out.toString("UTF-8");
                } catch (Exception e) {
                    callback.fail(e);
                    return;
                }
                // success is called outside the try, so an exception thrown by the callback does
                // not become a fail call; it ends the worker thread instead.
                callback.success(body);
            }
        }).start();
    }
}
