/*
 * Holds the process-wide state that the platform entry points share: the single instance, the
 * wrapper that receives forwarded calls, the current Activity, the stats helper and the host
 * callback. All of it is static, so subclasses read the same values. getInstance must run first
 * with a non-null Activity and callback, because until then wrapper is null and init, setContext
 * and the subclasses' forwarding cannot reach it. It also resolves the channel id from preferences
 * and builds a snapshot of the logged-in user.
 */
package com.solvimex.sdkkit.framework.mw.openapi;

import android.app.Activity;
import android.content.Context;

import com.solvimex.sdkkit.framework.mw.session.LoginSession;
import com.solvimex.sdkkit.framework.mw.support.PlatformStats;
import com.solvimex.sdkkit.framework.mw.openapi.callback.HJRSDKKitPlateformCallBack;
import com.solvimex.sdkkit.framework.mw.wrapper.PlatformBaseWrapper;
import com.solvimex.sdkkit.framework.util.HLog;

import org.json.JSONException;
import org.json.JSONObject;

public class PlatformBase {
    private static PlatformBase instance;
    protected static PlatformBaseWrapper wrapper;
    protected static Activity currentActivity;
    protected static PlatformStats platformStats;
    protected static HJRSDKKitPlateformCallBack callback;

    PlatformBase() {
    }

    /**
     * Builds the singleton lazily under the class lock. Later calls skip the null check, ignore
     * their arguments and return the existing instance, so the first Activity and callback stay in
     * effect.
     */
    protected static PlatformBase getInstance(Activity newContext, HJRSDKKitPlateformCallBack newCallback) {
        synchronized (PlatformBase.class) {
            if (PlatformBase.instance == null) {
                // Only the first call validates its arguments, and it throws before any static
                // field is assigned.
                if (newContext == null || newCallback == null) {
                    throw new IllegalArgumentException("The action [android.platform.framework.ACTION_INIT] argument is null");
                }
                // 平台初始化
                PlatformBase.callback = newCallback;
                PlatformBase.currentActivity = newContext;
                PlatformBase.instance = new PlatformBase();
                platformStats = PlatformStats.getInstance(newContext);
                wrapper = PlatformBaseWrapper.create(newContext, callback);
            }
        }
        return PlatformBase.instance;
    }

    protected final void init() {
        wrapper.init();
    }

    /**
     * currentActivity is not updated here; the new Activity is only handed to the wrapper's
     * setContext call.
     */
    public final void setContext(Activity newContext) {
        if (newContext == null) {
            throw new IllegalArgumentException("The action [android.platform.framework.ACTION_RECONTEXT] argument is null");
        }
        wrapper.invoke("setContext", newContext);
    }

    public final void exitGame(final Activity context) { //回到主线程
        if (context == null) {
            throw new IllegalArgumentException("The action [android.platform.framework.ACTION_EXITGAME] argument is null");
        }
        // The exit work is posted to the given Activity's UI thread, so callers on a background
        // thread still end up running it on the main thread.
        context.runOnUiThread(new ExitGameTask(this, context));
    }

    /**
     * Reads key_channel_cp from the private "config" preferences. A null Activity, an absent or
     * empty value, or any exception all fall back to "matrix".
     */
    public String getCurrentCp() {
        String retCp = "";
        if (null == currentActivity) {
            HLog.i("PlatformBase", "getCurrentCp#sCurrentActivity==null");
            return "matrix";
        }
        try {
            retCp = currentActivity.getSharedPreferences("config",
                    Context.MODE_PRIVATE).getString(
                    "key_channel_cp", "");
            if ("".equals(retCp)) {
                retCp = "matrix";
            }
        } catch (Exception e) {
            HLog.i("PlatformBase", "getCurrentCp#Exception==" + e.getMessage());
            retCp = "matrix";
        }
        return retCp;
    }


    /**
     * Returns an empty object when nobody is logged in. Otherwise it holds id, open id, name and
     * token, and a JSONException keeps whatever fields were put before it.
     */
    public JSONObject getCurrentLoginedUserInfo() {
        JSONObject userInfo = new JSONObject();
        if (LoginSession.getInstance().isLogined()) {
            try {
                userInfo.put("loginUserId", LoginSession.getInstance().getUserId());
                userInfo.put("loginOpenId", LoginSession.getInstance().getOpenId());
                userInfo.put("loginUserName", LoginSession.getInstance().getUserName());
                userInfo.put("loginAuthToken", LoginSession.getInstance().getAuthToken());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return userInfo;
    }
}
