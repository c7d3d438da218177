/*
 * Shows the seat map for one screening, lets the user pick seats, and locks them on the server
 * before opening the order page. onCreate binds the views, reads the screening from the "info"
 * extra and posts a seat-list request. The reply sets the static grid sizes and jsonArray, and
 * initSeatUI then builds one image per grid cell inside a zoomable layout. Each tap goes through
 * the zoom's seat listener, which toggles entries in buySeatList and refreshes the cart grid and
 * the total. Confirming asks for a phone number and then runs lockSeat. The member-card toggle is
 * tracked by isVipPay and vipCount.
 */
package com.garravio.brinotra.movie;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.garravio.brinotra.R;
import com.garravio.brinotra.base.BaseActivity;
import com.garravio.brinotra.data.MovieData;
import com.garravio.brinotra.data.UserData;
import com.garravio.brinotra.dialog.LoadingDialog;
import com.garravio.brinotra.user.action.UserActions;
import com.garravio.brinotra.util.CheckCallback;
import com.garravio.brinotra.util.CheckParams;
import com.garravio.brinotra.util.Common;
import com.garravio.brinotra.util.Constant;
import com.garravio.brinotra.util.WebAPI;
import com.garravio.brinotra.util.app.UserUtil;
import com.garravio.brinotra.webview.VipPaymentWebViewActivity;
import com.garravio.brinotra.widget.AbsoluteLayoutZoom;
import com.garravio.brinotra.widget.LoadingView;
import com.garravio.brinotra.widget.MyEditText;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * @Title: com.garravio.brinotra.movie ChoiceMovieActivity.java
 * @Description: movie_choice_movie.xml 选座位页面
 */
