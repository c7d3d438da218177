/*
 * Robolectric tests of ReconstructionUtil, which turns home widget items of different sources into
 * items that StartActivityUtil can open. The tests build items in each source's key names, open
 * them on a plain Activity and check the started intents, or check which keys the rebuilt item
 * has.
 */
package com.garravio.brinotra.widget.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.garravio.brinotra.BrinotraApplication;
import com.garravio.brinotra.config.MallConfig;
import com.garravio.brinotra.entity.MallInfo;
import com.garravio.brinotra.util.StartActivityUtil;
import com.garravio.brinotra.webview.NewWebViewActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ReconstructionUtilTest {

	@Test
	public void scrollAndHotWebItemsOpenWithTheirTitle() throws Exception {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		BrinotraApplication app = BrinotraApplication.getInstance();
		app.mallConfig = new MallConfig(new JSONObject());
		// An empty MallConfig and MallInfo are set because opening the items starts activities, as
		// in the other tests that open pages.
		app.mallInfo = new MallInfo(activity, new JSONObject());

		// The scroll item uses ct and id, while the hot item below uses category and activityID,
		// so both key sets go through reconstruction.
		JSONObject scroll = ReconstructionUtil.reconstruction(HomeWidgetUtil.APP_LOCATION_SCROLL,
				new JSONObject("{\"ct\":3,\"id\":5,\"url\":\"http://event.example/a\",\"activityName\":\"周末市集\"}"));
		JSONObject hot = ReconstructionUtil.reconstruction(HomeWidgetUtil.APP_LOCATION_GROUPON_AND_SALE,
				new JSONObject("{\"category\":3,\"activityID\":6,\"url\":\"http://event.example/b\",\"activityName\":\"夏日特卖\"}"));
		for (JSONObject item : new JSONObject[] {scroll, hot}) {
			new StartActivityUtil(activity).startActivity(item, null, null);
		}

		// The later intent is read first, so the intents are expected to come back newest first.
		Intent second = shadowOf(activity).getNextStartedActivity();
		Intent first = shadowOf(activity).getNextStartedActivity();
		assertEquals(NewWebViewActivity.class.getName(), first.getComponent().getClassName());
		assertEquals("周末市集", first.getStringExtra("title"));
		assertEquals("http://event.example/a", first.getStringExtra("url"));
		assertEquals("夏日特卖", second.getStringExtra("title"));
	}

	@Test
	public void aWebLinkWithAWordForItsTargetTypeComesBackWithoutAType() throws Exception {
		JSONObject item = ReconstructionUtil.reconstruction(HomeWidgetUtil.APP_LOCATION_WEB_VIEW,
				new JSONObject().put("parameters", "_targetType=list&_actType=1"));
		assertFalse(item.has("type"));
	}
}
