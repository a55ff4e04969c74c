/*
 * Pairs a head with a body. Both start null, and ExitDialog's responses set only the head, so
 * getBody() returns null for them.
 */
package com.velvevo.sdk.standard.beans;

/**
 * 平台调用返回：头部与主体
 */
public class SDKKitResponse {
	private ResponseHead head;
	private ResponseBody body;

	public ResponseHead getHead() {
		return head;
	}

	public void setHead(ResponseHead head) {
		this.head = head;
	}

	public ResponseBody getBody() {
		return body;
	}

	public void setBody(ResponseBody body) {
		this.body = body;
	}
}
