/*
 * Drives the mall card pages against a local Backend: applying for a card, binding one with its
 * password, binding from the main screen's card tab, binding the phone's card during registration,
 * changing the card, exchanging a gift and unbinding. Before each test a user token, a MallConfig
 * with appRegisterAndOpenCard and a one-row member form setting are stored. open taps a page
 * button, checks which screen it started and with what request code, and builds that screen,
 * leaving the start queued. back waits for the screen to finish and hands its result to the
 * starter using that queued start, so it must follow open. A page reload is checked by the shown
 * card number.
 */
package com.garravio.brinotra.vipcard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.garravio.brinotra.BrinotraApplication;
import com.garravio.brinotra.Idle;
import com.garravio.brinotra.MainActivity;
import com.garravio.brinotra.R;
import com.garravio.brinotra.backend.Backend;
import com.garravio.brinotra.config.MallConfig;
import com.garravio.brinotra.data.UserData;
import com.garravio.brinotra.user.RegisterActivityV2;
import com.garravio.brinotra.util.Constant;
import com.garravio.brinotra.widget.pull.PullToRefreshListView;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Applying for, binding and changing the mall card, and exchanging a gift, as a user does from the card page. */
@RunWith(RobolectricTestRunner.class)
public class VipCardApplyBindExchangeTest {

	/**
	 * A card answer whose "d" is empty, so the page shows no card.
	 */
	private static final String NO_CARD = "{\"m\":1,\"oc\":1,\"bc\":1,\"ubc\":1,\"d\":{}}";
	/**
	 * A card answer the page shows as "No.600012345".
	 */
	private static final String CARD = "{\"m\":1,\"ubc\":1,\"d\":{\"cn\":\"600012345\",\"bg\":\"#C8A050\",\"bp\":\"\"}}";

	private Backend backend;

	@Before
	public void startBackend() throws Exception {
		backend = Backend.start();
		Idle.freshWebAPI();
		UserData.setUserToken(BrinotraApplication.getInstance(), "token");
		BrinotraApplication.getInstance().mallConfig = new MallConfig(new JSONObject("{\"appRegisterAndOpenCard\":true}"));
		// One required name row, which the apply form must refuse to send empty.
		BrinotraApplication.getInstance().vipCardSetting = new JSONObject("{\"mt\":1,"
				+ "\"rfl\":[{\"id\":1,\"n\":\"姓名\",\"t\":1,\"h\":\"请输入姓名\"}],\"ofl\":[]}");
	}

	/** The card page, once its card has loaded. */
	private MallVipCardMainActivity cardPage(Intent intent) {
		// loadingpage is hidden once the card answer is handled, so callers find the page in its
		// loaded state.
		MallVipCardMainActivity page = Robolectric.buildActivity(MallVipCardMainActivity.class, intent).setup().get();
		Idle.until(() -> page.findViewById(R.id.loadingpage).getVisibility() == View.GONE);
		return page;
	}

	/** Clicks the card page's button and opens the screen it started for a result. */
	private static <T extends Activity> T open(Activity from, int button, Class<T> screen, int requestCode) {
		// peekNextStartedActivityForResult leaves the start queued for back to take.
		from.findViewById(button).performClick();
		ShadowActivity.IntentForResult started = shadowOf(from).peekNextStartedActivityForResult();
		assertEquals(screen.getName(), started.intent.getComponent().getClassName());
		assertEquals(requestCode, started.requestCode);
		return Robolectric.buildActivity(screen, started.intent).setup().get();
	}

	/** Hands the finished screen's result back to the screen that started it. */
	private static void back(Activity from, Activity screen) {
		// Takes the start queued by open and delivers the finished screen's own result code to the
		// starter.
		Idle.until(screen::isFinishing);
		shadowOf(from).receiveResult(shadowOf(from).getNextStartedActivityForResult().intent, shadowOf(screen).getResultCode(), null);
	}

