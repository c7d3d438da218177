/*
 * Base activity that gives its subclasses a share dialog through one SNSUtil helper. The helper is
 * created and bound to this activity in onCreate, so share and onActivityResult only work after
 * onCreate has run. Each activity result goes to the helper, so a sign-in handler registered for
 * that request code can finish its callback.
 */
package com.garravio.brinotra.sns;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import com.garravio.brinotra.handler.HandlerActivity;
import com.garravio.brinotra.util.SystemInfoUtil;

public abstract class SNSActivity extends HandlerActivity {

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
		// Runs the board-closing helper on every resume, before the superclass's own resume
		// handling.
		SystemInfoUtil.closeBoard(this);
		super.onResume();
	}

	public void share(String shareStr, String weixinStr, String weixinUrl) {
		// A null dismiss listener leaves the dialog without one.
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
