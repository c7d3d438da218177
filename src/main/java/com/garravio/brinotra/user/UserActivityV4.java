/*
 * Hosts one user fragment under a header titled "我的", replacing whatever is in the fragment
 * container when the activity is created. Both the header's back button and the hardware back key
 * set the result code USER_ACTIVITY with an empty Intent and finish. When a result for request
 * code 1000 comes back as a login, logout or account change, the fragment is swapped for a fresh
 * instance.
 */
package com.garravio.brinotra.user;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;

import com.garravio.brinotra.R;
import com.garravio.brinotra.user.util.LoginUtil;
import com.garravio.brinotra.widget.header.Header;

public class UserActivityV4 extends FragmentActivity implements View.OnClickListener {

	/**
	 * Used as the result code, not a request code, on both back paths.
	 */
	public final static int USER_ACTIVITY = 6217;

	private Header header;

	private UserFragmentV4 uFragment;

	private FragmentTransaction ft;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_activity_v4);

		header = (Header)findViewById(R.id.header);
		header.setHeaderText("我的");
		header.setLeftClickListener(this);

		FragmentManager fm = getSupportFragmentManager();
		ft = fm.beginTransaction();
		uFragment = new UserFragmentV4();
		ft.replace(R.id.fragment_container, uFragment, "user");
		// Commits even after the activity state has been saved, at the cost that the change can be
		// lost if the activity is later restored from that state.
		ft.commitAllowingStateLoss();
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.new_back) {
			setResult(USER_ACTIVITY, new Intent());
			finish();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The finish runs only for the back key; other keys fall through untouched.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			setResult(USER_ACTIVITY, new Intent());
			finish();
		}
		// Returns false for every key, including the handled back key, so the event is always
		// reported as not consumed.
		return false;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Rebuild the user fragment after login, logout or account changes
		if (requestCode == 1000) {
			if (resultCode == LoginUtil.LOGIN_OK
					|| resultCode == AccountActivity.LOGIN_OUT
					|| resultCode == AccountActivity.MODIFY) {
				uFragment = null;
				FragmentManager fm = getSupportFragmentManager();
				ft = fm.beginTransaction();
				uFragment = new UserFragmentV4();
				ft.replace(R.id.fragment_container, uFragment, "user");
				ft.commitAllowingStateLoss();
			}
		}
	}

}
