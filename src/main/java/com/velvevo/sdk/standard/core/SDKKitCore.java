/*
 * Singleton that carries the standard SDK flow for a game. init reads manifest metadata, sets up
 * the shared PluginManager and HTTP client, and starts a version check whose callback chain leads
 * to the init request. login, pay and userCenter open plugin pages with this object as
 * PluginCallback. setPositiveButton and setNegativeButton route the answers by request code into
 * server verification, order updates or a replay of login. callBack, activity, orderNumber and
 * loggedIn are shared with the package's HTTP callbacks. init, login, logout, pay and getOrderInfo
 * each replace callBack, so replies go to whichever of them ran last.
 */
package com.velvevo.sdk.standard.core;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.widget.Toast;

import com.velvevo.sdk.standard.ISDKKitCallBack;
import com.velvevo.sdk.standard.ISDKKitCore;
import com.velvevo.sdk.standard.beans.ResponseHead;
import com.velvevo.sdk.standard.beans.SDKKitResponse;
import com.velvevo.sdk.standard.dialog.ExitDialog;
import com.solvimex.sdkkit.framework.channel.http.HttpInvokeHelper;
import com.solvimex.sdkkit.framework.channel.plugins.FloatWindowHelper;
import com.solvimex.sdkkit.framework.channel.plugins.PluginCallback;
import com.solvimex.sdkkit.framework.channel.plugins.PluginConstants;
import com.solvimex.sdkkit.framework.channel.plugins.PluginManager;
import com.solvimex.sdkkit.framework.mw.session.LoginSession;
import com.solvimex.sdkkit.framework.util.AppConstants;
import com.solvimex.sdkkit.framework.util.HLog;
import com.solvimex.sdkkit.framework.util.SdkSettings;

import java.util.HashMap;
import java.util.Map;

/**
 * SDKKit标准版平台控制层对象
 */
public class SDKKitCore implements ISDKKitCore, PluginCallback {
	private static SDKKitCore instance;
	/**
	 * The HTTP callbacks read this for dialogs and application context. setContext replaces it,
	 * and there a Context that is not an Activity throws ClassCastException.
	 */
	Activity activity;
	PluginManager channel;

	ISDKKitCallBack callBack;
	private HttpInvokeHelper apiClient;
	/**
	 * Server order number from the last successful order creation. It is empty until then, so an
	 * order update or rejection before any pay carries an empty id.
	 */
	String orderNumber = "";
	private Bundle loginBundle;
	/**
	 * Package-private so callbacks in this package can change it; within this class it is only
	 * ever cleared. It gates logout, pay and userCenter, and makes login refuse a second call.
	 */
	boolean loggedIn = false;
	/**
	 * True only while setPositiveButton code 7 replays login, which lets that call pass the
	 * loggedIn refusal.
	 */
	private boolean loginRetrying = false;

	private SDKKitCore() {
	}

	public static SDKKitCore getInstance() {
		synchronized (SDKKitCore.class) {
			if (instance == null) {
				instance = new SDKKitCore();
			}
		}
		return instance;
	}

	/**
	 * 用户登陆回调处理，登陆认证后处理
	 *
	 * @param serverResponse 用户登陆后返回结果处理
	 */
	private void handleLoginCallBack(SDKKitResponse serverResponse) {
		// The login plugin's head code goes out as type, and the plugin's response is handed to
		// LoginVerifyCallback together with this core.
		Map<String, Object> postData = new HashMap<>();
		postData.put("type", serverResponse.getHead().getCode());
		apiClient.sendRequestWithParams(PluginConstants.loginApi, postData, new LoginVerifyCallback(this, serverResponse));
	}

	/**
	 * 比较当前版本号与检测的最新版本号，决定是否提醒更新版本
	 * 当前版本号不低于最新版本号，则返回真
	 *
	 * @param latestVersion 最新版本号
	 */
	final boolean hasLastVersion(String latestVersion) {
		// Compares the dot-separated parts as numbers one by one, a missing part counting as 0:
		// "3.10.0" is newer than "3.2", and "3.1" equals "3.1.0". A part that is not numeric
		// throws NumberFormatException.
		String[] current = "3.1.0".split("\\.");
		String[] latest = latestVersion.split("\\.");
		for (int i = 0; i < Math.max(current.length, latest.length); i++) {
			int currentPart = i < current.length ? Integer.parseInt(current[i]) : 0;
			int latestPart = i < latest.length ? Integer.parseInt(latest[i]) : 0;
			if (currentPart != latestPart) {
				return currentPart > latestPart;
			}
		}
		return true;
	}

