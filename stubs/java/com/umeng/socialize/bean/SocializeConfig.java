// Stand-in for the Umeng social share SDK (com.umeng.socialize), which is not available here.
// Written from the app's callers (sns.SNSUtil): nothing is ever shared, see UMSocialService.
package com.umeng.socialize.bean;

import android.app.Activity;
import android.content.Context;

import com.umeng.socialize.sso.UMSsoHandler;
import com.umeng.socialize.sso.UMWXHandler;

import java.util.ArrayList;
import java.util.List;

/**
 * The SSO handlers a service knows, found again by the request code of the login activity they
 * start. The platform calls register a handler for the platform; none of them reaches a client.
 */
public class SocializeConfig {

	private final List<UMSsoHandler> mSsoHandlers = new ArrayList<UMSsoHandler>();

	/** A handler with the same request code as an earlier one replaces it. */
	public void setSsoHandler(UMSsoHandler handler) {
		UMSsoHandler old = getSsoHandler(handler.getRequestCode());
		if (old != null) {
			mSsoHandlers.remove(old);
		}
		mSsoHandlers.add(handler);
	}

	/** null when no handler has that request code. */
	public UMSsoHandler getSsoHandler(int requestCode) {
		for (UMSsoHandler handler : mSsoHandlers) {
			if (handler.getRequestCode() == requestCode) {
				return handler;
			}
		}
		return null;
	}

	public void supportQQPlatform(Activity activity, String appId, String appKey, String targetUrl) {
		setSsoHandler(new UMSsoHandler(UMSsoHandler.REQUEST_CODE_QQ));
	}

	public UMWXHandler supportWXPlatform(Context context, String appId, String contentUrl) {
		UMWXHandler handler = new UMWXHandler(context, appId, contentUrl);
		setSsoHandler(handler);
		return handler;
	}

	public UMWXHandler supportWXCirclePlatform(Context context, String appId, String contentUrl) {
		UMWXHandler handler = new UMWXHandler(context, appId, contentUrl);
		handler.setToCircle(true);
		setSsoHandler(handler);
		return handler;
	}
}
