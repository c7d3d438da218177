/*
 * Shows the details of one car park, chosen by the "pid" intent extra, and sends the user into
 * storing, finding or paying for their car. onCreate reads the extras and mall config, sets button
 * visibility from the carPark type and car mode, then sends two independent POSTs: the floor list,
 * which sets floorId, and the park details, which fill the views and set plid. The click handlers
 * later read plid and floorId: the get-car flows send plid, and the indoor map gets floorId and
 * whether plid is above zero. Every child screen starts with request code 200. onActivityResult
 * closes this screen with result 200 when a child returns 200, passes a SAVE_CAR_POINT result on
 * to the get-car map, and hands result 1234 to the fee helper.
 */
package com.garravio.brinotra.park;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.garravio.brinotra.R;
import com.garravio.brinotra.base.BaseActivity;
import com.garravio.brinotra.config.MallConfig;
import com.garravio.brinotra.data.ParkData;
import com.garravio.brinotra.dialog.LoadingDialog;
import com.garravio.brinotra.map.MapPoint;
import com.garravio.brinotra.user.action.UserActions;
import com.garravio.brinotra.util.CheckCallback;
import com.garravio.brinotra.util.Common;
import com.garravio.brinotra.util.Constant;
import com.garravio.brinotra.util.MainUtil;
import com.garravio.brinotra.util.WebAPI;
import com.garravio.brinotra.util.app.UserUtil;
import com.garravio.brinotra.widget.LoadingView;
import com.garravio.brinotra.widget.RichTextView;
import com.garravio.brinotra.widget.header.Header;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is its own click listener, so the header's left and right buttons and the page
 * buttons all go through the single dispatch in onClick.
 */