	@Test
	public void applyingForACardRefusesAnEmptyRequiredFieldThenPostsTheFormAndThePageShowsTheNewCard() {
		backend.answer(Constant.GET_MALLVIPCARD, NO_CARD);
		MallVipCardMainActivity page = cardPage(new Intent(BrinotraApplication.getInstance(), MallVipCardMainActivity.class));
		// The apply button starts the form with request code 500.
		MallVipRegisterOrBindActivity apply = open(page, R.id.apply, MallVipRegisterOrBindActivity.class, 500);
		assertEquals("申请会员卡", text(apply, R.id.text));

		backend.answer(Constant.APPLY_MALL_CARD, "{\"m\":1}");
		EditText name = (EditText) apply.findViewById(R.id.setting_lin).findViewById(R.id.values);
		apply.findViewById(R.id.apply).performClick();
		// The condition is already true, so nothing is awaited: the empty row must be flagged on
		// the tap, with no call and the form still open.
		Idle.until(() -> true);
		assertEquals("不能为空", String.valueOf(name.getError()));
		assertTrue(backend.calls(Constant.APPLY_MALL_CARD).isEmpty());
		assertFalse(apply.isFinishing());

		name.setText("张三");
		// The card answer is replaced before the tap, so the reload after the result sees the new
		// card.
		backend.answer(Constant.GET_MALLVIPCARD, CARD);
		apply.findViewById(R.id.apply).performClick();
		back(page, apply);
		assertTrue(backend.calls(Constant.APPLY_MALL_CARD).get(0).fields.get("mcSetting").contains("张三"));
		// The apply form returns 500, the same code it was started with.
		assertEquals(500, shadowOf(apply).getResultCode());
		Idle.until(() -> "No.600012345".equals(text(page, R.id.mall_vipcard_id)));
	}

	@Test
	public void aWrongCardPasswordShowsTheServersMessageAndAGoodOneBindsTheCard() {
		backend.answer(Constant.GET_MALLVIPCARD, NO_CARD);
		MallVipCardMainActivity page = cardPage(new Intent(BrinotraApplication.getInstance(), MallVipCardMainActivity.class));
		MallVipRegisterOrBindActivity bind = open(page, R.id.bind, MallVipRegisterOrBindActivity.class, MallVipCardFragment.CARD_BIND);

		// A refusal ("m" 0) shows the answer's "msg" as a toast and keeps the bind screen open.
		backend.answer(Constant.BIND_MALL_CARD, "{\"m\":0,\"msg\":\"会员卡密码错误\"}");
		((EditText) bind.findViewById(R.id.card_number)).setText("600012345");
		((EditText) bind.findViewById(R.id.card_password)).setText("0000");
		bind.findViewById(R.id.bind).performClick();
		Idle.until(() -> "会员卡密码错误".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(bind.isFinishing());

		backend.answer(Constant.BIND_MALL_CARD, "{\"m\":1}");
		((EditText) bind.findViewById(R.id.card_password)).setText("123456");
		bind.findViewById(R.id.bind).performClick();
		// Set after the tap but before back delivers the result, which is what triggers the
		// reload.
		backend.answer(Constant.GET_MALLVIPCARD, CARD);
		back(page, bind);
		// get(1) is the second, successful bind call.
		assertEquals("123456", backend.calls(Constant.BIND_MALL_CARD).get(1).fields.get("pwd"));
		assertEquals("600012345", backend.calls(Constant.BIND_MALL_CARD).get(1).fields.get("cn"));
		Idle.until(() -> "No.600012345".equals(text(page, R.id.mall_vipcard_id)));
	}

	@Test
	public void aCardBoundFromTheMainScreensCardTabShowsThere() {
		// Two tabs, "t" 1 and 7; the second child of the tab bar is the card tab.
		backend.answer(Constant.APP_TAB, "{\"m\":1,\"v\":\"all\",\"d\":[{\"t\":1,\"n\":\"首页\"},{\"t\":7,\"n\":\"会员卡\"}]}");
		backend.answer(Constant.GET_MALLVIPCARD, NO_CARD);
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		ViewGroup tabBar = (ViewGroup) ((ViewGroup) main.findViewById(R.id.home_tab)).getChildAt(0);
		Idle.until(() -> tabBar.getChildCount() == 2);
		tabBar.getChildAt(1).performClick();
		// The bind button exists only once the card fragment has loaded.
		Idle.until(() -> main.findViewById(R.id.bind) != null && main.findViewById(R.id.loadingpage).getVisibility() == View.GONE);

		main.findViewById(R.id.bind).performClick();
		backend.answer(Constant.GET_MALLVIPCARD, CARD);
		// No bind screen is built; CARD_BIND is handed straight back as the result code, so the
		// tab reloads and shows the card.
		shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivityForResult().intent, MallVipCardFragment.CARD_BIND, null);
		Idle.until(() -> "No.600012345".equals(text(main, R.id.mall_vipcard_id)));
	}

