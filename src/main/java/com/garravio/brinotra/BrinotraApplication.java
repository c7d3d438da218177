/*
 * Boots app-wide services when the process starts and holds mutable state that screens read
 * through the static getInstance. onCreate first stores the instance, then starts the Baidu map
 * manager with strKey, asks for one location fix if the device is online, installs the crash
 * handler, and finally sets up the Volley request queue and the disk image cache. The location
 * arrives asynchronously and fills localCity, localLat, localLng and isLoction. Until it arrives,
 * those fields keep their defaults: the default city, 0 and 0, and false. The current floor id and
 * floor name default to "0" and "1F" and are changed through their setters.
 */
package com.garravio.brinotra;

import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;

import com.garravio.brinotra.config.MallConfig;
import com.garravio.brinotra.entity.MallInfo;
import com.garravio.brinotra.location.BaiduLocationAPI;
import com.garravio.brinotra.util.Common;
import com.garravio.brinotra.util.CrashHandler;
import com.android.volley.cache.ImageCacheManager;
import com.android.volley.cache.RequestManager;
import com.baidu.location.BDLocation;
import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.MKGeneralListener;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class BrinotraApplication extends Application {

	public boolean m_bKeyRight = true;
	public BMapManager mBMapManager = null;

	/**
	 * 1024 * 1024 * 30 = 31,457,280 bytes (30 MiB), the disk limit handed to ImageCacheManager in
	 * createImageCache.
	 */
	private static int DISK_IMAGECACHE_SIZE = 1024 * 1024 * 30;
	private static Bitmap.CompressFormat DISK_IMAGECACHE_COMPRESS_FORMAT = Bitmap.CompressFormat.PNG;
	/**
	 * PNG is lossless, so Bitmap.compress ignores this quality value for that format.
	 */
	private static int DISK_IMAGECACHE_QUALITY = 100;
	/**
	 * Assigned in onCreate; getInstance returns null before that.
	 */
	private static BrinotraApplication mInstance = null;

	public JSONObject vipCardSetting = null;
	public MallInfo mallInfo;
	public boolean isLoction = false;
	public String localCity = "北京";
	public double localLat = 0;
	public double localLng = 0;
	public MallConfig mallConfig;
	public CrashHandler crashHandler;
	public JSONArray jsonItemArray;
	public List<JSONObject> shoppingCarList;
	public final int START_APP = 4;
	public static String height;
	public static String width;
	public static final String strKey = "YOUR_BAIDU_MAP_KEY";

	private boolean hasMapChoose = false;

	@Override
	public void onCreate() {
		super.onCreate();
		// Set before initEngineManager so that MyGeneralListener, which reaches the app through
		// getInstance, finds it if the map manager reports back.
		mInstance = this;
		initEngineManager(this);
		// Returns at once; the fields are only filled in when the callback fires.
		getMyLocationByBaidu();

		// 捕获全局异常处理类
		crashHandler = CrashHandler.getInstance();
		crashHandler.init(getApplicationContext());

		init();
	}
	/**
	 * 当前楼层
	 */
	private String mCurFloorId = "0";
	/**
	 * 当前楼层名称
	 */
	private String mCurFloorName = "1F";
	/**
	 * 店铺ID
	 */
	private int mShopSid;
	/**
	 * 店铺名称
	 */
	private String mShopName;

	public String getCurFloorId() {
		return mCurFloorId;
	}

	public void setCurFloorId(String mCurFloorId) {
		this.mCurFloorId = mCurFloorId;
	}

	public String getCurFloorName() {
		return mCurFloorName;
	}

	public void setCurFloorName(String mCurFloorName) {
		this.mCurFloorName = mCurFloorName;
	}

	public static BrinotraApplication getInstance() {
		return mInstance;
	}

	@Override
	public void onTerminate() {

		// Nulling the field after destroy means a second call skips the destroy, and a later
		// initEngineManager builds a fresh manager. On production devices the platform does not
		// call onTerminate.
		if (mBMapManager != null) {
			mBMapManager.destroy();
			mBMapManager = null;
		}
		super.onTerminate();
	}

	public void initEngineManager(Context context) {
		// A repeat call reuses the existing manager but still runs init on it again.
		if (mBMapManager == null) {
			mBMapManager = new BMapManager(context);
		}

		// A false result is not acted on; a rejected key is reported later through
		// onGetPermissionState.
		if (!mBMapManager.init(strKey, new MyGeneralListener())) {

		}
	}

	public static class MyGeneralListener implements MKGeneralListener {

		@Override
		public void onGetNetworkState(int iError) {

		}

		@Override
		public void onGetPermissionState(int iError) {
			// Only code 300 clears m_bKeyRight; every other code leaves it as it is.
			if (iError == 300) {
				BrinotraApplication.getInstance().m_bKeyRight = false;
			}
		}
	}

	public void getMyLocationByBaidu() {
		// When offline no request is made, so isLoction stays false and the defaults remain.
		if (!Common.isConnect(getApplicationContext()))
			return;
		final BaiduLocationAPI api = BaiduLocationAPI
				.getInstance(getApplicationContext());
		api.requestLocationInfo(new BaiduLocationAPI.SuccessLocationListenner() {

			@Override
			public void onReceiveLocation(BDLocation location) {
				// Stops the client on the first callback, so each call yields at most one fix.
				api.stop();
				// A missing location or city sets isLoction to false but keeps the previous city
				// and coordinates.
				if (location == null || location.getCity() == null) {
					isLoction = false;
				} else {
					isLoction = true;
					localCity = location.getCity();
					// Removes every "市" character from the city name before storing it.
					localCity = localCity.replace("市", "");
					localLat = location.getLatitude();
					localLng = location.getLongitude();
				}
			}
		});
	}

	private void init() {
		RequestManager.init(this);
		createImageCache();
	}

	private void createImageCache() {
		// Uses the package code path as the cache path argument, with disk-only caching at the
		// size and format set above.
		ImageCacheManager.getInstance().init(this, this.getPackageCodePath(),
				DISK_IMAGECACHE_SIZE, DISK_IMAGECACHE_COMPRESS_FORMAT,
				DISK_IMAGECACHE_QUALITY, ImageCacheManager.CacheType.DISK);
	}
}