public class CarParkDetailsActivity extends BaseActivity implements
		View.OnClickListener {

	/**
	 * Overwritten in onCreate with the "carPark" extra, which defaults to -1, so a missing extra
	 * matches neither the 1 nor the 2 branches below.
	 */
	private int carPark = 1;
	/**
	 * Sent as "pid" in the details request and passed to the save-car screens and the indoor map.
	 */
	private int pid = -1;
	private Header mHeader;
	private LoadingView mLoadingView;

	private TextView parkName;
	private TextView parkPrice;
	private RichTextView ric;
	private TextView parkAddress;
	private TextView parkPreferential;
	private ImageView parkPreferentialRight;
	private TextView parkPayment;
	private TextView parkParking;
	private TextView parkGetCar;
	private EditText parkNumber;
	private LinearLayout parkNumberLin;
	private RelativeLayout parkPreferentialRel;
	private MallConfig config;
	/**
	 * Stays "-1" until the floor-list response arrives, and also when that request fails or the
	 * first floor has no parking.
	 */
	String floorId = "-1";

	/**
	 * Read from the details response with optInt, so a missing "plid" gives 0: the get-car button
	 * then stays enabled (only plid < 0 disables it), but the indoor map gets isParked false (it
	 * needs plid > 0).
	 */
	private int plid = -1;
	private LoadingDialog dialog;
	private LoadingDialog byNumberDialog;
	private ParkFeeUtil feeUtil;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.park_car_park_details);
		// The fee helper and config are created first because getViews reads config. The extras
		// are read before getViews because visibility depends on carPark, and the views exist
		// before getMallParkInfo because its response writes into them.
		feeUtil = new ParkFeeUtil(this);
		config = new MainUtil(this).getMallConfig();
		pid = getIntent().getIntExtra("pid", -1);
		carPark = getIntent().getIntExtra("carPark", -1);
		getViews();
		setOnClickListener();
		// The two requests run in parallel with no ordering between their responses, so floorId
		// may still be "-1" when the user taps a button.
		requestMallFloorList();
		getMallParkInfo();
		Common.uploadBehavior(this, UserActions.UserActionEnum.ParkDetails, pid + "", "1");
	}

	private void getViews() {

		mHeader = (Header) findViewById(R.id.header);
		// The right header button gets the map text and a click listener only when carPark is 1,
		// the indoor map is on, carMode is 1, 2 or 3, and the mid is not "72". Every branch that
		// sets INVISIBLE is a case where that is not met.
		if (carPark == 1) {
			if (config.getIndoorMap() == true) {
				if (config.getCarMode() == 1 || config.getCarMode() == 2
						|| config.getCarMode() == 3) {
					if (Common.getMid(this).equals("72")) {
						mHeader.setRightVisibility(View.INVISIBLE);
					} else {
						mHeader.setRightText("地图");
						mHeader.setRightClickListener(this);
					}

				}
			} else {
				mHeader.setRightVisibility(View.INVISIBLE);
			}
		} else {
			mHeader.setRightVisibility(View.INVISIBLE);
		}
		mHeader.setHeaderText("停车场详情");
		parkName = (TextView) findViewById(R.id.park_name);
		parkPrice = (TextView) findViewById(R.id.park_price);
		ric = (RichTextView) findViewById(R.id.rich_text);
		parkAddress = (TextView) findViewById(R.id.park_address);
		parkPreferential = (TextView) findViewById(R.id.park_preferential);
		parkPreferentialRight = (ImageView) findViewById(R.id.park_preferential_right);
		parkPayment = (TextView) findViewById(R.id.park_payment);
		parkParking = (TextView) findViewById(R.id.park_parking);
		parkGetCar = (TextView) findViewById(R.id.park_get_car);
		parkNumber = (EditText) findViewById(R.id.park_number);
		parkNumberLin = (LinearLayout) findViewById(R.id.park_number_lin);
		parkPreferentialRel = (RelativeLayout) findViewById(R.id.park_preferential_rel);
		mLoadingView = (LoadingView) findViewById(R.id.loadingview);
		// Tapping the failed-load view sends the details request again. It is needed because
		// onErrorResponse only stops the spinner.
		mLoadingView.setOnLoadFailClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				getMallParkInfo();
			}
		});

		// The plate input shows in mode 2 and whenever payment is enabled (paying needs a plate),
		// and the payment button only when payment is enabled. Store and get-car are then hidden for mid "72" regardless of mode.
		if (carPark == 1) {
			int carMode = config.getCarMode();
			boolean ParkPayment = config.getParkPayment();
			// Store is hidden whenever carMode is 2, which matches saveCar having no branch for
			// mode 2. Get-car stays visible in all four branches.
			if (ParkPayment == true && carMode == 2) {
				parkNumberLin.setVisibility(View.VISIBLE);
				parkPayment.setVisibility(View.VISIBLE);
				parkParking.setVisibility(View.GONE);
				parkGetCar.setVisibility(View.VISIBLE);
			} else if (ParkPayment == false && carMode == 2) {
				parkNumberLin.setVisibility(View.VISIBLE);
				parkPayment.setVisibility(View.GONE);
				parkParking.setVisibility(View.GONE);
				parkGetCar.setVisibility(View.VISIBLE);
			} else if (ParkPayment == true && carMode != 2) {
				parkNumberLin.setVisibility(View.VISIBLE);
				parkPayment.setVisibility(View.VISIBLE);
				parkParking.setVisibility(View.VISIBLE);
				parkGetCar.setVisibility(View.VISIBLE);
			} else if (ParkPayment == false && carMode != 2) {
				parkNumberLin.setVisibility(View.GONE);
				parkPayment.setVisibility(View.GONE);
				parkParking.setVisibility(View.VISIBLE);
				parkGetCar.setVisibility(View.VISIBLE);
			}
		} else {
			// Any carPark other than 1 (for example the outdoor type 2) hides both plate entry and
			// payment, whatever the config says.
			parkNumberLin.setVisibility(View.GONE);
			parkPayment.setVisibility(View.GONE);
			parkParking.setVisibility(View.VISIBLE);
			parkGetCar.setVisibility(View.VISIBLE);
		}
		// Runs after the branches above, so for mid "72" it overrides whatever they set for store
		// and get-car.
		if (Common.getMid(this).equals("72")) {
			parkParking.setVisibility(View.GONE);
			parkGetCar.setVisibility(View.GONE);
		}

	}

	private void setOnClickListener() {
		parkPayment.setOnClickListener(this);
		parkParking.setOnClickListener(this);
		parkGetCar.setOnClickListener(this);
		mHeader.setLeftClickListener(this);
		parkPreferentialRel.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {

		// Routes by view id. The header's right button shares this listener.
		if (v.getId() == R.id.new_back) {
			finish();
		} else if (v.getId() == R.id.new_share) {
			parkCarIndoorMap();
		} else if (v.getId() == R.id.park_payment) {
			parkPayment();
		} else if (v.getId() == R.id.park_parking) {
			saveCar();
		} else if (v.getId() == R.id.park_get_car) {
			getMyCar();
		} else if (v.getId() == R.id.park_preferential_rel) {

			// The tag toggles between "1" and "-1". "1" expands the discount text to several lines
			// with the top arrow, and anything else collapses it to one line with the bottom
			// arrow. getTag must not be null on the first tap.
			if (v.getTag().toString().equals("1")) {
				v.setTag("-1");
				Drawable rightArrow = getResources().getDrawable(
						R.drawable.top_style);
				parkPreferentialRight.setImageDrawable(rightArrow);
				parkPreferential.setSingleLine(false);
			} else {
				v.setTag("1");
				Drawable rightArrow = getResources().getDrawable(
						R.drawable.bottom_style);
				parkPreferentialRight.setImageDrawable(rightArrow);
				parkPreferential.setSingleLine(true);
			}

		}
	}

	private void parkPayment() {

		// For mid "72" the fee helper handles payment, and its result comes back in
		// onActivityResult as 1234. Other malls must enter a plate, which is forwarded as
		// "parkNumber".
		if (Common.getMid(this).equals("72")) {
			feeUtil.parkFee();
		} else {
			if (TextUtils.isEmpty(parkNumber.getText().toString())) {
				Toast.makeText(this, "请输入车牌号", Toast.LENGTH_LONG).show();
			} else {
				Intent intent = new Intent(this, ParkingPaymentActivity.class);
				intent.putExtra("parkNumber", parkNumber.getText().toString());
				startActivityForResult(intent, 200);
			}
		}

	}

	/**
	 * 停车场 详细信息
	 */
	private void getMallParkInfo() {
		// "pt" carries the carPark type, so the server answers for the same park type that decided
		// the layout.
		mLoadingView.setShowLoading(true);
		Map<String, String> map = new HashMap<String, String>();
		map.put("pid", pid + "");
		map.put("pt", carPark + "");
		WebAPI.getInstance(this).requestPost(Constant.PARK_DETAILS, map,
				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						// The loading view is hidden as soon as any response arrives. On a non-1
						// result the error message is still set on it.
						mLoadingView.setVisibility(View.GONE);
						Common.println(response);
						try {
							JSONObject jsonObject = new JSONObject(response);
							if (CheckCallback.checkHttpResult(
									CarParkDetailsActivity.this, jsonObject) == 1) {
								// Example: plid -1 with carMode 0 gives a disabled, gray get-car
								// button. In carMode 2 the button stays active, because that flow
								// looks the car up by plate, not by plid.
								plid = jsonObject.optInt("plid");
								// 没有停车记录时 禁用取车按钮
								if (new MainUtil(CarParkDetailsActivity.this)
										.getMallConfig().getCarMode() != 2 && plid<0) {
										parkGetCar.setEnabled(false);
										parkGetCar
												.setTextColor(getResources()
														.getColor(
																R.color.text_ffffff));
										parkGetCar
												.setBackgroundResource(R.drawable.gray_radius_2);
								}
								// From here on jsonObject is the "d" payload, not the envelope.
								jsonObject = jsonObject.optJSONObject("d");
								parkName.setText(jsonObject.optString("n"));
								if (Common.getMid(CarParkDetailsActivity.this)
										.equals("72")) {
									ric.setText(
											R.dimen.size_12,
											new String[] { "停车位："
													+ jsonObject
															.optString("tc") },
											new int[] { R.color.text_333333 });
								} else {

									if (carPark == 1) {
										// Each text segment pairs with the colour at the same
										// index. With r=12 and tc=80 the line reads "停车位：" in
										// dark, "12" in red and "/80(空位数/车位总数)" in dark. An r of
										// -1 shows "--" in red instead of a count.
										if (jsonObject.optInt("r") == -1) {
											ric.setText(
													R.dimen.size_12,
													new String[] {
															"停车位：",
															"--",
															"/"
																	+ jsonObject
																			.optString("tc")
																	+ "  (空位数/车位总数)" },
													new int[] {
															R.color.text_333333,
															R.color.red_text,
															R.color.text_333333 });
										} else {
											ric.setText(
													R.dimen.size_12,
													new String[] {
															"停车位：",
															jsonObject
																	.optString("r"),
															"/"
																	+ jsonObject
																			.optString("tc")
																	+ "(空位数/车位总数)" },
													new int[] {
															R.color.text_333333,
															R.color.red_text,
															R.color.text_333333 });
										}
									} else {
										ric.setText(
												R.dimen.size_12,
												new String[] { "停车位："
														+ jsonObject
																.optString("tc") },
												new int[] { R.color.text_333333 });
									}
								}

								parkPrice.setText("停车费:"
										+ jsonObject.optString("ft"));
								parkAddress.setText(jsonObject.optString("a"));
								String pd = jsonObject.optString("pd");
								// org.json's optString returns the text "null" for a JSON null, so
								// that string is treated as empty and the whole discount row is
								// hidden.
								if (!TextUtils.isEmpty(pd) && !pd.equals("null")) {
									parkPreferential.setText(pd);
								} else {
									parkPreferentialRel
											.setVisibility(View.GONE);
								}

							} else {
								// A non-1 result leaves the detail views empty and only shows the
								// server's message.
								mLoadingView.setMessage(CheckCallback
										.getMessage(CarParkDetailsActivity.this,
												jsonObject));
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new com.android.volley.Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						// Stops the spinner without hiding the view, so the retry click listener
						// set in getViews stays reachable.
						mLoadingView.setShowLoading(false);
					}
				});
	}

	/**
	 * 取我的车
	 */
	private void getMyCar() {

		Common.uploadBehavior(this, UserActions.UserActionEnum.ParkMyCardLoc, "", "1");

		// When the user is not logged in, nothing further happens here.
		if (UserUtil.isLogin(CarParkDetailsActivity.this)) {
			// The outdoor park type always uses the outdoor get-car screen, whatever carMode is.
			if (carPark == 2) {
				Intent intent = new Intent(this,
						ParkGetCarOutdoorActivity.class);
				intent.putExtra("plid", plid);
				startActivityForResult(intent, 200);
				return;
			}
			int carMode = config.getCarMode();
			// Mode 0 uses the outdoor screen with plid. Modes 1 and 3 look up by spot number, mode
			// 2 by plate, and any other mode does nothing.
			if (carMode == 0) {
				Intent intent = new Intent(this,
						ParkGetCarOutdoorActivity.class);
				intent.putExtra("plid", plid);
				startActivityForResult(intent, 200);
				return;
			} else if (carMode == 1) {
				getCarByNumberOfParkingSpaces();
			} else if (carMode == 2) {
				Common.uploadBehavior(this, UserActions.UserActionEnum.ParkGetMyCardLoc, "", "1");
				getCarByCarNumber();
			} else if (carMode == 3) {
				getCarByNumberOfParkingSpaces();
			}

		}

	}

	/**
	 * 根据车位编号查找
	 */
	private void getCarByNumberOfParkingSpaces() {

		// The dialog's cancel button only closes the dialog. The request keeps running, and its
		// callbacks dismiss the dialog again.
		dialog = new LoadingDialog();
		dialog.progressDialogShowIsCancelable(CarParkDetailsActivity.this,
				"正在努力寻找您的爱车", new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						dialog.progressDialogDismiss();
					}
				});
		
		Map<String, String> map = new HashMap<String, String>();
		// The lookup key is plid from the details response, so until that response arrives it is
		// -1.
		map.put("id",  plid + "");
		WebAPI.getInstance(this).requestPost(Constant.PARKLOG_DETAILS_BY_PARK_NUMBER,
				map, new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						Common.println(response);
						dialog.progressDialogDismiss();
						try {
							JSONObject jsonObject = new JSONObject(response);
							if(CheckCallback.checkHttpResult(CarParkDetailsActivity.this, jsonObject) == 1){
								// The plid is stored as the parking record only on success. The
								// map then opens with start and stop set to the same parked point.
								ParkData.setParkingRecord(CarParkDetailsActivity.this, plid+"");
								JSONObject parkLog = jsonObject.optJSONObject("d");
								parkLog.optString("pid");
								String name = parkLog.optString("pno");
								String fid = parkLog.optString("fid");
								String f = parkLog.optString("f");
								String x = parkLog.optString("x");
								String y = parkLog.optString("y");
								MapPoint mp = new MapPoint();

								mp.setName(name);
								mp.setFid(fid);
								mp.setFloorName(f);
								// x and y arrive as strings and are parsed to float for MapPoint.
								mp.setX(Float.parseFloat(x));
								mp.setY(Float.parseFloat(y));
								mp.setIndustry("停车场");
								mp.setAddr("未知");

								Intent intent = new Intent(CarParkDetailsActivity.this,
										ParkGetCarMapActivityV2.class);
								// Both extras carry the same serialized point, so the map opens
								// centred on the car.
								intent.putExtra("start_point", mp.asSaveString());
								intent.putExtra("stop_point", mp.asSaveString());
								startActivityForResult(intent, 200);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					
				}, new com.android.volley.Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						dialog.progressDialogDismiss();
					}
				});

	}

	private void getCarByCarNumber() {
		if (new MainUtil(this).getMallConfig().getIndoorMap() == false) {
			Toast.makeText(this, "暂无室内地图", Toast.LENGTH_LONG).show();
		}
		if (UserUtil.isLogin(CarParkDetailsActivity.this)) {
			if (TextUtils.isEmpty(parkNumber.getText().toString())) {
				Toast.makeText(this, "请输入车牌号", Toast.LENGTH_LONG).show();
				return;
			}
			byNumberDialog = new LoadingDialog();
			byNumberDialog.progressDialogShowIsCancelable(
					CarParkDetailsActivity.this, "正在努力寻找您的爱车",
					new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							byNumberDialog.progressDialogDismiss();
						}
					});
			// The plate is saved before the request, so it is kept even if the lookup fails.
			ParkData.setCarNumber(this, parkNumber.getText().toString());
			Map<String, String> map = new HashMap<String, String>();
			map.put("cph", parkNumber.getText().toString());
			WebAPI.getInstance(this).requestPost(Constant.PARKLOG_PLATEGETCAR, map,
					new Response.Listener<String>() {
						@Override
						public void onResponse(String response) {
							Common.println(response);
							byNumberDialog.progressDialogDismiss();
							try {
								JSONObject jsonObject = new JSONObject(response);
								// A non-1 result is treated as "car not found" and opens
								// ParkNotFindCarActivity. A success opens the map only when both
								// coordinates are non-zero.
								if (CheckCallback.checkHttpResult(CarParkDetailsActivity.this, jsonObject) == 1) {
									jsonObject = jsonObject.optJSONObject("d");
									jsonObject.optString("pid");
									String name = jsonObject.optString("cwh");
									String fid = jsonObject.optString("fid");
									String f = jsonObject.optString("f");
									String x = jsonObject.optString("x");
									String y = jsonObject.optString("y");
									MapPoint mp = new MapPoint();

									mp.setName(name);
									mp.setFid(fid);
									mp.setFloorName(f);
									mp.setX(Float.parseFloat(x));
									mp.setY(Float.parseFloat(y));
									mp.setIndustry("停车场");
									mp.setAddr("未知");

									// Example: x=0 and y=35.2 means no screen opens at all. The
									// dialog is already dismissed, so the tap appears to do
									// nothing.
									if (jsonObject.optDouble("x") != 0 && jsonObject
											.optDouble("y") != 0) {
										Intent intent = new Intent(
												CarParkDetailsActivity.this,
												ParkGetCarMapActivityV2.class);
										intent.putExtra("start_point", mp.asSaveString());
										intent.putExtra("stop_point", mp.asSaveString());
										startActivityForResult(intent, 200);
									}
								} else { // 没有找到车 查找失败
									// Started without a request code, so its result never reaches
									// onActivityResult.
									Intent intent = new Intent(
											CarParkDetailsActivity.this,
											ParkNotFindCarActivity.class);
										startActivity(intent);
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}

					}, new com.android.volley.Response.ErrorListener() {

						@Override
						public void onErrorResponse(VolleyError error) {
							byNumberDialog.progressDialogDismiss();
						}
					});
		}
	}

	/**
	 * 存车
	 */
	private void saveCar() {
		// Saving follows the same login gate and outdoor shortcut as getMyCar, but sends pid and
		// pt instead of plid.
		if (UserUtil.isLogin(CarParkDetailsActivity.this)) {
			if (carPark == 2) {
				Intent intent = new Intent(this,
						ParkSaveCarOutdoorActivity.class);
				intent.putExtra("pid", pid);
				intent.putExtra("pt", carPark);
				startActivityForResult(intent, 200);
				return;
			}
			// Mode 2 has no branch, so nothing happens. getViews hides the store button in that
			// mode when carPark is 1.
			int carMode = new MainUtil(this).getMallConfig().getCarMode();
			if (carMode == 0) {
				Intent intent = new Intent(this,
						ParkSaveCarOutdoorActivity.class);
				intent.putExtra("pid", pid);
				intent.putExtra("pt", carPark);
				startActivityForResult(intent, 200);
			} else if (carMode == 1) {
				parkCarIndoorMap();
			} else if (carMode == 3) {
				Common.uploadBehavior(this, UserActions.UserActionEnum.ParkLogTJAdd, "", "1");
				Intent intent = new Intent(this,
						ParkSaveCarNoNavigationActivity.class);
				intent.putExtra("pid", pid);
				startActivityForResult(intent, 200);
				
			}
		}
	}

	/**
	 * 停车地图标记
	 */
	private void parkCarIndoorMap() {
		
		if (config.getIndoorMap() == false) {
			Toast.makeText(this, "暂无室内地图", Toast.LENGTH_LONG).show();
		} else {
			Intent intent = new Intent(this, ParkSaveCarMapActivity.class);
			intent.putExtra("pid", pid);
			intent.putExtra("floorId", floorId);
			// The map is told the car is already parked only when plid is positive. A plid of 0 or
			// below counts as not parked.
			intent.putExtra("isParked", plid > 0 ? true : false);
			startActivityForResult(intent, 200);
		}
	}

	private void requestMallFloorList() {
		HashMap<String, String> params = new HashMap<String, String>();
		// Sent with no parameters. On error the empty handler leaves floorId at "-1".
		WebAPI.getInstance(this).requestPost(Constant.GET_MALLFLOORLIST,
				params, new Response.Listener<String>() {
					@Override
					public void onResponse(String result) {
						getDefaultParkFloorId(result);
					}

				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {

					}
				});
	}
	public void getDefaultParkFloorId(String strResult) {
		try {
			JSONObject jObj = new JSONObject(strResult);
			// getInt throws when "m" is absent, and the catch below absorbs it, so floorId is left
			// unchanged.
			if (jObj.getInt("m") == 1) {
				JSONArray listData = jObj.getJSONArray("d");
				if (listData == null) {					
					return;
				} else {
					// 依次取带停车场的楼层, 遇到不带停车场的楼层即停止
					for (int i = 0; i < listData.length(); i++) {
						JSONObject obj = listData.getJSONObject(i);
						// Example: floors A(park), B(park), C(no park), D(park) give floorId = B's
						// ID. If A has no parking, floorId stays "-1".
						if (!obj.optBoolean("IsHavePark", false)) {
							return;
						}
						floorId = obj.optString("ID");
					}					
				}
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		Common.println("resultCoderesultCoderesultCode:" + resultCode);

		// Any child returning 200 closes this screen with 200 too, so a finished save or get-car
		// flow passes the result up to the caller.
		if (resultCode == 200) {
			setResult(200);
			finish();
		}else if (resultCode == ParkSaveCarMapActivity.SAVE_CAR_POINT){
			// The start and stop points from the save-car map are passed straight to the get-car
			// map. Its 200 result comes back here and closes this screen as well.
			if (data != null) {
				Intent intent = new Intent(this,
						ParkGetCarMapActivityV2.class);
				
				String sStr = data.getStringExtra("start_point");
				String eStr = data.getStringExtra("stop_point");
				intent.putExtra("start_point", sStr);
				intent.putExtra("stop_point", eStr);
				
				Common.println("xionghy-CarParkDetail-onActResuolt0-sStr: " +  sStr);
				Common.println("xionghy-CarParkDetail-onActResuolt0-eStr: " +  eStr);
				
				startActivityForResult(intent, 200);

			}
		} else if (resultCode == 1234) {
			// Result 1234 is the fee helper's reply, so its data is handed back to the same
			// ParkFeeUtil that started the payment.
			feeUtil.onActivityResult(data);
		}

	}
}
