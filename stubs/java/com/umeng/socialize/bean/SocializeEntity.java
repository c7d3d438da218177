// Stand-in for the Umeng social share SDK (com.umeng.socialize), which is not available here.
// Written from the app's callers (sns.SNSUtil): nothing is ever shared, see UMSocialService.
package com.umeng.socialize.bean;

/** The social entity a service shares for, named by the descriptor the service was made with. */
public class SocializeEntity {

	private final String mDescriptor;

	public SocializeEntity(String descriptor) {
		mDescriptor = descriptor;
	}
}
