/*
 * Sends signed event reports as an HTTP GET request built from a fixed set of query parameters.
 * The overload that takes a Context reads the on/off switch, signing key, base URL and source ID
 * from the app's manifest metadata, plus the package version. It does this once and caches them in
 * static fields. The one-argument overload uses only that cache, so it sends nothing until the
 * Context overload has run with reporting switched on. createSign sorts the parameters, joins them
 * with the key and sends the MD5 hex digest as the Sign parameter.
 */
package lyn.com.sdklib;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import lyn.com.sdklib.http.Callback;
import lyn.com.sdklib.http.HttpUtil;

import org.apache.commons.codec.digest.DigestUtils;

public class Report {
    /**
     * Stays false until the manifest metadata turns it on, so execute(String) does nothing before
     * then.
     */
    private static boolean report = false;
    private static String key = "";
    private static String reportUri = "";
    /**
     * Set only after the metadata has been read; when no metadata bundle is found it stays false,
     * so the next call tries the lookup again.
     */
    private static boolean isGetValue = false;
    private static int sourceId = 0;
    private static String versionName = "";

    /**
     * The TreeMap sorts keys, so the digest does not depend on the caller's map order. For
     * example, {b=2, a=1} with key k builds "&a=1&b=2:k", the substring drops the leading "&", and
     * "a=1&b=2:k" is hashed to lowercase MD5 hex.
     */
    static String createSign(Map<String, String> params, String key) {
        Map<String, String> mapSignTemp = new TreeMap<>();
        mapSignTemp.putAll(params);
        StringBuilder builder = new StringBuilder();
        for (Map.Entry<String, String> entry : mapSignTemp.entrySet()) {
            builder.append("&").append(entry.getKey()).append("=").append(entry.getValue());
        }
        builder.append(":").append(key);
        String s = builder.toString().substring(1, builder.length());
        return DigestUtils.md5Hex(s);
    }

    public static void execute(final String cause) {
        if (!report) return;
        try {
            Map<String, String> params = new HashMap<>();
            params.put("svrId", "0");
            params.put("uid", "0");
            params.put("SourceID", "" + sourceId);
            params.put("DeviceID", "0");
            params.put("scene", "SDK");
            params.put("cause", cause);
            params.put("mobile", Build.MODEL);
            params.put("time", System.currentTimeMillis() + "");
            params.put("Version", versionName + "");
            // The signature covers the raw values, while the URL below carries them URL-encoded.
            String sign = createSign(params, key);
            StringBuffer buffer = new StringBuffer();
            // Parameters are appended directly after reportUri with no separator, so the
            // configured base URL must already end where the query begins.
            buffer.append(reportUri);
            for (Map.Entry<String, String> entry : params.entrySet()) {
                // HashMap iteration gives no fixed parameter order; each pair ends in "&", so Sign
                // can be appended last without one.
                buffer.append(entry.getKey()).append("=").append(URLEncoder.encode(entry.getValue(), "UTF-8")).append("&");
            }
            buffer.append("Sign").append("=").append(sign);
            HttpUtil.noPoolGet(buffer.toString(), new Callback() {
                @Override
                public void fail(Exception e) {
                    Log.w("ReportException", e.getMessage());
                }

                @Override
                public void success(String result) {
                    Log.i("Report", cause + "-->" + result);
                }
            });
        } catch (Exception e) {
            // Failures while building the request are only printed; this method never throws to
            // its caller.
            e.printStackTrace();
        }
    }

    public static void execute(String cause, Context context) {
        // Metadata is read once; after isGetValue is set, later calls go straight to sending.
        if (!isGetValue) {
            PackageManager pm = context.getPackageManager();
            ApplicationInfo applicationInfo = null;
            try {
                applicationInfo = pm.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
                if (applicationInfo == null || applicationInfo.metaData == null) {
                    Log.e("Report", "applicationInfo and meteData is null");
                    return;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Keys missing from the bundle fall back to the Bundle defaults: false, null or 0.
            report = applicationInfo.metaData.getBoolean("NODE_REPORT_STATE");
            key = applicationInfo.metaData.getString("REPORT_SOURCE_KEY");
            reportUri = applicationInfo.metaData.getString("CH_ReportBaseUrl");
            sourceId = applicationInfo.metaData.getInt("CH_SourceID");
            versionName = Report.getVersionName(context);
            isGetValue = true;
        }
        execute(cause);
    }

    private static String getVersionName(Context context) {
        String versionName = "";
        PackageManager pm = context.getPackageManager();
        PackageInfo pi = null;
        try {
            pi = pm.getPackageInfo(context.getPackageName(), 0);
            versionName = pi.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionName;
    }
}
