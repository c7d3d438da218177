/*
 * Tests the login gates: each guarded entry in MainActivity must start exactly one LoginActivity
 * for request code 1000, and a login there must fill the user tab from USER_INFO_ALL and
 * GET_V3_COUNT. Other tests follow an unregistered account through registration to WFJ_BIND, and
 * follow an open link that needs a login. Replies are primed on the backend before the screens
 * that request them are built. Started intents are drained from MainActivity's shadow, so each
 * check sees only what the last action started. withText finds a label anywhere in the view tree,
 * and text reads from the fragment tagged with the user tab's index.
 */
package com.garravio.brinotra.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.garravio.brinotra.BrinotraApplication;
import com.garravio.brinotra.Idle;
import com.garravio.brinotra.MainActivity;
import com.garravio.brinotra.R;
import com.garravio.brinotra.backend.Backend;
import com.garravio.brinotra.user.wfj.LoginPhoneActivity;
import com.garravio.brinotra.data.UserData;
import com.garravio.brinotra.receiver.Receiver;
import com.garravio.brinotra.util.Common;
import com.garravio.brinotra.util.Constant;
import com.garravio.brinotra.vipcard.MallVipCardMainActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/** Every login gate opens LoginActivity for result 1000, whose login shows the user; an unregistered WFJ account registers its phone. */
@RunWith(RobolectricTestRunner.class)
public class LoginGateTest {

	private Backend backend;

	@Before
	public void startBackend() {
		backend = Backend.start();
		Idle.freshWebAPI();
	}

	@Test
	public void gatesOpenLoginWhoseLoginShowsTheUserOnTheUserTab() {
		// Builds a reply with six tabs, t 1 to 6, each named with its index, for example
		// {"t":1,...}, so the tab bar should get six children.
		StringBuilder tabs = new StringBuilder("{\"m\":1,\"v\":\"all\",\"d\":[");
		for (int t = 1; t <= 6; t++) {
			tabs.append(t > 1 ? "," : "").append("{\"t\":").append(t).append(",\"n\":\"栏目").append(t).append("\"}");
		}
		backend.answer(Constant.APP_TAB, tabs.append("]}").toString());
		// The home template holds three items, of types 28, 5 and 26. Each one is clicked below
		// and must lead to the login screen.
		backend.answer(Constant.APP_TEMPLATE_ONE, "{\"m\":1,\"v\":\"gate\",\"d\":[{\"t\":28,\"n\":\"登录\"},"
				+ "{\"t\":5,\"n\":\"会员卡\"},{\"t\":26,\"n\":\"签到\"}]}");
		backend.answer(Constant.USER_LOGIN_V3, "{\"m\":1,\"d\":{\"u\":\"7\",\"t2\":\"token7\"}}");
		backend.answer(Constant.USER_INFO_ALL, "{\"m\":1,\"nn\":\"小明\",\"a\":\"\"}");
		backend.answer(Constant.GET_V3_COUNT, "{\"m\":1,\"unc\":3,\"fc\":2,\"cc\":1,\"p\":120,\"g\":\"金卡\"}");
		// Logging out before MainActivity is built means every gate sees no user.
		UserData.exitLogin(BrinotraApplication.getInstance());
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		ViewGroup tabBar = (ViewGroup) ((ViewGroup) main.findViewById(R.id.home_tab)).getChildAt(0);
		// Waits for the config, all six tabs and the last home item before clicking anything.
		Idle.until(() -> BrinotraApplication.getInstance().mallConfig != null && tabBar.getChildCount() == 6
				&& withText(main.getWindow().getDecorView(), "签到") != null);

		for (String item : new String[] {"登录", "会员卡", "签到"}) {
			((View) withText(main.getWindow().getDecorView(), item).getParent()).performClick();
			assertOpensLogin(main, "home item " + item);
		}
		// main.message and main.user are used as 1-based tab positions, so 1 is subtracted to get
		// the child index.
		tabBar.getChildAt(main.message - 1).performClick();
		assertOpensLogin(main, "message tab");
		tabBar.getChildAt(main.user - 1).performClick();
		Idle.until(() -> main.findViewById(R.id.my_avatar_layout_v2) != null);
		main.findViewById(R.id.my_avatar_layout_v2).performClick();
		Intent login = assertOpensLogin(main, "avatar");

		// The login screen is built from the intent captured at the avatar gate, so its result
		// belongs to request 1000.
		LoginActivity screen = Robolectric.buildActivity(LoginActivity.class, login).setup().get();
		((EditText) screen.findViewById(R.id.account)).setText("13800000000");
		((EditText) screen.findViewById(R.id.pass)).setText("secret");
		screen.findViewById(R.id.login).performClick();
		Idle.until(screen::isFinishing);
		assertEquals("secret", backend.calls(Constant.USER_LOGIN_V3).get(0).fields.get("pwd"));
		assertEquals(1000, shadowOf(screen).getResultCode());

		// Hands the login result back to MainActivity with no data.
		shadowOf(main).receiveResult(login, 1000, null);
		// The user tab may be rebuilt more than once (login broadcast, then this result): wait for the last one.
		Idle.until(() -> "小明".equals(text(main, R.id.my_name_v2)) && "120".equals(text(main, R.id.my_score_number))
				&& "3".equals(text(main, R.id.my_msg_number)) && "金卡会员".equals(text(main, R.id.my_card_v2)));
	}

