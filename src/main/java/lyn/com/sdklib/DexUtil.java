package lyn.com.sdklib;

import java.util.HashMap;
import java.util.Map;

import lyn.com.sdklib.http.Callback;
import lyn.com.sdklib.http.HttpUtil;

import org.json.JSONObject;

/**
 * Entry point of the SDK: serves the one SDK manager and checks channel logins with the user
 * centre.
 */
public class DexUtil {

    /**
     * Created at class load; every caller gets this same instance.
     */
    private static final SdkManager sdkManager = new SdkManager();

    public static SM getSdkManagerInstance() {
        return sdkManager;
    }

    /**
     * Asks the user centre (the "CH_UcUri" setting, ending with its query separator) to verify a
     * channel login. loginInfo joins the channel's fields with SM.LYN_SEPARATE.
     */
    public static void login(String uid, String pwd, String loginInfo) {
        final SM sm = getSdkManagerInstance();
        Map<String, String> params = new HashMap<>();
        params.put("uid", uid);
        params.put("pwd", pwd);
        params.put("loginInfo", loginInfo);
        // Metaes.getString(key) reads the manager's appInfo, so SdkManager.init must have run
        // first.
        params.put("SourceID", Metaes.getString("CH_SourceID"));
        // Milliseconds since the epoch as decimal text.
        params.put("time", System.currentTimeMillis() + "");
        // getUcUri must already end with the query separator, since nothing is added before the
        // first pair. Sign covers the same params and is appended last, unencoded.
        String url = sm.getUcUri() + sm.endoceUri(params) + "&Sign=" + sm.sign(params);
        // Both callbacks run on HttpUtil's own thread, not the UI thread.
        HttpUtil.noPoolGet(url, new Callback() {
            @Override
            public void fail(Exception e) {
                refused(sm, String.valueOf(e.getMessage()));
            }

            @Override
            public void success(String json) {
                try {
                    JSONObject reply = new JSONObject(json);
                    // A missing code counts as -1, a refusal; the message falls back to the raw
                    // reply.
                    if (reply.optInt("code", -1) != 0) {
                        refused(sm, reply.optString("message", json));
                        return;
                    }
                    // Saved before loginSuccess, so later role commands can read PUserID when they
                    // build md5UidTime.
                    SDCard.putString("PUserID", reply.getString("PUserID"));
                    SDCard.putString("UserName", reply.getString("UserName"));
                    sm.getSdkInterface().loginSuccess(json);
                    sm.SdkToU3d(SM.CHECK_TOKEN_RESULT, json);
                } catch (Exception e) {
                    // Catches unparsable JSON and a missing PUserID or UserName, and also any
                    // throw from loginSuccess or SdkToU3d after it has run.
                    refused(sm, "bad user centre reply: " + json);
                }
            }
        });
    }

    private static void refused(SM sm, String message) {
        sm.getSdkInterface().loginFail(message);
        // The engine gets the LOGIN command's value negated as the failure state.
        sm.SdkToU3d(-SM.LOGIN, message);
        sm.report(message);
    }
}
