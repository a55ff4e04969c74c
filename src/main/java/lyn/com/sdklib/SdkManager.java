/*
 * Holds the SDK's process state and routes commands between the game engine and the channel
 * adapter. init must run first: it loads the adapter class named in meta-data, registers this
 * manager as U3D.ni, runs the adapter's init hooks and marks the user centre ready. setActivity
 * must run before any command that calls a hook, because those hooks are posted to the activity's
 * UI thread. Replies go to the engine as JSON through UnitySendMessage, and INIT_SUCCESS is sent
 * whenever either init state is set while both are true.
 */
package lyn.com.sdklib;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.util.Log;

import com.unity3d.player.UnityPlayer;
import com.zenmerel.game.communication.U3D;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.commons.codec.digest.DigestUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The one SDK manager, served by DexUtil.getSdkManagerInstance(). It makes the channel adapter
 * named by the "CH_SdkClass" meta-data, runs the engine's commands through its hooks and sends
 * the results back to the engine.
 */
public class SdkManager implements SM, NotifyInterface {

    /** The engine object and method that receive every SdkToU3d message. */
    public static final String U3D_OBJECT = "LYNSdk";
    public static final String U3D_METHOD = "SdkToU3d";

    private Context context;
    /**
     * Every meta-data read goes through this: CH_SdkClass, CH_SourceID, CH_UcUri and the rest. It
     * is null until init runs.
     */
    private ApplicationInfo appInfo;
    private boolean debug;
    private Activity activity;
    private ExecutorService threadPool;
    private SdkInterface sdkInterface;
    /**
     * Both flags must be true for isInitSuccess. init sets the user-centre flag; this class never
     * sets the channel flag itself, which changes only through setChannInitState.
     */
    private boolean channInitState = false;
    private boolean ucentInitState = false;
    /**
     * When false, report() drops each cause instead of handing it to Report.execute.
     */
    private boolean reportState = true;

    /**
     * Package-private, so code outside the package gets the manager through DexUtil.
     */
    SdkManager() {
    }

    @Override
    public void init(Context context, ApplicationInfo appInfo, boolean debug) {
        this.context = context;
        this.appInfo = appInfo;
        this.debug = debug;
        // A cached pool adds threads on demand. It is handed to initAfter and getThreadPool and is
        // stopped only by shutdownPool.
        this.threadPool = Executors.newCachedThreadPool();
        try {
            // A missing key makes Metaes return null, and Class.forName(null) then throws; that
            // case and a wrong class name both surface as this IllegalStateException. The class
            // also needs a public no-argument constructor.
            sdkInterface = (SdkInterface) Class.forName(Metaes.getString(appInfo, "CH_SdkClass")).newInstance();
        } catch (Exception e) {
            throw new IllegalStateException("CH_SdkClass names no channel adapter", e);
        }
        // From this point on, U3dToSdk can receive the engine's commands.
        U3D.ni = this;
        // initBefore's map goes straight to initAfter; both run at once on the caller's thread,
        // unlike the command hooks.
        sdkInterface.initAfter(sdkInterface.initBefore(), threadPool);
        setUCentInitState(true);
    }

    /**
     * Commands that call hooks return "" at once and run the hook later on the UI thread. Query
     * commands return their answer directly.
     */
    @Override
    public Object U3dToSdk(int cmd, String data) {
        try {
            switch (cmd) {
                case LOGIN:
                    onUi(new Runnable() {
                        public void run() {
                            sdkInterface.loginBefore();
                        }
                    });
                    return "";
                case ENTER_GAME_SUCCESS:
                case LEVEL_UP:
                    // The role's JSON values become strings, are saved through SDCard.putMapString
                    // before the hook, and are passed to enterGameAfter or levelAfter.
                    final Map<String, String> role = toMap(new JSONObject(data));
                    SDCard.putMapString(role);
                    // This is the MD5 of the stored PUserID followed by the current milliseconds,
                    // as 32 hex characters; for example, PUserID "42" at time 1000 hashes the text
                    // "421000". DexUtil stores PUserID after a verified login.
                    final String md5UidTime = DigestUtils.md5Hex(SDCard.getString("PUserID") + System.currentTimeMillis());
                    final boolean enter = cmd == ENTER_GAME_SUCCESS;
                    onUi(new Runnable() {
                        public void run() {
                            if (enter) {
                                sdkInterface.enterGameAfter(role, md5UidTime);
                            } else {
                                sdkInterface.levelAfter(role, md5UidTime);
                            }
                        }
                    });
                    return "";
                case CALL_PAY:
                    final String orderInfo = data;
                    // Parsed on the engine's thread, so malformed order data returns "" and no pay
                    // hook runs.
                    final Map<String, String> order = toMap(new JSONObject(data));
                    onUi(new Runnable() {
                        public void run() {
                            // Hook order is callPay with the raw JSON, then callPayBefore, then
                            // callPayAfter with the merged map. Example: callPayBefore returns
                            // {a=1} and the order is {"a":"2","b":"3"}, so callPayAfter gets {a=2,
                            // b=3}.
                            sdkInterface.callPay(orderInfo);
                            Map<String, String> payInfo = new HashMap<>(sdkInterface.callPayBefore());
                            payInfo.putAll(order);
                            sdkInterface.callPayAfter(payInfo, orderInfo);
                        }
                    });
                    return "";
                case GET_SOURCE_ID:
                    return Metaes.getString(appInfo, "CH_SourceID");
                case GET_VERSION_NAME:
                    // packageInfo() throws IllegalStateException if the lookup fails; that is not
                    // a JSONException, so it propagates to the engine's call.
                    return packageInfo().versionName;
                case GET_VERSION_CODE:
                    // versionCode is returned as text; for example, 12 becomes "12".
                    return String.valueOf(packageInfo().versionCode);
                case GET_HOT_URI:
                    return Metaes.getString(appInfo, "CH_HotUri");
                case LOGOUT:
                    onUi(new Runnable() {
                        public void run() {
                            sdkInterface.logout();
                        }
                    });
                    return "";
                case EXIT_APP:
                    onUi(new Runnable() {
                        public void run() {
                            sdkInterface.exitApp();
                        }
                    });
                    return "";
                default:
                    // An unknown code returns the SM constant OLD_CMD rather than null or "".
                    return OLD_CMD;
            }
        } catch (JSONException e) {
            // Only JSON errors are caught here: the engine gets "" and a warning is logged. Other
            // exceptions propagate.
            Log.w("SdkManager", "command " + cmd + " has bad data: " + data);
            return "";
        }
    }

