// Stand-in for the Umeng social share SDK (com.umeng.socialize), which is not available here.
// Written from the app's callers (sns.SNSUtil): nothing is ever shared, see UMSocialService.
package com.umeng.socialize.media;

/** What UMSocialService.setShareMedia takes: an image or a platform's share content. */
public abstract class UMediaObject {

	private String mTitle;
	private String mTargetUrl;

	public void setTitle(String title) {
		mTitle = title;
	}

	public void setTargetUrl(String targetUrl) {
		mTargetUrl = targetUrl;
	}
}
