/*
 * Shows the details of one promotion, chosen by the pid intent extra, and lets the user claim it.
 * The details are fetched by POST in onCreate, again in onRestart, and when the failed loading
 * view is tapped. A successful response goes to setDiscountDetails, which fills the views, stores
 * tid, sid and the share strings, and settles joinStatus, which the click handler reads later. A
 * tap on the claim button opens the user's claimed ticket when joinStatus is 1 and calls
 * joinPromotion when it is 0. joinPromotion rewrites tid and joinStatus from its own response.
 */
package com.garravio.brinotra.preferential;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.garravio.brinotra.R;
import com.garravio.brinotra.dialog.LoadingDialog;
import com.garravio.brinotra.sns.SNSActivity;
import com.garravio.brinotra.user.action.UserActions;
import com.garravio.brinotra.user.preferential.MyPreferentialDetailsActivityV2;
import com.garravio.brinotra.util.CheckCallback;
import com.garravio.brinotra.util.Common;
import com.garravio.brinotra.util.Constant;
import com.garravio.brinotra.util.DownImage;
import com.garravio.brinotra.util.ImageUtil;
import com.garravio.brinotra.util.WebAPI;
import com.garravio.brinotra.util.app.UserUtil;
import com.garravio.brinotra.widget.LoadingView;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PreferentialDetailsActivityV2 extends SNSActivity implements View.OnClickListener {

	private final int DISCOUNT_DETAILS 		= 1;
	private final int DOWN_IMG 		= 2;
	private final int JOIN_DISCOUNT 		= 3;


	/**
	 * Defaults to 0 when the intent carries no pid, and 0 is then sent as the request parameter.
	 */
	public int pid 		= 0;

	private LinearLayout back;
	private LinearLayout share;
	public TextView shopName, time, discountName, discountInfo, btnJoin, number;
	public TextView explanationTitle, explanationInfo;
	public TextView text;
	/**
	 * -1 means the button does nothing, 0 means claimable, 1 means already claimed. It starts at
	 * -1 until details load.
	 */
	public int joinStatus = -1;
	/**
	 * First set from the detail response; a successful claim replaces it with the tid that
	 * joinPromotion returns.
	 */
	public int tid = 0;
	public int sid = 0;
	public ImageView img;
	public LoadingView mLoadingView;
	String url;
	private Drawable imgDrawable;
	private String sina;
	private String shareUrl;
	private String weixin;
	private LoadingDialog mDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.promotion_detailsv2);


		pid = getIntent().getIntExtra("pid", 0);
		getViews();

		setOnClickListener();
		getDiscountDetails();
		// Records a detail-page visit for this pid each time the activity is created.
		Common.uploadBehavior(this, UserActions.UserActionEnum.PromotionDetail,""+pid,"1");

	}

	@Override
	protected void onRestart() {
		getDiscountDetails();
		super.onRestart();
	}

	protected void getViews() {
		mLoadingView = (LoadingView) findViewById(R.id.loadingpage);
		shopName = (TextView)findViewById(R.id.shop_name);
		time = (TextView)findViewById(R.id.time);
		discountName = (TextView)findViewById(R.id.discount_name);
		discountInfo = (TextView)findViewById(R.id.discount_info);
		number = (TextView)findViewById(R.id.number);
		btnJoin = (TextView)findViewById(R.id.join);

		explanationInfo = (TextView)findViewById(R.id.explanation_info);
		explanationTitle = (TextView)findViewById(R.id.explanation_title);
		img = (ImageView) findViewById(R.id.img);
		back = (LinearLayout) findViewById(R.id.new_back);
		share = (LinearLayout) findViewById(R.id.new_share);
		share.setVisibility(View.VISIBLE);
		text = (TextView) findViewById(R.id.text);
		// Tapping the failure state repeats the whole detail request.
		mLoadingView.setOnLoadFailClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getDiscountDetails();
			}
		});
	}

	private void setOnClickListener() {
		back.setOnClickListener(this);
		share.setOnClickListener(this);
		btnJoin.setOnClickListener(this);
		img.setOnClickListener(this);
	}

	@Override
	public void getResult(Message msg) {
	}

	/**
	 * The response must contain a "d" object. optJSONObject returns null otherwise, and the first
	 * d.optInt call would throw.
	 */
	public void setDiscountDetails(final JSONObject jsonObject) {
		int joinState = jsonObject.optInt("j");
		int rejoin = jsonObject.optInt("rj");
		int verified = jsonObject.optInt("v");
		tid = jsonObject.optInt("tid");
		JSONObject d = jsonObject.optJSONObject("d");
		sid = jsonObject.optInt("sid");
		int isExpired = d.optInt("ie");
		int allowType = d.optInt("at");
		int receivable = d.optInt("ra");
		int limit = d.optInt("cl");
		int joinCount = d.optInt("jc");
		sina=d.optString("sr");
		shareUrl=d.optString("wu");
		weixin=d.optString("wr");
		int isHe = d.optInt("he");
		text.setText(d.optString("sn"));
		shopName.setText(d.optString("sn")+"("+d.optString("mn")+")");
		discountName.setText(d.optString("n"));
		String st = d.optString("st");
		String et = d.optString("et");
		time.setText("有效期:"+Common.formatDateTime(st, "yyyy/MM/dd") + "~" + Common.formatDateTime(et, "yyyy/MM/dd"));
		if(TextUtils.isEmpty(d.optString("c"))){
			discountInfo.setVisibility(View.GONE);
		}else{
			discountInfo.setText(d.optString("c"));
		}
		// The isHe check further down sets this view's visibility again, so that check decides
		// whether the count shows.
		if(joinCount==0){
			number.setVisibility(View.GONE);
		}
		// A limit of -1 means uncapped and shows only the claimed count. With limit 100 and 30
		// claimed, the text reads 70 left; with 105 claimed, the remainder is clamped to 0.
		if(limit==-1){
			number.setText("已有"+joinCount+"人领取");
		}else{
			int remaining=limit-joinCount;
			if(remaining<0){
				remaining=0;
			}
			number.setText("已有"+joinCount+"人领取，还剩"+remaining+"张");
		}


		// The tag holds the image path; it is read back for the download at the end of this method
		// and by the photo viewer in onClick.
		img.setTag(d.optString("p"));
		if(TextUtils.isEmpty(d.optString("d"))){
			explanationTitle.setVisibility(View.GONE);
			explanationInfo.setVisibility(View.GONE);
		}else{
			explanationTitle.setVisibility(View.VISIBLE);
			explanationInfo.setVisibility(View.VISIBLE);
			explanationInfo.setText(d.optString("d"));
		}
		// A refresh starts again from the enabled button of the layout.
		btnJoin.setEnabled(true);
		btnJoin.setBackgroundResource(R.drawable.button_radius);
		// A user who already claimed gets a claimable button again only when both ra and rj are 1.
		// Otherwise the state is 1, and a tap opens the claimed ticket.
		if(joinState==1){
			if(receivable==1){
				if(rejoin==1){
					btnJoin.setText("立即领取");
					joinStatus = 0;
				}else{
					btnJoin.setText("已领取");
					btnJoin.setBackgroundResource(R.drawable.gray_radius);
					joinStatus = 1;
				}
			}else{
				btnJoin.setText("已领取");
				btnJoin.setBackgroundResource(R.drawable.gray_radius);
				joinStatus = 1;
			}
		}else{
			// Sold out once the claimed count reaches the limit; an uncapped limit of -1 never matches.
			if(limit!=-1&&joinCount>=limit){
				btnJoin.setEnabled(false);
				btnJoin.setBackgroundResource(R.drawable.gray_radius);
				btnJoin.setText("领完了");
				joinStatus = -1;
			}else{
				// Allow types 2 and 3 need a verified user (v not 0); other types are open to
				// anyone.
				if(allowType==2||allowType==3){
					if(verified==0){
						btnJoin.setEnabled(false);
						btnJoin.setBackgroundResource(R.drawable.gray_radius);
						btnJoin.setText("只限会员领取");
						joinStatus = -1;
					}else{
						btnJoin.setText("立即领取");
						joinStatus = 0;
					}
				}else{
					btnJoin.setText("立即领取");
					joinStatus = 0;
				}
			}
		}
		// The checks below run in order and each overrides the button set above it. A negative
		// result from Common.checkTime for the start time marks the offer as not started yet.
		if(Common.checkTime(st)<0){
			btnJoin.setEnabled(false);
			btnJoin.setBackgroundResource(R.drawable.gray_radius);
			btnJoin.setText("优惠即将开始");
			joinStatus = -1;
		}

		// When he is 0, both the button and the count are hidden, whatever state was chosen above.
		if(isHe==0){
			btnJoin.setVisibility(View.GONE);
			number.setVisibility(View.GONE);
		}else{
			btnJoin.setVisibility(View.VISIBLE);
			number.setVisibility(View.VISIBLE);
		}

		// The expiry check comes last, so its disabled state and text win over every earlier
		// outcome.
		if(isExpired==1){
			btnJoin.setEnabled(false);
			btnJoin.setBackgroundResource(R.drawable.gray_radius);
			btnJoin.setText("优惠已过期");
			joinStatus = -1;
		}
		downLoadImg(img.getTag().toString());

	}

	/**
	 * Fetches the drawable on a new thread and hands it to the main thread with runOnUiThread,
	 * since views may only be changed there. url and imgDrawable are instance fields written by
	 * this call. A failure is only printed.
	 */
	protected void downLoadImg(Object imgURL, int maxwidth, int maxheight) {
		if (imgURL != null) {
			url = imgURL.toString();
			url = Common.getFullImgURL(url, maxwidth, maxheight, 1);

			new Thread(new Runnable() {
				public void run() {
					try {
						imgDrawable = ImageUtil.getDrawableFromUrl(url);
						runOnUiThread(new Runnable() {
							public void run() {
								img.setImageDrawable(imgDrawable);
							}
						});
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}).start();
		}
	}

	protected void downLoadImg(String imgURL){
		// Download errors are ignored, and the view keeps its current image.
		DownImage.getInstance(this).singleDownloadImgFull(imgURL, new ImageLoader.ImageListener() {

			@Override
			public void onErrorResponse(VolleyError error) {


			}

			@Override
			public void onResponse(ImageLoader.ImageContainer container, boolean isImmediate) {
				Bitmap bitmap = container.getBitmap();

				// Volley's ImageLoader can call onResponse immediately with a null bitmap before
				// the real load finishes, so only a non-null bitmap is shown.
				if(bitmap!=null){
					int maxwidth = Common.getWidth(PreferentialDetailsActivityV2.this);
					int imgWidth = bitmap.getWidth();
					int imgHight = bitmap.getHeight();
					Common.println("imgWidth:"+bitmap.getWidth());
					Common.println("imgHight:"+bitmap.getHeight());
					// Only bitmaps narrower than the screen are resized through getDiaplayImg with
					// the screen width as the target; for example, a 540-pixel image on a
					// 1080-pixel screen. Wider ones are set unchanged.
					if(imgWidth<maxwidth){
						Bitmap resizeBmp = DownImage.getInstance(PreferentialDetailsActivityV2.this).getDiaplayImg(bitmap, maxwidth, imgWidth, imgHight);
						Common.println("width:"+resizeBmp.getWidth());
						Common.println("Hight:"+resizeBmp.getHeight());
						img.setImageBitmap(resizeBmp);
					}else{
						img.setImageBitmap(bitmap);
					}
				}
			}
		});

	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.new_back) {
			this.finish();
		} else if (v.getId() == R.id.new_share) {
			share(sina, weixin,shareUrl);
		} else if (v.getId() == R.id.join) {
			Intent intent = null;
			// Only logged-in users reach joinPromotion. When isLogin is false, the login screen
			// opens and nothing more happens here.
			if(joinStatus == 1){
				intent = new Intent(this, MyPreferentialDetailsActivityV2.class);
				intent.putExtra("tid", tid);
				startActivity(intent);
			}else if(joinStatus == 0){
				if(UserUtil.isLogin(this)){
					joinPromotion();
				}
			}
		}else if(v.getId()== R.id.img ){
			// Opens the viewer with the same image path stored in the tag by setDiscountDetails.
			DownImage.getInstance(this).viewPhotos(img.getTag().toString());
		}

	}

	/**
	 * CheckCallback decides the outcome. A result of 1 hides the loading view and fills the page,
	 * -1 leaves the loading state with its retry tap, and -2 shows the server's message. Other
	 * codes, and a JSON parse failure, leave the loading view as it is.
	 */
	private void getDiscountDetails(){
		mLoadingView.setShowLoading(true);
		Map<String,String> map = new HashMap<String, String>();
		map.put("pid", String.valueOf(pid));

		WebAPI.getInstance(this).requestPost(Constant.DISCOUNT_DETAILS, map, new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				try {
					JSONObject jsonObject = new JSONObject(response);
					int result = CheckCallback.checkHttpResult(PreferentialDetailsActivityV2.this, jsonObject);
					if(result == 1){
						mLoadingView.setVisibility(View.GONE);
						setDiscountDetails(jsonObject);
					}else if(result==-1){
						mLoadingView.setShowLoading(false);
					}else if(result==-2){
						mLoadingView.setMessage(CheckCallback.getMessage(PreferentialDetailsActivityV2.this, jsonObject));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				Common.println("error:"+error.getMessage());
				mLoadingView.setShowLoading(false);
			}
		});
	}

	/**
	 * The button is disabled while the request runs, to block double claims. It is re-enabled on a
	 * parsed response or a network error; a JSON failure leaves it disabled.
	 */
	public void joinPromotion(){
		btnJoin.setBackgroundResource(R.drawable.btn_grey);
		btnJoin.setEnabled(false);
		mDialog = new LoadingDialog();
		mDialog.progressDialogShow(this, "处理中...");
		Map<String,String> map = new HashMap<String,String>();
		// sid comes from the last detail response and stays 0 if details have not loaded.
		map.put("pid", ""+pid);
		map.put("c", "1");
		map.put("sid", ""+sid);
		WebAPI.getInstance(this).requestPost(Constant.JOINPROMOTIONV2, map, new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				JSONObject joinResult;
				try {
					mDialog.progressDialogClose();
					joinResult = new JSONObject(response);
					// getInt throws when m or, on success, tid is missing. The exception goes to
					// the catch below.
					int m = joinResult.getInt("m");
					if(m == 1){
						// The button stays enabled with state 1, so a later tap opens the claimed
						// ticket for the new tid.
						btnJoin.setEnabled(true);
						tid = joinResult.getInt("tid");
						btnJoin.setText("已领取");
						btnJoin.setBackgroundResource(R.drawable.gray_radius);
						joinStatus = 1;
						Intent intent = new Intent(PreferentialDetailsActivityV2.this, MyPreferentialDetailsActivityV2.class);
						intent.putExtra("tid", tid);
						startActivity(intent);
					}else{
						// A rejected claim restores the claimable look and state so the user can
						// try again.
						btnJoin.setBackgroundResource(R.drawable.button_radius);
						btnJoin.setText("立即领取");
						joinStatus = 0;
						btnJoin.setEnabled(true);
						Toast.makeText(PreferentialDetailsActivityV2.this, "领取失败", Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				Common.println("error:"+error.getMessage());
				mDialog.progressDialogClose();
				// Only the background and enabled flag are restored. The text and joinStatus keep
				// the values they had before the request.
				btnJoin.setBackgroundResource(R.drawable.button_radius);
				btnJoin.setEnabled(true);
				Toast.makeText(PreferentialDetailsActivityV2.this, "网络异常，请稍后再试", Toast.LENGTH_SHORT).show();
			}
		});
	}
}
