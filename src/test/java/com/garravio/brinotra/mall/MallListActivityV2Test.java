/*
 * Follows a mall switch in the many-mall build. MainActivityFor shows the current mall's name in
 * its header, and the header's new_back button opens MallListActivityV2 for a result. That list is
 * filled from GET_MALL_LIST using the city of a test location fix. Tapping a row stores its mid in
 * MallData and sets result code 500. Handing that result back to the main screen makes it send
 * GET_MALLINFO_V2 with the new mid and show the new name.
 */
package com.garravio.brinotra.mall;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.garravio.brinotra.BrinotraApplication;
import com.garravio.brinotra.Idle;
import com.garravio.brinotra.MainActivityFor;
import com.garravio.brinotra.R;
import com.garravio.brinotra.backend.Backend;
import com.garravio.brinotra.data.MallData;
import com.garravio.brinotra.util.Constant;

import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class MallListActivityV2Test {

	/**
	 * manyMall and the test location are static, so they are reset after every test to keep other
	 * tests on the one-mall path with no fix.
	 */
	@After
	public void oneMallApp() {
		MainActivityFor.manyMall = false;
		LocationClient.setTestLocation(null);
	}

	@Test
	public void choosingAMallFromTheHeaderSwitchesTheAppToIt() {
		Backend backend = Backend.start();
		Idle.freshWebAPI();
		backend.answer(Constant.GET_MALL_LIST, "{\"m\":1,\"d\":[{\"mid\":\"1\",\"n\":\"布里诺特拉购物中心\"},{\"mid\":\"7\",\"n\":\"河西店\"}]}");
		MallData.setMid(BrinotraApplication.getInstance(), "1");
		MainActivityFor.manyMall = true;
		LocationClient.setTestLocation(new BDLocation("杭州市", 30.27, 120.16, "延安路"));
		// Advances the main looper by one second after the fix is set and before the main screen
		// is built.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		MainActivityFor main = Robolectric.buildActivity(MainActivityFor.class).setup().get();
		TextView mallName = (TextView) main.findViewById(R.id.header_left_text);
		Idle.until(() -> "布里诺特拉购物中心".equals(mallName.getText().toString()));

		main.findViewById(R.id.new_back).performClick();
		ShadowActivity.IntentForResult choose = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(MallListActivityV2.class.getName(), choose.intent.getComponent().getClassName());
		MallListActivityV2 list = Robolectric.buildActivity(MallListActivityV2.class, choose.intent).setup().get();
		ListView malls = (ListView) list.findViewById(R.id.list);
		Idle.until(() -> malls.getAdapter().getCount() == 2);
		// The city sent is the fix's city text without its last character.
		assertEquals("杭州", backend.calls(Constant.GET_MALL_LIST).get(0).fields.get("city"));

		// Answered only now. The assertion at the end reads call index 1, so one GET_MALLINFO_V2
		// call is expected before the switch.
		backend.answer(Constant.GET_MALLINFO_V2, "{\"m\":1,\"d\":{\"n\":\"河西店\",\"p\":\"\",\"gid\":0}}");
		// Position 1 is the second mall, mid "7". A null row view is enough for this click.
		malls.performItemClick(null, 1, 1);
		assertEquals(500, shadowOf(list).getResultCode());
		assertEquals("7", MallData.getMid(main));
		shadowOf(main).receiveResult(choose.intent, 500, null);
		Idle.until(() -> "河西店".equals(((TextView) main.findViewById(R.id.header_left_text)).getText().toString()));
		assertEquals("7", backend.calls(Constant.GET_MALLINFO_V2).get(1).fields.get("mid"));
	}
}
