package com.garravio.brinotra.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;

import com.garravio.brinotra.BrinotraApplication;
import com.garravio.brinotra.Idle;
import com.garravio.brinotra.R;
import com.garravio.brinotra.backend.Backend;
import com.garravio.brinotra.util.Constant;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The registration member form (VipCardSetting on RegisterSettingActivity): required fields and the address field. */
@RunWith(RobolectricTestRunner.class)
public class MemberFormTest {

	private Backend backend;

	@Before
	public void startBackend() {
		backend = Backend.start();
		Idle.freshWebAPI();
	}

	@Test
	public void anEmptyRequiredFieldShowsItsErrorAndStopsTheForm() throws Exception {
		BrinotraApplication.getInstance().vipCardSetting = new JSONObject("{\"mt\":1,\"hap\":1,"
				+ "\"rfl\":[{\"id\":1,\"n\":\"姓名\",\"t\":1}],\"ofl\":[{\"id\":2,\"n\":\"爱好\",\"t\":1}]}");
		backend.answer(Constant.CHECK_PARAMERTER, "{\"m\":1}");
		RegisterSettingActivity screen = Robolectric.buildActivity(RegisterSettingActivity.class,
				new Intent(BrinotraApplication.getInstance(), RegisterSettingActivity.class).putExtra("phone", "13800000000"))
				.setup().get();
		EditText name = (EditText) screen.findViewById(R.id.setting_lin).findViewById(R.id.values);

		screen.findViewById(R.id.next).performClick();
		Idle.until(() -> true);
		assertEquals("不能为空", String.valueOf(name.getError()));
		assertTrue(backend.calls(Constant.CHECK_PARAMERTER).isEmpty());

		name.setText("张三");
		screen.findViewById(R.id.next).performClick();
		Idle.until(() -> backend.calls(Constant.CHECK_PARAMERTER).size() == 1);
		JSONObject sent = new JSONObject(backend.calls(Constant.CHECK_PARAMERTER).get(0).fields.get("mcSetting"));
		assertEquals("13800000000", sent.getString("b"));
		assertEquals("张三", sent.getJSONArray("fl").getJSONObject(0).getString("v"));
	}
}
