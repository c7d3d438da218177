/*
 * Checks the "im" field that SignUtil.clickSign sends to USER_CHECKIN: 1 with an indoor fix, 0
 * with no fix or with GPS off. noFix clears the test location after each test.
 */
package com.garravio.brinotra.util;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.location.LocationManager;

import com.garravio.brinotra.Idle;
import com.garravio.brinotra.backend.Backend;
import com.wifipix.lib.bean.location.MapLocation;
import com.wifipix.lib.map.MapLocationMgr;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ShowSignDialogTest {

	/**
	 * Clears the shared test location so a later test does not start with this one's fix.
	 */
	@After
	public void noFix() {
		MapLocationMgr.setTestLocation(null);
	}

	@Test
	public void eachSignInSaysWhetherItIsIndoors() {
		Backend backend = Backend.start();
		Idle.freshWebAPI();
		// A refusal answer is enough, since the test reads only the request fields.
		backend.answer(Constant.USER_CHECKIN, "{\"m\":0}");
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		LocationManager lm = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
		// GPS is reported on for the first two sign-ins.
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);

		// An indoor fix (last argument true) gives "im" 1.
		MapLocationMgr.setTestLocation(new MapLocation(1, 10, 20, true));
		SignUtil.clickSign(activity, null);
		Idle.until(() -> backend.calls(Constant.USER_CHECKIN).size() == 1);

		// No fix with GPS on gives "im" 0.
		MapLocationMgr.setTestLocation(null);
		SignUtil.clickSign(activity, null);
		Idle.until(() -> backend.calls(Constant.USER_CHECKIN).size() == 2);

		// With GPS off the sign-in is still sent, with "im" 0.
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
		SignUtil.clickSign(activity, null);
		Idle.until(() -> backend.calls(Constant.USER_CHECKIN).size() == 3);

		assertEquals("1", backend.calls(Constant.USER_CHECKIN).get(0).fields.get("im"));
		assertEquals("0", backend.calls(Constant.USER_CHECKIN).get(1).fields.get("im"));
		assertEquals("0", backend.calls(Constant.USER_CHECKIN).get(2).fields.get("im"));
	}
}
