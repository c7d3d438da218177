/*
 * Tests the QR scanner under Robolectric by pushing generated camera preview frames into
 * CaptureActivity and following its result back into MainActivity. cameraOf fires the creation
 * callbacks of the preview surface so the activity opens its camera, then reads that camera by
 * reflection. frame builds an NV21 frame of the camera's preview size, with an optional QR code in
 * it. The setup primes the QR_CODE reply, stores a token and waits until the application holds
 * mall info and config. One test scans from the home header and the other from the user tab.
 */
package com.garravio.brinotra.qr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.TextView;

import com.garravio.brinotra.BrinotraApplication;
import com.garravio.brinotra.Idle;
import com.garravio.brinotra.MainActivity;
import com.garravio.brinotra.R;
import com.garravio.brinotra.backend.Backend;
import com.garravio.brinotra.data.UserData;
import com.garravio.brinotra.util.Constant;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSurfaceView;

@RunWith(RobolectricTestRunner.class)
public class CaptureActivityTest {

	/**
	 * A qr link with m=2001 and d=P77. The whole string is expected as the scanner's str extra,
	 * and d is expected in the QR_CODE request.
	 */
	private static final String POINTS = "http://qr.example/qr?m=2001&d=P77";

	private Backend backend;
	private MainActivity main;

	@Before
	public void startApp() {
		backend = Backend.start();
		Idle.freshWebAPI();
		backend.answer(Constant.QR_CODE, "{\"m\":1,\"msg\":\"积分已到账\"}");
		UserData.setUserToken(BrinotraApplication.getInstance(), "tok9");
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Waits until the application holds both mall info and config after MainActivity is set
		// up.
		Idle.until(() -> BrinotraApplication.getInstance().mallInfo != null && BrinotraApplication.getInstance().mallConfig != null);
	}

	@Test
	public void aFrameFromTheHomeHeaderScanClaimsPointsOnceAndAUrlFrameOpensTheUrl() throws Exception {
		// The header scan button must start the scanner for request code 1234.
		main.findViewById(R.id.new_share).performClick();
		ShadowActivity.IntentForResult scan = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(1234, scan.requestCode);
		CaptureActivity capture = Robolectric.buildActivity(CaptureActivity.class, scan.intent).setup().get();
		Camera camera = cameraOf(capture);

		// A frame with no code must not finish the scanner; only the frame that carries POINTS
		// ends it, with result 1234 and the text under str.
		shadowOf(camera).invokePreviewCallback(frame(camera, null));
		assertFalse("a frame with no code keeps scanning", capture.isFinishing());
		shadowOf(camera).invokePreviewCallback(frame(camera, POINTS));
		assertTrue(capture.isFinishing());
		assertEquals(1234, shadowOf(capture).getResultCode());
		assertEquals(POINTS, shadowOf(capture).getResultIntent().getStringExtra("str"));

		// Returning that result to MainActivity must send one QR_CODE request with d=P77 and show
		// the reply's msg in an alert.
		shadowOf(main).receiveResult(scan.intent, 1234, shadowOf(capture).getResultIntent());
		Idle.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		assertEquals("积分已到账", ((TextView) ShadowAlertDialog.getLatestAlertDialog().findViewById(android.R.id.message)).getText().toString());
		assertEquals("P77", backend.calls(Constant.QR_CODE).get(0).fields.get("d"));
		assertEquals(1, backend.calls(Constant.QR_CODE).size());

		main.findViewById(R.id.new_share).performClick();
		scan = shadowOf(main).getNextStartedActivityForResult();
		capture = Robolectric.buildActivity(CaptureActivity.class, scan.intent).setup().get();
		camera = cameraOf(capture);
		// A frame that holds a plain http URL must lead MainActivity to open that URL with
		// ACTION_VIEW.
		shadowOf(camera).invokePreviewCallback(frame(camera, "http://shop.example/sale"));
		shadowOf(main).receiveResult(scan.intent, shadowOf(capture).getResultCode(), shadowOf(capture).getResultIntent());
		Intent opened = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, opened.getAction());
		assertEquals("http://shop.example/sale", opened.getDataString());
	}

	@Test
	public void aScanFromTheUserTabIsHandledByThatTabAlone() throws Exception {
		// The register row on the user tab starts a scan, and the scan result is fed straight back
		// without building the scanner.
		main.setFragment(main.user);
		Idle.until(() -> main.findViewById(R.id.my_point_register_layout_v3) != null);
		main.findViewById(R.id.my_point_register_layout_v3).performClick();
		ShadowActivity.IntentForResult scan = shadowOf(main).getNextStartedActivityForResult();
		Intent result = new Intent().putExtra("str", POINTS);
		shadowOf(main).receiveResult(scan.intent, 1234, result);

		Idle.until(() -> backend.calls(Constant.QR_CODE).size() > 0);
		// After the first request, idles one more second so that a second handler would have time
		// to send a duplicate; the count must stay at one.
		long end = System.currentTimeMillis() + 1000;
		Idle.until(() -> System.currentTimeMillis() > end);
		assertEquals(1, backend.calls(Constant.QR_CODE).size());
	}

	/** The camera the scanner opened when its preview surface came up. */
	private static Camera cameraOf(CaptureActivity capture) throws Exception {
		// The preview SurfaceView is taken as the first child of the content frame.
		SurfaceView preview = (SurfaceView) ((android.view.ViewGroup) capture.findViewById(android.R.id.content)).getChildAt(0);
		ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(preview).getFakeSurfaceHolder();
		// Firing every surfaceCreated callback makes the activity open its camera, and the field
		// read below depends on that.
		for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
			callback.surfaceCreated(holder);
		}
		java.lang.reflect.Field field = CaptureActivity.class.getDeclaredField("camera");
		field.setAccessible(true);
		return (Camera) field.get(capture);
	}

	/** An NV21 preview frame of the camera's preview size: white, with the text's QR code in the middle. */
	private static byte[] frame(Camera camera, String text) throws Exception {
		Camera.Size size = camera.getParameters().getPreviewSize();
		int w = size.width;
		int h = size.height;
		// NV21 holds w*h luma bytes followed by w*h/2 interleaved chroma bytes. A 640x480 preview,
		// for example, gives 307200 + 153600 = 460800 bytes.
		byte[] nv21 = new byte[w * h * 3 / 2];
		// Luma 255 makes the frame white and chroma 128 leaves it without colour, so only the dark
		// modules of the code stand out.
		Arrays.fill(nv21, 0, w * h, (byte) 255);
		Arrays.fill(nv21, w * h, nv21.length, (byte) 128);
		if (text != null) {
			// The code takes three quarters of the shorter side. For 640x480 that is 360, centred
			// with offsets (640-360)/2 = 140 and (480-360)/2 = 60.
			int side = Math.min(w, h) * 3 / 4;
			BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, side, side);
			for (int y = 0; y < side; y++) {
				for (int x = 0; x < side; x++) {
					if (code.get(x, y)) {
						// Each dark module becomes luma 0 at its centred position, and the chroma
						// is left neutral.
						nv21[(y + (h - side) / 2) * w + x + (w - side) / 2] = 0;
					}
				}
			}
		}
		return nv21;
	}
}
