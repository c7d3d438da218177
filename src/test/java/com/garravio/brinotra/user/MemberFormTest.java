/*
 * Drives the registration member form and the screen that binds a card found by phone, under
 * Robolectric against a local Backend whose answers each test sets in advance. The tests then
 * check what the screens show and the fields the backend recorded for each call. The form builds
 * its rows from the application's vipCardSetting, with required rows under "rfl" and optional ones
 * under "ofl", so every test stores a setting object before it builds a screen. startBackend runs
 * before each test and gives it a new Backend and a fresh WebAPI, and openForm holds the setup
 * shared by the form tests.
 */
package com.garravio.brinotra.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.garravio.brinotra.BrinotraApplication;
import com.garravio.brinotra.Idle;
import com.garravio.brinotra.R;
import com.garravio.brinotra.backend.Backend;
import com.garravio.brinotra.data.UserData;
import com.garravio.brinotra.util.Constant;
import com.garravio.brinotra.vipcard.ModifyVipCardInfoActivityV3;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Registration: the member form (VipCardSetting) with its required and address fields, and binding a card found by phone. */
@RunWith(RobolectricTestRunner.class)
public class MemberFormTest {

	/**
	 * Replaced before every test; tests register an answer per endpoint on it and read back the
	 * recorded calls, each with its posted fields.
	 */
	private Backend backend;

	@Before
	public void startBackend() {
		backend = Backend.start();
		Idle.freshWebAPI();
	}

	@Test
	public void anEmptyRequiredFieldShowsItsErrorAndStopsTheForm() throws Exception {
		// One required text row ("t" 1) and one optional row; findViewById returns the first
		// values view under setting_lin, which the assertions treat as the required row.
		RegisterSettingActivity screen = openForm("\"rfl\":[{\"id\":1,\"n\":\"姓名\",\"t\":1}],\"ofl\":[{\"id\":2,\"n\":\"爱好\",\"t\":1}]");
		EditText name = (EditText) screen.findViewById(R.id.setting_lin).findViewById(R.id.values);

		screen.findViewById(R.id.next).performClick();
		// The condition is already true, so nothing is awaited here: the empty row must be flagged
		// on the tap itself, and no CHECK_PARAMERTER call may have gone out.
		Idle.until(() -> true);
		assertEquals("不能为空", String.valueOf(name.getError()));
		assertTrue(backend.calls(Constant.CHECK_PARAMERTER).isEmpty());

		name.setText("张三");
		screen.findViewById(R.id.next).performClick();
		// With the row filled, exactly one CHECK_PARAMERTER call is awaited; its mcSetting field
		// is JSON with the phone under "b" and the filled rows under "fl", the name being element
		// 0's "v".
		Idle.until(() -> backend.calls(Constant.CHECK_PARAMERTER).size() == 1);
		JSONObject sent = new JSONObject(backend.calls(Constant.CHECK_PARAMERTER).get(0).fields.get("mcSetting"));
		assertEquals("13800000000", sent.getString("b"));
		assertEquals("张三", sent.getJSONArray("fl").getJSONObject(0).getString("v"));
	}

	/** The member form of the registration step for these fields ("rfl", "ofl"), for the phone 13800000000. */
	private RegisterSettingActivity openForm(String fields) throws Exception {
		// The fields string is spliced inside the braces, so it must be bare JSON members:
		// "rfl":[…],"ofl":[…] becomes {"mt":1,"hap":1,"rfl":[…],"ofl":[…]}. The answer is
		// registered before the activity is built, so it is ready for the tap on next.
		BrinotraApplication.getInstance().vipCardSetting = new JSONObject("{\"mt\":1,\"hap\":1," + fields + "}");
		backend.answer(Constant.CHECK_PARAMERTER, "{\"m\":1}");
		return Robolectric.buildActivity(RegisterSettingActivity.class,
				new Intent(BrinotraApplication.getInstance(), RegisterSettingActivity.class).putExtra("phone", "13800000000"))
				.setup().get();
	}