	@Test
	public void anUnregisteredWfjLoginRegistersThePhoneAndBindsWithTheNewLogin() {
		// The login reply carries m -99, and the login screen is expected to respond by starting a
		// phone step for result.
		backend.answer(Constant.USER_LOGIN_V3, "{\"m\":-99,\"msg\":\"未注册\"}");
		backend.answer(Constant.REGISTER, "{\"m\":1,\"u\":\"9\",\"t2\":\"token9\"}");
		backend.answer(Constant.WFJ_BIND, "{\"m\":1}");
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.account)).setText("wfj001");
		((EditText) login.findViewById(R.id.pass)).setText("secret");
		login.findViewById(R.id.login).performClick();
		Idle.until(() -> shadowOf(login).peekNextStartedActivityForResult() != null);

		Intent phoneStep = shadowOf(login).getNextStartedActivityForResult().intent;
		LoginPhoneActivity phone = Robolectric.buildActivity(LoginPhoneActivity.class, phoneStep).setup().get();
		((EditText) phone.findViewById(R.id.phone)).setText("13800000000");
		// new_share on the phone step submits. The bind request must carry u and t2 from the
		// register reply as m and t2, plus the account and password that were typed.
		phone.findViewById(R.id.new_share).performClick();
		Idle.until(() -> backend.calls(Constant.WFJ_BIND).size() == 1);
		Map<String, String> bind = backend.calls(Constant.WFJ_BIND).get(0).fields;
		assertEquals("9", bind.get("m"));
		assertEquals("token9", bind.get("t2"));
		assertEquals("wfj001", bind.get("a"));
		assertEquals("secret", bind.get("p"));
	}

	@Test
	public void anOpenLinkThatNeedsALoginOpensOneLoginScreenAndItsScreenAfterTheLogin() {
		UserData.exitLogin(BrinotraApplication.getInstance());
		String mid = Common.getMid(BrinotraApplication.getInstance());
		// An ACTION_VIEW link with t=2 and the app's own mid, delivered to MainActivity as its
		// launch intent.
		Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("http://api.shopapp.example/open?t=2&mid=" + mid));
		MainActivity main = Robolectric.buildActivity(MainActivity.class, link).setup().get();
		// Only one login screen may be started for the link.
		assertEquals(1, started(main, LoginActivity.class).size());

		// Storing a token and sending the broadcast completes the login, after which
		// MallVipCardMainActivity must start with the same mid.
		UserData.setUserToken(BrinotraApplication.getInstance(), "token7");
		new Receiver().sendBroadcastReceiver(main);
		Idle.until(() -> true);
		assertEquals(mid, String.valueOf(started(main, MallVipCardMainActivity.class).get(0).getIntExtra("mid", 0)));
	}

	/** The screens of this class that the activity has started since the last call. */
	private static List<Intent> started(Activity from, Class<?> screen) {
		List<Intent> found = new ArrayList<Intent>();
		// Drains every pending started intent and keeps those aimed at the given class, so the
		// others are consumed and lost to later calls.
		for (Intent next; (next = shadowOf(from).getNextStartedActivity()) != null;) {
			if (screen.getName().equals(next.getComponent().getClassName())) {
				found.add(next);
			}
		}
		return found;
	}

	private static Intent assertOpensLogin(MainActivity main, String gate) {
		// started can be null, and the first assertion reports that with the gate name before
		// requestCode is read. The last check rejects a gate that opens login twice.
		Idle.until(() -> true);
		ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(gate, LoginActivity.class.getName(), started == null ? null : started.intent.getComponent().getClassName());
		assertEquals(gate, 1000, started.requestCode);
		assertTrue(gate, shadowOf(main).getNextStartedActivityForResult() == null);
		return started.intent;
	}

	private static TextView withText(View view, String text) {
		// Searches depth first in child order and returns the first TextView whose whole text
		// equals the label, or null.
		if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
			return (TextView) view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				TextView found = withText(((ViewGroup) view).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** The text in the user tab's current fragment. */
	private static String text(MainActivity main, int id) {
		// The fragment is looked up by the string form of main.user; if no such fragment exists,
		// getView is called on null and throws.
		View page = main.getSupportFragmentManager().findFragmentByTag(String.valueOf(main.user)).getView();
		return ((TextView) page.findViewById(id)).getText().toString();
	}
}
