/*
 * Shows a confirm dialog for leaving the game and answers through the callback with request code
 * 9: on confirm, status 1 and then the activity finishes; on cancel, status -1.
 */
package com.velvevo.sdk.standard.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.velvevo.sdk.standard.ISDKKitCallBack;
import com.velvevo.sdk.standard.beans.ResponseHead;
import com.velvevo.sdk.standard.beans.SDKKitResponse;

/**
 * 退出确认框：确定回调状态1并结束Activity，取消回调状态-1
 */
public class ExitDialog {
	public static final int REQUEST_CODE = 9;

	public static void show(final Activity act, final ISDKKitCallBack callBack) {
		// Closing the dialog with the back key presses neither button, so in that case no response
		// is sent.
		new AlertDialog.Builder(act).setTitle("退出游戏").setMessage("确定要退出游戏吗？")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The callback runs before finish(), so the game hears the answer while
						// the activity still exists.
						callBack.onResponse(response(1, "退出游戏"), REQUEST_CODE);
						act.finish();
					}
				})
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						callBack.onResponse(response(-1, "取消退出"), REQUEST_CODE);
					}
				}).show();
	}

	/**
	 * Builds a response with only a head; its body stays null, and code 9 goes both into the head
	 * and to onResponse.
	 */
	private static SDKKitResponse response(int status, String message) {
		ResponseHead head = new ResponseHead();
		head.setStatus(status);
		head.setErrorMsg(message);
		head.setRequestCode(REQUEST_CODE);
		SDKKitResponse response = new SDKKitResponse();
		response.setHead(head);
		return response;
	}
}
