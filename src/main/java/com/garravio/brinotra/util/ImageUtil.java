package com.garravio.brinotra.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class ImageUtil {

	/**
	 * Reads a picture shipped in assets, e.g. the user page cover "img/cover1.jpg". Returns null
	 * when it cannot be read.
	 */
	public static Bitmap readBitmap(Context context, String assetPath) {
		InputStream in = null;
		try {
			in = context.getAssets().open(assetPath);
			BitmapFactory.Options opt = new BitmapFactory.Options();
			// Two bytes per pixel instead of four, and no alpha. This suits opaque pictures such
			// as JPEG covers.
			opt.inPreferredConfig = Bitmap.Config.RGB_565;
			return BitmapFactory.decodeStream(in, null, opt);
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * The picture cut to a circle (corner radius half the shorter side), as used for avatars.
	 */
	public static Bitmap getRoundedCornerBitmap(Bitmap bitmap) {
		int w = bitmap.getWidth();
		int h = bitmap.getHeight();
		// ARGB_8888 so the area outside the shape can stay transparent.
		Bitmap output = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		Paint paint = new Paint();
		Rect rect = new Rect(0, 0, w, h);
		RectF rectF = new RectF(rect);
		// The result is a true circle only for square input. A 200x100 picture gets radius 50,
		// giving a rounded-end strip.
		float roundPx = Math.min(w, h) / 2f;
		paint.setAntiAlias(true);
		canvas.drawARGB(0, 0, 0, 0);
		paint.setColor(0xff424242);
		canvas.drawRoundRect(rectF, roundPx, roundPx, paint);
		// SRC_IN keeps bitmap pixels only where the shape was drawn. It must come after the shape
		// and before the bitmap.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, rect, rect, paint);
		return output;
	}

	/**
	 * Downloads a picture and blocks until it is read; call it off the UI thread.
	 */
	public static Drawable getDrawableFromUrl(String url) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		// Connecting and reading may each take up to 20 seconds.
		conn.setConnectTimeout(20000);
		conn.setReadTimeout(20000);
		try {
			InputStream in = conn.getInputStream();
			Drawable drawable = Drawable.createFromStream(in, url);
			in.close();
			return drawable;
		} finally {
			conn.disconnect();
		}
	}
}
