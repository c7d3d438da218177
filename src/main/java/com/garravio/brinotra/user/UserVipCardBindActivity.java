/*
 * Shows the member cards passed in the "data" extra as a tappable list, tracks which single card
 * is chosen, then hands it to RegisterActivityV3 for binding. Selection lives in each card
 * object's "s" field (1 chosen, 0 not), and submitJsonObject points at the chosen object. onCreate
 * must parse and reset the array before getViews and init, because init draws each row from "s".
 * Tapping a row updates the flags and redraws every row through init. A LOGIN_OK result from the
 * registration screen is passed on to this activity's caller.
 */
package com.garravio.brinotra.user;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.garravio.brinotra.R;
import com.garravio.brinotra.base.BaseActivity;
import com.garravio.brinotra.data.RegisterData;
import com.garravio.brinotra.user.util.LoginUtil;
import com.garravio.brinotra.util.Common;
import com.garravio.brinotra.util.DownImage;
import com.garravio.brinotra.widget.RewriteTextView;
import com.garravio.brinotra.widget.header.Header;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserVipCardBindActivity extends BaseActivity implements
		View.OnClickListener {

	public static int VIP_CARD_CHANGE = 100;

	private ImageLoader imageLoader;

	private Header mHeader;

	private String data = "";

	private String phone = "";

	private String IDCard = "";

	private JSONArray jsonArray = new JSONArray();

	private JSONObject submitJsonObject = null;

	private LinearLayout mList;

	private RewriteTextView next;

	private LinearLayout lin;

	private RegisterTitleV3 registerTitle;

	private TextView message;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_vip_card_bind);
		imageLoader = DownImage.getInstance(this).getImageLoader();
		registerTitle = new RegisterTitleV3(this);
		phone = getIntent().getStringExtra("phone");
		data = getIntent().getStringExtra("data");
		IDCard = getIntent().getStringExtra("IDCard");
		try {
			// If "data" is not valid JSON array text the exception is caught and jsonArray keeps
			// its empty initial value, so no rows are drawn.
			jsonArray = new JSONArray(data);
			// Index -1 clears every flag, so no card starts out selected.
			modifyJsonArray(-1, jsonArray);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		getViews();
		setOnClickLinstener();
		init();
	}

	private void getViews() {
		mHeader = (Header)findViewById(R.id.header);
		mHeader.setHeaderText("选择会员卡");
		mList = (LinearLayout)findViewById(R.id.list);
		next = (RewriteTextView)findViewById(R.id.next);
		lin = (LinearLayout)findViewById(R.id.lin);
		message = (TextView)findViewById(R.id.message);
		lin.addView(registerTitle.getTitle());
		registerTitle.setInfoSelect();
		
		JSONObject jsonObject = RegisterData.getSetting();
		Common.println("jsonObject:"+jsonObject);
		// The message view is changed only when the settings object exists and has a non-empty
		// "memt"; otherwise it keeps its layout text.
		if (jsonObject==null||jsonObject.isNull("memt")) {
			return;
		}
		if (TextUtils.isEmpty(jsonObject.optString("memt"))) {
			return;
		}
		message.setText(jsonObject.optString("memt"));
	}

	private void setOnClickLinstener() {
		mHeader.setLeftClickListener(this);
		next.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.new_back) {
			finish();
		} else if (v.getId() == R.id.next) {
			bindCard();
		}
	}

	/**
	 * Sets "s" in place on the shared objects, so the return value is the same array. For example,
	 * index 2 on four cards gives flags 0,0,1,0.
	 */
	private JSONArray modifyJsonArray(int index, JSONArray jsonArray) {
		try {
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject jsonObject = jsonArray.optJSONObject(i);
				if (index == -1) {
					jsonObject.put("s", 0);
				} else {
					if (index == i) {
						jsonObject.put("s", 1);
					} else {
						jsonObject.put("s", 0);
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonArray;
	}

	private void init() {
		mList.removeAllViews();
		for (int i = 0; i < jsonArray.length(); i++) {
			final JSONObject jsonObject = jsonArray.optJSONObject(i);
			View view = LayoutInflater.from(this).inflate(
					R.layout.user_vip_card_bind_item, null);
			RelativeLayout cardRel = (RelativeLayout)view
					.findViewById(R.id.card_rel);
			final FrameLayout cardFra = (FrameLayout)view
					.findViewById(R.id.card_fra);
			LinearLayout infoLin = (LinearLayout)view.findViewById(R.id.info_lin);
			TextView cardRating = (TextView)view.findViewById(R.id.card_rating);
			TextView cardNumber = (TextView)view.findViewById(R.id.card_number);
			TextView cardName = (TextView)view.findViewById(R.id.card_name);
			TextView cardPhone = (TextView)view.findViewById(R.id.card_phone);
			TextView bindText = (TextView)view.findViewById(R.id.bind_text);
			ImageView bindImg = (ImageView)view.findViewById(R.id.bind_img);

			// Only an "s" of exactly 1 gets the selected text, red background and selected icon; a
			// missing flag reads as 0.
			if (jsonObject.optInt("s") == 1) {
				bindText.setText("已选中");
				cardRel.setBackgroundResource(R.drawable.red_radius_15);
				bindImg.setImageResource(R.drawable.ic_vip_card_change_select);
			} else {
				bindText.setText("选择该卡");
				bindImg.setImageResource(R.drawable.ic_vip_card_change_unselect);
				cardRel.setBackgroundResource(R.drawable.gray_radius_15);
			}
			cardRating.setText(jsonObject.optString("ct"));
			cardName.setText("持卡人："+jsonObject.optString("n"));
			cardNumber.setText("卡号："+jsonObject.optString("cn"));
			cardPhone.setText("手机号："+jsonObject.optString("t"));
			// Division happens before multiplication, so a screen width of 1080 gives 270*3 = 810,
			// and h = (int)526.5 = 526.
			int w = Common.getWidth(this) / 4 * 3;
			int h = (int)(w * 0.65);
			cardFra.setLayoutParams(new RelativeLayout.LayoutParams(w, h));
			FrameLayout.LayoutParams linLp = (FrameLayout.LayoutParams)infoLin.getLayoutParams();
			linLp.width = w;
			// Also integer division: 526/3 = 175, times 2 gives 350.
			linLp.height = h/3*2;
			infoLin.setLayoutParams(linLp);
			DownImage.getInstance(this).batchDownloadImg(imageLoader,
					jsonObject.optString("bgi"), w, h,
					new ImageLoader.ImageListener() {
						@Override
						public void onErrorResponse(VolleyError error) {

						}

						@SuppressWarnings("deprecation")
						@Override
						public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
							// Volley's ImageLoader can first call back immediately with a null
							// bitmap when the image is not cached, then again once it loads.
							if (response.getBitmap() != null) {
								cardFra.setBackgroundDrawable(new BitmapDrawable(response.getBitmap()));
							}
						}

					});
			// The row index doubles as the view id to find the clicked card
			view.setId(i);
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The chosen object is the same instance that modifyJsonArray then flags, so
					// it ends up holding s = 1.
					submitJsonObject = jsonArray.optJSONObject(v.getId());
					modifyJsonArray(v.getId(), jsonArray);
					// Rebuilds all rows from scratch, which re-inflates every view and reissues
					// every image request.
					init();
				}
			});
			mList.addView(view);
		}
	}

	private void bindCard() {
		// Stays null until a row has been tapped.
		if (submitJsonObject == null) {
			Toast.makeText(this, "请选择一张会员卡", Toast.LENGTH_LONG).show();
		} else {
			Intent intent = new Intent(this, RegisterActivityV3.class);
			intent.putExtra("phone", phone);
			intent.putExtra("IDCard", IDCard);
			intent.putExtra("isBind", true);
			intent.putExtra("cn", submitJsonObject.optString("cn"));
			// LOGIN_OK also serves as the request code here.
			startActivityForResult(intent, LoginUtil.LOGIN_OK);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only the result code is checked, so a LOGIN_OK from any request ends this screen with
		// the same result.
		if (resultCode == LoginUtil.LOGIN_OK) {
			setResult(LoginUtil.LOGIN_OK);
			finish();
		}
	}
}
