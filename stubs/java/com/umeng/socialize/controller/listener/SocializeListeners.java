// Stand-in for the Umeng social share SDK (com.umeng.socialize), which is not available here.
// Written from the app's callers (sns.SNSUtil): nothing is ever shared, see UMSocialService.
package com.umeng.socialize.controller.listener;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;

public class SocializeListeners {

	private SocializeListeners() {
	}

	public interface SnsPostListener {

		void onStart();

		/** stCode 200 means the share was sent. */
		void onComplete(SHARE_MEDIA platform, int stCode, SocializeEntity entity);
	}
}
