/*
 * Turns the init request's JSON reply into an SDKKitResponse for the callback held by SDKKitCore,
 * always under request code 0. A null reply or an info.result other than 0 gives status -1, and
 * result 0 gives status 1.
 */
package com.velvevo.sdk.standard.core;

import com.velvevo.sdk.standard.beans.ResponseHead;
import com.velvevo.sdk.standard.beans.SDKKitResponse;
import com.solvimex.sdkkit.framework.channel.http.HttpCallback;

import org.json.JSONObject;

/**
 * 初始化请求反馈回调
 */
final class InitResultCallback implements HttpCallback {
    final SDKKitCore core;
    InitResultCallback(SDKKitCore core){
        this.core = core;
    }

    @Override
    public final void onResult(JSONObject res) {
        SDKKitResponse response = new SDKKitResponse();
        ResponseHead head = new ResponseHead();
        response.setHead(head);
        try{
            if((res == null) || (res.getJSONObject("info").getInt("result") != 0)){
                head.setStatus(-1);
                head.setErrorMsg("初始化失败");
                core.callBack.onResponse(response, 0);
            } else{
                head.setStatus(1);
                head.setErrorMsg("初始化成功");
                core.callBack.onResponse(response, 0);
            }
        }catch (Exception e){
            head.setStatus(-1);
            head.setErrorMsg(e.getMessage());
            core.callBack.onError(response, 0);
        }
    }
}
