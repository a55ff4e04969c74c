/*
 * Fills the pending response from the server's reply to an order change. The order number always
 * comes from the core. When info.result is 0 the status is 1 and the head carries the server's
 * order status and description; otherwise the status is -1 with the error text. The callback then
 * dismisses the dialog and answers with code 6.
 */
package com.velvevo.sdk.standard.core;

import com.velvevo.sdk.standard.beans.SDKKitResponse;
import com.solvimex.sdkkit.framework.channel.http.HttpCallback;

import org.json.JSONObject;

/**
 * 修改订单请求反馈回调：订单号与服务器订单状态随请求码6回调
 */
final class ModifyOrderCallback implements HttpCallback {
	final SDKKitCore core;
	private final SDKKitResponse pageResponse;

	ModifyOrderCallback(SDKKitCore core, SDKKitResponse pageResponse) {
		this.core = core;
		this.pageResponse = pageResponse;
	}

	@Override
	public final void onResult(JSONObject res) {
		pageResponse.getBody().setPayKitOrderId(core.orderNumber);
		// The opt lookups mean a malformed or partial reply never throws; it falls into the
		// failure branch.
		JSONObject info = (res == null) ? null : res.optJSONObject("info");
		JSONObject data = (res == null) ? null : res.optJSONObject("data");
		// A result missing from info counts as -1, so only an explicit 0 succeeds.
		if ((info != null) && (data != null) && (info.optInt("result", -1) == 0)) {
			pageResponse.getHead().setStatus(1);
			pageResponse.getHead().setCode(data.optString("status"));
			pageResponse.getHead().setErrorMsg(data.optString("desc"));
		} else {
			pageResponse.getHead().setStatus(-1);
			pageResponse.getHead().setErrorMsg(info == null ? "修改订单失败" : info.optString("errorinfo"));
		}
		// Unlike LoginVerifyCallback, the dialog closes only after the response is filled, right
		// before the game is called back.
		core.channel.dismiss();
		core.callBack.onResponse(pageResponse, 6);
	}
}
