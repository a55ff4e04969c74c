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
      SDKKitResponse t = new SDKKitResponse();
      t.setHead(new ResponseHead());
      // Failure and success both report request code 16, and only head.status distinguishes them.
      if ((res == null) || (res.getJSONObject("info").getInt("result") != 0)) {
        t.getHead().setStatus(-1);
        t.getHead().setErrorMsg("获取订单失败");
        core.callBack.onResponse(t, 16);
      } else {
        // The server's data.status goes into head code and data.desc into errorMsg; a missing key
        // is answered as a failure.
        t.getHead().setCode(res.getJSONObject("data").getString("status"));
        t.getHead().setStatus(1);
        t.getHead().setErrorMsg(res.getJSONObject("data").getString("desc"));
        core.callBack.onResponse(t, 16);
      }
    } catch (JSONException e) {
      e.printStackTrace();
      onResult(null);
    }
  }
}
