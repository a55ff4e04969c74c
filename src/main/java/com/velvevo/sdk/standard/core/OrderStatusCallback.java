/*
 * Answers SDKKitCore.getOrderInfo by reading the order query reply and reporting it to the core's
 * stored callback under request code 16. Status -1 means there was no usable reply. Status 1
 * carries the server's status code and description.
 */
package com.velvevo.sdk.standard.core;

import com.velvevo.sdk.standard.beans.ResponseHead;
import com.velvevo.sdk.standard.beans.SDKKitResponse;
import com.solvimex.sdkkit.framework.channel.http.HttpCallback;

import org.json.JSONException;
import org.json.JSONObject;

final class OrderStatusCallback implements HttpCallback {
  final SDKKitCore core;
  OrderStatusCallback(SDKKitCore core) {
    this.core = core;
  }

  @Override
  public final void onResult(JSONObject res) {
    try {
      SDKKitResponse response = new SDKKitResponse();
      response.setHead(new ResponseHead());
      if ((res == null) || (res.getJSONObject("info").getInt("result") != 0)) {
        response.getHead().setStatus(-1);
        response.getHead().setErrorMsg("获取订单失败");
        core.callBack.onResponse(response, 16);
      } else {
        // The server's data.status goes into head code and data.desc into errorMsg; a missing key
        // is answered as a failure.
        response.getHead().setCode(res.getJSONObject("data").getString("status"));
        response.getHead().setStatus(1);
        response.getHead().setErrorMsg(res.getJSONObject("data").getString("desc"));
        core.callBack.onResponse(response, 16);
      }
    } catch (JSONException e) {
      e.printStackTrace();
      onResult(null);
    }
  }
}
