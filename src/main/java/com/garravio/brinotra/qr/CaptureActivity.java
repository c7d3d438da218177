package com.garravio.brinotra.qr;

import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.garravio.brinotra.base.BaseActivity;
import com.garravio.brinotra.util.Common;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.io.IOException;

/**
 * 扫描二维码
 * The camera preview fills the screen; every preview frame (NV21, whose first width*height bytes are
 * the luminance) is decoded with ZXing. A frame without a code is dropped and scanning goes on; the
 * first decoded text returns to the caller as result code 1234 with the extra "str".
 */
public class CaptureActivity extends BaseActivity implements SurfaceHolder.Callback, Camera.PreviewCallback {

	private SurfaceView preview;
	private Camera camera;
	/** The preview frames' size, read once when the camera opens */
	private Camera.Size previewSize;
	/**
	 * Tracks whether the surface exists: onResume either starts the camera at once or waits for
	 * surfaceCreated.
	 */
	private boolean hasSurface = false;
	private final MultiFormatReader reader = new MultiFormatReader();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		preview = new SurfaceView(this);
		setContentView(preview);
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (hasSurface) {
			startCamera(preview.getHolder());
		} else {
			preview.getHolder().addCallback(this);
		}
	}

	@Override
	protected void onPause() {
		if (camera != null) {
			// Cleared before release so no frame reaches onPreviewFrame with a released camera.
			camera.setPreviewCallback(null);
			camera.stopPreview();
			camera.release();
			camera = null;
		}
		super.onPause();
	}

	private void startCamera(SurfaceHolder holder) {
		try {
			camera = Camera.open();
			// Read once and reused for every frame, so the preview size must not change while the
			// camera is open.
			previewSize = camera.getParameters().getPreviewSize();
			camera.setPreviewDisplay(holder);
			camera.setPreviewCallback(this);
			camera.startPreview();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// Guards against starting a second camera if the callback fires again.
		if (!hasSurface) {
			hasSurface = true;
			startCamera(holder);
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		hasSurface = false;
	}

	@Override
	public void onPreviewFrame(byte[] data, Camera camera) {
		// The whole frame is scanned. For a 640x480 preview, the first 307200 bytes are luminance
		// and the chroma after them is ignored.
		PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, previewSize.width, previewSize.height, 0, 0,
				previewSize.width, previewSize.height, false);
		Result result;
		try {
			result = reader.decode(new BinaryBitmap(new HybridBinarizer(source)));
		} catch (ReaderException e) {
			// 这一帧没有可识别的码，继续扫描
			return;
		} finally {
			// Runs on both success and failure, so the reader carries no state into the next
			// frame.
			reader.reset();
		}
		Common.println("scan: " + result.getText());
		// Stops further frames, so only the first decoded code is returned even before finish
		// takes effect.
		camera.setPreviewCallback(null);
		Intent intent = new Intent();
		intent.putExtra("str", result.getText());
		// 1234 is the only result code set here; leaving without a scan gives the caller the
		// default canceled result.
		setResult(1234, intent);
		finish();
	}
}