	@Test
	public void bindingThePhonesCardDuringRegistrationFinishesTheRegistration() {
		// After a good REGISTER_V2 answer the register screen starts the card screen for a result.
		backend.answer(Constant.REGISTER_V2, "{\"m\":1,\"u\":\"77\",\"t2\":\"token77\",\"imq\":1,\"iv\":0}");
		backend.answer(Constant.BIND_MALL_CARD, "{\"m\":1}");
		Intent intent = new Intent(BrinotraApplication.getInstance(), RegisterActivityV2.class).putExtra("phone", "13800000000");
		RegisterActivityV2 register = Robolectric.buildActivity(RegisterActivityV2.class, intent).setup().get();
		((EditText) register.findViewById(R.id.pass)).setText("abc123");
		register.findViewById(R.id.submit).performClick();
		Idle.until(() -> shadowOf(register).peekNextStartedActivityForResult() != null);
		Intent started = shadowOf(register).peekNextStartedActivityForResult().intent;
		MallVipRegisterOrBindActivity card = Robolectric.buildActivity(MallVipRegisterOrBindActivity.class, started).setup().get();
		// The card screen names the registering phone.
		assertEquals("绑定手机号13800000000名下的会员卡", text(card, R.id.phone_card));

		card.findViewById(R.id.bind).performClick();
		back(register, card);
		assertEquals("13800000000", backend.calls(Constant.BIND_MALL_CARD).get(0).fields.get("b"));
		// Once the card screen's result is handed back, registration sets 1000 and finishes.
		assertEquals(1000, shadowOf(register).getResultCode());
		assertTrue(register.isFinishing());
	}

	@Test
	public void changingTheCardReloadsThePageWithTheNewNumber() {
		backend.answer(Constant.GET_MALLVIPCARD, CARD);
		MallVipCardMainActivity page = cardPage(new Intent(BrinotraApplication.getInstance(), MallVipCardMainActivity.class));
		page.findViewById(R.id.change).performClick();
		// getNextStartedActivityForResult removes the start, so the result is delivered below with
		// this intent rather than by back.
		ShadowActivity.IntentForResult started = shadowOf(page).getNextStartedActivityForResult();
		assertEquals(MallVipCardChangeActivity.class.getName(), started.intent.getComponent().getClassName());
		MallVipCardChangeActivity change = Robolectric.buildActivity(MallVipCardChangeActivity.class, started.intent).setup().get();

		backend.answer(Constant.CHANGE_MALL_CARD, "{\"m\":1}");
		backend.answer(Constant.GET_MALLVIPCARD, "{\"m\":1,\"d\":{\"cn\":\"600099999\",\"bg\":\"\",\"bp\":\"\"}}");
		((EditText) change.findViewById(R.id.card_number)).setText("600099999");
		((EditText) change.findViewById(R.id.card_password)).setText("123456");
		change.findViewById(R.id.next).performClick();
		// The change screen closes after the CHANGE_MALL_CARD call succeeds.
		Idle.until(change::isFinishing);
		assertEquals("600099999", backend.calls(Constant.CHANGE_MALL_CARD).get(0).fields.get("cn"));
		// started from the fragment: the result reaches it through the activity with the fragment's request code
		shadowOf(page).receiveResult(started.intent, shadowOf(change).getResultCode(), null);
		Idle.until(() -> "No.600099999".equals(text(page, R.id.mall_vipcard_id)));
	}

