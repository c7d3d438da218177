// Stand-in for the Umeng social share SDK (com.umeng.socialize), which is not available here.
// Written from the app's callers (sns.SNSUtil): nothing is ever shared, see UMSocialService.
package com.umeng.socialize.sso;

import android.content.Intent;

/**
 * A platform's single sign-on, known by the request code of its login activity. No login
 * activity exists here, so authorizeCallBack has nothing to finish and does nothing.
 */
public class UMSsoHandler {

	public static final int REQUEST_CODE_SINA = 5701;
	public static final int REQUEST_CODE_TENCENT = 5702;
	public static final int REQUEST_CODE_QZONE = 5703;
	public static final int REQUEST_CODE_QQ = 5704;
	public static final int REQUEST_CODE_WEIXIN = 5705;
	public static final int REQUEST_CODE_WEIXIN_CIRCLE = 5706;

	private int mRequestCode;

	public UMSsoHandler(int requestCode) {
		mRequestCode = requestCode;
	}

	public int getRequestCode() {
		return mRequestCode;
	}

	void setRequestCode(int requestCode) {
		mRequestCode = requestCode;
	}

	public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
	}
}
