// Stand-in for the Umeng social share SDK (com.umeng.socialize), which is not available here.
// Written from the app's callers (sns.SNSUtil): nothing is ever shared, see UMSocialService.
package com.umeng.socialize.controller;

import android.content.Context;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.UMediaObject;

/**
 * Holds what is to be shared. postShare sends nothing: the listener is told the share started and
 * then that it completed with ST_CODE_NOT_SENT, never with 200 (sent).
 */
public class UMSocialService {

	/** The status code every post completes with here: the share was not sent. */
	public static final int ST_CODE_NOT_SENT = -1;

	private final SocializeEntity mEntity;
	private final SocializeConfig mConfig = new SocializeConfig();
	private UMediaObject mShareMedia;
	private String mShareContent;

	UMSocialService(String descriptor) {
		mEntity = new SocializeEntity(descriptor);
	}

	public SocializeConfig getConfig() {
		return mConfig;
	}

	public void setShareMedia(UMediaObject media) {
		mShareMedia = media;
	}

	public void setShareContent(String content) {
		mShareContent = content;
	}

	public void postShare(Context context, SHARE_MEDIA platform, SocializeListeners.SnsPostListener listener) {
		if (listener != null) {
			listener.onStart();
			listener.onComplete(platform, ST_CODE_NOT_SENT, mEntity);
		}
	}
}
