/*
 * Plain mutable holder for the data part of a platform reply: login token, user id and name, pay
 * order id, an extension string and an open id. Every field starts null and changes only through
 * its setter, with no checks on the value.
 */
package com.velvevo.sdk.standard.beans;

/**
 * 平台调用返回，主体参数
 */
public class ResponseBody {
	private String loginAuthToken; // 登陆验证值
	private String loginUserId; // 用户登录用户id
	private String loginUserName; // 用户登录用户名
	/**
	 * When a pay plugin answer is rejected, SDKKitCore.setNegativeButton writes its stored
	 * orderNumber here.
	 */
	private String payKitOrderId; // 支付接口订单标示
	private String extInfo; // 扩展参数
	private String openId;

	public String getExtInfo() {
		return extInfo;
	}

	public String getLoginAuthToken() {
		return loginAuthToken;
	}

	public String getLoginUserId() {
		return loginUserId;
	}

	public String getLoginUserName() {
		return loginUserName;
	}

	public String getOpenId() {
		return openId;
	}

	public String getPayKitOrderId() {
		return payKitOrderId;
	}

	public void setExtInfo(String extInfo) {
		this.extInfo = extInfo;
	}

	public void setLoginAuthToken(String loginAuthToken) {
		this.loginAuthToken = loginAuthToken;
	}

	public void setLoginUserId(String loginUserId) {
		this.loginUserId = loginUserId;
	}

	public void setLoginUserName(String loginUserName) {
		this.loginUserName = loginUserName;
	}

	public void setOpenId(String openId) {
		this.openId = openId;
	}

	public void setPayKitOrderId(String payKitOrderId) {
		this.payKitOrderId = payKitOrderId;
	}
}
