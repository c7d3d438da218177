/*
 * Shows a mall building map opened on the floor where the car is parked. It highlights the parking
 * space and, when the mall supports routes, draws a path to it from a start point. It also shows
 * the current parking record, with payment, follow and leave-park actions. onCreate reads the
 * start and stop points from intent extras and takes the floor id and space name from the stop
 * point. It then sets up views, loads the map, wires clicks, fetches the parking details and
 * attaches the floor picker fragment. Floor state (floorId, floorName, IsHavePark) is shared by
 * the floor-list callback, the map floor-change listener and onMapReady, which builds the header
 * title from it. isFrist stays true until the user picks a floor, so the highlight and route are
 * applied only to map loads before that pick.
 */
package com.garravio.brinotra.park;

import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.garravio.brinotra.R;
import com.garravio.brinotra.base.BaseFragmentActivity;
import com.garravio.brinotra.config.MallConfig;
import com.garravio.brinotra.data.ParkData;
import com.garravio.brinotra.dialog.LoadingDialog;
import com.garravio.brinotra.fragment.FloorFragmentV2;
import com.garravio.brinotra.map.MapPoint;
import com.garravio.brinotra.util.CheckCallback;
import com.garravio.brinotra.util.Common;
import com.garravio.brinotra.util.Constant;
import com.garravio.brinotra.util.MainUtil;
import com.garravio.brinotra.util.WebAPI;
import com.garravio.brinotra.widget.LoadingView;
import com.garravio.brinotra.widget.header.Header;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.wifipix.lib.bean.Poi;
import com.wifipix.lib.config.Config;
import com.wifipix.lib.map.DefaultAreaDrawer;
import com.wifipix.lib.map.MapView;
import com.wifipix.lib.map.interfaces.OnMapChangedListener;
import com.wifipix.lib.map.interfaces.OnMapLoadListener;
import com.wifipix.lib.map.interfaces.OnPoiChangedListener;
import com.wifipix.lib.svg.Area;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ParkGetCarMapActivityV2 extends BaseFragmentActivity implements View.OnClickListener {
	private MapView mMapView;
	private Header mHeader;
	private TextView payment;
	private TextView infoText;

	private TextView followText;
	private TextView getCarText;
	private LinearLayout followLin;
	private LinearLayout getCarLin;
	private ParkFeeUtil feeUtil;
	private LoadingView mLoadingView;

	/**
	 * Created once in initMallFloor; the map's floor-change listener reads floor data from it by
	 * id.
	 */
	private FloorFragmentV2 mFloorFragment;
	/** floorcon */
	private View vFloorCon, vParkInfoCon;

	// 传值
	private MapPoint mStartPoint;
	private MapPoint mEndPoint;
	private String mid;
	/**
	 * Fallback floor id used by setupMapView when floorId is empty.
	 */
	private String defalutFloorId = "-1";

	MallConfig config;

	Button btnGetMyCar;

	public final int LEAVE_PARK = 2;
	public final int MYPARK_LOG = 1;

	/**
	 * Read from resources in onCreate and used by MyAreaDrawer.drawFocus as the fill colour.
	 */
	public int FOCUS_COLOR;

	/**
	 * Kept as a string but parsed with Integer.parseInt in the floor callbacks, so it must hold a
	 * numeric id; "-1" is the starting value.
	 */
	private String floorId = "-1";
	private String floorName = "";
	private String parkId = "";
	private String parkName;

	/**
	 * Cleared only when the user picks a floor from the list, which stops onMapReady from
	 * highlighting and routing again.
	 */
	private boolean isFrist = true;
	private boolean isMapChange = false;
	/**
	 * Chooses whether onMapReady formats the header as a parking-floor title or shows the bare
	 * floor name.
	 */
	private boolean IsHavePark = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.park_get_car_map_v2);

		FOCUS_COLOR = getResources().getColor(R.color.map_park_focus);

		config = new MainUtil(this).getMallConfig();
		mid = Common.getMid(this);
		feeUtil = new ParkFeeUtil(this);

		// Both extras are parsed by MapPoint, and each point is checked with isValid before it is
		// used for highlighting, routing or marking.
		String sStr = getIntent().getStringExtra("start_point");
		String eStr = getIntent().getStringExtra("stop_point");
		mStartPoint = new MapPoint(sStr);
		mEndPoint = new MapPoint(eStr);
		Common.println("dbg-ParkGetCarMap-onCreate-sStr: " + sStr);
		Common.println("dbg-ParkGetCarMap-onCreate-eStr: " + eStr);

		Common.println("dbg: " + mEndPoint.isValid() + "::::::::" + mEndPoint.toString());
		// Concatenating with "" gives the string form of the end point's floor id, so the first
		// map load opens on the floor where the car is parked.
		floorId = "" + mEndPoint.getFid();
		parkName = mEndPoint.getName();

		// Views must be looked up before the map setup, the click wiring and the detail requests,
		// because each of them dereferences those fields.
		setupViews();
		setupMapView();
		setOnClickListener();
		getParkLogDetails();
		initMallFloor();

	}

	private void setupViews() {
		mHeader = (Header) findViewById(R.id.header);
		// Initial title only; floorListLoadingComplete and onMapReady replace it with the floor
		// name.
		mHeader.setHeaderText("停车场");
		mHeader.setHeaderTextCompoundDrawables(this, R.drawable.bottom_style, 2);

		mMapView = (MapView) findViewById(R.id.mapView);

		vFloorCon = findViewById(R.id.floorcon);
		vParkInfoCon = findViewById(R.id.my_park_info);
		infoText = (TextView) findViewById(R.id.info);
		payment = (TextView) findViewById(R.id.payment);
		mLoadingView = (LoadingView) findViewById(R.id.loadingpage);
		followText = (TextView) findViewById(R.id.follow_text);
		getCarText = (TextView) findViewById(R.id.get_car_text);
		followLin = (LinearLayout) findViewById(R.id.follow_lin);
		getCarLin = (LinearLayout) findViewById(R.id.get_car_lin);
		View line = findViewById(R.id.line);

		// Car mode 2 hides the get-car row and its divider.
		// getParkLogDetails uses the same mode value to pick the plate-number lookup.
		if (config.getCarMode() == 2) {
			getCarLin.setVisibility(View.GONE);
			line.setVisibility(View.GONE);
		} else {
			getCarLin.setVisibility(View.VISIBLE);
			line.setVisibility(View.VISIBLE);
		}

	}

	private void setOnClickListener() {
		mHeader.setHeaderTextClickListener(this);
		mHeader.setLeftClickListener(this);
		payment.setOnClickListener(this);

		followText.setOnClickListener(this);
		getCarText.setOnClickListener(this);

		// The follow button label depends on the mid; trace_click repeats the same check when it
		// resets the label.
		if (Common.getMid(this).equals("53")) {
			followText.setText("导航");
		} else {
			followText.setText("跟随");
		}
	}

	@Override
	public void onClick(View v) {
		// Clicks on a view with id text show or hide the floor picker container.
		if (v.getId() == R.id.text) {
			if (vFloorCon.isShown()) {
				vFloorCon.setVisibility(View.GONE);
			} else {
				vFloorCon.setVisibility(View.VISIBLE);
			}
		} else if (v.getId() == R.id.payment) {
			Common.println("ParkData.getCarNumber(this):" + ParkData.getCarNumber(this));
			parkPayment();
		} else if (v.getId() == R.id.get_car_text) {
			leavePark();
		} else if (v.getId() == R.id.follow_text) {
			trace_click();
		}else if (v.getId() == R.id.new_back) {
			finish();
		}
	}

	/**
	 * When the mid is 72, payment is handed to ParkFeeUtil. Otherwise a stored plate number is
	 * required, and ParkingPaymentActivity is started with request code 200.
	 */
	private void parkPayment() {
		if (Common.getMid(this).equals("72")) {
			feeUtil.parkFee();
		} else {
			if (TextUtils.isEmpty(ParkData.getCarNumber(this))) {
				Toast.makeText(this, "车牌号不能为空", Toast.LENGTH_LONG).show();
			} else {
				Intent intent = new Intent(this, ParkingPaymentActivity.class);
				intent.putExtra("parkNumber", ParkData.getCarNumber(this));
				startActivityForResult(intent, 200);
			}
		}
	}

	/**
	 * The follow button's tag holds its state: "-1" means off and "1" means on. Each tap flips the
	 * tag, the label, the icon and map navigation. Taps are ignored unless the Wi-Fi check passes
	 * and the map is ready.
	 */
	public void trace_click() {
		Log.i("ShopListMapActivity_v2", "MapShowActivity-trace_click-called.");
		if (Common.checkWifiisOpenShowAlert(this) && mMapView != null && mMapView.isMapReady()) {
			if (followText.getTag().toString().equals("-1")) {
				followText.setTag("1");
				followText.setText("停止");
				Drawable drawable = getResources().getDrawable(R.drawable.ic_stop);
				followText.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
				mMapView.requestNavigation(true);
			} else {
				followText.setTag("-1");
				if (Common.getMid(this).equals("53")) {
					followText.setText("导航");
				} else {
					followText.setText("跟随");
				}
				Drawable drawable = getResources().getDrawable(R.drawable.ic_follow);
				followText.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
				mMapView.requestNavigation(false);
			}
		}
	}

	/**
	 * Builds the floor fragment only once, then places it in the floorcon container with the tag
	 * "floor".
	 */
	private void initMallFloor() {
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		if (mFloorFragment == null)
			mFloorFragment = new FloorFragmentV2(true, new FloorFragmentV2.IFloorListCallBackListener() {
				@Override
				public void floorListItemClickCallBack(String floor, int areaID, JSONObject jObj) {

					// A null entry is ignored, so the map and the first-load flag stay unchanged.
					if (jObj != null) {
						isFrist = false;
						vFloorCon.setVisibility(View.GONE);
						Common.println(jObj.toString());

						floorId = jObj.optString("ID");
						floorName = jObj.optString("Name");
						IsHavePark = jObj.optBoolean("IsHavePark");

						// Loading the new floor triggers onMapReady again, which retitles the
						// header from the floorName and IsHavePark just stored.
						mMapView.loadBuilding(mid, floorId);
					}
				}

				@Override
				public void floorListLoadingComplete() {
					// After the list arrives, the floor from the end point (or the default) is
					// marked selected, and its name is used for the header.
					mFloorFragment.closeArea();

					mFloorFragment.setSelectFloor(Integer.parseInt(floorId));

					floorName = mFloorFragment.getFloorNameByFloorId(Integer.parseInt(floorId));

					mHeader.setHeaderText(String.format("%s停车场", floorName));

				}

				@Override
				public void dataReadyAndGetDefaultParkFloor(JSONObject jObj) {
				}
			});

		ft.replace(R.id.floorcon, mFloorFragment, "floor");
		ft.commit();

	}

	/**
	 * Poi changes are received but not acted on.
	 */
	final OnPoiChangedListener mMapViewPoiChangedListener = new OnPoiChangedListener() {
		public void onPoiChanged(Poi poi, Point screenPos, boolean isSingleFingerPan) {
		}
	};

	/**
	 * A single tap is rounded to whole pixels, so (12.6, 40.4) becomes (13, 40), and is passed to
	 * the map as a POI click; returning true consumes the tap.
	 */
	class InnerGestureListener extends GestureDetector.SimpleOnGestureListener {
		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			int x = Math.round(e.getX());
			int y = Math.round(e.getY());
			mMapView.setClickPoiOnScreen(new Point(x, y));
			return true;
		}
	}

	/**
	 * An empty floorId is replaced by the default before the building loads.
	 */
	private void setupMapView() {
		if (TextUtils.isEmpty(floorId)) {
			floorId = defalutFloorId;
		}
		mMapView.loadBuilding(mid, floorId);

		mMapView.setLocationIconResId(R.drawable.icon_loc_poi);
		// These are static fields of the library Config, so they apply process-wide rather than to
		// this view alone.
		Config.MapViewBackgroundColor = Color.WHITE;
		Config.KMapViewHighlightBorderColor = getResources().getColor(R.color.map_high_light);
		Config.KMapViewPoiNameColor = Color.BLACK;

		mMapView.setAreaDrawer(new MyAreaDrawer());

		mMapView.setOnPoiChangedListener(mMapViewPoiChangedListener);
		mMapView.setOnGestureListener(new InnerGestureListener());

		mMapView.setOnMapChangedListener(new OnMapChangedListener() {
			@Override
			public void onVisibleAreaChanged(RectF mapVisibleArea, Rect screenUsedArea) {

			}

			@Override
			public void onZoomChanged(float level) {
				Log.v("MallooSdkTest", "onZoomChanged: level=" + level);
			}

			// The parameter shadows the field, which is why the activity's floorId is set through
			// the qualified this. The id is stored even when the fragment has no entry for it; in
			// that case the previous name and IsHavePark are kept.
			@Override
			public void onFloorChanged(String buildingId, String floorId) {
				JSONObject jObj = mFloorFragment.getFloorJsonObjectByFloorId(Integer.parseInt(floorId));

				ParkGetCarMapActivityV2.this.floorId = floorId;

				if (jObj != null) {
					ParkGetCarMapActivityV2.this.floorName = jObj.optString("Name");
					IsHavePark = jObj.optBoolean("IsHavePark");
				}
				Common.println("jsonObject:" + jObj);
			}

		});

		mMapView.setOnMapLoadListener(new OnMapLoadListener() {
			@Override
			public void onMapReady() {
				mLoadingView.setVisibility(View.GONE);
				if (IsHavePark) {
					mHeader.setHeaderText(String.format("%s停车场", floorName));
				} else {
					mHeader.setHeaderText(floorName);
				}
				if (isFrist) {
					if (mEndPoint.isValid()) {
						Common.println("endFloorId:" + mEndPoint.getFid() + ":parkName:" + parkName);
						if (!TextUtils.isEmpty(parkName)) {

							// The space name is upper-cased before it is matched against POI names
							// on the end point's floor.
							parkName = parkName.toUpperCase();

							mMapView.setPoisHighlightByNames(new String[] { parkName }, mEndPoint.getFid());

						}
					}
					// A route is requested only when both intent points parsed as valid.
					if (mStartPoint.isValid() && mEndPoint.isValid()) {
						getCarByNumberOfParkingSpaces();
					}

				}

			}

			// The loading view is shown while a map prepares and hidden on ready or on error.
			@Override
			public void onMapPrepare() {
				mLoadingView.setVisibility(View.VISIBLE);
			}

			@Override
			public void onMapError(OnMapLoadListener.TMapError error) {
				mLoadingView.setVisibility(View.GONE);
			}
		});

	}

	/**
	 * Runs only when the mall config enables map routes. It posts the start and end floor ids and
	 * coordinates to ROUTE_DATA.
	 */
	private void getCarByNumberOfParkingSpaces() {
		if (config.isHaveMapRoute()) {
			Map<String, String> map = new HashMap<String, String>();
			map.put("fpfid", mStartPoint.getFid());
			map.put("fpx", "" + mStartPoint.getX());
			map.put("fpy", "" + mStartPoint.getY());
			map.put("tpfid", "" + mEndPoint.getFid());
			map.put("tpx", "" + mEndPoint.getX());
			map.put("tpy", "" + mEndPoint.getY());
			Common.println("fpfid:::::::::::::::::::::" + mStartPoint.toString());
			Common.println("fpfid:::::::::::::::::::::" + mEndPoint.toString());
			WebAPI.getInstance(this).requestPost(Constant.ROUTE_DATA, map, new Response.Listener<String>() {

				@Override
				public void onResponse(String response) {
					try {
						JSONObject jsonObj = new JSONObject(response);
						// A response with m equal to 1 carries the route segments in gs, which are
						// drawn between the start and end points.
						if (jsonObj.optInt("m") == 1) {
							JSONArray lineArray = jsonObj.getJSONArray("gs");
							Common.println("路线数据：" + lineArray);
							if (lineArray != null) {
								Common.println("fpfid:11111111111111111111111:");
								if (mMapView != null) {
									Common.println("fpfid:22222222222222222222222:");
									mMapView.setPath(lineArray, new PointF(mStartPoint.getX(), mStartPoint.getY()),
											new PointF(mEndPoint.getX(), mEndPoint.getY()));
								}
							} else {
								if (mEndPoint.isValid()) {
									mMapView.setMarkBmpById(R.drawable.ico_poi_pressed);
									PointF p = new PointF(mEndPoint.getX(), mEndPoint.getY());
									mMapView.mark(mEndPoint.getFid(), p.x, p.y);
								}

							}
						} else {
							// Without a route, the parked position is marked with the pressed POI
							// icon at the end point's coordinates.
							if (mEndPoint.isValid()) {
								mMapView.setMarkBmpById(R.drawable.ico_poi_pressed);
								PointF p = new PointF(mEndPoint.getX(), mEndPoint.getY());
								mMapView.mark(mEndPoint.getFid(), p.x, p.y);
							}

						}

					} catch (JSONException e) {

						e.printStackTrace();
					}
				}
			}, new Response.ErrorListener() {

				@Override
				public void onErrorResponse(VolleyError error) {

				}
			});
		}
	}

	/**
	 * Held in a field so the cancel button and the request callbacks all close the same dialog.
	 */
	LoadingDialog getCarDialog;

	protected void leavePark() {

		getCarDialog = new LoadingDialog();

		// Cancelling drops pending requests under the PARKLOG_LEAVE tag and dismisses the dialog.
		getCarDialog.progressDialogShowIsCancelable(this, "取车中...", new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				WebAPI.getInstance(ParkGetCarMapActivityV2.this).cancelAllByTag(Constant.PARKLOG_LEAVE);
				getCarDialog.progressDialogDismiss();
			}
		});

		Map<String, String> map = new HashMap<String, String>();
		if (!TextUtils.isEmpty(ParkData.getParkingRecord(this))) {
			// The stored parking record is parsed as an int, and only a positive id is sent as
			// "plid". With an empty or non-positive record no request is made, and the dialog
			// shown above is closed again.
			int plid = Integer.parseInt((ParkData.getParkingRecord(this)));
			if (plid > 0) {
				map.put("plid", "" + plid);
				WebAPI.getInstance(this).requestPost(Constant.PARKLOG_LEAVE, map, new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						// The dialog is closed on every response before it is parsed.
						getCarDialog.progressDialogClose();
						try {
							JSONObject jobj = new JSONObject(response);
							if (CheckCallback.checkHttpResult(ParkGetCarMapActivityV2.this, jobj) == 1) {

								// Result 200 tells the calling activity that the car has left; the
								// activity finishes only when checkHttpResult returns 1.
								setResult(200);
								finish();

							}
						} catch (JSONException e) {

							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						getCarDialog.progressDialogClose();
					}
				});
			}
		}
		if (!map.containsKey("plid")) {
			getCarDialog.progressDialogClose();
		}
	}

	/**
	 * The car mode is read again from a fresh MainUtil; mode 2 looks up the record by plate
	 * number, and any other mode uses the stored record id.
	 */
	private void getParkLogDetails() {
		Common.println("getParkLogDetails:::::::::::::::::::::::::"+config.getCarMode()+"::"+ParkData.getCarNumber(this));
		if (new MainUtil(this).getMallConfig().getCarMode() == 2) {
			getParkLogDetailsByParkNumber();
		} else {
			getParkLogDetailsByParkRecord();
		}
	}

	/**
	 * Nothing is requested when no plate number is stored, so the info container keeps its layout
	 * visibility.
	 */
	private void getParkLogDetailsByParkNumber() {
		Map<String, String> map = new HashMap<String, String>();
		if (!TextUtils.isEmpty(ParkData.getCarNumber(this))) {

			map.put("cph", ParkData.getCarNumber(this));
			WebAPI.getInstance(this).requestPost(Constant.PARKLOG_PLATEGETCAR, map, new Response.Listener<String>() {

				@Override
				public void onResponse(String response) {
					Common.println("车牌号取车：" + response);
					try {
						JSONObject jsonObject = new JSONObject(response);
						if (CheckCallback.checkHttpResult(ParkGetCarMapActivityV2.this, jsonObject) == 1) {
							vParkInfoCon.setVisibility(View.VISIBLE);
							// The payment button appears only when the mall config enables parking
							// payment.
							if (config.getParkPayment()) {
								payment.setVisibility(View.VISIBLE);
							} else {
								payment.setVisibility(View.GONE);
							}
							JSONObject parkModel = jsonObject.optJSONObject("d");
							// pt is a minute count. When it is 0 or less, only the park name,
							// floor and space number are shown, with no timer line. For example,
							// pt 90 adds a second line built by Common.minuteToHour(90).
							if (parkModel.optInt("pt") <= 0) {
								infoText.setText(parkModel.optString("pn") + " " + parkModel.optString("f") + "-" + parkModel.getString("cwh"));
							} else {
								infoText.setText(parkModel.optString("pn") + " " + parkModel.optString("f") + "-" + parkModel.getString("cwh") + "\n停车计时："
										+ Common.minuteToHour(parkModel.optInt("pt")));
							}
						} else {
							// A failed result hides the info container.
							vParkInfoCon.setVisibility(View.GONE);
						}
					} catch (JSONException e) {

						e.printStackTrace();
					}
				}
			}, new Response.ErrorListener() {

				@Override
				public void onErrorResponse(VolleyError error) {

				}
			});
		}
	}

	/**
	 * Needs a stored, positive record id, the same rule leavePark applies.
	 */
	private void getParkLogDetailsByParkRecord() {
		Map<String, String> map = new HashMap<String, String>();
		if (!TextUtils.isEmpty(ParkData.getParkingRecord(this))) {
			int plid = Integer.parseInt((ParkData.getParkingRecord(this)));
			if (plid > 0) {

				map.put("plid", "" + plid);
				WebAPI.getInstance(this).requestPost(Constant.PARKLOG_MYPARKLOGDETAILS, map, new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						try {
							JSONObject jObj = new JSONObject(response);

							if (CheckCallback.checkHttpResult(ParkGetCarMapActivityV2.this, jObj) == 1) {

								vParkInfoCon.setVisibility(View.VISIBLE);

								if (config.getParkPayment()) {
									payment.setVisibility(View.VISIBLE);
								} else {
									payment.setVisibility(View.GONE);
								}

								JSONObject model = jObj.optJSONObject("d");

								// A JSON null read through getString comes back as the text
								// "null", which is why the check below tests for it alongside
								// empty.
								String lt = model.getString("lt");

								String time = "";

								// no leave time yet: count parking time up to now
								if (TextUtils.isEmpty(lt) || "null".equals(lt)) {
									time = Common.getTimeDifference(Common.formatDateTime(model.getString("pt"), "yyyy-MM-dd HH:mm:ss"), Common.getToday());
								} else {
									time = Common.getTimeDifference(Common.formatDateTime(model.getString("pt"), "yyyy-MM-dd HH:mm:ss"),
											Common.formatDateTime(model.getString("lt"), "yyyy-MM-dd HH:mm:ss"));
								}

								// Builds the info text from the park name, floor name and space
								// number, followed by the elapsed time.
								infoText.setText(model.optString("n") + " " + model.optString("fn") + "-" + model.optString("pno") + "\n停车计时：" + time);
								Common.println("==========" + time);
							} else {
								vParkInfoCon.setVisibility(View.GONE);
							}
						} catch (JSONException e) {

							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
					}
				});
			}
		}
	}

	/**
	 * Keeps the default icon drawing and replaces how focused and highlighted areas are filled.
	 */
	class MyAreaDrawer extends DefaultAreaDrawer {
		@Override
		public void drawCommenIcon(Canvas c, Area area) {
			super.drawCommenIcon(c, area);
		}

		@Override
		public void drawFocus(Canvas c, Area area) {
			// Only merchant and parking areas get the focus fill; other area types draw nothing
			// here.
			if (area.getType() == Poi.TPoiType.merchant || area.getType() == Poi.TPoiType.parking) {
				Paint paint = new Paint();
				paint.setColor(FOCUS_COLOR);
				paint.setStyle(Paint.Style.FILL);
				Matrix m = area.getMatrix();
				// The area's matrix is applied between save and restore, so its transform does not
				// carry over to areas drawn later.
				if (area.getMatrix() != null) {
					c.save();
					c.concat(m);
					c.drawPath(area.getPath(), paint);
					c.restore();
				} else {
					c.drawPath(area.getPath(), paint);
				}
			}
		}

		@Override
		public void drawHighlight(Canvas c, Area area) {
			// Only parking areas are handled. Highlighted spaces, such as the one named by the end
			// point, are filled red, and the rest are filled transparent.
			if (area.getType() == Poi.TPoiType.parking) {
				Matrix m = area.getMatrix();
				Paint paint = new Paint();
				paint.setStyle(Paint.Style.FILL);
				if (area.isHighlight()) {
					paint.setColor(Color.RED);
				} else {
					paint.setColor(Color.TRANSPARENT);
				}

				if (area.getMatrix() != null) {
					c.save();
					c.concat(m);
					c.drawPath(area.getPath(), paint);
					c.restore();
				} else {
					c.drawPath(area.getPath(), paint);
				}
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only result code 1234 is forwarded to ParkFeeUtil; other results, including those for
		// payment request 200, go to the superclass alone.
		if (resultCode == 1234) {
			feeUtil.onActivityResult(data);
		}

	}

}