	private void checkSdkVersion() {
		// First step of the init chain: VersionCheckCallback either shows the update dialog or
		// calls sdkInit.
		this.apiClient.sendRequest(PluginConstants.versionApi, new VersionCheckCallback(this));
	}

	/**
	 * 修改订单信息
	 */
	private void modifyOrderInformation(SDKKitResponse response) {
		Map<String, Object> params = new HashMap<>();
		// Sends the stored orderNumber rather than anything from the plugin response, which
		// ModifyOrderCallback receives instead.
		params.put("orderid", orderNumber);
		apiClient.sendRequestWithParams(PluginConstants.modifyOrderApi, params, new ModifyOrderCallback(this, response));
	}

	final void sdkInit() {
		// Reached from VersionCheckCallback once the version check passes or gives no usable
		// answer; the reply goes through InitResultCallback.
		this.apiClient.sendRequest(PluginConstants.initApi, new InitResultCallback(this));
	}

	/**
	 * 应用启动前回调方法
	 *
	 * @param param 参数
	 */
	public void appAttachBaseContext(Context ctx, Bundle param) {
		HLog.i("SDKKitCore", "appAttachBaseContext[" + param.toString() + "]");
	}

	/**
	 * 应用创建时回调方法
	 *
	 * @param param 参数
	 */
	public void appOnCreate(Context ctx, Bundle param) {
		HLog.i("SDKKitCore", "appOnCreate[" + param.toString() + "]");
	}

	/**
	 * 应用销毁前回调方法
	 *
	 * @param param 参数
	 */
	public void appOnTerminate(Context ctx, Bundle param) {
		HLog.i("SDKKitCore", "appOnTerminate[" + param.toString() + "]");
	}

	/**
	 * 退出游戏回调
	 *
	 * @param act      接入游戏的Activity
	 * @param callBack 回调对象
	 */
	public void exitGame(Activity act, ISDKKitCallBack callBack) {
		HLog.i("SDKKitCore", "Enter exitGame");
		ExitDialog.show(act, callBack);
	}

	/**
	 * 获取订单状态
	 */
	public void getOrderInfo(Bundle param, ISDKKitCallBack callBack) {
		HLog.i("SDKKitCore", "getOrderInfo[" + param.toString() + "]");
		this.callBack = callBack;
		// String.valueOf turns a missing appOrderId into the text "null" rather than failing.
		String orderNo = param.getString("appOrderId");
		HashMap<String, Object> postData = new HashMap<>();
		postData.put("orderid", String.valueOf(orderNo));
		// Requires init to have run, since apiClient is set there.
		apiClient.sendRequestWithParams(PluginConstants.orderInfoApi, postData, new OrderStatusCallback(this));
	}

	/**
	 * 初始化调用
	 *
	 * @param act      接入游戏的Activity
	 * @param param    初始化参数
	 * @param callBack 回调对象
	 */
	public void init(Activity act, Bundle param, ISDKKitCallBack callBack) {
		HLog.i("SDKKitCore", "SDKKitCore#init[" + param.toString() + "]");
		// Any failure while reading metadata (no metadata) is only printed; init continues with
		// whatever was set before the failure. A missing HJR_GAMEKEY reads as "".
		try {
			//读取配置的参数
			Bundle metaData = act.getPackageManager().getApplicationInfo(act.getPackageName(), PackageManager.GET_META_DATA).metaData;
			//配置要访问的服务器地址
			if (metaData.containsKey("HJR_SDKKIT_SERVERURL")) {
				// Overrides the shared server address only when the key exists; otherwise the
				// value PluginConstants already holds stays.
				PluginConstants.serverUrl = String.valueOf(metaData.get("HJR_SDKKIT_SERVERURL"));
			}
			//配置渠道号
			AppConstants.channelId = String.valueOf(metaData.get("HJR_CHANNEL"));
			SdkSettings.gameKey = metaData.getString("HJR_GAMEKEY", "").trim();
			//配置终端类型
			String sdkcp = !metaData.containsKey("PLATFORM_SDK_CP") ? "matrix" : String.valueOf(metaData.get("PLATFORM_SDK_CP")).trim();
			SdkSettings.setPlatform(sdkcp);
			SdkSettings sdkSetting = SdkSettings.getInstance(act);
			sdkSetting.setSdkVersion("3.1.0");
		} catch (Exception e) {
			e.printStackTrace();
		}
		activity = act;
		this.callBack = callBack;
		// These assignments come after the metadata block, so they happen even when reading
		// metadata failed.
		channel = PluginManager.getInstance(act);
		String orientation = param.getString("screen_oriention");
		// A missing "screen_oriention" key makes Integer.parseInt(null) throw; only "" maps to 0.
		channel.setScreenOrientation("".equals(orientation) ? 0 : Integer.parseInt(orientation));
		// apiClient must exist before checkSdkVersion, which sends the first request with it.
		apiClient = HttpInvokeHelper.getInstance(act);
		//    first, check version
		checkSdkVersion();
	}

