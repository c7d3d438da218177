// Stand-in for the wifipix indoor map and positioning SDK (com.wifipix.lib), which is not available
// here. Written from the app's callers (MainActivity, util.MallUtil, util.ShowSignDialog,
// park.ParkGetCarMapActivityV2, shop.ShopListBottomFragmentV2, location.SingleLocation): there are
// no map data and no positioning device, so nothing is drawn and there is no fix unless a test sets
// one.
package com.wifipix.lib.map;

import android.content.Context;
import android.graphics.Point;
import android.graphics.PointF;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.wifipix.lib.bean.Poi;
import com.wifipix.lib.map.interfaces.OnMapChangedListener;
import com.wifipix.lib.map.interfaces.OnMapLoadListener;
import com.wifipix.lib.map.interfaces.OnPoiChangedListener;

import org.json.JSONArray;

/**
 * An indoor floor map. There are no map data here, so it draws nothing: loadBuilding reports
 * onMapPrepare and then onMapError(NO_MAP_DATA) on the main thread, unless a test has called
 * setTestMapData(true), when it reports onMapReady for an empty map. Marks, paths and highlights
 * are kept but there is nothing to show them on, and no POI is found unless a test sets one. Taps go to the
 * gesture listener.
 */
public class MapView extends View {

	/** Whether loadBuilding finds a (still empty) map. Set by tests only. */
	private static boolean sTestMapData = false;
	/** The POI that a tap on a ready map picks; null means none. Set by tests only. */
	private static Poi sTestPoi = null;

	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private OnMapLoadListener mMapLoadListener;
	private OnMapChangedListener mMapChangedListener;
	private OnPoiChangedListener mPoiChangedListener;
	private GestureDetector mGestureDetector;
	private DefaultAreaDrawer mAreaDrawer = new DefaultAreaDrawer();

	private String mBuildingId;
	private String mFloorId;
	private boolean mMapReady = false;
	private boolean mNavigation = false;
	private int mLocationIconResId;
	private int mMarkBmpResId;
	private String[] mHighlightNames;
	private String mHighlightFloorId;
	private JSONArray mPath;
	private PointF mPathFrom;
	private PointF mPathTo;
	private String mMarkFloorId;
	private PointF mMark;

	private final Runnable mLoad = new Runnable() {
		@Override
		public void run() {
			if (mMapLoadListener != null) {
				mMapLoadListener.onMapPrepare();
			}
			mMapReady = sTestMapData;
			if (mMapLoadListener != null) {
				if (mMapReady) {
					mMapLoadListener.onMapReady();
				} else {
					mMapLoadListener.onMapError(OnMapLoadListener.TMapError.NO_MAP_DATA);
				}
			}
		}
	};

	public static void setTestMapData(boolean available) {
		sTestMapData = available;
	}

	public static void setTestPoi(Poi poi) {
		sTestPoi = poi;
	}

	public MapView(Context context) {
		super(context);
	}

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** Loads one floor of a building; the result goes to the OnMapLoadListener set by then. */
	public void loadBuilding(String buildingId, String floorId) {
		mBuildingId = buildingId;
		mFloorId = floorId;
		mMapReady = false;
		mHandler.removeCallbacks(mLoad);
		mHandler.post(mLoad);
	}

	public boolean isMapReady() {
		return mMapReady;
	}

	public void setOnMapLoadListener(OnMapLoadListener listener) {
		mMapLoadListener = listener;
	}

	public void setOnMapChangedListener(OnMapChangedListener listener) {
		mMapChangedListener = listener;
	}

	public void setOnPoiChangedListener(OnPoiChangedListener listener) {
		mPoiChangedListener = listener;
	}

	public void setOnGestureListener(GestureDetector.SimpleOnGestureListener listener) {
		mGestureDetector = new GestureDetector(getContext(), listener);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (mGestureDetector != null) {
			return mGestureDetector.onTouchEvent(event);
		}
		return super.onTouchEvent(event);
	}

	public void setAreaDrawer(DefaultAreaDrawer drawer) {
		mAreaDrawer = drawer;
	}

	public void setLocationIconResId(int resId) {
		mLocationIconResId = resId;
	}

	/** Picks the POI at a screen point; an empty map has none unless a test set one, so the POI listener is not told. */
	public void setClickPoiOnScreen(Point screenPos) {
		if (mMapReady && sTestPoi != null && mPoiChangedListener != null) {
			mPoiChangedListener.onPoiChanged(sTestPoi, screenPos, false);
		}
	}

	/** Follows the user's fix on the map while on; with no fix there is nothing to follow. */
	public void requestNavigation(boolean navigation) {
		mNavigation = navigation;
	}

	public void setPoisHighlightByNames(String[] names, String floorId) {
		mHighlightNames = names;
		mHighlightFloorId = floorId;
	}

	public void setPath(JSONArray path, PointF from, PointF to) {
		mPath = path;
		mPathFrom = from;
		mPathTo = to;
	}

	public void setMarkBmpById(int resId) {
		mMarkBmpResId = resId;
	}

	public void mark(String floorId, float x, float y) {
		mMarkFloorId = floorId;
		mMark = new PointF(x, y);
	}
}
