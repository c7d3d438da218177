// Stand-in for the app's com.android.volley.cache.ImageCacheManager helper, which is not part of
// Volley and is not available here. Written from the callers (BrinotraApplication, util.DownImage):
// init builds a real Volley ImageLoader over RequestManager's queue, backed by an in-memory
// android.util.LruCache of at most `size` bytes of bitmaps. CacheType.DISK uses the same memory
// cache (nothing is written to disk), so the compress format and quality are not used.
package com.android.volley.cache;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.LruCache;

import com.android.volley.toolbox.ImageLoader;

public class ImageCacheManager {

	public enum CacheType {
		DISK, MEMORY
	}

	private static ImageCacheManager mInstance;

	private ImageLoader mImageLoader;

	public static ImageCacheManager getInstance() {
		if (mInstance == null) {
			mInstance = new ImageCacheManager();
		}
		return mInstance;
	}

	/**
	 * uniqueName, compressFormat and quality name and shape a disk cache; the memory cache used for
	 * both types needs only the size. RequestManager.init must run first.
	 */
	public void init(Context context, String uniqueName, int cacheSize, Bitmap.CompressFormat compressFormat, int quality,
			CacheType type) {
		mImageLoader = new ImageLoader(RequestManager.getRequestQueue(), new BitmapLruImageCache(cacheSize));
	}

	/** null until init has run. */
	public ImageLoader getImageLoader() {
		return mImageLoader;
	}

	/** Bitmaps kept by request key, up to maxBytes in total. */
	private static class BitmapLruImageCache extends LruCache<String, Bitmap> implements ImageLoader.ImageCache {

		BitmapLruImageCache(int maxBytes) {
			super(maxBytes);
		}

		@Override
		protected int sizeOf(String key, Bitmap value) {
			return value.getByteCount();
		}

		@Override
		public Bitmap getBitmap(String url) {
			return get(url);
		}

		@Override
		public void putBitmap(String url, Bitmap bitmap) {
			put(url, bitmap);
		}
	}
}