	/**
	 * 登陆回调
	 *
	 * @param param    用户登陆参数
	 * @param callBack 回调对象
	 */
	public void login(Bundle param, ISDKKitCallBack callBack) {
		HLog.i("SDKKitCore", "login[" + param.toString() + "]");
		// A replay from setPositiveButton code 7 passes this check even when the user is already
		// logged in.
		if (loggedIn && !loginRetrying) {
			Toast.makeText(activity, "您已经登录过啦", Toast.LENGTH_SHORT).show();
			return;
		}
		// Kept so that code 7 can replay login with the same parameters.
		loginBundle = param;
		this.callBack = callBack;
		// The plugin's answer comes back to setPositiveButton or setNegativeButton with code 1.
		channel.open(1, this);
	}

	/**
	 * 注销当前登陆用户
	 *
	 * @param param    注销用户参数
	 * @param callBack 回调对象
	 */
	public void logout(Bundle param, ISDKKitCallBack callBack) {
		HLog.i("SDKKitCore", "logout[" + param.toString() + "]");
		if (!loggedIn) {
			Toast.makeText(activity, "请先登录", Toast.LENGTH_SHORT).show();
			return;
		}
		this.callBack = callBack;
		// Local teardown happens before the reply and makes no server call: the channel is closed,
		// the session ended, and the float window hidden and removed.
		channel.dismiss();
		loggedIn = false;
		LoginSession.getInstance().logout();
		FloatWindowHelper.hide(activity.getApplicationContext());
		FloatWindowHelper.remove(activity.getApplicationContext());
		SDKKitResponse response = new SDKKitResponse();
		ResponseHead head = new ResponseHead();
		head.setErrorMsg("注销成功");
		head.setRequestCode(3);
		head.setStatus(1);
		response.setHead(head);
		this.callBack.onResponse(response,3);
	}

	/**
	 * 提供给渠道插件页面调取结果返回后处理
	 *
	 * @param requestCode 调取参数，返回时反原返给调用方
	 * @param resultCode  结果状态码
	 * @param data        数据
	 */
	public void onActivityResult(Integer requestCode, Integer resultCode, Intent data) {
		Log.i("SDKKitCore", "onActivityResult[requestCode#" + requestCode + ", resultCode" + resultCode + "]");
	}

	/**
	 * 应用切换横竖屏事件
	 *
	 * @param newConfig 配置参数
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		HLog.i("SDKKitCore", "onConfigurationChanged[]");
	}

	/**
	 * 应用销毁前执行方法
	 */
	public void onDestroy() {
		HLog.i("SDKKitCore", "onDestroy[]");
	}

	/**
	 * 当前活动重新执行
	 */
	@Override
	public void onNewIntent(Intent intent) {
		HLog.i("SDKKitCore", "onNewIntent[" + intent + "]");
	}

	/**
	 * 当前活动activity执行onPause方法
	 */
	public void onPause() {
		HLog.i("SDKKitCore", "onPause[]");
	}

	/**
	 * 当前活动activity执行onResume方法
	 */
	public void onResume() {
		HLog.i("SDKKitCore", "onResume[]");
		// The float window is shown again only while logged in; onStop hides and removes it.
		if (loggedIn) {
			FloatWindowHelper.show(this.activity.getApplicationContext());
		}
	}

	/**
	 * 当前活动activity执行onSaveInstance方法
	 */
	public void onSaveInstanceState(Bundle outState, ISDKKitCallBack callBack) {
		HLog.i("SDKKitCore", "onSaveInstanceState[" + outState.toString() + "]");
	}

	/**
	 * 当前活动activity执行onStop方法
	 */
	public void onStop() {
		HLog.i("SDKKitCore", "onStop[]");
		if (FloatWindowHelper.isShowing()) {
			FloatWindowHelper.hide(activity.getApplicationContext());
			FloatWindowHelper.remove(activity.getApplicationContext());
		}
	}

