/*
 * The core hands back an SDKKitResponse with a request code that tells which call it answers.
 */
package com.velvevo.sdk.standard;

import com.velvevo.sdk.standard.beans.SDKKitResponse;

/**
 * 平台调用结果回调
 */
public interface ISDKKitCallBack {

	/**
	 * Request codes used here: 1 for login verification, 6 for order modification, 9 for the exit
	 * dialog.
	 */
	void onResponse(SDKKitResponse response, int requestCode);

	void onError(SDKKitResponse response, int requestCode);
}
