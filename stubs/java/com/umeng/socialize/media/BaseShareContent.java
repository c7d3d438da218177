// Stand-in for the Umeng social share SDK (com.umeng.socialize), which is not available here.
// Written from the app's callers (sns.SNSUtil): nothing is ever shared, see UMSocialService.
package com.umeng.socialize.media;

/** Text and image shared to one platform (QQ, QZone, WeChat moments). */
public abstract class BaseShareContent extends UMediaObject {

	private String mShareContent;
	private UMImage mShareImage;

	public void setShareContent(String shareContent) {
		mShareContent = shareContent;
	}

	public void setShareImage(UMImage shareImage) {
		mShareImage = shareImage;
	}
}
