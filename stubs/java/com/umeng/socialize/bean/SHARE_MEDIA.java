// Stand-in for the Umeng social share SDK (com.umeng.socialize), which is not available here.
// Written from the app's callers (sns.SNSUtil): nothing is ever shared, see UMSocialService.
package com.umeng.socialize.bean;

/** The platforms SNSUtil shares to. */
public enum SHARE_MEDIA {
	SINA, TENCENT, WEIXIN, WEIXIN_CIRCLE, QZONE, QQ, RENREN, DOUBAN, EMAIL, SMS
}
