/*
 * Shows one promotion, chosen by the integer "pid" extra, and lets the user claim its coupons.
 * onCreate binds the views and listeners, then getActivitiesInfo posts pid to the detail endpoint.
 * setActivitiesInfo fills the name, dates, address, text or HTML body, picture, shop link and one
 * ticket widget per coupon, and stores the share texts and shop list that onClick reads later.
 * Tapping a claimable ticket calls joinPromotion, whose reply goes to setJoinPromotion; on success
 * it opens the claimed coupon and closes this screen. The detail request is repeated on restart,
 * on a retry tap and after a login result.
 */
package com.garravio.brinotra.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Message;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.garravio.brinotra.R;
import com.garravio.brinotra.dialog.LoadingDialog;
import com.garravio.brinotra.preferential.PreferentialShopListActivity;
import com.garravio.brinotra.sns.SNSActivity;
import com.garravio.brinotra.user.action.UserActions;
import com.garravio.brinotra.user.preferential.MyPreferentialDetailsActivityV3;
import com.garravio.brinotra.user.util.LoginUtil;
import com.garravio.brinotra.util.CheckCallback;
import com.garravio.brinotra.util.Common;
import com.garravio.brinotra.util.Constant;
import com.garravio.brinotra.util.DownImage;
import com.garravio.brinotra.util.RichWebViewUtil;
import com.garravio.brinotra.util.WebAPI;
import com.garravio.brinotra.util.app.UserUtil;
import com.garravio.brinotra.widget.LoadingView;
import com.garravio.brinotra.widget.PromotionDetailsTicket;
import com.garravio.brinotra.widget.header.Header;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Listens for taps on the header's back and share views, the picture and the shop link. The fields
 * sina, weixin, weixinUrl and slArray stay null until a successful detail reply sets them.
 */
