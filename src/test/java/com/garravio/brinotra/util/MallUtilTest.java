/*
 * Checks that MallUtil.initMallInfo asks three endpoints (mall info, register setting and mall
 * config) and stores their answers on the application, calling its two listeners. load starts it
 * and waits until each endpoint has had exactly one call. Tests then wait for the listener flags
 * or for application fields, since answers can land after the calls are counted.
 */
package com.garravio.brinotra.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.garravio.brinotra.BrinotraApplication;
import com.garravio.brinotra.Idle;
import com.garravio.brinotra.backend.Backend;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MallUtilTest {

	private final Context context = RuntimeEnvironment.getApplication();
	private final BrinotraApplication app = BrinotraApplication.getInstance();
	private Backend backend;
	/**
	 * Set from listener callbacks and read by Idle.until conditions, hence atomic holders.
	 */
	private final AtomicReference<JSONObject> info = new AtomicReference<JSONObject>();
	private final AtomicBoolean configDone = new AtomicBoolean();

	@Before
	public void startBackend() {
		backend = Backend.start();
		Idle.freshWebAPI();
	}

	/**
	 * Waits only for the three calls to go out; tests wait separately for their answers to be
	 * applied.
	 */
	private void load() {
		MallUtil.initMallInfo(context, new MallUtil.IDataLoadCompletedLinstener() {
			@Override
			public void onDataLoadCompleted(JSONObject jsonObject) {
				info.set(jsonObject);
			}
		}, new MallUtil.MallConfigCompletedLinstener() {
			@Override
			public void onMallConfigCompleted() {
				configDone.set(true);
			}
		});
		Idle.until(() -> backend.calls(Constant.GET_MALLINFO_V2).size() == 1
				&& backend.calls(Constant.REGISTER_SETTING).size() == 1 && backend.calls(Constant.MALL_CONFIG).size() == 1);
	}

	@Test
	public void mallInfoConfigAndRegisterSettingLoadIntoTheApplication() {
		backend.answer(Constant.GET_MALLINFO_V2, "{\"m\":1,\"d\":{\"n\":\"测试商场\",\"gid\":1,\"mos\":30}}");
		backend.answer(Constant.MALL_CONFIG, "{\"data\":{\"vipWait\":true}}");
		backend.answer(Constant.REGISTER_SETTING, "{\"m\":1,\"d\":{\"ic\":1}}");
		load();
		// Each outcome is awaited, because the counted calls do not mean their answers have been
		// handled.
		Idle.until(() -> info.get() != null && configDone.get() && app.vipCardSetting != null);

		assertEquals("测试商场", info.get().optString("n"));
		assertNotNull(app.mallInfo);
		assertEquals(1, app.mallInfo.getGroupId());
		assertTrue(app.mallConfig.isVipWait());
		assertEquals(1, app.vipCardSetting.optInt("ic"));
	}

	@Test
	public void failedOrEmptyAnswersLeaveTheStateAsTheCodeSays() throws Exception {
		// A setting stored beforehand shows what a failed register setting answer does to it.
		JSONObject earlier = new JSONObject("{\"ic\":2}");
		app.vipCardSetting = earlier;
		backend.answer(Constant.GET_MALLINFO_V2, "{\"m\":0}");
		backend.answer(Constant.MALL_CONFIG, "{}");
		backend.answer(Constant.REGISTER_SETTING, "{\"m\":0}");
		load();
		// Only the config listener is awaited, since a failed mall info answer never calls the
		// data listener.
		Idle.until(configDone::get);

		// A failed mall info answer never reaches the listener; an empty config still becomes a config.
		assertNull(info.get());
		assertNull(app.mallInfo);
		assertNotNull(app.mallConfig);
		assertFalse(app.mallConfig.isVipWait());
		assertEquals(earlier, app.vipCardSetting);

		// With "m" 1 and no "d", the register setting becomes null.
		backend.answer(Constant.REGISTER_SETTING, "{\"m\":1}");
		// The second run sends an empty "data" object for the config.
		backend.answer(Constant.MALL_CONFIG, "{\"data\":{}}");
		// Cleared so the wait below sees the second run's callback, not the first.
		configDone.set(false);
		// A null data listener is accepted; only the config listener is given.
		MallUtil.initMallInfo(context, null, () -> configDone.set(true));
		// Two REGISTER_SETTING calls in all, one per run.
		Idle.until(() -> configDone.get() && backend.calls(Constant.REGISTER_SETTING).size() == 2);
		Idle.until(() -> app.vipCardSetting == null);
	}
}
