/*
 * Runs the user screens under Robolectric against a local Backend: finding a password, logging in
 * by phone, the phone step of registration and logging out from the main screen's user tab. Each
 * test registers answers for the endpoints it expects, drives taps on real views, then waits with
 * Idle.until for calls or screen changes before it asserts. startBackend runs before each test
 * with a new Backend and a fresh WebAPI. openRegisterPhone binds SMSService before building the
 * phone screen, and text and idleFor are small helpers for reading views and for waiting a fixed
 * time.
 */
package com.garravio.brinotra.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.garravio.brinotra.BrinotraApplication;
import com.garravio.brinotra.Idle;
import com.garravio.brinotra.MainActivity;
import com.garravio.brinotra.R;
import com.garravio.brinotra.backend.Backend;
import com.garravio.brinotra.data.UserData;
import com.garravio.brinotra.dyc.user.DycFindPwdActivity;
import com.garravio.brinotra.service.SMSService;
import com.garravio.brinotra.user.wfj.LoginPhoneActivity;
import com.garravio.brinotra.util.Constant;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class UserScreensTest {

	private Backend backend;

	@Before
	public void startBackend() {
		backend = Backend.start();
		Idle.freshWebAPI();
	}

	@Test
	public void findPasswordAsksForOneFieldAndItsCancelDropsTheRequest() {
		// The phone extra is what the request later sends as "b".
		Intent intent = new Intent(BrinotraApplication.getInstance(), DycFindPwdActivity.class).putExtra("phone", "13800000000");
		DycFindPwdActivity screen = Robolectric.buildActivity(DycFindPwdActivity.class, intent).setup().get();
		// With no field filled, the tap only shows the toast and sends nothing.
		screen.findViewById(R.id.new_share).performClick();
		assertEquals("至少输入一种验证信息", ShadowToast.getTextOfLatestToast());

		backend.answer(Constant.SHDYC_FIND_PWD, "{\"m\":1,\"msg\":\"新密码已发送到您的手机\"}");
		((EditText) screen.findViewById(R.id.number_edit)).setText("110101199001011234");
		screen.findViewById(R.id.new_share).performClick();
		// The loading dialog is canceled right after the tap, before the answer can be read.
		ShadowDialog.getLatestDialog().findViewById(R.id.loading_dialog_cancel).performClick();
		// The request still reaches the backend once; idleFor(500) then gives any late answer time
		// to land.
		Idle.until(() -> backend.calls(Constant.SHDYC_FIND_PWD).size() == 1);
		idleFor(500);

		assertEquals("13800000000", backend.calls(Constant.SHDYC_FIND_PWD).get(0).fields.get("b"));
		// After the cancel the result stays RESULT_CANCELED and no alert dialog shows, so the
		// answer is dropped.
		assertEquals(Activity.RESULT_CANCELED, shadowOf(screen).getResultCode());
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void phoneLoginClosesWithTheLoginResult() {
		// The REGISTER answer carries "u" and "t2"; the test waits until UserData holds that
		// token.
		backend.answer(Constant.REGISTER, "{\"m\":1,\"u\":\"77\",\"t2\":\"token77\"}");
		LoginPhoneActivity screen = Robolectric.buildActivity(LoginPhoneActivity.class).setup().get();
		((EditText) screen.findViewById(R.id.phone)).setText("13800000000");
		screen.findViewById(R.id.new_share).performClick();
		Idle.until(() -> "token77".equals(UserData.getUserToken(screen)));

		// On success the screen sets result 1000 and finishes.
		assertEquals(1000, shadowOf(screen).getResultCode());
		assertTrue(screen.isFinishing());
	}

	@Test
	public void cardsFoundForThePhoneOpenTheBindScreenWhoseRegistrationClosesThePhoneScreen() throws Exception {
		BrinotraApplication.getInstance().vipCardSetting = new JSONObject("{\"mt\":1,\"roc\":1,"
				+ "\"rfl\":[{\"id\":1,\"n\":\"姓名\",\"t\":1,\"h\":\"请输入姓名\"}],\"ofl\":[]}");
		// "ic" 0 in the code-check answer; CHECK_PHONE_V3 and the card lookup follow when next is
		// tapped.
		backend.answer(Constant.IS_MOBILE_CODE_V3, "{\"m\":1,\"d\":{\"ic\":0}}");
		backend.answer(Constant.CHECK_PHONE_V3, "{\"m\":1}");
		backend.answer(Constant.GET_USER_VIP_CARD_INFO_V3,
				"{\"m\":1,\"d\":[{\"cn\":\"600012345\",\"ct\":\"金卡\",\"n\":\"张三\",\"t\":\"13800000000\",\"bgi\":\"\"}]}");
		RegisterPhoneActivityV3 screen = openRegisterPhone();
		// next is tapped only after the code check has been asked, so the screen has its answer
		// first.
		Idle.until(() -> backend.calls(Constant.IS_MOBILE_CODE_V3).size() == 1);
		screen.findViewById(R.id.next).performClick();
		// peekNextStartedActivity leaves the start queued, so the two reads below still find it.
		Idle.until(() -> shadowOf(screen).peekNextStartedActivity() != null);

		Intent bind = shadowOf(screen).peekNextStartedActivityForResult().intent;
		assertEquals(UserVipCardBindActivity.class.getName(), bind.getComponent().getClassName());
		// getNextStartedActivityForResult removes the start; the bind screen is opened with
		// request code 1000.
		assertEquals(1000, shadowOf(screen).getNextStartedActivityForResult().requestCode);
		// Feeding back result 1000 as the bind screen would makes the phone screen pass 1000 on
		// and finish.
		shadowOf(screen).receiveResult(bind, 1000, null);
		assertEquals(1000, shadowOf(screen).getResultCode());
		assertTrue(screen.isFinishing());
	}

	@Test
	public void aSettingWithOnlyTheRequiredListGoesOnToThePhoneCheck() throws Exception {
		// The setting has no "ofl" key at all, only "rfl".
		BrinotraApplication.getInstance().vipCardSetting = new JSONObject("{\"mt\":1,\"rfl\":[{\"id\":1,\"n\":\"姓名\",\"t\":1}]}");
		backend.answer(Constant.IS_MOBILE_CODE_V3, "{\"m\":1,\"d\":{\"ic\":0}}");
		RegisterPhoneActivityV3 screen = openRegisterPhone();
		// The code row is hidden once the "ic" 0 answer arrives; next is tapped only after that.
		Idle.until(() -> screen.findViewById(R.id.code_rel).getVisibility() == View.GONE);
		screen.findViewById(R.id.next).performClick();
		Idle.until(() -> backend.calls(Constant.CHECK_PHONE_V3).size() == 1);
		assertEquals("13800000000", backend.calls(Constant.CHECK_PHONE_V3).get(0).fields.get("b"));
	}

	@Test
	public void logoutBlanksEveryCountIncludingGameTickets() {
		// Builds an APP_TAB answer with four tabs, "t" 1 to 4, with commas only before the second
		// and later ones, e.g. {"t":1,…},{"t":2,…}.
		StringBuilder tabs = new StringBuilder("{\"m\":1,\"v\":\"all\",\"d\":[");
		for (int t = 1; t <= 4; t++) {
			tabs.append(t > 1 ? "," : "").append("{\"t\":").append(t).append(",\"n\":\"栏目").append(t)
					.append("\",\"weburl\":\"about:blank\"}");
		}
		backend.answer(Constant.APP_TAB, tabs.append("]}").toString());
		// "gcc" 2 and "adc" 3 show up as the groupon count and the game ticket count.
		backend.answer(Constant.GET_MY_PAGE_ALL_COUNTS, "{\"m\":1,\"gcc\":2,\"adc\":3}");
		UserData.setUserToken(BrinotraApplication.getInstance(), "token");

		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		ViewGroup tabBar = (ViewGroup) ((ViewGroup) main.findViewById(R.id.home_tab)).getChildAt(0);
		// The tab bar is filled only after the tab answer; mallConfig is awaited too before a tab
		// is tapped.
		Idle.until(() -> BrinotraApplication.getInstance().mallConfig != null && tabBar.getChildCount() == 4);
		// main.user is a 1-based tab position, so the child index is user - 1.
		tabBar.getChildAt(main.user - 1).performClick();
		// The count view exists only once the user page is inflated, hence the null check before
		// reading it.
		Idle.until(() -> main.findViewById(R.id.my_game_ticket_count_v2) != null
				&& "3".equals(text(main, R.id.my_game_ticket_count_v2)));
		assertEquals("2", text(main, R.id.my_groupon_count_v2));

		main.findViewById(R.id.exit_login).performClick();
		// Logout blanks the counts at once, with nothing to wait for.
		Idle.until(() -> true);
		assertEquals("", text(main, R.id.my_groupon_count_v2));
		assertEquals("", text(main, R.id.my_game_ticket_count_v2));
	}

	/** The phone step of registration for 13800000000, with the SMS service bound. */
	private static RegisterPhoneActivityV3 openRegisterPhone() {
		// Robolectric returns this SMSService binder to any bindService call for that component,
		// so the phone screen can bind during setup.
		shadowOf(BrinotraApplication.getInstance()).setComponentNameAndServiceForBindService(
				new ComponentName(BrinotraApplication.getInstance(), SMSService.class), Robolectric.setupService(SMSService.class).onBind(null));
		Intent intent = new Intent(BrinotraApplication.getInstance(), RegisterPhoneActivityV3.class).putExtra("phone", "13800000000");
		return Robolectric.buildActivity(RegisterPhoneActivityV3.class, intent).setup().get();
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/**
	 * end is fixed once, so Idle.until keeps going until that wall-clock time has passed, e.g. 500
	 * ms after the call.
	 */
	private static void idleFor(long millis) {
		long end = System.currentTimeMillis() + millis;
		Idle.until(() -> System.currentTimeMillis() > end);
	}
}
