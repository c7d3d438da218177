// Stand-in for the Umeng social share SDK (com.umeng.socialize), which is not available here.
// Written from the app's callers (sns.SNSUtil): nothing is ever shared, see UMSocialService.
package com.umeng.socialize.sso;

import android.app.Activity;

public class QZoneSsoHandler extends UMSsoHandler {

	private final String mAppId;
	private final String mAppKey;

	public QZoneSsoHandler(Activity activity, String appId, String appKey) {
		super(REQUEST_CODE_QZONE);
		mAppId = appId;
		mAppKey = appKey;
	}
}