public class ChoiceMovieActivity extends BaseActivity implements
		View.OnClickListener {
	/**
	 * Host for the seat map. initSeatUI empties it and fills it again on every build.
	 */
	AbsoluteLayout seatArea;
	private LinearLayout confirmBuy;
	private LinearLayout submit,back,home;
	private TextView rightText,priceText;
	private GridView grid;
	private TextView titleText, infoText;

	private LoadingDialog dialog;
	/**
	 * These fields are static, so every instance shares them. lie is the column count and hang the
	 * row count; the server's "x" and "y" replace the defaults of 5. max is the most seats per
	 * order, from "c". space is each seat image's left and right margin in pixels. intSize derives
	 * box_size and the zoom and seat sizes.
	 */
	public static int lie = 5, hang = 5, space = 3, max, seatX, seatY, zoomWidth,
			zoomHeight, seatWidth, seatHeight, box_size = 40,
			max_box_size = 200, min_box_size = 30, blankAreaHeight;
	/**
	 * Shown only while buySeatList has at least one seat.
	 */
	public static View cart;
	private final int GET_SEAT_LIST = 0, GET_SEAT_CHANGED_LIST = 1,LOCK_SEAT = 2;
	/**
	 * Seat objects from the reply's "d" array. Each one carries x, y, id, s, t, r and c, plus sno
	 * when partnerType is 3.
	 */
	private JSONArray jsonArray;
	/**
	 * Unit price from "p". The cart and lockSeat multiply it by the number of selected seats.
	 */
	private double price;
	private String showTime;
	private JSONObject jsonObjectInfo;
	/**
	 * Stays -1 until the seat list sets it from "cid". The member button acts only when this is
	 * above 0.
	 */
	private int cinema_id = -1;
	private int sid = 0, fid = 0;
	/**
	 * When this is 3, lockSeat sends each seat's "sno" instead of "id" and adds showTime.
	 */
	private int partnerType;
	private String pid = "", ut = "";
	private LoadingView mLoadingView;
	/**
	 * When isVipPay is true, lockSeat also sends the saved card name and token as "c" and "t". smc
	 * records whether the reply had "smc" equal to 1, which makes the member button visible.
	 */
	private boolean isVipPay = false,smc=false;
    boolean success = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.movie_choice_movie);
		// getViews has to run first, because setIntentInfo writes into titleText and infoText.
		// getData needs the sid, pid and ut that setIntentInfo reads.
		getViews();
		setOnClickListener();
		setIntentInfo(getIntent());
		getData();
		
		Common.uploadBehavior(this, UserActions.UserActionEnum.MovieSeat,"", "1");
	}

	/**
	 * 
	 * @return void
	 * @Description: 获取页面传递的数据
	 */
	private void setIntentInfo(Intent intent) {
		// A missing key throws JSONException, which is only printed. Fields read before that key
		// keep their new values and later ones keep their defaults.
		try {
			jsonObjectInfo = new JSONObject(intent.getStringExtra("info"));
			sid = jsonObjectInfo.getInt("sid");
			fid = jsonObjectInfo.getInt("fid");
			pid = jsonObjectInfo.getString("pid");
			Common.println("jsonObjectInfo:" + jsonObjectInfo);
			price = jsonObjectInfo.getDouble("p");
			ut = jsonObjectInfo.getString("ut");
			titleText.setText(jsonObjectInfo.getString("n"));
			// The formatted time is kept, because lockSeat sends it as "showTime" for partnerType
			// 3.
			showTime = Common.formatDateTime(jsonObjectInfo.getString("st"),
					"yyyy-MM-dd HH:mm");
			infoText.setText(showTime + "  " + jsonObjectInfo.getString("h"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 
	 * @return void
	 * @Description: 获取成员
	 */
	private void getViews() {
		confirmBuy = (LinearLayout) findViewById(R.id.scheduled);
		back = (LinearLayout) findViewById(R.id.new_back);
		home = (LinearLayout) findViewById(R.id.new_share);
		// The header's share button is reused as the member-card toggle. rightText is its label
		// and its image is hidden.
		home.setVisibility(View.VISIBLE);
		((ImageView)findViewById(R.id.right_img)).setVisibility(View.GONE);
		rightText = (TextView) findViewById(R.id.right_text);
		rightText.setText("影城会员");
		priceText = (TextView) findViewById(R.id.price);
		infoText = (TextView) findViewById(R.id.info);
		titleText = (TextView) findViewById(R.id.text);
		grid = (GridView) findViewById(R.id.movie_grid);
		grid.setNumColumns(3);
		submit = (LinearLayout) findViewById(R.id.movie_submit);
		cart = (View) findViewById(R.id.shopping_cart);
		mLoadingView = (LoadingView) findViewById(R.id.loadingpage);
		mLoadingView.setShowLoading(true);
		// A tap on the failure state reruns the whole getData request.
		mLoadingView.setOnLoadFailClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				getData();
			}
		});
	}

	/**
	 * 
	 * @return void
	 * @Description: 绑定点击监听
	 */
	private void setOnClickListener() {
		back.setOnClickListener(this);
		submit.setOnClickListener(this);
		confirmBuy.setOnClickListener(this);
		home.setOnClickListener(this);
	}

	/**
	 * 
	 * @return void
	 * @Description: 请求网络拿座位数据
	 */
	private void getData() {
		/**
		 * @param smc:是否开通影成会员
		 * @param cinema_id:影院id
		 */
		MovieData.getMovieStatus(this);
		String status = "";
		if (status.equals("")
				|| status.equals("false")) {
			// Posts sid, pid and ut and hands the reply to getSeatList. On a network error the
			// loading view switches to its failure state, whose tap retries.
			Map<String, String> map = new HashMap<String, String>();
			map.put("sid", sid + "");
			map.put("pid", pid + "");
			map.put("ut", ut);
			WebAPI.getInstance(this).requestPost(Constant.GET_CHOICE_LIST, map,
					new Response.Listener<String>() {

						@Override
						public void onResponse(String response) {
							getSeatList(response);
						}

					}, new Response.ErrorListener() {

						@Override
						public void onErrorResponse(VolleyError error) {
							Common.println("error:" + error.getMessage());
							mLoadingView.setShowLoading(false);
						}
					});
		} else {
			Map<String, String> map = new HashMap<String, String>();
			map.put("sid", sid + "");
			map.put("pid", pid + "");
			// This request sends the stored seat time as startTime. On success it only hides the
			// loading view and does not rebuild the seat map.
			map.put("startTime", MovieData.getMovieSeatTime(this));
			WebAPI.getInstance(this).requestPost(Constant.GET_SEAT_CHANGED_LIST,
					map, new Response.Listener<String>() {

						@Override
						public void onResponse(String response) {
							try {
								JSONObject json = new JSONObject(response);
								boolean success = true;
								if (json.getInt("m") == 1) {
									success = true;
								} else {
									success = false;
								}
								mLoadingView.setVisibility(View.GONE);
								if(!success){
									mLoadingView.setShowLoading(false);
									CheckCallback.Toast(ChoiceMovieActivity.this, json);
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}

					}, new Response.ErrorListener() {

						@Override
						public void onErrorResponse(VolleyError error) {
							Common.println("error:" + error.getMessage());
							mLoadingView.setShowLoading(false);
						}
					});
		}
	}

	private void getSeatList(String response) {
		try {
			JSONObject json = new JSONObject(response);
			boolean success = true;
			// An "m" of 1 marks success. Any other value shows the failure view and the server's
			// message through CheckCallback.
			if (json.getInt("m") == 1) {
				success = true;
			} else {
				success = false;
			}
			mLoadingView.setVisibility(View.GONE);
			if(success){
				// Caches the status, the raw reply and today's date in MovieData.
				MovieData.setMovieStatus(this, "true");
				MovieData.setMovieSeat(this, json.toString());
				MovieData.setMovieSeatTime(this, Common.getToday());
				lie = json.getInt("x");
				hang = json.getInt("y");
				max = json.getInt("c");
				partnerType = json.getInt("partnerType");
				// optInt gives 0 when "cid" is missing, which keeps the member button inactive.
				cinema_id = json.optInt("cid");
				// The grid is built only when both sizes are positive. Otherwise a toast is shown
				// and no seats are drawn.
				if (lie > 0 && hang > 0) {
					jsonArray = json.getJSONArray("d");
					// When a saved card passes checkMovieExpires, member payment is switched on at
					// once: the label offers to turn it off, the price is hidden and vipCount goes
					// up.
					if(checkMovieExpires()){
						rightText.setText("不使用\n影城会员");
						rightText.setCompoundDrawables(null,
								null, null, null);
						isVipPay = true;
						priceText.setVisibility(View.GONE);
						vipCount++;
					}
					initSeatUI();
				} else {
					Toast.makeText(this, "影院座位信息异常", Toast.LENGTH_LONG)
							.show();
				}
				smc = json.optInt("smc") == 1 ? true:false;
				if(smc){
					rightText.setVisibility(View.VISIBLE);
					// A title of 10 or more characters shrinks both header texts so they fit
					// beside the member button.
					if(titleText.getText().toString().length()>=10){
						rightText.setTextSize(TypedValue.COMPLEX_UNIT_PX,
								getResources().getDimension(R.dimen.size_13));
						titleText.setTextSize(TypedValue.COMPLEX_UNIT_PX,
								getResources().getDimension(R.dimen.size_16));
					}
				}else{
					rightText.setVisibility(View.INVISIBLE);
				}
			}else{
				mLoadingView.setVisibility(View.VISIBLE);
				mLoadingView.setShowLoading(false);
				CheckCallback.Toast(ChoiceMovieActivity.this, json);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private void initSeatUI() {
		seatArea = (AbsoluteLayout) findViewById(R.id.seatraw);
		// Clearing first stops a rebuild from stacking a second map on the old one. intSize reads
		// seatArea's current size, so it must run after layout; a zero size gives a box_size of 0.
		seatArea.removeAllViews();
		intSize(seatArea);
		// getZoom and getSeatBGLinearLayout read the zoomWidth, zoomHeight, seatWidth and
		// seatHeight that intSize just set, so they must come after it.
		AbsoluteLayoutZoom zoom = getZoom();
		LinearLayout seatBG = getSeatBGLinearLayout();
		LinearLayout colLin;
		// Row i is matched against a seat's y and column j against its x, both starting at 1.
		for (int i = 1; i <= hang; i++) {
			colLin = getColLinearLayout();
			LinearLayout item;
			ImageView img;
			for (int j = 1; j <= lie; j++) {
				item = getItemLinearLayout();
				img = getImageView();
				item.addView(img);
				// Only cells with a matching seat get a JSON tag. Taps on the other cells are
				// ignored by the seat listener.
				initSeatStatus(item, img, i, j);
				colLin.addView(item);
			}
			seatBG.addView(colLin);
		}
		zoom.addView(seatBG);
		zoom.setHoming();
		seatArea.addView(zoom);
	}

	private LinearLayout getColLinearLayout() {
		LinearLayout lin = new LinearLayout(this);
		lin.setOrientation(LinearLayout.HORIZONTAL);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		// Weight 1 on every row makes the rows share the seat block's height equally.
		lp.weight = 1;
		lin.setLayoutParams(lp);
		return lin;
	}

	private LinearLayout getItemLinearLayout() {
		LinearLayout item;
		item = new LinearLayout(this);
		LinearLayout.LayoutParams ilp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		// Weight 1 on every cell makes the cells share their row's width equally.
		ilp.weight = 1;
		item.setLayoutParams(ilp);
		return item;
	}

	private ImageView getImageView() {
		ImageView img = new ImageView(this);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		lp.weight = 1;
		// The margin is horizontal only, so seats have gaps between columns but not between rows.
		lp.setMargins(space, 0, space, 0);
		img.setLayoutParams(lp);
		return img;
	}

	private LinearLayout getSeatBGLinearLayout() {
		// Offsets that centre the seat block inside the zoom area. For example, a zoomWidth of
		// 1080 and a seatWidth of 1000 give a seatX of 40.
		seatX = (zoomWidth - seatWidth) / 2;
		seatY = (zoomHeight - seatHeight) / 2;
		LinearLayout lin = new LinearLayout(this);
		lin.setOrientation(LinearLayout.VERTICAL);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(seatWidth,
				seatHeight);
		lin.setLayoutParams(lp);
		return lin;
	}

	private void intSize(View view) {
		int width = view.getWidth(), height = view.getHeight();
		// The box size fits the larger dimension, and equal counts use the width. For example, a
		// 1080×900 view with 10 rows and 20 columns gives box_size 1080/20 = 54 and seats of
		// 1080×540. That makes zoomWidth 1080, zoomHeight 900 and blankAreaHeight 360.
		if (hang > lie) {
			box_size = height / hang;
		} else {
			box_size = width / lie;
		}
		// The zoom area is never smaller than the view. It takes the seat size only when that
		// reaches the view size.
		if ((box_size * lie) >= width) {
			zoomWidth = box_size * lie;
		} else {
			zoomWidth = width;
		}
		if ((box_size * hang) >= height) {
			zoomHeight = box_size * hang;
		} else {
			zoomHeight = height;
		}
		seatWidth = box_size * lie;
		seatHeight = box_size * hang;
		if (seatHeight >= height) {
			blankAreaHeight = 0;
		} else {
			blankAreaHeight = view.getHeight() - seatHeight;
		}
	}

	private AbsoluteLayoutZoom getZoom() {
		final AbsoluteLayoutZoom zoom = new AbsoluteLayoutZoom(this,
				zoomWidth, zoomHeight);
		LinearLayout.LayoutParams zlp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		zoom.setLayoutParams(zlp);
		// The listener gets the tapped cell, whose tag is its seat JSON or null for an empty cell.
		zoom.setSeatClickListener(new AbsoluteLayoutZoom.SeatClickListener() {

			@Override
			public void MovieSeat(View view) {
				try {
					JSONObject jsonObject = (JSONObject) view.getTag();
					Common.println("jsonObject == " + jsonObject);
					if (jsonObject != null) {
						int id = jsonObject.optInt("id");
						// isNotClickable returns true for sold seats (s == 0) and aisles (t == 5), so a
						// tap on either changes nothing.
						if (!isNotClickable(jsonObject)) {
							// Finds the seat image by the id that initSeatStatus gave it. The
							// image's "true" or "false" tag holds its selected state.
							ImageView img = (ImageView) view.findViewById(id);
							boolean imgTag = Boolean.parseBoolean(img.getTag()
									.toString());
							if (imgTag) {
								img.setTag("false");
								// Deselecting restores the lovers image or the normal image
								// according to "t".
								buySeatList.remove(jsonObject);
								if(jsonObject.getInt("t") == 2){
									img.setImageResource(R.drawable.seat_lovers_old);
								}else{
									img.setImageResource(R.drawable.seat_ok_old);
								}
							} else {
								// buySeatList holds the same objects used as cell tags, so
								// contains and remove find them by identity.
								if (!buySeatList.contains(jsonObject)) {
									// With max 4 and four seats chosen, 5 > 4, so a toast is shown
									// and nothing changes.
									if (buySeatList.size() + 1 > max) {
										Toast.makeText(
												ChoiceMovieActivity.this,
												"最多订" + max + "张票",
												Toast.LENGTH_SHORT).show();
										return;
									}
									Common.println("addBuySeatList:"
											+ jsonObject);
									if(checkLovers(jsonObject)){
										img.setTag("true");
										buySeatList.add(jsonObject);
										img.setImageResource(R.drawable.seat_select_old);
									}
								}
							}
							zoom.setLayoutParams(new AbsoluteLayout.LayoutParams(
									zoom.getWidth(), zoom.getHeight(), zoom
											.getLeft(), zoom.getTop()));
							// The cart and total are refreshed after every accepted tap.
							initShopingCart();
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
		return zoom;
	}

	private boolean checkLovers(JSONObject jsonObject) {
		boolean success = true;
		// Any seat is accepted while nothing is selected.
		if(buySeatList.size() == 0){
			return success;
		}
		int c = 0;
		int r = 0;
		// Keeps the row and column of the last lovers seat in the selection. A c of 0 means none
		// was found, and the tap is accepted.
		for (int i = 0; i < buySeatList.size(); i++) {
			if(buySeatList.get(i).optInt("t") == 2){
				c = buySeatList.get(i).optInt("c");
				r = buySeatList.get(i).optInt("r");
			}
		}
		if(c == 0){
			return success;
		}else{
			for (int i = 0; i < buySeatList.size(); i++) {
				if(buySeatList.get(i).optInt("t") == 2){
					for (int j = 0; j < jsonArray.length(); j++) {
						JSONObject object = jsonArray.optJSONObject(j);
						int type = jsonObject.optInt("t");
						int selectR = jsonObject.optInt("r");
						int selectC = jsonObject.optInt("c");
						// A lovers seat tapped in that same row must sit right next to it. With a
						// selected seat at r 5, c 7, taps on c 6 or c 8 pass, while c 9 shows a
						// toast and returns false. Seats of other types or in other rows pass.
						if(type == 2 && selectR == r){
							Common.println("c:" + c + ":selectC:" + selectC + ":r:" + r + ":selectR:" + selectR + ":(selectC + 1):" + (selectC + 1) + ":(selectC - 1):" + (selectC - 1));
							if((selectC + 1) == c || (selectC - 1) == c){
								return success;
							}else{
								Toast.makeText(ChoiceMovieActivity.this, "情侣座不可分开选哦亲", Toast.LENGTH_LONG).show();
								success = false;
								return success;
							}
						}
					}
				}
			}
			return success;
		}
	}

	private void initShopingCart() {
		if (buySeatList.size() > 0) {
			cart.setVisibility(View.VISIBLE);
		} else {
			cart.setVisibility(View.GONE);
		}
		// The adapter is rebuilt from the current list on each call.
		grid.setAdapter(new MovieTicketsAdapter(ChoiceMovieActivity.this,
				buySeatList));
		// BigDecimal.valueOf goes through Double.toString, so the total avoids binary rounding
		// digits.
		priceText.setText("￥" + BigDecimal.valueOf(price).multiply(BigDecimal.valueOf(buySeatList.size())));
	}

	private boolean isNotClickable(JSONObject jsonObject) {
		try {
			// If "s" or "t" is missing, the exception is printed and the method returns false, so
			// the seat counts as clickable.
			int s = jsonObject.getInt("s");
			int t = jsonObject.getInt("t");
			// 可以点击：1和2	不可以点击：0和5
			if (s == 0 || t == 5) {
				return true;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return false;
	}

	private void initSeatStatus(LinearLayout item, ImageView img, int y, int x) {
		try {
			// Each cell scans every seat. A 10×20 grid with 200 seats makes 40,000 checks.
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject jsonObject = jsonArray.getJSONObject(i);
				int _x = jsonObject.getInt("x");
				int _y = jsonObject.getInt("y");
				if ((_x == x) && (_y == y)) {
					// 类型[1为普通座位，2为情侣座，5为过道]
					int s = jsonObject.getInt("s");
					int t = jsonObject.getInt("t");
					// The normal image is the default, lovers overrides it and sold overrides
					// both. Aisles are hidden but keep their place in the row.
					img.setImageResource(R.drawable.seat_ok_old);
					if(t == 2){
						img.setImageResource(R.drawable.seat_lovers_old);
					}else if(t == 5){
						img.setVisibility(View.INVISIBLE);
					}
					if (s == 0) {
						img.setImageResource(R.drawable.seat_selled_old);
					}
					int id = jsonObject.getInt("id");
					// The image id lets getZoom find it again, the "false" tag marks it
					// unselected, and the cell's tag carries the seat for taps.
					img.setId(id);
					img.setTag("false");
					item.setTag(jsonObject);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private void lockSeat(final String phone) {
		dialog = new LoadingDialog();
		dialog.progressDialogShowIsCancelable(ChoiceMovieActivity.this,
				"玩命锁定座位中...");
		String id = "", sn = "";
		try {
			// Joins the seats in selection order and leaves the comma off after the last one. For
			// example, seats at r 5, c 7 and r 5, c 8 give an sn of "5排7座,5排8座".
			for (int i = 0; i < buySeatList.size(); i++) {
				JSONObject object = buySeatList.get(i);
				String r = object.getString("r");
				String c = object.getString("c");
				if ((i) == (buySeatList.size() - 1)) {
					if(partnerType == 3){
						id += object.getString("sno");
					}else{
						id += object.getString("id");
					}
					sn += (r + "排" + c + "座");
				} else {
					if(partnerType == 3){
						id += (object.getString("sno") + ",");
					}else{
						id += (object.getString("id") + ",");
					}
					sn += (r + "排" + c + "座,");
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		Map<String, String> map = new HashMap<String, String>();
		map.put("sid", sid + "");
		map.put("pid", pid);
		map.put("id", id);
		map.put("sn", sn);
		if(partnerType == 3){
			map.put("showTime", showTime);
		}
		map.put("ut", ut);
		map.put("mb", phone);
		// The total is the unit price times the number of seats, e.g. 35.0 × 2 gives "70.0" and
		// 35.1 × 3 gives "105.3".
		map.put("p", BigDecimal.valueOf(price).multiply(BigDecimal.valueOf(buySeatList.size())) + "");
		// Card name and token are sent only in member payment mode.
		if (isVipPay) {
			map.put("c", MovieData.getMovieCardName(this));
			map.put("t", MovieData.getMovieToken(this));
		}
		WebAPI.getInstance(this).requestPost(Constant.LOCK_SEAT,
				map, new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						try {
							JSONObject json = new JSONObject(response);
							boolean success = true;
							if (json.getInt("m") == 1) {
								success = true;
							} else {
								success = false;
							}
							// The dialog is closed once "m" has been read, whether or not the lock
							// succeeded.
							dialog.progressDialogClose();
							if (success) {
								Intent intent = new Intent(
										ChoiceMovieActivity.this,
										OrderDetailsActivity.class);
								// The order page gets the server's order id together with sid, fid
								// and type 1.
								intent.putExtra("oid", json.getString("oid"));
								intent.putExtra("sid", sid);
								intent.putExtra("fid", fid);
								intent.putExtra("type", 1);
								// Request code 4; a result of CLOSE_CHOICE from the order page closes this
								// page as well, see onActivityResult.
								startActivityForResult(intent, 4);
							} else {
								CheckCallback.Toast(ChoiceMovieActivity.this,
										json);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						Common.println("error:" + error.getMessage());
					}
				});
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.new_back) {
			finish();
		} else if (v.getId() == R.id.scheduled) {
			// Confirming needs a login. With no seats selected, nothing more happens.
			if(UserUtil.isLogin(ChoiceMovieActivity.this)){
				Common.uploadBehavior(this, UserActions.UserActionEnum.MoviePurchaseConfirm,"", "2");
				if (buySeatList.size() > 0) {
					final LoadingDialog dialog = new LoadingDialog();
					dialog.alertEditDialogDoNotShowTitleCallback(ChoiceMovieActivity.this,
							"请输入取票人手机号", UserData.getUserPhone(ChoiceMovieActivity.this), "确定", false,
							new LoadingDialog.EditCallbackListener() {

								@Override
								public void EditCallback(int flag, MyEditText edit) {
									// Flag 1 means confirm; any other flag just closes the dialog.
									if (flag == 1) {
										if (!TextUtils.isEmpty(edit.getText()
												.toString())) {
											CheckParams checkParams = new CheckParams(
													ChoiceMovieActivity.this);
											// isPhone receives the edit field as well. The dialog
											// closes and lockSeat runs only for a valid number.
											if (checkParams.isPhone(edit
													.getText().toString(), edit)) {
												dialog.editDialogDismiss();
												lockSeat(edit.getText()
														.toString());
											}
										} else {
											Toast.makeText(
													ChoiceMovieActivity.this,
													"手机号不能为空",
													Toast.LENGTH_LONG).show();
										}
									} else {
										dialog.editDialogDismiss();
									}
								}
							});
				}
			}
		} else if (v.getId() == R.id.new_share) {
			// While vipCount is 0 the button turns member payment on. Otherwise it restores normal
			// pricing and lowers the count.
			if(cinema_id>0){
				if(vipCount == 0){
					vipPay();
				}else{
					rightText.setText("影城会员");
					isVipPay = false;
					priceText.setVisibility(View.VISIBLE);
					vipCount--;
				}
			}
		}
	}
	
    // 非 0 时表示当前使用影城会员卡支付
    int vipCount = 0;

	/**
	 * Selected seats in tap order. lockSeat joins their ids and names in this order.
	 */
	private List<JSONObject> buySeatList = new ArrayList<JSONObject>();

	private void vipPay() {
		// Without a usable saved card, the card web page opens with request code 100, and its
		// VIP_CARD_READY result is handled in onActivityResult. Otherwise member mode is switched
		// on directly.
		if (!checkMovieExpires()) {
			Intent intent = new Intent(this, VipPaymentWebViewActivity.class);
			intent.putExtra("cinema_id", cinema_id);
			intent.putExtra("sid", sid);
			startActivityForResult(intent, 100);
		} else {
			rightText.setText("不使用\n影城会员");
			rightText.setCompoundDrawables(null, null, null, null);
			isVipPay = true;
			priceText.setVisibility(View.GONE);
			vipCount++;
		}
	}
	
	/**
	 * 
	 * @return true - 可直接使用已保存的影城会员卡
	 */
	private boolean checkMovieExpires(){
		// Returns true only when a stored expiry exists and Common.checkTime gives a negative
		// result. A result of 0, a positive result or an empty expiry all give false.
		boolean isExpired = false;
		if (!TextUtils.isEmpty(MovieData.getMovieExpires(this))){
			int flag = Common.checkTime(MovieData.getMovieExpires(this));
			if(flag != 0){
				if(flag <= 0){
					isExpired = true;
				}
			}
		}
		return isExpired;
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Common.println("ChoiceMovieActivity:resultCode:" + resultCode);
		// Only resultCode is checked, not requestCode, so either launched page can trigger either
		// branch.
		if (resultCode == VipPaymentWebViewActivity.VIP_CARD_READY) {
			rightText.setText("不使用\n影城会员");
			rightText.setCompoundDrawables(null, null, null, null);
			isVipPay = true;
			vipCount++;
			priceText.setVisibility(View.GONE);
		} else if(resultCode == OrderDetailsActivity.CLOSE_CHOICE){
			// Passes CLOSE_CHOICE up to this page's own caller before finishing.
			setResult(OrderDetailsActivity.CLOSE_CHOICE);
			finish();
		}
	}
}
