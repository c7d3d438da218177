/*
 * Fragment-activity version of the same share base. It also offers shareSNS, which sends straight
 * to one target by tag without showing the dialog. onCreate must run first, because every share
 * call and each activity result go through the helper created there.
 */
package com.garravio.brinotra.sns;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import com.garravio.brinotra.handler.HandlerFragmentActivity;
import com.garravio.brinotra.util.SystemInfoUtil;

public abstract class SNSFragmentActivity extends HandlerFragmentActivity {

	/**
	 * These values match the literal case labels in SNSUtil.share. If one changes, shareSNS with
	 * that constant reaches a different target or none.
	 */
	public static int SINA = 1;
	public static int TENCENT = 2;
	public static int WEIXIN = 3;
	public static int WEIXIN_CIRCLE = 4;
	public static int QZONE = 5;
	public static int QQ = 6;
	public static int RENREN = 7;
	public static int DOUBAN = 8;
	public static int EMAIL = 9;
	public static int SMS = 10;

	private SNSUtil snsUtil = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		snsUtil = new SNSUtil();
		snsUtil.init(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		SystemInfoUtil.closeBoard(this);
		super.onResume();
	}

	/**
	 * Calls SNSUtil.share directly, not SNSUtil.shareSNS, so the three-second repeat guard does
	 * not apply. A tag outside 1 to 10 posts nothing and only dismisses a dialog if one was shown
	 * before.
	 */
	public void shareSNS(int tag, String shareStr, String weixinStr,
			String weixinUrl) {
		snsUtil.share(tag, shareStr, weixinStr, weixinUrl);
	}

	public void share(String shareStr, String weixinStr, String weixinUrl) {
		snsUtil.shareDialog(shareStr, weixinStr, weixinUrl, null);
	}

	public void share(String shareStr, String weixinStr, String weixinUrl,
			DialogInterface.OnDismissListener dismissListener) {
		snsUtil.shareDialog(shareStr, weixinStr, weixinUrl, dismissListener);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		snsUtil.activityResult(requestCode, resultCode, data);
	}
}
