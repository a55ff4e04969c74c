/*
 * A mutable response header: status, message, code, and the request code it answers.
 */
package com.velvevo.sdk.standard.beans;

/**
 * 平台调用返回，头部参数
 */
public class ResponseHead {
	/**
	 * A new head starts at 0; ExitDialog and the callbacks set 1 or -1.
	 */
	private int status; // 1 成功，-1 失败
	private String errorMsg;
	/**
	 * ModifyOrderCallback stores the server's order status here as text.
	 */
	private String code;
	/**
	 * Only ExitDialog fills this; the callbacks pass the request code to onResponse as a separate
	 * argument.
	 */
	private int requestCode;

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getErrorMsg() {
		return errorMsg;
	}

	public void setErrorMsg(String errorMsg) {
		this.errorMsg = errorMsg;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public int getRequestCode() {
		return requestCode;
	}

	public void setRequestCode(int requestCode) {
		this.requestCode = requestCode;
	}
}
