package com.garravio.brinotra.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;

import com.android.volley.cache.ImageCacheManager;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.garravio.brinotra.LookImgActivityV2;

/**
 * Loads pictures through the app's shared Volley ImageLoader (set up in BrinotraApplication).
 * Sized loads ask for the picture at w x h through Common.getFullImgURL; "Full" loads take the URL
 * as given. The quality argument some callers pass (always 100) has no part in the picture URL,
 * so full quality is what every load gets.
 */
public class DownImage {
	private static DownImage instance;
	private Context context;

	private DownImage() {
	}

	/** The context is the caller's, so viewPhotos starts the viewer from the calling screen. */
	public static DownImage getInstance(Context context) {
		if (instance == null) {
			instance = new DownImage();
		}
		// Replaced on every call: the instance always uses the context passed last, so fetch it
		// from the current screen before viewPhotos.
		instance.context = context;
		return instance;
	}

	public ImageLoader getImageLoader() {
		return ImageCacheManager.getInstance().getImageLoader();
	}

	/**
	 * Opens the full-screen viewer on one picture; the tag holds its URL. A view with no tag has
	 * nothing to show.
	 */
	public void viewPhotos(Object urlTag) {
		if (urlTag == null) {
			return;
		}
		Intent intent = new Intent(context, LookImgActivityV2.class);
		intent.putExtra("url", urlTag.toString());
		// Starting an activity from a non-Activity context requires FLAG_ACTIVITY_NEW_TASK.
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}

	/** The picture at its normal (unsized) address. */
	public void batchDownloadImg(ImageLoader loader, NetworkImageView imageView, String url) {
		imageView.setImageUrl(Common.getNormalImgURL(url, context), loader);
	}

	public void batchDownloadImg(ImageLoader loader, NetworkImageView imageView, String url, int w, int h) {
		// Type defaults to 1, the same as the listener overloads.
		batchDownloadImg(loader, imageView, url, w, h, 1);
	}

	public void batchDownloadImg(ImageLoader loader, NetworkImageView imageView, String url, int w, int h,
			int type) {
		imageView.setImageUrl(Common.getFullImgURL(url, w, h, type), loader);
	}

	public void batchDownloadImg(ImageLoader loader, NetworkImageView imageView, String url, int w, int h,
			int type, int quality) {
		batchDownloadImg(loader, imageView, url, w, h, type);
	}

	/** Shows defaultImgRes while the picture loads and when it fails. */
	public void batchDownloadImg(ImageLoader loader, NetworkImageView imageView, int defaultImgRes, String url,
			int w, int h, int type, int quality) {
		// Set before the URL, so the load started by setImageUrl already sees the placeholder and
		// error image.
		imageView.setDefaultImageResId(defaultImgRes);
		imageView.setErrorImageResId(defaultImgRes);
		batchDownloadImg(loader, imageView, url, w, h, type);
	}

	/** The sized picture is handed to the listener instead of a view. */
	public void batchDownloadImg(ImageLoader loader, String url, int w, int h, ImageLoader.ImageListener listener) {
		// Uses the loader passed in rather than the shared one, with type fixed at 1.
		loader.get(Common.getFullImgURL(url, w, h, 1), listener);
	}

	/** Loads the URL exactly as given. */
	public void batchDownloadImgNoProcessUrl(ImageLoader loader, NetworkImageView imageView, String url) {
		imageView.setImageUrl(url, loader);
	}

	public void singleDownloadImg(String url, int w, int h, ImageLoader.ImageListener listener) {
		singleDownloadImg(url, w, h, 1, listener);
	}

	public void singleDownloadImg(String url, int w, int h, int type, ImageLoader.ImageListener listener) {
		getImageLoader().get(Common.getFullImgURL(url, w, h, type), listener);
	}

	public void singleDownloadImgFull(String url, ImageLoader.ImageListener listener) {
		getImageLoader().get(url, listener);
	}

	public void singleDownloadImgFull(String url, int quality, ImageLoader.ImageListener listener) {
		singleDownloadImgFull(url, listener);
	}

	/**
	 * Scales src to displayWidth wide, keeping the imgW:imgH aspect ratio.
	 */
	public Bitmap getDiaplayImg(Bitmap src, int displayWidth, int imgW, int imgH) {
		// imgW must be above zero. The product is taken in float before dividing: width 100 for a
		// 750x500 picture gives 100*500/750 = 66.67, rounded to 67.
		int displayHeight = Math.round((float) imgH * displayWidth / imgW);
		return Bitmap.createScaledBitmap(src, displayWidth, displayHeight, true);
	}
}
