/*
 * SMSService calls onResult with each code it extracts from an incoming message.
 */
package com.garravio.brinotra.service;

/**
 * 服务结果回调(如短信验证码)
 */
public interface OnServiceResultListener {
	public void onResult(String result);
}
