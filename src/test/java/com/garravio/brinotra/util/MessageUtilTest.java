/*
 * Checks that MessageUtil.startActivity opens the points list screen for a message of type "t" 35,
 * and only once.
 */
package com.garravio.brinotra.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.garravio.brinotra.vipcard.MallVipPointsQureyListActivityV2;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MessageUtilTest {

	@Test
	public void aPointsMessageOpensThePointsScreenOnce() throws Exception {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		// Only "t" is set; 35 is the type that leads to the points screen.
		new MessageUtil(activity).startActivity(new JSONObject("{\"t\":35}"));

		assertEquals(MallVipPointsQureyListActivityV2.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		// A second read finds nothing, so exactly one screen was started.
		assertNull(shadowOf(activity).getNextStartedActivity());
	}
}
