/*
 * Each test logs in by storing a token, phone and sex, primes USER_INFO_ALL with a nickname, and
 * waits until UserActivityV4 shows that name. A screen the host starts for result is built from
 * the recorded intent, and its result is passed back with receiveResult so that the host's refresh
 * path runs. The controller is kept so a test can pause and resume the host to make it reload.
 */
package com.garravio.brinotra.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.garravio.brinotra.BrinotraApplication;
import com.garravio.brinotra.Idle;
import com.garravio.brinotra.R;
import com.garravio.brinotra.backend.Backend;
import com.garravio.brinotra.data.CoverDate;
import com.garravio.brinotra.data.UserData;
import com.garravio.brinotra.util.Constant;
import com.garravio.brinotra.util.app.UserUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

/** The user page in UserActivityV4 with the account and cover screens it opens. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

	private Backend backend;
	/**
	 * Kept next to host so tests can drive lifecycle steps such as pause and resume.
	 */
	private ActivityController<UserActivityV4> hostController;
	private UserActivityV4 host;

	@Before
	public void logIn() {
		backend = Backend.start();
		Idle.freshWebAPI();
		BrinotraApplication app = BrinotraApplication.getInstance();
		UserData.setUserToken(app, "token7");
		UserData.setUserPhone(app, "13800000000");
		UserData.setUserSex(app, "男");
		backend.answer(Constant.USER_INFO_ALL, "{\"m\":1,\"nn\":\"小明\",\"a\":\"\"}");
		hostController = Robolectric.buildActivity(UserActivityV4.class).setup();
		host = hostController.get();
		Idle.until(() -> "小明".equals(text(host, R.id.my_name_v2)));
	}

	@Test
	public void accountShowsTheProfileSavesANicknameAndLogsOut() {
		AccountActivity account = openAccount();
		assertEquals("小明", text(account, R.id.nick));
		assertEquals("男", text(account, R.id.sex));
		assertEquals("13800000000", text(account, R.id.phone));

		// Both replies are primed before saving: one for the nickname change, and the profile that
		// the host reloads after it receives MODIFY.
		backend.answer(Constant.MODIFY_USER_NICK, "{\"m\":1}");
		backend.answer(Constant.USER_INFO_ALL, "{\"m\":1,\"nn\":\"大明\",\"a\":\"\"}");
		((EditText) account.findViewById(R.id.nick)).setText("大明");
		account.findViewById(R.id.save).performClick();
		Idle.until(account::isFinishing);
		assertEquals("大明", backend.calls(Constant.MODIFY_USER_NICK).get(0).fields.get("nn"));
		assertEquals(AccountActivity.MODIFY, shadowOf(account).getResultCode());
		// The host receives MODIFY with no data and must reload the profile to show the new
		// nickname.
		shadowOf(host).receiveResult(account.getIntent(), AccountActivity.MODIFY, null);
		Idle.until(() -> "大明".equals(text(host, R.id.my_name_v2)));

		account = openAccount();
		// Logout must clear the stored token and return LOGIN_OUT, after which the host's name
		// field shows the login prompt.
		account.findViewById(R.id.exit_login).performClick();
		assertEquals(AccountActivity.LOGIN_OUT, shadowOf(account).getResultCode());
		assertEquals("", UserData.getUserToken(account));
		shadowOf(host).receiveResult(account.getIntent(), AccountActivity.LOGIN_OUT, null);
		// A condition that is always true lets pending work run before the assertion.
		Idle.until(() -> true);
		assertEquals("请登录", text(host, R.id.my_name_v2));
	}

	@Test
	public void theUserPageLogoutRowWorksInUserActivityV4AndALaterLoginShowsTheProfile() {
		// The logout row on the user page must have the same effect as logging out from the
		// account screen.
		host.findViewById(R.id.exit_login).performClick();
		Idle.until(() -> true);
		assertEquals("请登录", text(host, R.id.my_name_v2));
		assertFalse(UserUtil.isLogin(BrinotraApplication.getInstance()));

		// A new token, then a pause and resume of the host, must reload the profile and show the
		// logout row again.
		UserData.setUserToken(host, "token8");
		backend.answer(Constant.USER_INFO_ALL, "{\"m\":1,\"nn\":\"小红\",\"a\":\"\"}");
		hostController.pause().resume();
		Idle.until(() -> "小红".equals(text(host, R.id.my_name_v2)));
		assertEquals(View.VISIBLE, host.findViewById(R.id.exit_login).getVisibility());
	}

	@Test
	public void aChosenCoverShowsOnTheUserPage() {
		ImageView cover = (ImageView) host.findViewById(R.id.my_img_bg);
		// Before any cover is picked, the header image has no drawable.
		assertNull(cover.getDrawable());
		cover.performClick();
		Intent started = shadowOf(host).getNextStartedActivityForResult().intent;
		UserCoverActivity picker = Robolectric.buildActivity(UserCoverActivity.class, started).setup().get();
		ViewGroup covers = (ViewGroup) picker.findViewById(R.id.cover_lin);
		// The picker offers three covers; picking the second stores img/cover2.png and returns
		// COVER.
		assertEquals(3, covers.getChildCount());
		assertNotNull(((ImageView) covers.getChildAt(0)).getDrawable());

		covers.getChildAt(1).performClick();
		assertEquals(UserCoverActivity.COVER, shadowOf(picker).getResultCode());
		assertEquals("img/cover2.png", CoverDate.getCoverImgUrl(picker));
		// The result has no data, so the host must read the stored cover itself.
		shadowOf(host).receiveResult(started, UserCoverActivity.COVER, null);
		assertNotNull(cover.getDrawable());
	}

	/**
	 * The avatar row must open AccountActivity for request code 1000; the assertions stop the test
	 * early if another screen or code is used.
	 */
	private AccountActivity openAccount() {
		host.findViewById(R.id.my_avatar_layout_v2).performClick();
		ShadowActivity.IntentForResult started = shadowOf(host).getNextStartedActivityForResult();
		assertEquals(AccountActivity.class.getName(), started.intent.getComponent().getClassName());
		assertEquals(1000, started.requestCode);
		return Robolectric.buildActivity(AccountActivity.class, started.intent).setup().get();
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}
}
