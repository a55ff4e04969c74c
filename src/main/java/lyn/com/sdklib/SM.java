/*
 * Contract of the SDK manager that the library's helpers rely on. It exposes the context, the
 * current activity, the app info, the thread pool, debug and init flags, and the report and sign
 * helpers, and it calls back to the game through the SdkToU3d overloads. The int constants are the
 * state codes passed in those callbacks.
 */
package lyn.com.sdklib;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;

import java.util.Map;
import java.util.concurrent.ExecutorService;

public interface SM {

    public static final int OLD_CMD = -99999;
    public static final int CALL_PAY_SUCCESS = 4;   // 支付成功
    public static final int LEVEL_UP = 3;           // 角色升级
    public static final int ENTER_GAME_SUCCESS = 2; // 进入游戏成功
    public static final int LOGIN = 1;              // 登陆成功
    public static final int INIT_SUCCESS = 0;       // 初始化成功
    public static final int ENTER_GAME_FAIL = -2;   // 进入游戏失败
    public static final int CALL_PAY = -4;          // 支付请求
    public static final int GET_VERSION_NAME = 8;   // 获取版本号
    public static final int GET_VERSION_CODE = 9;   // 获取版本号
    public static final int GET_SOURCE_ID = 5;      // 获取渠道ID
    public static final int GET_HOT_URI = 10;        // 热更地址
    public static final int CHECK_TOKEN_RESULT = 11; // 统一接口验证token成功. 返回具体的结果
    public static final int INIT_LOGIN = 12;        // 初始化登陆
    public static final int LOGOUT = 13;        // 登出
    public static final int EXIT_APP = 14;        // 退出应用

    public static final String LYN_SEPARATE = "[@*L_Y_N*@]";


    public Activity getActivity();

    public ApplicationInfo getAppInfo();

    public String getUcUri();

    public void setChannInitState(boolean initState);

    public void setUCentInitState(boolean ucentInitState);

    /**
     * Name of the private preferences file that SDCard reads and writes.
     */
    public String getAppDataName();

    /**
     * Context that SDCard uses to open the preferences file.
     */
    public Context getContext();

    public void init(Context context, ApplicationInfo appInfo, boolean debug);

    public ExecutorService getThreadPool();

    public void setActivity(Activity activity);

    public void shutdownPool();

    public boolean isDebug();

    public boolean isInitSuccess();

    /**
     * Channel hooks in the form of SdkInterface.
     */
    public SdkInterface getSdkInterface();

    public void report(String cause);

    public String sign(Map<String, String> params);

    public String endoceUri(Map<String, String> params);

    public void setReportState(boolean reportState);

    /**
     * state takes one of the codes declared above.
     */
    public void SdkToU3d(int state, String msg);

    public void SdkToU3d(int state, String info, String uuid);

    public void SdkToU3d(int state, String msg, String scene, Object object);

}
