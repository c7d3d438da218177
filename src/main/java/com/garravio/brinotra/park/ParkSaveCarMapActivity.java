/*
 * Lets the user record where the car is parked by tapping a parking space on an indoor map.
 * setupMapView loads the mall's building at the given floor and turns a single tap into a POI
 * pick. It keeps only parking-type POIs as mSpace and highlights them. The save button requires
 * mSpace, and then saveCar posts the park, the floor, the space name and the coordinates. On
 * success it stores the returned record id in ParkData and finishes with SAVE_CAR_POINT, passing
 * the start and stop MapPoints as saved strings.
 */
package com.garravio.brinotra.park;

import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.garravio.brinotra.R;
import com.garravio.brinotra.base.BaseActivity;
import com.garravio.brinotra.data.ParkData;
import com.garravio.brinotra.map.MapPoint;
import com.garravio.brinotra.user.action.UserActionUtil;
import com.garravio.brinotra.util.CheckCallback;
import com.garravio.brinotra.util.Common;
import com.garravio.brinotra.util.Constant;
import com.garravio.brinotra.util.WebAPI;
import com.garravio.brinotra.widget.LoadingView;
import com.garravio.brinotra.widget.header.Header;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.wifipix.lib.bean.Poi;
import com.wifipix.lib.bean.location.MapLocation;
import com.wifipix.lib.map.MapLocationMgr;
import com.wifipix.lib.map.MapView;
import com.wifipix.lib.map.interfaces.OnMapLoadListener;
import com.wifipix.lib.map.interfaces.OnPoiChangedListener;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 室内地图存车（extra "pid"、"floorId"、"isParked"；返回 1003 带 "start_point"/"stop_point"，或 200）
 * 在停车楼层的室内地图上点选车位后存车：PARKLOG_ADD 请求 "pid"、"fid" 楼层、"pno" 车位号、"x"、"y"，返回 "plid" 停车记录。
 * stop_point 是车位，start_point 是当前的室内定位，没有定位时同车位。
 */
public class ParkSaveCarMapActivity extends BaseActivity {

	public static final int SAVE_CAR_POINT = 1003;

	private int pid;
	private String floorId;
	private MapView mMapView;
	private LoadingView mLoadingView;
	private TextView spaceText;
	/**
	 * The selected space: null until a parking POI is tapped, and replaced by each later parking
	 * tap.
	 */
	private Poi mSpace;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.park_save_car_map);
		// -1 when the extra is absent, and it is then sent as "-1" in the save request.
		pid = getIntent().getIntExtra("pid", -1);
		floorId = getIntent().getStringExtra("floorId");
		Header header = (Header) findViewById(R.id.header);
		header.setHeaderText("停车场");
		header.setRightVisibility(View.INVISIBLE);
		header.setLeftClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mLoadingView = (LoadingView) findViewById(R.id.loadingpage);
		spaceText = (TextView) findViewById(R.id.park_space);
		TextView save = (TextView) findViewById(R.id.park_save);
		// isParked changes only the button text; saving works the same either way.
		save.setText(getIntent().getBooleanExtra("isParked", false) ? "重新存车" : "存车");
		save.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mSpace == null) {
					Toast.makeText(ParkSaveCarMapActivity.this, "请在地图上点选车位", Toast.LENGTH_SHORT).show();
				} else {
					saveCar();
				}
			}
		});
		setupMapView();
	}

	private void setupMapView() {
		mMapView = (MapView) findViewById(R.id.mapView);
		mMapView.setOnMapLoadListener(new OnMapLoadListener() {
			@Override
			public void onMapReady() {
				// The loading view follows the map's prepare and ready states; on an error it is
				// hidden and a toast reports that there is no indoor map.
				mLoadingView.setVisibility(View.GONE);
			}

			@Override
			public void onMapPrepare() {
				mLoadingView.setVisibility(View.VISIBLE);
			}

			@Override
			public void onMapError(OnMapLoadListener.TMapError error) {
				mLoadingView.setVisibility(View.GONE);
				Toast.makeText(ParkSaveCarMapActivity.this, "暂无室内地图", Toast.LENGTH_LONG).show();
			}
		});
		mMapView.setOnGestureListener(new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onSingleTapUp(MotionEvent e) {
				// Tap coordinates are rounded to whole pixels, so 120.6 becomes 121, and passed to
				// the map as the screen point for a POI pick.
				mMapView.setClickPoiOnScreen(new Point(Math.round(e.getX()), Math.round(e.getY())));
				return true;
			}
		});
		mMapView.setOnPoiChangedListener(new OnPoiChangedListener() {
			@Override
			public void onPoiChanged(Poi poi, Point screenPos, boolean isSingleFingerPan) {
				// Null and non-parking POIs are ignored, so an earlier choice stays selected.
				if (poi != null && poi.getType() == Poi.TPoiType.parking) {
					mSpace = poi;
					mMapView.setPoisHighlightByNames(new String[] { poi.getName() }, floorId);
					spaceText.setText("车位：" + poi.getName());
				}
			}
		});
		// The building loaded is the mall given by Common.getMid, opened at floorId.
		mMapView.loadBuilding(Common.getMid(this), floorId);
	}

	private void saveCar() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("pid", pid + "");
		map.put("fid", floorId);
		// The space name and the POI's coordinates are sent as text built by string concatenation.
		map.put("pno", mSpace.getName());
		map.put("x", mSpace.getX() + "");
		map.put("y", mSpace.getY() + "");
		WebAPI.getInstance(this).requestPost(Constant.PARKLOG_ADD, map, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				try {
					JSONObject json = new JSONObject(response);
					if (CheckCallback.checkHttpResult(ParkSaveCarMapActivity.this, json) == 1) {
						// optInt gives 0 when "plid" is missing, and "0" would then be stored.
						ParkData.setParkingRecord(ParkSaveCarMapActivity.this, json.optInt("plid") + "");
						UserActionUtil.ParkParkLogAdd(ParkSaveCarMapActivity.this);
						MapPoint stop = getPoint(floorId, mSpace.getX(), mSpace.getY());
						// The start is the parking space itself unless the location manager has a
						// valid current location.
						MapPoint start = stop;
						MapLocation location = MapLocationMgr.getInstance().getLocation();
						if (location != null && location.isValid()) {
							// The location's floor id is turned into text and its double
							// coordinates are narrowed to float to fit MapPoint.
							start = getPoint(location.getFloorId() + "", (float) location.getX(), (float) location.getY());
						}
						Intent data = new Intent();
						data.putExtra("start_point", start.asSaveString());
						data.putExtra("stop_point", stop.asSaveString());
						setResult(SAVE_CAR_POINT, data);
						finish();
					} else {
						CheckCallback.Toast(ParkSaveCarMapActivity.this, json);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				Toast.makeText(ParkSaveCarMapActivity.this, "网络异常，请稍后再试", Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * Builds a point named after the selected space, even for the start position, with fixed
	 * industry and address texts. mSpace must be non-null. Validity follows fid, so a null or
	 * empty floor id gives an invalid point.
	 */
	private MapPoint getPoint(String fid, float x, float y) {
		MapPoint point = new MapPoint();
		point.setName(mSpace.getName());
		point.setFid(fid);
		point.setX(x);
		point.setY(y);
		point.setIndustry("停车场");
		point.setAddr("未知");
		return point;
	}
}
