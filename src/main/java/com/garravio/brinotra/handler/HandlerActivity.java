package com.garravio.brinotra.handler;

import android.os.Handler;
import android.os.Message;

import com.garravio.brinotra.base.BaseActivity;

/**
 * 持有一个 Handler，收到的消息交给 getResult。
 * The handler is the one to pass to WebAPI.postData/getPhoneKey: the request thread sends its
 * answer as a Message (what, Bundle "str"), which arrives here on the main thread.
 */
public abstract class HandlerActivity extends BaseActivity {

	/**
	 * Built with the activity on the main thread, so getResult runs there.
	 */
	protected Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			getResult(msg);
		}
	};

	/**
	 * Subclasses tell requests apart by msg.what.
	 */
	public abstract void getResult(Message msg);
}