    /** The engine calls from a thread of its own; the channel's hooks run on the activity's UI thread. */
    private void onUi(Runnable hook) {
        // Throws NullPointerException if setActivity has not run. runOnUiThread runs the hook
        // immediately when already on the UI thread and posts it otherwise.
        activity.runOnUiThread(hook);
    }

    private PackageInfo packageInfo() {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Only top-level keys are read. Each value becomes text: the number 5 becomes "5", and nested
     * objects or arrays become their JSON text.
     */
    static Map<String, String> toMap(JSONObject json) {
        Map<String, String> map = new HashMap<>();
        Iterator<String> keys = json.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            map.put(key, json.optString(key));
        }
        return map;
    }

    @Override
    public Activity getActivity() {
        return activity;
    }

    @Override
    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    @Override
    public ApplicationInfo getAppInfo() {
        return appInfo;
    }

    /**
     * Read fresh from meta-data on every call, not cached.
     */
    @Override
    public String getUcUri() {
        return Metaes.getString(appInfo, "CH_UcUri");
    }

    @Override
    public void setChannInitState(boolean initState) {
        channInitState = initState;
        announceInit();
    }

    @Override
    public void setUCentInitState(boolean ucentInitState) {
        this.ucentInitState = ucentInitState;
        announceInit();
    }

    /**
     * Sends INIT_SUCCESS each time either setter runs while both flags are true, so setting a flag
     * to true twice sends the message twice.
     */
    private void announceInit() {
        if (isInitSuccess()) {
            SdkToU3d(INIT_SUCCESS, "init success");
        }
    }

    @Override
    public boolean isInitSuccess() {
        return channInitState && ucentInitState;
    }

    @Override
    public String getAppDataName() {
        return Metaes.getString(appInfo, "APP_DATA_FILE");
    }

    @Override
    public Context getContext() {
        return context;
    }

    @Override
    public ExecutorService getThreadPool() {
        return threadPool;
    }

    @Override
    public void shutdownPool() {
        // shutdown refuses new tasks but lets submitted ones finish; getThreadPool still returns
        // the stopped pool afterwards.
        threadPool.shutdown();
    }

    @Override
    public boolean isDebug() {
        return debug;
    }

    @Override
    public SdkInterface getSdkInterface() {
        return sdkInterface;
    }

    @Override
    public void report(String cause) {
        if (reportState) {
            Report.execute(cause, context);
        }
    }

    @Override
    public String sign(Map<String, String> params) {
        // The signing key is the REPORT_SOURCE_KEY meta-data. DexUtil signs the same map that it
        // encodes into its URL.
        return Report.createSign(params, Metaes.getString(appInfo, "REPORT_SOURCE_KEY"));
    }

    @Override
    public String endoceUri(Map<String, String> params) {
        // Joins key=value pairs with "&", URL-encoding both sides as UTF-8, so {uid=a b} gives
        // "uid=a+b". Pair order follows the map's iteration, and a null key or value throws
        // NullPointerException.
        StringBuilder builder = new StringBuilder();
        try {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                if (builder.length() > 0) {
                    builder.append("&");
                }
                builder.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append("=").append(URLEncoder.encode(entry.getValue(), "UTF-8"));
            }
        } catch (java.io.UnsupportedEncodingException e) {
            // The Java platform guarantees UTF-8 support, so this branch is not expected to run.
            throw new IllegalStateException(e);
        }
        return builder.toString();
    }

    @Override
    public void setReportState(boolean reportState) {
        this.reportState = reportState;
    }

    @Override
    public void SdkToU3d(int state, String msg) {
        // Example: SdkToU3d(INIT_SUCCESS, "init success") sends {"state":INIT_SUCCESS's
        // value,"msg":"init success"} to the LYNSdk object's SdkToU3d method.
        send(new String[]{"state", "msg"}, state, msg);
    }

    @Override
    public void SdkToU3d(int state, String info, String uuid) {
        send(new String[]{"state", "info", "uuid"}, state, info, uuid);
    }

    @Override
    public void SdkToU3d(int state, String msg, String scene, Object object) {
        send(new String[]{"state", "msg", "scene", "object"}, state, msg, scene, object);
    }

    /**
     * names and values must line up by index. A null value leaves its key out, because
     * JSONObject.put with null removes the name.
     */
    private void send(String[] names, Object... values) {
        JSONObject json = new JSONObject();
        try {
            for (int i = 0; i < names.length; i++) {
                json.put(names[i], values[i]);
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        UnityPlayer.UnitySendMessage(U3D_OBJECT, U3D_METHOD, json.toString());
    }
}
