// Stand-in for the Umeng social share SDK (com.umeng.socialize), which is not available here.
// Written from the app's callers (sns.SNSUtil): nothing is ever shared, see UMSocialService.
package com.umeng.socialize.media;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/** An image to share, from a drawable resource or a bitmap. */
public class UMImage extends UMediaObject {

	private final Bitmap mBitmap;

	public UMImage(Context context, int resId) {
		mBitmap = BitmapFactory.decodeResource(context.getResources(), resId);
	}

	public UMImage(Context context, Bitmap bitmap) {
		mBitmap = bitmap;
	}
}