	@Test
	public void registeringWithACardFoundByPhoneBindsItAndStoresTheLogin() throws Exception {
		// "roc" is 1 and "ofl" is empty, so the form has the single required name row.
		BrinotraApplication.getInstance().vipCardSetting = new JSONObject("{\"mt\":1,\"roc\":1,"
				+ "\"rfl\":[{\"id\":1,\"n\":\"姓名\",\"t\":1}],\"ofl\":[]}");
		// The answer carries "u" 8 and "t2" token8; the test later waits until UserData holds that
		// token.
		backend.answer(Constant.USER_REGISTER_BIND_VIP_CARD_V3, "{\"m\":1,\"d\":{\"u\":\"8\",\"t2\":\"token8\"}}");
		// "data" is the JSON array of cards found for the phone, which the bind screen lists; here
		// it holds one card.
		Intent found = new Intent(BrinotraApplication.getInstance(), UserVipCardBindActivity.class)
				.putExtra("data", "[{\"cn\":\"600012345\",\"ct\":\"金卡\",\"n\":\"张三\",\"t\":\"13800000000\",\"bgi\":\"\"}]")
				.putExtra("phone", "13800000000");
		UserVipCardBindActivity cards = Robolectric.buildActivity(UserVipCardBindActivity.class, found).setup().get();
		((ViewGroup) cards.findViewById(R.id.list)).getChildAt(0).performClick();
		// Tapping the first row and then next starts the password screen for a result;
		// RegisterActivityV3 is built from that very intent, so it carries the chosen card and the
		// phone.
		cards.findViewById(R.id.next).performClick();
		Intent password = shadowOf(cards).getNextStartedActivityForResult().intent;
		RegisterActivityV3 screen = Robolectric.buildActivity(RegisterActivityV3.class, password).setup().get();
		((EditText) screen.findViewById(R.id.pass)).setText("abc12345");
		screen.findViewById(R.id.submit).performClick();
		// The login counts as stored only once UserData returns the token from the answer.
		Idle.until(() -> "token8".equals(UserData.getUserToken(screen)));

		java.util.Map<String, String> sent = backend.calls(Constant.USER_REGISTER_BIND_VIP_CARD_V3).get(0).fields;
		assertEquals("13800000000", sent.get("b"));
		assertEquals("600012345", sent.get("cn"));
		assertEquals("abc12345", sent.get("pwd"));
		// 1000 is the result code the password screen sets after the register-and-bind call
		// succeeds.
		assertEquals(1000, shadowOf(screen).getResultCode());
	}

	@Test
	public void aCardListThatIsNotJsonShowsNoCardToChoose() {
		// An empty data extra is not a JSON array, so the list gets no rows, and next then shows
		// the toast asking for a card.
		UserVipCardBindActivity cards = Robolectric.buildActivity(UserVipCardBindActivity.class, new Intent(BrinotraApplication
				.getInstance(), UserVipCardBindActivity.class).putExtra("data", "").putExtra("phone", "13800000000")).setup().get();
		assertEquals(0, ((ViewGroup) cards.findViewById(R.id.list)).getChildCount());
		cards.findViewById(R.id.next).performClick();
		assertEquals("请选择一张会员卡", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void anAddressIsChosenInTheAreaDialogAndSent() throws Exception {
		// A single required row of type 7; tapping its row view (the grandparent of values) opens
		// the area dialog.
		RegisterSettingActivity screen = openForm("\"rfl\":[{\"id\":3,\"n\":\"地址\",\"t\":7}],\"ofl\":[]");
		TextView address = (TextView) screen.findViewById(R.id.setting_lin).findViewById(R.id.values);
		((View) address.getParent().getParent()).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		NumberPicker province = (NumberPicker) ((ViewGroup) dialog.findViewById(R.id.citypicker)).getChildAt(0);
		province.setValue(1);
		// NumberPicker.setValue does not call the change listener, so the test calls it with old 0
		// and new 1, as a user scroll would.
		shadowOf(province).getOnValueChangeListener().onValueChange(province, 0, 1);
		// area_select confirms the choice, and the row shows province, city and district joined by
		// '-'.
		dialog.findViewById(R.id.area_select).performClick();
		assertEquals("天津市-天津市-和平区", address.getText().toString());

		screen.findViewById(R.id.next).performClick();
		Idle.until(() -> backend.calls(Constant.CHECK_PARAMERTER).size() == 1);
		JSONObject field = new JSONObject(backend.calls(Constant.CHECK_PARAMERTER).get(0).fields.get("mcSetting"))
				.getJSONArray("fl").getJSONObject(0);
		assertEquals("天津市-天津市-和平区", field.getString("v"));
		// The sent field keeps both the shown text in "v" and the matching codes in "code", in the
		// same order.
		assertEquals("120000-120100-120101", field.getString("code"));
	}

	@Test
	public void aStoredAddressPresetsTheAreaDialog() throws Exception {
		BrinotraApplication.getInstance().vipCardSetting = new JSONObject("{\"mt\":1,"
				+ "\"rfl\":[{\"id\":3,\"n\":\"地址\",\"t\":7}],\"ofl\":[]}");
		// Stored values come back under "ov" and are matched to form rows by "id", here row 3.
		backend.answer(Constant.GET_VIP_CARD_INFO_V3, "{\"m\":1,\"d\":{\"ov\":[{\"id\":3,"
				+ "\"v\":\"天津市-天津市-河东区\",\"code\":\"120000-120100-120102\"}]}}");
		ModifyVipCardInfoActivityV3 screen = Robolectric.buildActivity(ModifyVipCardInfoActivityV3.class).setup().get();
		TextView address = (TextView) screen.findViewById(R.id.setting_lin).findViewById(R.id.values);
		// The stored value must have filled the row before the dialog is opened, or the preset
		// below could not be seen.
		Idle.until(() -> address.getText().length() > 0);
		((View) address.getParent().getParent()).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		// The dialog's area_text starts at the stored address rather than at the picker's first
		// entry.
		assertEquals("天津市-天津市-河东区", ((TextView) dialog.findViewById(R.id.area_text)).getText().toString());
	}
}
