/*
 * Shows the signed-in user's mall membership card and routes taps to card-related screens.
 * Creation inflates one of two layouts by mall id, then `onActivityCreated` runs `setupViews`,
 * `setOnClickListener` and `getMyVipCard`, which must come in that order because the listeners and
 * the network callbacks all write into views that `setupViews` looks up. `getMyVipCard` and
 * `getSumPoints` fetch card data and points. Their responses set the shared fields `hasCard`,
 * `cardNumber` and `cardMessage` and switch each row's visibility. `onClick` reads those fields to
 * decide whether to show a "not a member" toast or open another activity. Refresh, unbind and
 * returning from the card-change screen all send the user back through `getMyVipCard`, so the
 * server response stays the single source of the screen state.
 */
package com.garravio.brinotra.vipcard;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.garravio.brinotra.BrinotraApplication;
import com.garravio.brinotra.R;
import com.garravio.brinotra.comment.CommentFallActivity;
import com.garravio.brinotra.data.RegisterData;
import com.garravio.brinotra.dialog.LoadingDialog;
import com.garravio.brinotra.message.MessageActivity;
import com.garravio.brinotra.qr.CaptureActivity;
import com.garravio.brinotra.qr.MultiQRUtil;
import com.garravio.brinotra.qr.QRCode;
import com.garravio.brinotra.user.UserActivityV4;
import com.garravio.brinotra.user.action.UserActions;
import com.garravio.brinotra.util.CheckCallback;
import com.garravio.brinotra.util.Common;
import com.garravio.brinotra.util.Constant;
import com.garravio.brinotra.util.DownImage;
import com.garravio.brinotra.util.MainUtil;
import com.garravio.brinotra.util.TakeAPhotograph;
import com.garravio.brinotra.util.WebAPI;
import com.garravio.brinotra.util.app.CydycUtil;
import com.garravio.brinotra.util.app.TjdycUtil;
import com.garravio.brinotra.util.app.XtjUtil;
import com.garravio.brinotra.vipcard.shxsj.MallVipXsjPointsQureyListMainActivity;
import com.garravio.brinotra.vipcard.wfj.MallVipWfjPointsQureyListActivityV2;
import com.garravio.brinotra.vipcard.xyh.ModifyXyhVipCardInfoActivity;
import com.garravio.brinotra.webview.MallVipCardInstructionsWebViewActivity;
import com.garravio.brinotra.webview.NewWebViewActivity;
import com.garravio.brinotra.widget.LoadingView;
import com.garravio.brinotra.widget.header.Header;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("ValidFragment")
public class MallVipCardFragment extends Fragment implements View.OnClickListener {

	/**
	 * Request code for the bind flow. It is passed to the host activity's
	 * `startActivityForResult`, so the result goes to the activity rather than to this fragment's
	 * `onActivityResult`.
	 */
	public static final int	CARD_BIND				= 600;

	private Activity		mActivity;

	private TakeAPhotograph	mTake;
	private int				groupId;
	/**
	 * Decides both whether the header's left button is visible and whether a click listener is
	 * attached to it.
	 */
	private boolean			isShowBack				= true;
	/**
	 * Card number taken from the card response ("cn") or from a refresh. It is handed to the QR
	 * screen as the "cardNumber" extra.
	 */
	private String			cardNumber				= "";
	/**
	 * Set true only when the card response holds a non-empty "d" object. Every branch of `onClick`
	 * that checks it shows the same toast instead of navigating while it is false.
	 */
	private boolean			hasCard					= false;

	/**
	 * The value of `mid` is forwarded as the first argument of every `WebAPI.requestPost` call
	 * here. The refresh request also adds it as a "mid" form field when it is not -1.
	 */
	public MallVipCardFragment(boolean isShowBack, int mid) {
		super();
		this.isShowBack = isShowBack;
		this.mid = mid;
	}

	Double					scores					= 0.0;
	private String			cardMessage				= "";
	/**
	 * -1 means no mall id was given. The refresh request then sends no "mid" field.
	 */
	private int				mid						= -1;

	private TextView		textScore, textService, textKeyService, textPointPaymentPassword, txtNoCard, txtCheckIn, txtPointGift,
			txtExchangeGift, txtPreferentialTickets, txtPointLog, txtInfo, txtCardNo, txtRefresh, txtUnBind, txtChange, showCardQR,
			mallVipcardNotice;
	private LinearLayout	checkinLin, giftexchangeLin, pointGiftLin, vipPreferentialLin, infoLin, myLin, pictureShowLin, vipuserMsgLin,
			refereeLin, consumeQueryLin, serviceLin, keyServiceLin, pointPaymentPasswordLin;
	private LinearLayout	cardLin, changeLin;
	private ImageView		qrImg;
	private LoadingView		mLoadingView;
	/** 卡背景图片 */
	private View			vCardBg, txtApply, txtBind;
	private View			view;

