/*
 * Checks how MultiQRUtil.checkQR routes a scanned string, launched from a bare Activity. Web links
 * open in the browser, a mobile number opens the dialer, an m=2002 qr link opens shop details, and
 * an m=2004 event link is either rejected or answered through GET_INTEGRATION_ACTIVITIES. The
 * routed screens are read back as intents started on the activity's shadow. There is no shared
 * setup, so each test that uses the backend starts it and refreshes the web API itself.
 */
package com.garravio.brinotra.qr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.garravio.brinotra.Idle;
import com.garravio.brinotra.backend.Backend;
import com.garravio.brinotra.shop.ShopDetailsActivityV4;
import com.garravio.brinotra.util.Constant;

import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MultiQRUtilTest {

	private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

	@Test
	public void plainHttpLinksOfAnyHostOpenInTheBrowser() {
		for (String url : new String[] {"http://example.com", "http://shop.example.com/list?a=1", "http://www.example.com/"}) {
			// Passes null for both the callback and the third argument; each URL must come back as
			// ACTION_VIEW with an unchanged data string.
			new MultiQRUtil(activity).checkQR(url, null, null);
			Intent opened = shadowOf(activity).getNextStartedActivity();
			assertEquals(url, Intent.ACTION_VIEW, opened.getAction());
			assertEquals(url, opened.getDataString());
		}
	}

	@Test
	public void aScannedMobileNumberOpensTheDialerWithoutCalling() {
		// The number must become a tel: URI for ACTION_DIAL, not a call.
		new MultiQRUtil(activity).checkQR("13812345678", null, null);
		Intent opened = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, opened.getAction());
		assertEquals("tel:13812345678", opened.getDataString());
	}

	@Test
	public void qrLinksWithASegmentWithoutAValueStillOpen() {
		// The trailing from segment has no = sign, and parsing must still read sid 3 and open
		// ShopDetailsActivityV4.
		new MultiQRUtil(activity).checkQR("http://qr.example/qr?m=2002&sid=3&mid=5&from", null, null);
		Intent opened = shadowOf(activity).getNextStartedActivity();
		assertEquals(ShopDetailsActivityV4.class.getName(), opened.getComponent().getClassName());
		assertEquals(3, opened.getIntExtra("sid", 0));

		// A link with no query string must still open in the browser.
		new MultiQRUtil(activity).checkQR("http://shop.example/qrcode", null, null);
		assertEquals("http://shop.example/qrcode", shadowOf(activity).getNextStartedActivity().getDataString());
	}

	@Test
	public void anEventCodeWithoutItsEventIdIsRejectedAndSendsNothing() {
		Backend backend = Backend.start();
		Idle.freshWebAPI();
		// Without peid the code is rejected with a toast, the loading dialog is closed and no
		// request is sent.
		new MultiQRUtil(activity).checkQR("http://qr.example/qr?m=2004&sid=3", null, null);
		assertEquals("请扫描正确的二维码！", ShadowToast.getTextOfLatestToast());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertTrue(backend.calls(Constant.GET_INTEGRATION_ACTIVITIES).isEmpty());
	}

	@Test
	public void anEventCodeAnswersThroughTheCallbackGivenToCheckQR() {
		Backend backend = Backend.start();
		Idle.freshWebAPI();
		backend.answer(Constant.GET_INTEGRATION_ACTIVITIES, "{\"m\":1,\"url\":\"http://event.example/\",\"msg\":\"已参加\",\"n\":\"周末\"}");
		final AtomicReference<String> got = new AtomicReference<String>();
		// peid 9 and sid 3 must come back as eventID and eventSid, along with url, msg and n from
		// the reply. They are joined with | so one comparison checks all of them.
		new MultiQRUtil(activity).checkQR("http://qr.example/qr?m=2004&sid=3&peid=9&st=1&et=2",
				new MultiQRUtil.MultiQRCallBack() {
					@Override
					public void MultiCallBack(String qrUrl, String qrMsg, String qrN, int eventID, int eventSid) {
						got.set(qrUrl + "|" + qrMsg + "|" + qrN + "|" + eventID + "|" + eventSid);
					}
				}, null);
		Idle.until(() -> got.get() != null);
		assertEquals("http://event.example/|已参加|周末|9|3", got.get());
		assertEquals("9", backend.calls(Constant.GET_INTEGRATION_ACTIVITIES).get(0).fields.get("peid"));
	}

	@Test
	public void anEventCodeScannedWhereNoCallbackIsGivenClosesItsLoader() {
		Backend backend = Backend.start();
		Idle.freshWebAPI();
		backend.answer(Constant.GET_INTEGRATION_ACTIVITIES, "{\"m\":1,\"url\":\"http://event.example/\",\"msg\":\"已参加\"}");
		// With no callback given, the loader dialog must still close after the single request.
		new MultiQRUtil(activity).checkQR("http://qr.example/qr?m=2004&sid=3&peid=9&st=1&et=2", null, null);
		Idle.until(() -> !ShadowDialog.getLatestDialog().isShowing());
		assertEquals(1, backend.calls(Constant.GET_INTEGRATION_ACTIVITIES).size());
	}
}