	/**
	 * 支付动作
	 *
	 * @param bundle   支付参数
	 * @param callBack 回调对象
	 */
	public void pay(Bundle bundle, ISDKKitCallBack callBack) {
		HLog.i("SDKKitCore", "pay[" + bundle.toString() + "]");
		if (!loggedIn) {
			Toast.makeText(activity, "请先登录", Toast.LENGTH_SHORT).show();
			return;
		}
		this.callBack = callBack;
		HashMap<String, Object> postData = new HashMap<>();
		String productid = bundle.getString("productid");
		String prodnum = bundle.getString("product_num");
		// Only a non-empty productid together with an empty product_num is refused. For example,
		// productid "p1" with product_num "" fails, but a missing product_num is null rather than
		// "" and passes.
		if (!"".equals(productid) && "".equals(prodnum)) {
			ResponseHead head = new ResponseHead();
			head.setStatus(-1);
			head.setErrorMsg("商品数量不能为空");
			SDKKitResponse response = new SDKKitResponse();
			response.setHead(head);
			callBack.onResponse(response,6);
		} else {
			String apporderId = bundle.getString("appOrderId");
			String extInfo = bundle.getString("extInfo");
			// getInt gives 0 when amount is missing.
			int price = bundle.getInt("amount");
			postData.put("amount", price);
			// The order id and extInfo are Base64-encoded with DEFAULT flags, which add a line
			// break. A missing value is encoded as the text "null".
			postData.put("order_no", new String(Base64.encode(String.valueOf(apporderId).getBytes(), Base64.DEFAULT)));
			postData.put("serverid", bundle.getString("serviceid"));
			postData.put("product_id", productid);
			postData.put("product_num", prodnum);
			postData.put("gameextend", new String(Base64.encode(String.valueOf(extInfo).getBytes(), Base64.DEFAULT)));
			postData.put("notify_url", bundle.getString("notifyUri"));
			// The original bundle travels with the callback, so the pay plugin opened after order
			// creation receives the game's parameters.
			apiClient.sendRequestWithParams(PluginConstants.payApi, postData, new PayResultCallback(this, bundle));
		}
	}

	/**
	 * 上下文
	 */
	@Override
	public void setContext(Context ctx) {
		HLog.i("SDKKitCore", "setContext[" + ctx.toString() + "]");
		this.activity = (Activity) ctx;
		if (channel != null) {
			channel.setActivity(activity);
		}
	}

	/**
	 * 异常处理监听
	 */
	public void setException(String message, int errorcode) {
	}

	@Override
	public void setNegativeButton(SDKKitResponse param, int requestCode) {
		// Any rejection dismisses the plugin and returns the response under its own code. For pay
		// (6), the body first receives the server order number when a body is present.
		switch (requestCode) {
		case 6:
			if(param.getBody() != null) {
				param.getBody().setPayKitOrderId(orderNumber);
			}
			channel.dismiss();
			callBack.onResponse(param, requestCode);
			break;
		default:
			channel.dismiss();
			callBack.onResponse(param, requestCode);
			break;
		}
	}

	/**
	 * 渠道sdk返回
	 *
	 * @param param    返回参数
	 * @param requestCode 请求码
	 */
	@Override
	public void setPositiveButton(SDKKitResponse param, int requestCode) {
		switch (requestCode) {
		// Code 1 goes to server verification instead of straight to the caller.
		case 1:
			handleLoginCallBack(param);
			break;
		// Code 3 has no break: after clearing login state it falls into default, which reports to
		// the caller and then dismisses.
		case 3:
			loggedIn = false;
			LoginSession.getInstance().logout();
			FloatWindowHelper.hide(activity.getApplicationContext());
			FloatWindowHelper.remove(activity.getApplicationContext());
		default:
			callBack.onResponse(param, requestCode);
			channel.dismiss();
			break;
		// Code 6 does not dismiss the plugin; it first updates the order on the server, and
		// ModifyOrderCallback gets the response.
		case 6:
			modifyOrderInformation(param);
			break;
		// Code 7 dismisses the plugin and replays login with the saved bundle and callback. The
		// retry flag is raised only for the duration of that call.
		case 7:
			channel.dismiss();
			loginRetrying = true;
			login(loginBundle, callBack);
			loginRetrying = false;
			break;
		}
	}

	/**
	 * 用户切换账号，重新登陆回调
	 *
	 * @param callBack 回调对象
	 */
	public void switchAccount(Bundle bundle, ISDKKitCallBack callBack) {
		HLog.i("SDKKitCore", "switchAccount[" + bundle.toString() + "]");
	}

	/**
	 * 打开用户中心
	 *
	 * @param callBack 回调对象
	 */
	public void userCenter(Bundle bundle, ISDKKitCallBack callBack) {
		HLog.i("SDKKitCore", "userCenter[" + bundle.toString() + "]");
		if (!loggedIn) {
			Toast.makeText(activity, "请先登录", Toast.LENGTH_SHORT).show();
			return;
		}
		// Hides the float window and closes any open plugin before opening user center (7); a
		// positive answer from it triggers the re-login above.
		FloatWindowHelper.hide(activity.getApplicationContext());
		channel.dismiss();
		channel.open(7, this);
	}
}
