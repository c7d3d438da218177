// Stand-in for the Umeng social share SDK (com.umeng.socialize), which is not available here.
// Written from the app's callers (sns.SNSUtil): nothing is ever shared, see UMSocialService.
package com.umeng.socialize.sso;

import android.content.Context;

/**
 * WeChat, for chats or, after setToCircle(true), for moments. addToSocialSDK has no client to
 * register with here and does nothing.
 */
public class UMWXHandler extends UMSsoHandler {

	private final String mAppId;
	private final String mContentUrl;

	public UMWXHandler(Context context, String appId, String contentUrl) {
		super(REQUEST_CODE_WEIXIN);
		mAppId = appId;
		mContentUrl = contentUrl;
	}

	public void setToCircle(boolean toCircle) {
		setRequestCode(toCircle ? REQUEST_CODE_WEIXIN_CIRCLE : REQUEST_CODE_WEIXIN);
	}

	public void addToSocialSDK() {
	}
}