	@Test
	public void exchangingAGiftReloadsTheListAndARefusalShowsTheMessage() {
		// A list with one gift, "id" "5"; the details answer gives "b" 500 and "s" 20.
		backend.answer(Constant.GET_MALL_GIFT_LIST, "{\"m\":1,\"d\":[{\"id\":\"5\",\"t\":0,\"n\":\"保温杯\",\"b\":\"500\",\"p\":\"\"}]}");
		backend.answer(Constant.GET_MALL_GIFT_DETAILS, "{\"m\":1,\"d\":{\"n\":\"保温杯\",\"p\":\"\",\"b\":\"500\",\"s\":\"20\"}}");
		MallVipPointsExchangeListActivityV2 list = Robolectric.buildActivity(MallVipPointsExchangeListActivityV2.class).setup().get();
		ListView rows = ((PullToRefreshListView) list.findViewById(R.id.pull_to_refresh_list)).getRefreshableView();
		// A count above 1 is taken as the gift row having loaded.
		Idle.until(() -> rows.getAdapter().getCount() > 1);
		rows.performItemClick(null, 0, 0);
		Intent started = shadowOf(list).peekNextStartedActivityForResult().intent;
		MallVipGiftExchangeDetailsActivityV2 gift = Robolectric.buildActivity(MallVipGiftExchangeDetailsActivityV2.class, started).setup().get();
		Idle.until(() -> "保温杯".equals(text(gift, R.id.name)));
		assertEquals("5", backend.calls(Constant.GET_MALL_GIFT_DETAILS).get(0).fields.get("gid"));
		// "b" 500 is shown with a points suffix and "s" 20 as stock.
		assertEquals("500积分", text(gift, R.id.score));
		assertEquals("库存：20", text(gift, R.id.stock));

		backend.answer(Constant.EXCHANGE_MALL_GIFT, "{\"m\":0,\"msg\":\"积分不足\"}");
		gift.findViewById(R.id.exchange).performClick();
		// The confirm dialog's positive button sends the exchange.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Idle.until(() -> "积分不足".equals(ShadowToast.getTextOfLatestToast()));
		// A refused exchange shows its "msg" and keeps the detail screen open.
		assertFalse(gift.isFinishing());

		backend.answer(Constant.EXCHANGE_MALL_GIFT, "{\"m\":1}");
		gift.findViewById(R.id.exchange).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		back(list, gift);
		assertEquals("5", backend.calls(Constant.EXCHANGE_MALL_GIFT).get(1).fields.get("gid"));
		// After a successful exchange and its result, the list asks for the gifts a second time.
		Idle.until(() -> backend.calls(Constant.GET_MALL_GIFT_LIST).size() == 2);
	}

	@Test
	public void afterAnUnbindTheQrButtonNoLongerOpensTheOldCardAndAnotherMallsPointsAreAskedWithItsId() {
		backend.answer(Constant.GET_MALLVIPCARD, CARD);
		backend.answer(Constant.SUM_POINT, "{\"m\":1,\"d\":{\"bonus\":\"320\"}}");
		backend.answer(Constant.UN_BIND_MALL_CARD, "{\"m\":1}");
		// The "mid" extra 7 is what SUM_POINT is sent as "mid".
		Intent intent = new Intent(BrinotraApplication.getInstance(), MallVipCardMainActivity.class).putExtra("mid", 7);
		MallVipCardMainActivity page = cardPage(intent);
		Idle.until(() -> "320".equals(text(page, R.id.score)));
		assertEquals("7", backend.calls(Constant.SUM_POINT).get(0).fields.get("mid"));

		// The no-card answer is set before the unbind, so the reload after it hides the card
		// number.
		backend.answer(Constant.GET_MALLVIPCARD, NO_CARD);
		page.findViewById(R.id.unbind).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Idle.until(() -> page.findViewById(R.id.mall_vipcard_id).getVisibility() == View.GONE);
		// With no card, the QR button shows the not-a-member toast and starts no screen.
		page.findViewById(R.id.mall_show_card_qr).performClick();
		assertEquals(null, shadowOf(page).getNextStartedActivity());
		assertEquals("您还不是商场会员，请先开通或绑定会员卡！", ShadowToast.getTextOfLatestToast());
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}
}