public class ActivitiesDetailsActivityV4 extends SNSActivity implements
		View.OnClickListener {
	private static final String TAG = "======== ActivitiesDetailsActivityV4 ========\n";

	String url;
	private Header header;
	/**
	 * Sent as a string in both the detail and the coupon request; stays 0 when the intent carries
	 * no "pid" extra.
	 */
	public int pid = 0;
	public LoadingView mLoadingView;
	/**
	 * A new dialog is created for each join request, and the reply handlers close whichever one
	 * this field holds at that moment.
	 */
	private LoadingDialog mDialog;
	public TextView name;
	public TextView time;
	public TextView address;
	private Spanned mSpanned = null;
	private LinearLayout ticketLayout;
	private LinearLayout gotoShopLayout;
	private LinearLayout webviewLayout;
	public TextView info;
	public ImageView img;
	public TextView gotoShop;
	private ImageView expiredIcon;

	/**
	 * The share texts and link come from the reply's "rd" object and are passed to share() when
	 * the header's right side is tapped.
	 */
	private String sina;
	private String weixin;
	private String weixinUrl;
	/**
	 * Holds the reply's "sl" shop list. Its length decides whether the shop link shows and whether
	 * a tap on it does anything, and its JSON text is handed to the shop list screen.
	 */
	private JSONArray slArray;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activities_details_v4);
		Common.println(TAG);
		pid = getIntent().getIntExtra("pid", 0);

		// The last argument is "1" here for viewing; joinPromotion sends "2" for a claim attempt.
		Common.uploadBehavior(this,
				UserActions.UserActionEnum.ActivityDetail, pid + "", "1");
		getViews();
		setOnClickListener();
		getActivitiesInfo();
	}

	@Override
	protected void onRestart() {
		// Reloads whenever the screen comes back to the foreground, so the ticket states and
		// counts are fetched again.
		getActivitiesInfo();
		super.onRestart();
	}

	protected void getViews() {
		mLoadingView = (LoadingView) findViewById(R.id.loadingpage);
		name = (TextView) findViewById(R.id.name);
		time = (TextView) findViewById(R.id.time);
		gotoShop = (TextView) findViewById(R.id.goto_shop);
		address = (TextView) findViewById(R.id.address);
		info = (TextView) findViewById(R.id.info);
		ticketLayout = (LinearLayout) findViewById(R.id.ticket_layout);
		gotoShopLayout = (LinearLayout) findViewById(R.id.goto_shop_layout);
		webviewLayout = (LinearLayout) findViewById(R.id.webview_layout);
		expiredIcon = (ImageView) findViewById(R.id.icon_expired);

		header = (Header) findViewById(R.id.header);
		img = (ImageView) findViewById(R.id.img);
		header.setHeaderText("活动详情");
		header.setRightText("分享");

		// A tap on the loading view's failure state reruns the same detail request.
		mLoadingView.setOnLoadFailClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				getActivitiesInfo();
			}
		});
	}

	private void setOnClickListener() {
		// Both header sides share onClick, which tells them apart only by the ids new_back and
		// new_share.
		header.setLeftClickListener(this);
		header.setRightClickListener(this);
		img.setOnClickListener(this);
		gotoShop.setOnClickListener(this);
	}

	/**
	 * 点击领取
	 * */
	private void joinPromotion(final int tt, final int ctid) {
		// The behaviour event is uploaded before the login check, so it is recorded even when the
		// user is not logged in; in that case only the login screen opens. tt is accepted but not sent.
		Common.uploadBehavior(this,
				UserActions.UserActionEnum.ActivityCouponAdd, pid + "", "2");
		if (UserUtil.isLogin(this)) {
			mDialog = new LoadingDialog();
			mDialog.progressDialogShow(this, "处理中...");
			Map<String, String> map = new HashMap<String, String>();
			map.put("pid", pid + "");
			map.put("ctid", ctid + "");
			// Posts pid and the ticket's ctid to the coupon endpoint. The reply is handled by
			// setJoinPromotion, and a network error only closes the dialog and logs.
			WebAPI.getInstance(this).requestPost(
					Constant.GET_PROMOTION_COUPON, map,
					new Response.Listener<String>() {

						@Override
						public void onResponse(String s) {
							// If the reply is not valid JSON, the stack trace is printed and the
							// progress dialog is closed.
							try {
								JSONObject jsonObject = new JSONObject(s);
								setJoinPromotion(jsonObject);
							} catch (JSONException e) {
								e.printStackTrace();
								mDialog.progressDialogClose();
							}

						}
					}, new Response.ErrorListener() {

						@Override
						public void onErrorResponse(VolleyError error) {
							mDialog.progressDialogClose();
							Common.println("error:" + error.getMessage());

						}
					});
		}
	}

	/**
	 * Closes the dialog before checking the result, so it closes on success and on failure alike.
	 * Only a result code of 1 counts as success. cid is read with optInt, so a missing "cid" sends
	 * 0 to the coupon screen. finish() removes this screen so Back does not return to a stale
	 * coupon list.
	 */
	private void setJoinPromotion(JSONObject joinResult) {
		mDialog.progressDialogClose();
		if (CheckCallback.checkHttpResult(this, joinResult) == 1) {
			Toast.makeText(this, "恭喜您，参加活动成功", Toast.LENGTH_SHORT).show();
			int cid = joinResult.optInt("cid");
			Intent intent = new Intent(this,
					MyPreferentialDetailsActivityV3.class);
			intent.putExtra("cid", cid);
			startActivity(intent);
			finish();
		}
	}

	/**
	 * Shows the loading view until setActivitiesInfo hides it. If the reply is not valid JSON,
	 * only the stack trace is printed.
	 */
	protected void getActivitiesInfo() {
		mLoadingView.setShowLoading(true);
		Map<String, String> map = new HashMap<String, String>();
		map.put("pid", pid + "");
		WebAPI.getInstance(this).requestPost(Constant.PROMOTION_DETAIL_V3,
				map, new Response.Listener<String>() {

					@Override
					public void onResponse(String s) {
						try {
							JSONObject jsonObject = new JSONObject(s);
							setActivitiesInfo(jsonObject);
						} catch (JSONException e) {
							e.printStackTrace();
						}

					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						mLoadingView.setShowLoading(false);
						Common.println("error:" + error.getMessage());

					}
				});
	}

	/**
	 * Expects d.pd for the promotion, plus d.cl, d.sl, d.clogo, d.csn and d.rd. Any exception,
	 * such as a missing key read with getString or getJSONObject, stops filling at that point and
	 * only prints the trace. Views already set keep their new values.
	 */
	protected void setActivitiesInfo(JSONObject jObj) {
		Common.println("jObj:" + jObj);
		try {
			mLoadingView.setVisibility(View.GONE);
			if (CheckCallback.checkHttpResult(this, jObj) == 1) {
				JSONObject json = jObj.getJSONObject("d");
				JSONObject activityJSON = json.getJSONObject("pd");
				if (activityJSON != null) {
					name.setText(activityJSON.getString("n"));
					String st = activityJSON.getString("st");
					String et = activityJSON.getString("et");

					String addr = activityJSON.getString("addr");
					// org.json's getString turns a JSON null into the text "null", so that value
					// is treated as empty here and for the picture URL.
					if (addr == null || "".equals(addr)
							|| "null".equals(addr)) {
						address.setVisibility(View.GONE);
					} else {
						address.setVisibility(View.VISIBLE);
						address.setText(activityJSON.getString("addr"));
					}
					// "pre" equal to 1 hides the shop link and shows the expired icon. There is no
					// else branch, so a later reload does not undo this.
					if (activityJSON.optInt("pre", 0) == 1) {
						gotoShop.setVisibility(View.GONE);
						expiredIcon.setVisibility(View.VISIBLE);
					}

					// Both ends are formatted as yyyy.MM.dd and joined with "~".
					time.setText(Common.formatDateTime(st, "yyyy.MM.dd") + "~"
							+ Common.formatDateTime(et, "yyyy.MM.dd"));
					// "chtml" is checked after "c", so it decides the final state. Non-empty HTML
					// shows the web view and hides the text even when "c" is set. Empty HTML shows
					// the text view even when "c" is empty.
					if (TextUtils.isEmpty(activityJSON.optString("c"))) {
						info.setVisibility(View.GONE);
						webviewLayout.setVisibility(View.VISIBLE);
					} else {
						info.setVisibility(View.VISIBLE);
						webviewLayout.setVisibility(View.GONE);
						info.setText(activityJSON.optString("c"));
					}
					String html = activityJSON.getString("chtml");
					if (TextUtils.isEmpty(html)) {
						webviewLayout.setVisibility(View.GONE);
						info.setVisibility(View.VISIBLE);
					} else {
						// Earlier web views are removed before a new one is added, so repeated
						// reloads do not stack copies.
						webviewLayout.removeAllViews();
						webviewLayout.setVisibility(View.VISIBLE);
						info.setVisibility(View.GONE);
						webviewLayout.removeAllViews();
						webviewLayout.addView(RichWebViewUtil.init(
								ActivitiesDetailsActivityV4.this, html));
					}
					String strImg = activityJSON.getString("p");
					if (strImg != null && !"".equals(strImg)
							&& !"null".equals(strImg)) {
						// The URL is kept as the picture's tag because onClick passes that tag to
						// viewPhotos.
						img.setTag(activityJSON.getString("p"));
						downLoadImg(activityJSON.getString("p"));
					}
				}
				String clogo = json.optString("clogo");
				String csn = json.optString("csn");
				JSONArray array = json.optJSONArray("cl");
				slArray = json.optJSONArray("sl");
				if (slArray.length() > 0) {
					gotoShopLayout.setVisibility(View.VISIBLE);
				} else {
					gotoShopLayout.setVisibility(View.GONE);
				}
				// Builds one ticket per "cl" entry. Every ticket shares the shop name "csn" and
				// logo "clogo".
				if (array.length() > 0) {
					ticketLayout.setVisibility(View.VISIBLE);
					setTicketView(array, csn, clogo);
				} else {
					ticketLayout.setVisibility(View.GONE);
				}

				// rd
				JSONObject rdJSON = json.getJSONObject("rd");
				sina = rdJSON.optString("sr");
				weixin = rdJSON.optString("wr");
				weixinUrl = rdJSON.optString("wu");

			} else {
				mLoadingView.setMessage(CheckCallback.getMessage(this, jObj));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Rebuilds the ticket list from scratch on each call. "bts" of 0 marks a ticket that cannot be
	 * claimed: clicks are switched off, the logo is turned black-and-white and the tap handler
	 * does nothing. Any other value switches clicks on, but the handler claims only when bts is 1.
	 */
	private void setTicketView(JSONArray array, String shopName,
			final String logo) {
		DownImage.getInstance(this).getImageLoader();
		ticketLayout.removeAllViews();
		try {
			for (int i = 0; i < array.length(); i++) {
				JSONObject ticketJSON = array.getJSONObject(i);
				ticketJSON.optInt("cid");
				final int ctid = ticketJSON.optInt("ctid");
				final int tt = ticketJSON.optInt("tt");
				final int gc = ticketJSON.optInt("gc");
				final int bts = ticketJSON.optInt("bts");
				String n = ticketJSON.optString("n");
				String et = ticketJSON.optString("et");
				final String btn = ticketJSON.optString("btn");

				final PromotionDetailsTicket ticket = new PromotionDetailsTicket(
						this, null);
				ticket.setShopName(shopName);

				ticket.setTicketType(tt, bts);
				ticket.setTicketName(n);
				ticket.setTicketTime(Common.formatDateTime(et, "yyyy.MM.dd"));
				if (bts == 0) {
					ticket.setTicketClickOFF();
				} else {
					ticket.setTicketClickON();
				}
				ticket.setTicketSate(btn);

				// A non-zero count shows a label, e.g. gc 12 gives "12" followed by the fixed
				// suffix; 0 hides the label.
				if (gc != 0) {
					ticket.setTicketNumberVisibility(true);
					ticket.setTicketNumber(gc + "人已经领取");
				} else {
					ticket.setTicketNumberVisibility(false);
				}
				// Each ticket requests its own 60 by 60 copy of the logo. A failed download leaves
				// the logo unchanged, and a missing logo uses the default head drawable.
				if (logo != null && !"".equals(logo) && !"null".equals(logo)) {
					DownImage.getInstance(this).singleDownloadImg(
							logo,
							60,
							60,
							new ImageLoader.ImageListener() {

								@Override
								public void onErrorResponse(VolleyError error) {
								}

								@Override
								public void onResponse(ImageLoader.ImageContainer container,
										boolean isImmediate) {
									if (container.getBitmap() != null) {
										Bitmap newBitmap = null;
										if (bts == 0) {
											newBitmap = Common
													.convertToBlackWhite(container
															.getBitmap());
										} else {
											newBitmap = container.getBitmap();
										}
										ticket.setShopLogo(newBitmap);
									}
								}
							});
				} else {
					ticket.getShopLogo().setImageResource(
							R.drawable.ic_brinotra_head);
				}
				ticket.setTicketClick(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if (bts == 1) {
							joinPromotion(tt, ctid);
						}
					}

				});
				ticketLayout.addView(ticket);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Shows the full-size picture. A bitmap narrower than the screen is passed to getDiaplayImg
	 * with the display width and its own size before display; any other bitmap is shown as loaded.
	 * For example, a 480-wide bitmap on a 1080-wide display goes through getDiaplayImg, while a
	 * 1200-wide one does not. A failed download leaves the picture empty.
	 */
	protected void downLoadImg(String imgURL) {
		DownImage.getInstance(this).singleDownloadImgFull(imgURL,
				new ImageLoader.ImageListener() {
					@Override
					public void onResponse(final ImageLoader.ImageContainer response,
							boolean isImmediate) {
						Bitmap bitmap = response.getBitmap();
						if (bitmap != null) {
							int diaplayWidth = Common.getWidth(ActivitiesDetailsActivityV4.this);
							int imgWidth = bitmap.getWidth();
							int imgHight = bitmap.getHeight();

							Common.println("imgWidth:" + bitmap.getWidth());
							Common.println("imgHight:" + bitmap.getHeight());
							if (imgWidth < diaplayWidth) {
								bitmap = DownImage.getInstance(
										ActivitiesDetailsActivityV4.this)
										.getDiaplayImg(bitmap, diaplayWidth,
												imgWidth, imgHight);
								Common.println("width:" + bitmap.getWidth());
								Common.println("Hight:" + bitmap.getHeight());
								img.setImageBitmap(bitmap);
							} else {
								img.setImageBitmap(bitmap);
							}

						}

					}

					@Override
					public void onErrorResponse(VolleyError error) {
					}
				});
	}

	@Override
	public void getResult(Message msg) {
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Switches on resultCode, not requestCode, so any returning screen that reports LOGIN_OK
		// triggers a reload.
		switch (resultCode) {
		case LoginUtil.LOGIN_OK:
			getActivitiesInfo();
			break;

		default:
			break;
		}

	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.new_back) {
			finish();
		} else if (v.getId() == R.id.new_share) {
			share(sina, weixin, weixinUrl);
		} else if (v.getId() == R.id.img) {
			DownImage.getInstance(this).viewPhotos(img.getTag());
		} else if (v.getId() == R.id.goto_shop && slArray.length() > 0) {
			Intent intent = new Intent(this, PreferentialShopListActivity.class);
			// The array is passed as its JSON text, built by string concatenation, under the key
			// "slArray".
			intent.putExtra("slArray", "" + slArray);
			startActivity(intent);
		}

	}
}
