/*
 * Connects the game's SDK hooks to the SFOnlineHelper channel SDK. initAfter has to run first: it
 * captures the Activity that every later channel call uses, initialises the channel and, only on a
 * "success" response, registers the login listener. Login results are cached in islogin, token, id
 * and channelId, so loginBefore can re-send them without prompting again. Payment, entering a
 * server and level-ups read role and server values from SDCard and forward them to the channel,
 * and exit defers to the channel's own dialog when one exists.
 */
package com.rentavio.pmxx.cyqq;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.util.Log;

import com.snowfish.cn.ganga.helper.SFOnlineExitListener;
import com.snowfish.cn.ganga.helper.SFOnlineHelper;
import com.snowfish.cn.ganga.helper.SFOnlineInitListener;
import com.snowfish.cn.ganga.helper.SFOnlineLoginListener;
import com.snowfish.cn.ganga.helper.SFOnlinePayResultListener;
import com.snowfish.cn.ganga.helper.SFOnlineUser;

import java.util.Map;
import java.util.concurrent.ExecutorService;

import lyn.com.sdklib.AbsBaseSdk;
import lyn.com.sdklib.DexUtil;
import lyn.com.sdklib.Metaes;
import lyn.com.sdklib.SDCard;
import lyn.com.sdklib.SM;

import org.json.JSONException;
import org.json.JSONObject;

public class Source extends AbsBaseSdk {

	/**
	 * Assigned only in initAfter and null until then; every channel call passes it.
	 */
	Activity context;
	boolean init = false;
	/**
	 * Set true on channel login success and false on logout or login failure; loginBefore uses it
	 * to choose between re-sending cached credentials and opening the channel login.
	 */
	private boolean islogin = false;
	private String token = "";
	/**
	 * Channel user id of the last login; "0" means nobody has logged in yet, which onLoginSuccess
	 * treats as a user switch.
	 */
	private String id = "0";
	private String channelId = "";

	@Override
	public void callPay(String payData) {
		super.callPay(payData);
	}

	@Override
	public void callPayAfter(Map<String, String> payInfo, String resultInfo) {
		super.callPayAfter(payInfo, resultInfo);
		String money = payInfo.get("PayMoney");
		// PayMoney must be a whole-number string; a null or a value like "6.5" makes parseInt
		// throw before pay is called.
		int amount = Integer.parseInt(money);
		String description = payInfo.get("ProductName");
		// The notify URL comes from the metadata key CH_PAYNotifyURL, not from payInfo.
		String callBackUrl = Metaes.getString("CH_PAYNotifyURL");
		// The logged value is the unscaled amount: "6" logs 6 but is sent to pay as 600.
		Log.d("TAG", "" + amount);
		// the SDK expects the price in fen
		SFOnlineHelper.pay(context, amount * 100, description, 1, resultInfo, callBackUrl, new SFOnlinePayResultListener() {

			@Override
			public void onOderNo(String orderNo) {

			}

			@Override
			public void onSuccess(String result) {

				// Of the three pay callbacks only this one acts, and only by logging.
				Log.d("TAG", "payInfo" + result);
			}

			@Override
			public void onFailed(String reason) {

			}
		});
	}

	@Override
	public Map<String, String> callPayBefore() {
		return super.callPayBefore();
	}

	@Override
	public void enterGameAfter(Map<String, String> enterGameInfo, String enterGame) {
		super.enterGameAfter(enterGameInfo, enterGame);
		// Role and server values come from SDCard and only the level from the game's map; the same
		// values go out twice, through setRoleData and as the enterServer JSON.
		String roleId = SDCard.getString("GRoleID");
		String roleName = SDCard.getString("RoleName");
		String roleLevel = enterGameInfo.get("Level");
		String zoneId = SDCard.getString("ServerNo");
		String zoneName = SDCard.getString("ServerName");
		SFOnlineHelper.setRoleData(context, roleId, roleName, roleLevel, zoneId, zoneName);
		Log.d("TAG", "roledata" + roleId + roleName + roleLevel);
		JSONObject jsonobj = new JSONObject();
		try {
			jsonobj.put("roleId", roleId);
			jsonobj.put("roleName", roleName);
			jsonobj.put("roleLevel", roleLevel);
			// 当前登录区服Id
			jsonobj.put("zoneId", zoneId);
			jsonobj.put("zoneName", zoneName);
			// 当前角色的货币余额
			jsonobj.put("balance", "0");
			// 当前玩家 VIP 等级
			jsonobj.put("vip", "1");
			// 工会名称
			jsonobj.put("partyName", "无帮派");
			// 角色创建时间 13 位时间戳
			jsonobj.put("roleCTime", System.currentTimeMillis());
			// 当前等级的升级时间 13 位时间戳
			jsonobj.put("roleLevelMTime", System.currentTimeMillis());
			// balance, vip and partyName are fixed values, and both timestamps take the current
			// time in milliseconds at the moment of sending.
			SFOnlineHelper.setData(context, "enterServer", jsonobj.toString());
			Log.d("TAG", "enterSever" + jsonobj);
		} catch (JSONException e) {
			// A JSON error skips setData, but setRoleData above has already been sent.
			e.printStackTrace();
		}
	}

