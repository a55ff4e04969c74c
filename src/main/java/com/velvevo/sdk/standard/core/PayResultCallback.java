/*
 * Second step of SDKKitCore.pay, handling the server's order-creation reply. A null reply or a
 * non-zero info.result goes to the core's callback with status -1 under request code 6. Otherwise
 * the float window is hidden, the server order number is stored in the core, and pay plugin 6 is
 * opened with the game's bundle and the core as plugin callback.
 */
package com.velvevo.sdk.standard.core;

import android.os.Bundle;

import com.velvevo.sdk.standard.beans.ResponseHead;
import com.velvevo.sdk.standard.beans.SDKKitResponse;
import com.solvimex.sdkkit.framework.channel.http.HttpCallback;
import com.solvimex.sdkkit.framework.channel.plugins.FloatWindowHelper;

import org.json.JSONException;
import org.json.JSONObject;

final class PayResultCallback implements HttpCallback {
  final SDKKitCore core;
  private final Bundle bundle;
  PayResultCallback(SDKKitCore core, Bundle bundle) {
    this.core = core;
    this.bundle = bundle;
  }

  @Override
  public final void onResult(JSONObject res) {
    try {
      if (res == null) {
    	ResponseHead head = new ResponseHead();
        head.setStatus(-1);
        head.setErrorMsg("生成订单失败");
        SDKKitResponse response = new SDKKitResponse();
        response.setHead(head);
        core.callBack.onResponse(response, 6);
      } else if (res.getJSONObject("info").getInt("result") != 0) {
        ResponseHead head = new ResponseHead();
        head.setStatus(-1);
        head.setErrorMsg(res.getJSONObject("info").getString("errorinfo"));
        SDKKitResponse response = new SDKKitResponse();
        response.setHead(head);
        core.callBack.onResponse(response, 6);
      } else {
        FloatWindowHelper.hide(this.core.activity.getApplicationContext());
        // Must be stored before the plugin opens: SDKKitCore later sends it as orderid in
        // modifyOrderInformation and copies it into the reply body on a rejection.
        core.orderNumber = res.getJSONObject("data").getString("order_number");
        core.channel.openWithParams(6, this.bundle, core);
      }
    } catch (JSONException e) {
      e.printStackTrace();
      onResult(null);
    }
  }
}
