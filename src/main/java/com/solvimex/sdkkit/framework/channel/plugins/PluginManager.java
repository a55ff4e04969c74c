/*
 * Shows the channel's pages as AlertDialogs, one at a time, and answers their buttons through a
 * PluginCallback. getInstance keeps a single manager and replaces its activity on every call, so
 * pages open on the activity given most recently. openWithParams first dismisses any open page,
 * then picks the title and text from the request code. It builds the answer only when a button is
 * pressed; login answers also carry LOGIN_TYPE as their head code.
 */
package com.solvimex.sdkkit.framework.channel.plugins;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;

import com.velvevo.sdk.standard.beans.ResponseBody;
import com.velvevo.sdk.standard.beans.ResponseHead;
import com.velvevo.sdk.standard.beans.SDKKitResponse;

/**
 * The channel's pages (login 1, pay 6, user centre 7, push 16), one dialog at a time. The positive
 * button answers status 1 and the negative status -1, each with the page's request code.
 */
public class PluginManager {
    /** The login type that the login page answers in its head code. */
    public static final String LOGIN_TYPE = "1";
    private static PluginManager instance;
    private Activity activity;
    private AlertDialog page;

    private PluginManager() {
    }

    public static synchronized PluginManager getInstance(Activity act) {
        if (instance == null) {
            instance = new PluginManager();
        }
        // Replaced on every call, even when the instance already exists.
        instance.activity = act;
        return instance;
    }

    public void setActivity(Activity act) {
        this.activity = act;
    }

    /**
     * The activity starts null, so getInstance or setActivity must have run before this is called.
     */
    public void setScreenOrientation(int orientation) {
        activity.setRequestedOrientation(orientation);
    }

    public void open(int requestCode, PluginCallback callback) {
        openWithParams(requestCode, new Bundle(), callback);
    }

    public void openWithParams(final int requestCode, Bundle params, final PluginCallback callback) {
        // Dismissing first keeps at most one page on screen; a page dismissed this way never
        // answers its callback.
        dismiss();
        String title;
        String message;
        switch (requestCode) {
        case 1:
            title = "登录";
            message = "账号登录";
            break;
        case 6:
            title = "支付";
            // Values missing from params show as 0 for amount and null for productid.
            message = "金额：" + params.getInt("amount") + "\n商品：" + params.getString("productid");
            break;
        case 7:
            title = "用户中心";
            message = "切换账号，重新登录";
            break;
        case 16:
            title = "推送";
            message = "接收游戏推送通知";
            break;
        default:
            // Any other request code gets a generic title with the code and an empty message.
            title = "插件 " + requestCode;
            message = "";
            break;
        }
        // Not cancelable, so back and outside touches cannot close the page; only a button press
        // or dismiss() ends it.
        page = new AlertDialog.Builder(activity).setTitle(title).setMessage(message).setCancelable(false)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callback.setPositiveButton(response(requestCode, 1), requestCode);
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callback.setNegativeButton(response(requestCode, -1), requestCode);
                    }
                }).show();
    }

    /**
     * Clears page even when the dialog was already closed.
     */
    public void dismiss() {
        if (page != null && page.isShowing()) {
            page.dismiss();
        }
        page = null;
    }

    private static SDKKitResponse response(int requestCode, int status) {
        ResponseHead head = new ResponseHead();
        head.setStatus(status);
        head.setRequestCode(requestCode);
        if (requestCode == 1) {
            head.setCode(LOGIN_TYPE);
        }
        SDKKitResponse response = new SDKKitResponse();
        response.setHead(head);
        // Always an empty ResponseBody, so callers get a non-null body holding no data.
        response.setBody(new ResponseBody());
        return response;
    }
}