	@Override
	public void exitApp() {
		super.exitApp();

		SFOnlineHelper.exit(context, new SFOnlineExitListener() {

			@Override
			public void onSDKExit(boolean isExit) {
				// When the channel's exit UI confirms, the Activity finishes and the process is
				// killed; a false isExit leaves the game running.
				if (isExit) {
					context.finish();
					android.os.Process.killProcess(android.os.Process.myPid());
				}
			}

			@Override
			public void onNoExiterProvide() {
				// the channel has no exit dialog of its own, so show one here
				new AlertDialog.Builder(context).setTitle("退出游戏").setMessage("您确定要退出吗").setPositiveButton("是", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						context.finish();
						// This path ends the process with System.exit instead of killProcess,
						// after finishing the Activity.
						System.exit(0);
					}
				}).setNegativeButton("取消", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Cancel only closes the dialog and the game keeps running.
						dialog.dismiss();
					}
				}).show();
			}
		});
	}

	@Override
	public void initAfter(Map<String, String> initData, ExecutorService tp) {
		super.initAfter(initData, tp);
		Log.d("TAG", "init");
		// If the manager has no Activity, nothing is initialised and context stays null for every
		// later call.
		context = DexUtil.getSdkManagerInstance().getActivity();
		if (context != null) {
			SFOnlineHelper.onCreate(context, new SFOnlineInitListener() {

				@Override
				public void onResponse(String code, String message) {
					// Any code other than "success" (case ignored) leaves the init flag unset and
					// registers no login listener, so no login callbacks arrive.
					if (code.equalsIgnoreCase("success")) {
						Log.d("TAG", "init");
						DexUtil.getSdkManagerInstance().setChannInitState(true);
						SFOnlineHelper.setLoginListener(context, new SFOnlineLoginListener() {

							@Override
							public void onLogout(Object customParams) {
								String pid = SDCard.getString("PUserID");
								String uname = SDCard.getString("UserName");
								String info = pid + "," + uname;
								// Logout and login failure send the same switch-user notice built
								// from the stored PUserID and UserName, then clear islogin.
								DexUtil.getSdkManagerInstance().SdkToU3d(SM.LOGOUT, "OnSwitchUserResult", info);
								islogin = false;
							}

							@Override
							public void onLoginSuccess(SFOnlineUser user, Object customParams) {
								// a different channel user (or the first login) counts as a user switch
								if (!TextUtils.equals(user.getChannelUserId(), id) || "0".equals(id)) {
									// Example: with id still "0", a first login by user "123"
									// sends the notice; a later login by "123" does not, while one
									// by "456" does.
									String pid = SDCard.getString("PUserID");
									String uname = SDCard.getString("UserName");
									String info = pid + "," + uname;
									DexUtil.getSdkManagerInstance().SdkToU3d(SM.LOGOUT, "OnSwitchUserResult", info);
									Log.d("TAG", "switch");
								}
								// The comparison above must read the old id before it is
								// overwritten here.
								token = user.getToken();
								id = user.getChannelUserId();
								channelId = user.getChannelId();
								Log.d("TAG", channelId);
								// Joins "android", channelId, id and token with the [@*L_Y_N*@]
								// separator; loginBefore builds the same string from the cached
								// fields.
								String logininfo = "android[@*L_Y_N*@]" + channelId + "[@*L_Y_N*@]" + id + "[@*L_Y_N*@]" + token;
								DexUtil.login(id, "", logininfo);
								islogin = true;
								Log.d("TAG", "loginsuccess");
							}

							@Override
							public void onLoginFailed(String reason, Object customParams) {
								String pid = SDCard.getString("PUserID");
								String uname = SDCard.getString("UserName");
								String info = pid + "," + uname;
								DexUtil.getSdkManagerInstance().SdkToU3d(SM.LOGOUT, "OnSwitchUserResult", info);
								islogin = false;
							}
						});
					}
				}
			});
		}

	}

	@Override
	public Map<String, String> initBefore() {

		return super.initBefore();
	}

	@Override
	public void levelAfter(Map<String, String> levelInfo, String level) {
		// Sends the same payload as enterGameAfter, but under "levelup" and without a setRoleData
		// call.
		super.levelAfter(levelInfo, level);

		String roleId = SDCard.getString("GRoleID");
		String roleName = SDCard.getString("RoleName");
		String roleLevel = levelInfo.get("Level");
		String zoneId = SDCard.getString("ServerNo");
		String zoneName = SDCard.getString("ServerName");
		JSONObject jsonobj = new JSONObject();
		try {
			jsonobj.put("roleId", roleId);
			jsonobj.put("roleName", roleName);
			jsonobj.put("roleLevel", roleLevel);
			// 当前登录区服Id
			jsonobj.put("zoneId", zoneId);
			jsonobj.put("zoneName", zoneName);
			// 当前角色的货币余额
			jsonobj.put("balance", "0");
			// 当前玩家 VIP 等级
			jsonobj.put("vip", "1");
			// 工会名称
			jsonobj.put("partyName", "无帮派");
			// 角色创建时间 13 位时间戳
			jsonobj.put("roleCTime", System.currentTimeMillis());
			// 当前等级的升级时间 13 位时间戳
			jsonobj.put("roleLevelMTime", System.currentTimeMillis());
			SFOnlineHelper.setData(context, "levelup", jsonobj.toString());
			Log.d("TAG", "levelup" + jsonobj);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void loginBefore() {
		super.loginBefore();
		Log.d("TAG", "login");
		// With a cached login the credentials go straight to DexUtil.login without any channel UI;
		// otherwise the channel login starts, and its result arrives in the listener registered in
		// initAfter.
		if (islogin) {
			Log.d("TAG", "login2");
			String logininfo = "android[@*L_Y_N*@]" + channelId + "[@*L_Y_N*@]" + id + "[@*L_Y_N*@]" + token;
			DexUtil.login(id, "", logininfo);
		} else {
			Log.d("TAG", "login1");
			SFOnlineHelper.login(context, "Login");
		}
	}

	@Override
	public void loginFail(String message) {
		super.loginFail(message);
	}

	@Override
	public void loginSuccess(String message) {
		super.loginSuccess(message);
	}

	@Override
	public void logout() {
		super.logout();
		Log.d("TAG", "logout");
	}
}
