/*
 * Robolectric tests of the mall VIP card screen, run against a stubbed Backend. Each test
 * registers canned JSON answers per endpoint, builds the activity and waits with Idle.until for
 * the card number to show. It then checks the fields the screen sent with each request. The
 * @Before step starts the backend, calls Idle.freshWebAPI, stores a user token and loads a
 * MallConfig from a JSON file on disk, so each test starts logged in with that configuration.
 */
package com.garravio.brinotra.vipcard;

import static org.junit.Assert.assertEquals;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.res.Resources;
import android.view.View;
import android.widget.TextView;

import com.garravio.brinotra.BrinotraApplication;
import com.garravio.brinotra.Idle;
import com.garravio.brinotra.MainActivityFor;
import com.garravio.brinotra.R;
import com.garravio.brinotra.backend.Backend;
import com.garravio.brinotra.config.MallConfig;
import com.garravio.brinotra.data.UserData;
import com.garravio.brinotra.util.Constant;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class VipCardScreensTest {

	/**
	 * Canned card answer: the screen shows its "cn" value after "No.", so "600012345" appears as
	 * "No.600012345", which is the text the tests wait for.
	 */
	private static final String CARD = "{\"m\":1,\"ubc\":1,\"d\":{\"cn\":\"600012345\",\"bg\":\"#C8A050\",\"bp\":\"\"}}";

	private Backend backend;

	@Before
	public void startBackend() throws Exception {
		backend = Backend.start();
		Idle.freshWebAPI();
		UserData.setUserToken(BrinotraApplication.getInstance(), "token");
		// The path is relative to the directory the tests run from, and only the file's "data"
		// object reaches MallConfig.
		String config = new String(Files.readAllBytes(Paths.get("stubs/data/Mall/MallConfig.json")), StandardCharsets.UTF_8);
		BrinotraApplication.getInstance().mallConfig = new MallConfig(new JSONObject(config).optJSONObject("data"));
	}

	@Test
	public void theCardOfAnotherMallIsRefreshedAndUnboundWithThatMallsId() {
		backend.answer(Constant.GET_MALLVIPCARD, CARD);
		backend.answer(Constant.REFRESH_VIP_CARD_V2, "{\"m\":1,\"cn\":\"600012345\",\"bgi\":\"\",\"fc\":\"#C8A050\"}");
		backend.answer(Constant.UN_BIND_MALL_CARD, "{\"m\":1}");
		Intent intent = new Intent(BrinotraApplication.getInstance(), MallVipCardMainActivity.class).putExtra("mid", 7);
		MallVipCardMainActivity screen = Robolectric.buildActivity(MallVipCardMainActivity.class, intent).setup().get();
		Idle.until(() -> "No.600012345".equals(((TextView) screen.findViewById(R.id.mall_vipcard_id)).getText().toString()));
		// The request fields are compared as strings, so the int extra 7 given in the intent must
		// come back as "7" rather than as another mall's id.
		assertEquals("7", backend.calls(Constant.GET_MALLVIPCARD).get(0).fields.get("mid"));

		screen.findViewById(R.id.refresh).performClick();
		// The refresh counts as finished when its toast becomes the latest one, and only then is
		// its request checked.
		Idle.until(() -> "积分刷新成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("7", backend.calls(Constant.REFRESH_VIP_CARD_V2).get(0).fields.get("mid"));

		screen.findViewById(R.id.unbind).performClick();
		// Unbinding first asks for confirmation, and only the click on the positive button of the
		// latest dialog sends the request checked below.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Idle.until(() -> "成功解除会员卡绑定".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("7", backend.calls(Constant.UN_BIND_MALL_CARD).get(0).fields.get("mid"));
	}

	/** The card screen as built for mall type 89 (the app_type resource). */
	public static class Mall89VipCardActivity extends MallVipCardMainActivity {
		/**
		 * Built on the first call and kept, so every later getResources call returns the same
		 * overridden object.
		 */
		private Resources resources;

		@Override
		public Resources getResources() {
			// getResources can be called before the field is set, so a null field means the
			// overridden resources must still be built.
			if (resources == null) {
				resources = MainActivityFor.overridden(super.getResources(), 89, false);
			}
			return resources;
		}
	}

	@Test
	public void mall89WithoutACardSettingStillSetsUpAndLoadsTheCard() {
		// With no card setting, the screen shows its toast while it is being set up, so the toast
		// is asserted before any waiting.
		BrinotraApplication.getInstance().vipCardSetting = null;
		backend.answer(Constant.GET_MALLVIPCARD, CARD);
		Mall89VipCardActivity screen = Robolectric.buildActivity(Mall89VipCardActivity.class).setup().get();
		assertEquals("会员卡配置信息为空", ShadowToast.getTextOfLatestToast());
		Idle.until(() -> "No.600012345".equals(((TextView) screen.findViewById(R.id.mall_vipcard_id)).getText().toString()));
		// With app type 89, the service row is expected to be shown and the payment-password row
		// hidden.
		assertEquals(View.VISIBLE, screen.findViewById(R.id.service_lin).getVisibility());
		assertEquals(View.GONE, screen.findViewById(R.id.point_payment_password_lin).getVisibility());
	}
}
