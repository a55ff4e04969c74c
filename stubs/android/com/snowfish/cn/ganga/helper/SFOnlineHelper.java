// Stand-in for the channel SDK (sign-in and billing), which is not part of this project: init
// answers "success", login signs in a user it makes, pay always answers unpaid, role data is
// logged, and exit leaves the dialog to the game.
package com.snowfish.cn.ganga.helper;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import java.util.UUID;

public class SFOnlineHelper {

    public static final String CHANNEL_ID = "sf-standin";
    private static final String TAG = "SFOnlineHelper";
    private static SFOnlineLoginListener loginListener;
    private static int users = 0;

    public static void onCreate(Activity activity, SFOnlineInitListener listener) {
        listener.onResponse("success", "stand-in channel ready");
    }

    public static void setLoginListener(Activity activity, SFOnlineLoginListener listener) {
        loginListener = listener;
    }

    public static void login(Activity activity, Object customParams) {
        users++;
        SFOnlineUser user = new SFOnlineUser(CHANNEL_ID, "sf" + users, UUID.randomUUID().toString());
        Log.i(TAG, "login " + user.getChannelUserId());
        loginListener.onLoginSuccess(user, customParams);
    }

    public static void pay(Activity activity, int price, String itemName, int count, String customParams, String callBackUrl, SFOnlinePayResultListener listener) {
        Log.i(TAG, "pay " + price + " fen for " + count + " x " + itemName + " notify " + callBackUrl);
        listener.onFailed("unpaid: the stand-in channel takes no payment");
    }

    public static void setRoleData(Context context, String roleId, String roleName, String roleLevel, String zoneId, String zoneName) {
        Log.i(TAG, "setRoleData " + roleId + "," + roleName + "," + roleLevel + "," + zoneId + "," + zoneName);
    }

    public static void setData(Context context, String key, String value) {
        Log.i(TAG, "setData " + key + " " + value);
    }

    public static void exit(Activity activity, SFOnlineExitListener listener) {
        listener.onNoExiterProvide();
    }
}