	private LoadingDialog	dialog;

	private RelativeLayout	pointlogRel;

	private Header			header;

	/**
	 * Loads the card background from a remote URI and fits it to the card view's current pixel
	 * size. This means the view should already be laid out; before layout its width and height are
	 * 0.
	 */
	public void downCardBGImage(String uri) {
		int widthpx = vCardBg.getWidth();
		int heightpx = vCardBg.getHeight();
		// Load errors are ignored, so on failure the background set earlier by
		// `setSelectedVipCardBg` stays.
		DownImage.getInstance(mActivity).singleDownloadImg(uri, widthpx, heightpx, new ImageLoader.ImageListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
			}

			@Override
			public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
				// Volley's `ImageListener` can be called first with an immediate response whose
				// bitmap is null when the image is not cached. Only a real bitmap replaces the
				// background.
				if (response.getBitmap() != null) {
					BitmapDrawable b = new BitmapDrawable(response.getBitmap());
					vCardBg.setBackgroundDrawable(b);
				}
			}
		});
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The activity is stored because every later callback uses it for intents, toasts and
		// requests.
		mActivity = getActivity();
		// Mall id "66" gets its own layout. `setupViews` repeats the same check to show the rows
		// that exist only for that mall.
		if (Common.getMid(mActivity).equals("66")) {
			view = inflater.inflate(R.layout.mall_vipcard_fbjp, container, false);
		} else {
			view = inflater.inflate(R.layout.mall_vipcard, container, false);
		}
		// The photo helper is bound to this fragment and writes "points.jpg" under "/Brinotra/img".
		mTake = new TakeAPhotograph(this, "points.jpg", "/Brinotra/img");
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		// Called after `onCreateView`, so `view` is already inflated when `setupViews` runs
		// `findViewById` on it.
		super.onActivityCreated(savedInstanceState);
		// groupId stays 0 when no mall info is loaded, so the group 1 branches are not taken.
		if (BrinotraApplication.getInstance().mallInfo != null) {
			groupId = BrinotraApplication.getInstance().mallInfo.getGroupId();
		}
		// Order matters: views first, then listeners on those views, then the request whose
		// callbacks fill them.
		setupViews();
		setOnClickListener();
		getMyVipCard();
	}

	private void setupViews() {
		cardLin = (LinearLayout) view.findViewById(R.id.card_lin);
		checkinLin = (LinearLayout) view.findViewById(R.id.checkin_lin);
		pointlogRel = (RelativeLayout) view.findViewById(R.id.pointlog_rel);

		textScore = (TextView) view.findViewById(R.id.score);
		pointGiftLin = (LinearLayout) view.findViewById(R.id.point_gift_lin);
		vipPreferentialLin = (LinearLayout) view.findViewById(R.id.vip_preferential_lin);
		changeLin = (LinearLayout) view.findViewById(R.id.change_lin);
		infoLin = (LinearLayout) view.findViewById(R.id.info_lin);
		giftexchangeLin = (LinearLayout) view.findViewById(R.id.giftexchange_lin);
		myLin = (LinearLayout) view.findViewById(R.id.my_lin);
		pictureShowLin = (LinearLayout) view.findViewById(R.id.picture_show_lin);
		vipuserMsgLin = (LinearLayout) view.findViewById(R.id.vipuser_msg_lin);
		refereeLin = (LinearLayout) view.findViewById(R.id.vip_card_referee_lin);

		serviceLin = (LinearLayout) view.findViewById(R.id.service_lin);
		keyServiceLin = (LinearLayout) view.findViewById(R.id.key_service_lin);
		pointPaymentPasswordLin = (LinearLayout) view.findViewById(R.id.point_payment_password_lin);
		consumeQueryLin = (LinearLayout) view.findViewById(R.id.consume_query_lin);

		textService = (TextView) view.findViewById(R.id.service);
		textKeyService = (TextView) view.findViewById(R.id.key_service);
		textPointPaymentPassword = (TextView) view.findViewById(R.id.point_payment_password);

		txtCheckIn = (TextView) view.findViewById(R.id.checkin);
		txtPointGift = (TextView) view.findViewById(R.id.point_gift);
		txtPreferentialTickets = (TextView) view.findViewById(R.id.vip_preferential);
		txtExchangeGift = (TextView) view.findViewById(R.id.giftexchange);
		mallVipcardNotice = (TextView) view.findViewById(R.id.mall_vipcard_notice);
		// Each mall check below only changes labels and visibility. It leaves the click targets
		// alone, so every row keeps its listener even when hidden.
		if (TjdycUtil.isTjdycByMid(mActivity)) {
			txtExchangeGift.setText("积分商城");
		}

		if (CydycUtil.isCydycByMid(mActivity)) {
			mallVipcardNotice.setVisibility(View.VISIBLE);
		} else if (XtjUtil.isXtjByAppType(mActivity)) {
			mallVipcardNotice.setVisibility(View.VISIBLE);
			mallVipcardNotice.setTextColor(mActivity.getResources().getColor(R.color.light_grey_text));
			mallVipcardNotice.setText("亲，如果要申请实体会员卡，请到星汇客服台办理");
		} else {
			mallVipcardNotice.setVisibility(View.GONE);
		}
		txtPointLog = (TextView) view.findViewById(R.id.pointlog);
		txtInfo = (TextView) view.findViewById(R.id.info);
		qrImg = (ImageView) view.findViewById(R.id.qr_img);
		// This is only the first visibility state. The card response sets `qrImg` again, and for
		// mall "52" it is hidden when the card has no "qrc" value.
		if (Common.getMid(mActivity).equals("52")) {
			qrImg.setVisibility(View.VISIBLE);
		} else {
			qrImg.setVisibility(View.GONE);
		}

		// `checkMall` returning 89 turns on the service, key-service and consume-query rows. It
		// also relabels the exchange row and shows the payment-password row only when the
		// registration setting has "hp" equal to 1.
		if (Common.checkMall(mActivity) == 89) {
			serviceLin.setVisibility(View.VISIBLE);
			keyServiceLin.setVisibility(View.VISIBLE);
			consumeQueryLin.setVisibility(View.VISIBLE);
			pointPaymentPasswordLin.setVisibility(View.GONE);
			txtExchangeGift.setText("积分商城");

			// When the setting is missing, a toast is shown and the payment password row stays
			// hidden.
			JSONObject jsonObject = RegisterData.getSetting();
			if (jsonObject == null) {
				Toast.makeText(mActivity, "会员卡配置信息为空", Toast.LENGTH_LONG).show();
			} else if (jsonObject.optInt("hp") == 1) {
				pointPaymentPasswordLin.setVisibility(View.VISIBLE);
			} else {
				pointPaymentPasswordLin.setVisibility(View.GONE);
			}
		} else {
			serviceLin.setVisibility(View.GONE);
			keyServiceLin.setVisibility(View.GONE);
			consumeQueryLin.setVisibility(View.GONE);
			pointPaymentPasswordLin.setVisibility(View.GONE);
		}

		txtApply = view.findViewById(R.id.apply);
		txtBind = view.findViewById(R.id.bind);
		txtUnBind = (TextView) view.findViewById(R.id.unbind);
		txtChange = (TextView) view.findViewById(R.id.change);
		// The card-change row is shown only for mall "53". Its result comes back to this fragment
		// with `MallVipCardChangeActivity.VIP_CARD_CHANGE`.
		if (Common.getMid(mActivity).equals("53")) {
			changeLin.setVisibility(View.VISIBLE);
		} else {
			changeLin.setVisibility(View.GONE);
		}
		if (Common.getMid(mActivity).equals("66")) {
			myLin.setVisibility(View.VISIBLE);
			pictureShowLin.setVisibility(View.VISIBLE);
			vipuserMsgLin.setVisibility(View.VISIBLE);
			TextView giftChange = (TextView) giftexchangeLin.findViewById(R.id.giftexchange);
			giftChange.setText("礼品查询");
		} else {
			myLin.setVisibility(View.GONE);
			pictureShowLin.setVisibility(View.GONE);
			vipuserMsgLin.setVisibility(View.GONE);
		}

		txtRefresh = (TextView) view.findViewById(R.id.refresh);
		showCardQR = (TextView) view.findViewById(R.id.mall_show_card_qr);

		if (Common.getMid(mActivity).equals("72")) {
			showCardQR.setText("查看会员卡二维码");
		}

		txtCardNo = (TextView) view.findViewById(R.id.mall_vipcard_id);
		txtNoCard = (TextView) view.findViewById(R.id.mall_vipcard_nocard);
		header = (Header) view.findViewById(R.id.header);
		header.setHeaderText(mActivity.getResources().getString(R.string.vipcard_header_text));
		header.setLeftVisibility(isShowBack ? View.VISIBLE : View.INVISIBLE);
		vCardBg = view.findViewById(R.id.vipcard_con);

		// 卡背景高宽设置
		int w = Common.getWidth(mActivity) - 24;
		int h = (int) (w * 0.63);
		// The card spans the screen width minus the 12-pixel margins on each side, with a height
		// of 0.63 times that width. On a 1080-pixel screen: w = 1056 and h = (int)(1056 × 0.63) =
		// 665. The cast assumes the card view's parent is a `LinearLayout`.
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) vCardBg.getLayoutParams();
		lp.width = w;
		lp.height = h;
		lp.setMargins(12, 12, 12, 12);
		vCardBg.setLayoutParams(lp);

		mLoadingView = (LoadingView) view.findViewById(R.id.loadingpage);
		// Tapping the loading view's failure state retries the card request.
		mLoadingView.setOnLoadFailClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				getMyVipCard();
			}
		});
	}

	private void setOnClickListener() {
		txtApply.setOnClickListener(this);
		txtBind.setOnClickListener(this);
		txtUnBind.setOnClickListener(this);
		txtRefresh.setOnClickListener(this);
		txtCheckIn.setOnClickListener(this);
		txtExchangeGift.setOnClickListener(this);
		txtPointLog.setOnClickListener(this);
		txtInfo.setOnClickListener(this);
		showCardQR.setOnClickListener(this);
		txtPointGift.setOnClickListener(this);
		txtPreferentialTickets.setOnClickListener(this);
		txtChange.setOnClickListener(this);
		header.setRightClickListener(this);
		myLin.setOnClickListener(this);
		pictureShowLin.setOnClickListener(this);
		vipuserMsgLin.setOnClickListener(this);
		refereeLin.setOnClickListener(this);
		serviceLin.setOnClickListener(this);
		keyServiceLin.setOnClickListener(this);
		pointPaymentPasswordLin.setOnClickListener(this);
		consumeQueryLin.setOnClickListener(this);
		// The back listener is attached only when the back button is visible.
		if (isShowBack) {
			header.setLeftClickListener(this);
		}
	}

	@Override
	public void onClick(View v) {
		// Branches are matched on view id in order. An id that no branch names falls through to
		// the last `else`, which opens the gift list for card holders.
		if (v.getId() == R.id.new_back) {
			mActivity.finish();
		} else if (v.getId() == R.id.apply) {
			Common.uploadBehavior(mActivity, UserActions.UserActionEnum.MallCardActivateCardAdd, "", "2");
			// `cardMessage` comes from the response field "mcn". When it is empty the register
			// screen opens directly. Otherwise the message is shown first, and only the dialog's
			// confirm choice (type 1) continues.
			if (TextUtils.isEmpty(cardMessage)) {
				Intent intent = new Intent(mActivity, MallVipRegisterOrBindActivity.class);
				intent.putExtra("isRegister", true);
				// Request code 500 goes through the activity, so this fragment's
				// `onActivityResult` does not see it.
				mActivity.startActivityForResult(intent, 500);
			} else {
				LoadingDialog alert = new LoadingDialog();
				alert.alertDialogCallback(mActivity, "提示", cardMessage, "知道了", "取消", new LoadingDialog.CallbackListener() {
					@Override
					public void callback(int type) {
						// Any callback type other than 1 leaves the user on this screen.
						if (type == 1) {
							Intent intent = new Intent(mActivity, MallVipRegisterOrBindActivity.class);
							intent.putExtra("isRegister", true);
							mActivity.startActivityForResult(intent, 500);
						}
					}
				});
			}

		} else if (v.getId() == R.id.bind) {
			Common.uploadBehavior(mActivity, UserActions.UserActionEnum.MallCardBindCardAdd, "", "2");
			if (TextUtils.isEmpty(cardMessage)) {
				Intent intent = new Intent(mActivity, MallVipRegisterOrBindActivity.class);
				intent.putExtra("isBind", true);
				// Same gating as the apply branch, but it opens the bind mode of the
				// register-or-bind screen.
				mActivity.startActivityForResult(intent, CARD_BIND);
			} else {
				LoadingDialog alert = new LoadingDialog();
				alert.alertDialogCallback(mActivity, "提示", cardMessage, "知道了", "取消", new LoadingDialog.CallbackListener() {
					@Override
					public void callback(int type) {
						if (type == 1) {
							Intent intent = new Intent(mActivity, MallVipRegisterOrBindActivity.class);
							intent.putExtra("isBind", true);
							mActivity.startActivityForResult(intent, CARD_BIND);
						}
					}
				});
			}

		} else if (v.getId() == R.id.unbind) {
			LoadingDialog alert = new LoadingDialog();
			alert.alertDialogCallback(mActivity, "提示", "您确认解除绑定吗？", "确认解除", "取消", new LoadingDialog.CallbackListener() {
				@Override
				public void callback(int type) {
					if (type == 1) {
						unBind();
					}
				}
			});
		} else if (v.getId() == R.id.checkin) {
			// Check-in scans a QR code. It is started from the fragment itself, so the scan result
			// comes back to `onActivityResult` here.
			if (!hasCard) {
				Toast.makeText(mActivity, "您还不是商场会员，请先开通或绑定会员卡！", Toast.LENGTH_SHORT).show();
			} else {
				Intent intent = new Intent(mActivity, CaptureActivity.class);
				// `onActivityResult` branches on the result code 1234, not on this request code,
				// so the scanner must finish with that result code for the text to be processed.
				startActivityForResult(intent, 1234);
			}
		} else if (v.getId() == R.id.giftexchange) {
			if (!hasCard) {
				Toast.makeText(mActivity, "您还不是商场会员，请先开通或绑定会员卡！", Toast.LENGTH_SHORT).show();
			} else {
				Intent intent = new Intent(mActivity, MallVipPointsExchangeListActivityV2.class);
				mActivity.startActivity(intent);
			}
		} else if (v.getId() == R.id.point_gift) {
			if (!hasCard) {
				Toast.makeText(mActivity, "您还不是商场会员，请先开通或绑定会员卡！", Toast.LENGTH_SHORT).show();
			} else {
				Intent intent = new Intent(mActivity, MallVipGiftListActivity.class);
				mActivity.startActivity(intent);
			}
		} else if (v.getId() == R.id.vip_preferential) {
			if (!hasCard) {
				Toast.makeText(mActivity, "您还不是商场会员，请先开通或绑定会员卡！", Toast.LENGTH_SHORT).show();
			} else {
				Intent intent = new Intent(mActivity, MallVipPreferentialTicketsListActivity.class);
				mActivity.startActivity(intent);
			}
		} else if (v.getId() == R.id.pointlog) {
			// The first matching rule picks the points-log screen. Group 1 wins over any mall id.
			// For example, groupId 1 with mall "54" opens the Wfj list, not the Xsj one.
			if (!hasCard) {
				Toast.makeText(mActivity, "您还不是商场会员，请先开通或绑定会员卡！", Toast.LENGTH_SHORT).show();
			} else if (groupId == 1) {
				Intent intent = new Intent(mActivity, MallVipWfjPointsQureyListActivityV2.class);
				mActivity.startActivity(intent);
			} else if (Common.getMid(mActivity).equals("54")) {
				Intent intent = new Intent(mActivity, MallVipXsjPointsQureyListMainActivity.class);
				mActivity.startActivity(intent);
			} else if (Common.getMid(mActivity).equals("68") || Common.getMid(mActivity).equals("83")) {
				Intent intent = new Intent(mActivity, MallVipStAndStalPointsQureyListActivity.class);
				startActivity(intent);
			} else {
				Intent intent = new Intent(mActivity, MallVipPointsQureyListActivityV2.class);
				mActivity.startActivity(intent);
			}
		} else if (v.getId() == R.id.info) {
			Intent intent = new Intent(mActivity, MallVipCardInstructionsWebViewActivity.class);
			mActivity.startActivity(intent);

		} else if (v.getId() == R.id.refresh) {
			refreshVIPCard();
		} else if (v.getId() == R.id.mall_show_card_qr) {
			if (!hasCard) {
				Toast.makeText(mActivity, "您还不是商场会员，请先开通或绑定会员卡！", Toast.LENGTH_SHORT).show();
			} else {
				// `cardNumber` may be an empty string if no card response has set it yet. The
				// `hasCard` check above only lets this run after a card response.
				Intent intent = new Intent(mActivity, MallVipCardQRActivity.class);
				intent.putExtra("cardNumber", cardNumber);
				mActivity.startActivity(intent);
			}
		} else if (v.getId() == R.id.new_share) {
			if (!hasCard) {
				Toast.makeText(mActivity, "您还不是商场会员，请先开通或绑定会员卡！", Toast.LENGTH_SHORT).show();
			} else {
				Common.uploadBehavior(mActivity, UserActions.UserActionEnum.MallCardInfoModify, "", "1");
				// Mall "43" uses its own editor for card details; every other mall uses the V3
				// editor.
				if (Common.getMid(mActivity).equals("43")) {
					Intent intent = new Intent(mActivity, ModifyXyhVipCardInfoActivity.class);
					mActivity.startActivity(intent);
				} else {
					Intent intent = new Intent(mActivity, ModifyVipCardInfoActivityV3.class);
					mActivity.startActivity(intent);
				}
			}
		} else if (v.getId() == R.id.change) {
			if (!hasCard) {
				Toast.makeText(mActivity, "您还不是商场会员，请先开通或绑定会员卡！", Toast.LENGTH_SHORT).show();
			} else {
				Intent intent = new Intent(mActivity, MallVipCardChangeActivity.class);
				// Started from the fragment, so the change screen's result reaches
				// `onActivityResult`, which reloads the card on `VIP_CARD_CHANGE`.
				startActivityForResult(intent, MallVipCardChangeActivity.VIP_CARD_CHANGE);
			}
		} else if (v.getId() == R.id.my_lin) {
			Intent intent = new Intent(mActivity, UserActivityV4.class);
			mActivity.startActivityForResult(intent, 6217);
		} else if (v.getId() == R.id.picture_show_lin) {
			Intent intent = new Intent(mActivity, CommentFallActivity.class);
			intent.putExtra("tag", 1);
			startActivity(intent);
		} else if (v.getId() == R.id.vipuser_msg_lin) {
			Intent intent = new Intent(mActivity, MessageActivity.class);
			startActivity(intent);
		} else if (v.getId() == R.id.vip_card_referee_lin) {
			Intent intent = new Intent(mActivity, MallVipStAndStalRefereeActivity.class);
			startActivity(intent);
		}else if (v.getId() == R.id.consume_query_lin) {//消费查询
			Intent intent = new Intent(mActivity, MallVipConsumeQueryActivity.class);
			startActivity(intent);
		}else if (v.getId() == R.id.service_lin) {//服务
			JSONObject jsonObject = new JSONObject();
			String url="";
			// `Constant.getApi()` chooses between the test host and the live host. The chosen
			// address is passed to the web view with its title.
			if (Constant.getApi()){
				url = "http://test.lapp.shopcard.example/MallCard/service_ms";
			}else {
				url = "http://lapp.shopcard.example/MallCard/service_ms";
			}
			try {
				jsonObject.put("url",url);
				jsonObject.put("activityName", "服务");
			} catch (JSONException e) {
				e.printStackTrace();
			}

			Intent intent = new Intent(mActivity, NewWebViewActivity.class);
			intent.putExtra("title","服务");
			intent.putExtra("url",url);
			startActivity(intent);
			} else if (v.getId() == R.id.key_service_lin) {//一键客服
			JSONObject jsonObject = new JSONObject();
			String url="";
			if (Constant.getApi()){
				url = "http://test.lapp.shopcard.example/MallCard/contact?groupid=";
			}else {
				url = "http://lapp.shopcard.example/MallCard/contact?groupid=";
			}
			try {
				// The key-service address ends in a "groupid=" query parameter, and the mall id is
				// appended to it. With mall id "72" the URL ends in "groupid=72".
				jsonObject.put("url",url+Common.getMid(mActivity));
				jsonObject.put("activityName", "一键客服");
			} catch (JSONException e) {
				e.printStackTrace();
			}

			Intent intent = new Intent(mActivity, NewWebViewActivity.class);
			intent.putExtra("title","一键客服");
			intent.putExtra("url",url+Common.getMid(mActivity));
			startActivity(intent);
		} else if (v.getId() == R.id.point_payment_password_lin) {//积分支付密码
			if (!hasCard) {
				Toast.makeText(mActivity, "您还不是商场会员，请先开通或绑定会员卡！", Toast.LENGTH_SHORT).show();
			} else {
				Intent intent = new Intent(mActivity, MallVipPointPasswordActivity.class);
				mActivity.startActivity(intent);
			}
		} else {
			// Reached for any click id not matched above, which includes the consume-query,
			// service and key-service rows only if their ids differ from the ones tested.
			if (!hasCard) {
				Toast.makeText(mActivity, "您还不是商场会员，请先开通或绑定会员卡！", Toast.LENGTH_SHORT).show();
			} else {
				Intent intent = new Intent(mActivity, MallVipGiftListActivity.class);
				mActivity.startActivity(intent);
			}
		}
	}

	/** 刷新会员卡 */
	private void refreshVIPCard() {
		Common.uploadBehavior(mActivity, UserActions.UserActionEnum.MallCardRefresh, "", "1");
		// The dialog is kept in a field so that both the success and error callbacks can close it.
		dialog = new LoadingDialog();

		dialog.progressDialogShow(mActivity, "刷新中...");

		String url = "";

		// Group 1 malls use their own refresh endpoint; all others use the V2 endpoint.
		if (groupId == 1) {
			url = Constant.WFJ_VIPCARD_REFRESH;
		} else {
			url = Constant.REFRESH_VIP_CARD_V2;
		}

		Map<String, String> map = new HashMap<String, String>();

		// Only a real mall id is sent; the default -1 is left out of the form map.
		if (mid != -1) {
			map.put("mid", "" + mid);
		}

		new WebAPI(mActivity).requestPost(mid, url, map, new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						try {
              // The dialog is closed before parsing, so a missing key that throws `JSONException`
              // cannot leave it open.
              dialog.progressDialogClose();

							JSONObject jsonObject = new JSONObject(response);
							if (jsonObject.getInt("m") == 1) {
								Toast.makeText(mActivity, "积分刷新成功", Toast.LENGTH_LONG).show();
								txtCardNo.setText("No." + jsonObject.getString("cn"));
								cardNumber = jsonObject.getString("cn");
								String bgi = jsonObject.getString("bgi");
								if (!TextUtils.isEmpty(bgi)) {
									downCardBGImage(bgi);
								} else {
									// With no "bgi" image address, the "fc" value picks a built-in
									// card background through `Common.setSelectedVipCardBg`.
									// `getString` throws if "fc" is absent, and the catch below
									// only logs it.
									Common.setSelectedVipCardBg(jsonObject.getString("fc"), vCardBg);
								}
							} else {
								CheckCallback.Toast(mActivity, jsonObject);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						dialog.progressDialogClose();
					}
				});
	}

	/** 获取会员卡信息 */
	public void getMyVipCard() {

		// Points are requested in parallel with the card. The two responses update separate views,
		// so their order of arrival does not matter.
		getSumPoints();

		mLoadingView.setShowLoading(true);
		WebAPI.getInstance(mActivity).requestPost(mid, Constant.GET_MALLVIPCARD, new HashMap<String, String>(),
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						try {
							// The header's right text appears only when the mall config allows
							// editing the card. The right button's listener is attached in
							// `setOnClickListener` either way.
							if (new MainUtil(mActivity).getMallConfig().isModifyVipCard()) {
								header.setRightText("编辑");
							}
							mLoadingView.setVisibility(View.GONE);
							Common.println("response == " + response);

							JSONObject jsonObject = new JSONObject(response);

							// `optString` returns "" when "mcn" is missing. An empty value skips
							// the notice dialog in the apply and bind branches.
							cardMessage = jsonObject.optString("mcn");

							// Each flag works the same way: "oc" for apply, "bc" for bind, "pc"
							// for check-in, "pe" for exchange, "pq" for points log and "ubc" for
							// unbind. The value 1 shows the view, and any other value, including a
							// missing key that `optInt` reads as 0, hides it.
							if (jsonObject.optInt("oc") == 1) {
								txtApply.setVisibility(View.VISIBLE);
							} else {
								txtApply.setVisibility(View.GONE);
							}
							if (jsonObject.optInt("bc") == 1) {
								txtBind.setVisibility(View.VISIBLE);
							} else {
								txtBind.setVisibility(View.GONE);
							}

							if (jsonObject.optInt("pc") == 1) {
								checkinLin.setVisibility(View.VISIBLE);
							} else {
								checkinLin.setVisibility(View.GONE);
							}

							if (jsonObject.optInt("pe") == 1) {
								giftexchangeLin.setVisibility(View.VISIBLE);
							} else {
								giftexchangeLin.setVisibility(View.GONE);
							}
							if (jsonObject.optInt("pq") == 1) {
								pointlogRel.setVisibility(View.VISIBLE);
							} else {
								pointlogRel.setVisibility(View.GONE);
							}
							if (jsonObject.optInt("ubc") == 1) {
								txtUnBind.setVisibility(View.VISIBLE);
							} else {
								txtUnBind.setVisibility(View.GONE);
							}
							// These rows are set from the mall id on every response, before the
							// result code is checked, so they are in place even when the server
							// reports an error.
							if (Common.getMid(mActivity).equals("52")) {
								pointGiftLin.setVisibility(View.VISIBLE);
								qrImg.setVisibility(View.VISIBLE);
								vipPreferentialLin.setVisibility(View.VISIBLE);
							} else {
								qrImg.setVisibility(View.GONE);
								pointGiftLin.setVisibility(View.GONE);
								vipPreferentialLin.setVisibility(View.GONE);
							}

							if (Common.getMid(mActivity).equals("68") || Common.getMid(mActivity).equals("83")) {
								refereeLin.setVisibility(View.VISIBLE);
							} else {
								refereeLin.setVisibility(View.GONE);
							}

							// When the result code is not 1, `hasCard` is cleared and the server
							// message goes to the loading view.
							if (CheckCallback.checkHttpResult(mActivity, jsonObject) == 1) {
								jsonObject = jsonObject.optJSONObject("d");
								// An empty "d" object means the request succeeded but the user has
								// no card. A non-empty object sets hasCard (no card clears it), and that flag
								// gates most of the click actions.
								if (!jsonObject.toString().equals("{}")) {
									hasCard = true;
									txtNoCard.setVisibility(View.GONE);
									cardLin.setVisibility(View.GONE);
									txtNoCard.setVisibility(View.GONE);
									txtCardNo.setVisibility(View.VISIBLE);
									txtRefresh.setVisibility(View.VISIBLE);
									cardNumber = jsonObject.getString("cn");
									// `getString` returns the text "null" for a JSON null value,
									// so that text is treated like an empty number and only "No."
									// is shown.
									if (TextUtils.isEmpty(cardNumber) || "null".equals(cardNumber)) {
										txtCardNo.setText("No.");
									} else {
										txtCardNo.setText("No." + cardNumber);
									}

									// 二维码边长：屏幕宽度的1/3
									int w = Common.getWidth(mActivity) / 3;
									// Only mall "52" draws a QR code from "qrc", as a square one
									// third of the screen wide. On a 1080-pixel screen that is 360
									// × 360.
									if (Common.getMid(mActivity).equals("52")) {
										String qrc = jsonObject.optString("qrc");
										Common.println("::::::::::::::::::::::::::::::::::::qrc:" + qrc);
										if (TextUtils.isEmpty(qrc) || "null".equals(qrc)) {
											qrImg.setVisibility(View.GONE);
										} else {
											qrImg.setVisibility(View.VISIBLE);
											qrImg.setImageBitmap(new QRCode().create2DCode(qrc, w, w));
										}
									}

									// "bg" selects a built-in background first. If "bp" also holds
									// an image address, the downloaded image replaces it when it
									// arrives. `getString` throws when either key is missing,
									// which stops the rest of this block.
									if (!TextUtils.isEmpty(jsonObject.getString("bg"))) {
										Common.setSelectedVipCardBg(jsonObject.getString("bg"), vCardBg);
									}
									if (!TextUtils.isEmpty(jsonObject.getString("bp"))) {
										downCardBGImage(jsonObject.getString("bp"));
									}
								} else {
									hasCard = false;
									txtNoCard.setVisibility(View.VISIBLE);
									cardLin.setVisibility(View.VISIBLE);
									txtNoCard.setVisibility(View.VISIBLE);
									txtCardNo.setVisibility(View.GONE);
								}
							} else {
								// After a failed result, card-only actions are blocked through
								// `hasCard`. The card-number line becomes `INVISIBLE`, so it still
								// takes up its space.
								hasCard = false;
								mLoadingView.setMessage(CheckCallback.getMessage(mActivity, jsonObject));
								cardLin.setVisibility(View.GONE);
								txtNoCard.setText("该商场暂无会员卡");
								txtCardNo.setVisibility(View.INVISIBLE);
								txtNoCard.setVisibility(View.VISIBLE);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}

					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						mLoadingView.setShowLoading(false);
					}
				});
	}

	/** 获取会员卡积分 */
	private void getSumPoints() {
		Map<String, String> map = new HashMap<String, String>();
		// The request sends an empty form map. Points are shown only when "m" is 1 and "bonus" is
		// present.
		WebAPI.getInstance(mActivity).requestPost(mid, Constant.SUM_POINT, map, new Response.Listener<String>() {

			@Override
			public void onResponse(String res) {
				Common.println(res);
				try {
					JSONObject jsonObject = new JSONObject(res);
					// `optJSONObject` returns null if "d" is missing or not an object, and the
					// next line then dereferences it.
					if (jsonObject.optInt("m") == 1) {
						jsonObject = jsonObject.optJSONObject("d");
						if (!TextUtils.isEmpty(jsonObject.optString("bonus"))) {
							// `optDouble` yields NaN for a value that is not a number, and NaN > 0
							// is false, so such a value hides the score just like 0 does.
							Double score = jsonObject.optDouble("bonus");
							// The text shown is the raw "bonus" string, not the parsed double.
							// "12.50" is shown as "12.50", not "12.5".
							if (score > 0) {
								textScore.setVisibility(View.VISIBLE);
								textScore.setText(jsonObject.optString("bonus"));
							} else {
								textScore.setVisibility(View.GONE);
							}
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				if (error != null)
					Common.println("error: " + error.getMessage());
			}
		});
	}

	/** 解除绑定 */
	private void unBind() {
		// Kept in the shared `dialog` field, which a refresh started in the meantime would
		// overwrite.
		dialog = new LoadingDialog();
		dialog.progressDialogShow(mActivity, "解除绑定中。。。");

		List<BasicNameValuePair> list = new ArrayList<BasicNameValuePair>();

		if (mid != -1) {
			list.add(new BasicNameValuePair("mid", "" + mid));
		}

		WebAPI.getInstance(mActivity).requestPost(mid, Constant.UN_BIND_MALL_CARD, new HashMap<String, String>(),
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						try {
              dialog.progressDialogClose();
							JSONObject jsonObject = new JSONObject(response);
							if (CheckCallback.checkHttpResult(mActivity, jsonObject) == 1) {
								// After a successful unbind the default card background is
								// restored, and the unbind and refresh actions are hidden at once.
								// `getMyVipCard` then resets the rest of the screen and `hasCard`
								// from the server.
								vCardBg.setBackgroundResource(R.drawable.corners_bg);
								txtUnBind.setVisibility(View.GONE);
								txtRefresh.setVisibility(View.GONE);
								// A result code other than 1 shows no toast here and leaves the
								// screen as it was, apart from closing the dialog.
								getMyVipCard();
								Toast.makeText(mActivity, "成功解除会员卡绑定", Toast.LENGTH_LONG).show();

							}
						} catch (JSONException e) {
							e.printStackTrace();
						}

					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						dialog.progressDialogClose();
					}
				});
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Receives results only for activities started with the fragment's own
		// `startActivityForResult`: the scanner and the card-change screen.
		super.onActivityResult(requestCode, resultCode, data);

		Common.println("requestCode:" + requestCode + ":resultCode:" + resultCode);

		// The scanned text is read from the "str" extra and handed to `MultiQRUtil.checkQR` with
		// both other arguments null. This assumes `data` is present whenever the result code is
		// 1234.
		if (resultCode == 1234) {
			String str = data.getStringExtra("str");
			new MultiQRUtil(mActivity).checkQR(str, null, null);
		} else if (resultCode == MallVipCardChangeActivity.VIP_CARD_CHANGE) {
			getMyVipCard();
		}

	}

}
