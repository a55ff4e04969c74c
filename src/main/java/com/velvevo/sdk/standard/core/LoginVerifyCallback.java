/*
 * Handles the server's reply to a login check. When the result is 0, it copies the user's id,
 * name, token and open id into the pending response body, marks the core logged in, records the
 * session and shows the floating window. Either way, it then reports to the game with request code
 * 1.
 */
package com.velvevo.sdk.standard.core;

import com.velvevo.sdk.standard.beans.ResponseBody;
import com.velvevo.sdk.standard.beans.SDKKitResponse;
import com.solvimex.sdkkit.framework.channel.http.HttpCallback;
import com.solvimex.sdkkit.framework.channel.plugins.FloatWindowHelper;
import com.solvimex.sdkkit.framework.mw.session.LoginSession;

import org.json.JSONObject;

/**
 * 登陆认证请求反馈回调：认证通过后记录登陆用户并回调请求码1
 */
final class LoginVerifyCallback implements HttpCallback {
	final SDKKitCore core;
	/**
	 * Must already carry a head and a body; this class never creates them.
	 */
	private final SDKKitResponse pageResponse;

	LoginVerifyCallback(SDKKitCore core, SDKKitResponse pageResponse) {
		this.core = core;
		this.pageResponse = pageResponse;
	}

	@Override
	public final void onResult(JSONObject res) {
		// The dialog is dismissed before parsing, so it closes on every outcome, exceptions
		// included.
		core.channel.dismiss();
		try {
			// A missing "info" object or "result" value throws JSONException, which the catch
			// below turns into a failure carrying the exception's message.
			if ((res == null) || (res.getJSONObject("info").getInt("result") != 0)) {
				pageResponse.getHead().setStatus(-1);
				pageResponse.getHead().setErrorMsg(res == null ? "登录验证失败" : res.getJSONObject("info").optString("errorinfo"));
			} else {
				JSONObject data = res.getJSONObject("data");
				ResponseBody body = pageResponse.getBody();
				// A missing data field throws before loggedIn or the session change, so a partial
				// reply leaves the core logged out, though earlier setters may already have filled
				// part of the body.
				body.setLoginUserId(data.getString("userid"));
				body.setLoginUserName(data.getString("username"));
				body.setLoginAuthToken(data.getString("token"));
				body.setOpenId(data.getString("openid"));
				core.loggedIn = true;
				LoginSession.getInstance().login(body.getLoginUserId(), body.getLoginUserName(), body.getLoginAuthToken(), body.getOpenId());
				FloatWindowHelper.show(core.activity.getApplicationContext());
				pageResponse.getHead().setStatus(1);
				pageResponse.getHead().setErrorMsg("登录成功");
			}
		} catch (Exception e) {
			pageResponse.getHead().setStatus(-1);
			pageResponse.getHead().setErrorMsg(e.getMessage());
		}
		// Runs after the try, so the game gets exactly one response with code 1 for success,
		// failure or exception.
		core.callBack.onResponse(pageResponse, 1);
	}
}
