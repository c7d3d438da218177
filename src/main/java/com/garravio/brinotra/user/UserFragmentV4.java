/*
 * Drives the user's personal page as a support-library Fragment. onCreateView inflates the layout,
 * and initViews binds every view, sets the app and mall flags, applies the saved cover image,
 * shows or hides rows by mall and by MallConfig through getMenuInfo, and then registers this
 * fragment as the click listener. onActivityCreated and onResume fill the page through WebAPI POST
 * requests: initData and getUser load the nickname and avatar, getTopCount loads the message,
 * follow, sign-in, points and member-level figures, and getBottomCount loads the per-row badge
 * counts. onClick sends each row to its screen; most rows need a login, and many divert to
 * LookingForwardActivity when the matching mallConfig wait flag is set. Logging out here blanks
 * every figure, resets the header and reapplies the menu, while onActivityResult handles the QR
 * scan and cover-picker results.
 */
package com.garravio.brinotra.user;

import android.app.Activity;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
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

import com.garravio.brinotra.LookingForwardActivity;
import com.garravio.brinotra.MainActivity;
import com.garravio.brinotra.BrinotraApplication;
import com.garravio.brinotra.R;
import com.garravio.brinotra.config.MallConfig;
import com.garravio.brinotra.data.CoverDate;
import com.garravio.brinotra.data.UserData;
import com.garravio.brinotra.dialog.LoadingDialog;
import com.garravio.brinotra.game.MallGamePrizeListActivity;
import com.garravio.brinotra.mall.MallQAActivity;
import com.garravio.brinotra.message.MessageActivity;
import com.garravio.brinotra.more.MoreActivity;
import com.garravio.brinotra.qr.CaptureActivity;
import com.garravio.brinotra.qr.MultiQRUtil;
import com.garravio.brinotra.shdyc.user.member.MemberCardPackageActivity;
import com.garravio.brinotra.user.checkin.MySignGiftListActivity;
import com.garravio.brinotra.user.follow.MyFollowActivity;
import com.garravio.brinotra.user.food.MyFoodMenuActivity;
import com.garravio.brinotra.user.food.MyFoodQueueListActivityV2;
import com.garravio.brinotra.user.food.MyFoodScheduledListActivityV2;
import com.garravio.brinotra.user.groupon.MyGrouponMainActivityV2;
import com.garravio.brinotra.user.groupon.MyGrouponTicketsMainActivityV2;
import com.garravio.brinotra.user.movie.MyMovieOrderListActivity;
import com.garravio.brinotra.user.park.MyParkingBindActivity;
import com.garravio.brinotra.user.park.MyParkingListActivityV2;
import com.garravio.brinotra.user.park.MyParkingPaymentListActivity;
import com.garravio.brinotra.user.preferential.MyPreferentialActivityV2;
import com.garravio.brinotra.user.preferential.MyPreferentialActivityV3;
import com.garravio.brinotra.user.sale.MySaleMainActivityV2;
import com.garravio.brinotra.user.sale.MySaleTicketsListActivity;
import com.garravio.brinotra.user.vipcard.MyVipCardsActivityV3;
import com.garravio.brinotra.util.CheckCallback;
import com.garravio.brinotra.util.Common;
import com.garravio.brinotra.util.Constant;
import com.garravio.brinotra.util.DownImage;
import com.garravio.brinotra.util.ImageUtil;
import com.garravio.brinotra.util.MainUtil;
import com.garravio.brinotra.util.SignUtil;
import com.garravio.brinotra.util.StartActivityUtil;
import com.garravio.brinotra.util.WebAPI;
import com.garravio.brinotra.util.app.CydycUtil;
import com.garravio.brinotra.util.app.ScgwzxUtil;
import com.garravio.brinotra.util.app.ShdycUtil;
import com.garravio.brinotra.util.app.ShxsjUtil;
import com.garravio.brinotra.util.app.TjdycUtil;
import com.garravio.brinotra.util.app.UserUtil;
import com.garravio.brinotra.util.app.XtjUtil;
import com.garravio.brinotra.vipcard.MallVipCardMainActivity;
import com.garravio.brinotra.vipcard.MallVipGiftTicketListActivityV2;
import com.garravio.brinotra.vipcard.MallVipPointsQureyListActivityV2;
import com.garravio.brinotra.vipcard.shxsj.MallVipXsjPointsQureyListMainActivity;
import com.garravio.brinotra.vipcard.wfj.MallVipWfjPointsQureyListActivityV2;
import com.garravio.brinotra.webview.CydycFoodWebViewActivity;
import com.garravio.brinotra.webview.MySignWebViewActivity;
import com.garravio.brinotra.webview.NewWebViewActivity;
import com.garravio.brinotra.webview.OtherWebViewActivity;
import com.garravio.brinotra.widget.CustomerScrollView;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;

import java.io.IOException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the single View.OnClickListener for every row registered in openClick, telling rows
 * apart by view id in onClick. Every view field stays null until initViews runs from onCreateView,
 * so the lifecycle methods and the Volley callbacks that touch these fields rely on the view
 * having been created first.
 */
public class UserFragmentV4 extends Fragment implements View.OnClickListener {
    /**
     * Badge labels written by getBottomCount, which shows a positive count as its digits and an
     * empty string otherwise, and blanked again by the logout branch of onClick.
     */
    private TextView myGrouponCountV2;
    private TextView myPromotionCountV2;
    private TextView myActivityCountV2;
    private TextView mySaleTicketsCountV2;
    private TextView myGroupPurchaseCountV2;
    private TextView mySaleCountV2;
    private TextView myGameTicketCountV2;
    private TextView myMovieCountV2;
    private TextView myTicketCountV2;
    private TextView myBookCountV2;
    private TextView myMenuCountV2;
    /**
     * Member-level label: getTopCount writes the level with a fixed suffix and makes it visible,
     * and logout blanks and hides it.
     */
    private TextView myCardV2;
    /**
     * Recreated by each getUrl call; the cancel listener and both request callbacks dismiss
     * whichever dialog this field holds at that moment.
     */
    private LoadingDialog dialog;
    /**
     * Both rows are only ever made visible in initViews, each for one mall check; otherwise they
     * keep the visibility the layout gives them.
     */
    private RelativeLayout myLsjLayout;
    private RelativeLayout myParkBindLayout;
    private TextView myPromotionText;

    /**
     * Cydyc badge labels, fed by the ytswm, ytsdc, ytswz, ytspd, ytstg, ytspj and ytszf keys of
     * the bottom-count response, in this field order.
     */
    private TextView myCydycTakeoutCountV2;
    private TextView myCydycMenuCountV2;
    private TextView myCydycBookCountV2;
    private TextView myCydycQueueCountV2;
    private TextView myCydycGroupCountV2;
    private TextView myCydycEvaluationCountV2;
    private TextView myCydycPaymentCountV2;

    /**
     * Points figure, filled from the p key by getTopCount and blanked on logout.
     */
    private TextView myScoreNumber;

    /** 用户头像，昵称 **/
    private ImageView my_avatar_v2;
    /**
     * Header name: getUser writes the server nickname here, and logout puts back the login prompt
     * text.
     */
    private TextView my_name_v2;
    private RelativeLayout my_groupon_layout_v2;
    private RelativeLayout my_promotion_layout_v2;

    private RelativeLayout myActivityLayoutV2;
    private TextView myActivityText;
    private RelativeLayout my_card_layout_v2;
    private RelativeLayout my_sale_tickets_layout_v2;
    private RelativeLayout my_grouppurchase_layout_v2;
    private RelativeLayout my_sale_layout_v2;
    private RelativeLayout my_movie_layout_v2;
    private RelativeLayout mySignGiftLayout;
    private RelativeLayout my_ticket_layout_v2;
    private RelativeLayout my_book_layout_v2;
    private RelativeLayout my_menu_layout_v2;
    /**
     * Hidden for mid "73" by getMenuInfo, while mid "72" hides only my_park_layout_v2.
     */
    private RelativeLayout my_park;
    private RelativeLayout my_park_layout_v2;
    private RelativeLayout my_park_payment_layout_v2;
    private RelativeLayout feedback_layout_v3;
    private RelativeLayout my_vipcard_layout_v2;

    private RelativeLayout myCydycFood;
    private RelativeLayout myCydycTakeoutLayoutV2;
    private RelativeLayout myCydycMenuLayoutV2;
    private RelativeLayout myCydycBookLayoutV2;
    private RelativeLayout myCydycQueueLayoutV2;
    private RelativeLayout myCydycGroupLayoutV2;
    private RelativeLayout myCydycEvaluationLayoutV2;
    private RelativeLayout myCydycPaymentLayoutV2;


    private LinearLayout my_avatar_layout_v2;
    /**
     * Hidden when the config food flag is off, and also whenever CydycUtil identifies the mall,
     * which shows myCydycFood instead.
     */
    private RelativeLayout myFood;// 美食队列排号预约
    /**
     * Shown by getMenuInfo when at least one of the movie, sale and groupon flags is on.
     */
    private RelativeLayout myOrderLayout;
    /** 抽奖 **/
    private RelativeLayout myLotteryTicketLayout;

    private RelativeLayout vipcardLayout;
    /**
     * Hidden when MainActivity.isTabMore is set, otherwise shown; a click opens MoreActivity even
     * without a login.
     */
    private ImageView myMoreSetting;

    private RelativeLayout myPointRegisterLayout;
    private RelativeLayout myGiftTicketLayout;
    private RelativeLayout myGameTicketLayout;
    private TextView myMsgNumber;
    private TextView myFollowNumber;
    private TextView mySignNumber;
    /**
     * Its visibility doubles as a login marker: onActivityCreated hides it when no token is
     * stored, logout hides it once isLogin fails, and onResume treats a hidden row together with a
     * non-empty token as a fresh login.
     */
    private TextView exitLogin;
    // 用户信息
    private LinearLayout myMsgLayout;
    /**
     * The message, follow, sign and score blocks are each shown only when the matching MallConfig
     * flag is on; the sign block follows the check-in type instead.
     */
    private LinearLayout myFollowLayout;
    private LinearLayout mySignLayout;
    private LinearLayout myScoreLayout;
    /**
     * Custom scroll view given the cover image, the move view and the base line in initViews;
     * logout scrolls it back to the top.
     */
    private CustomerScrollView personalScrollView;
    /**
     * True only when the app is not a Shdyc app and the mall's group id is 1; it sends the score
     * row to the Wfj points list before any other check.
     */
    private boolean isWFJ;
    /**
     * Set from ShdycUtil in initViews; routes the card row to MemberCardPackageActivity and keeps
     * isWFJ false, because the group-id check sits in the else branch.
     */
    private boolean isSHDYCAPP;
    /**
     * Empty until getMenuInfo copies the config's check-in URL; the sign row passes it to
     * MySignWebViewActivity when the check-in type is 1.
     */
    private String checkInUrl = "";
    /**
     * Saved cover location from CoverDate, read in initViews and read again after the cover picker
     * returns.
     */
    private String coverImgUrl = "";
    private ImageView myImgBg;
    private View moveView;
    private View baseLine;

    /**
     * Last parsed profile response from getUser, replaced on every call.
     */
    private JSONObject jsonObj;
    private String strAvatar;
    /**
     * Captured at the start of initViews and used by every later method and callback as the
     * context for routing checks, requests and starting activities.
     */
    private Activity mActivity;
    /**
     * One intent field shared by every onClick branch and by the getUrl callback; each use builds
     * a fresh Intent before starting it, so no extras carry over between clicks.
     */
    private Intent intent;

    /**
     * Both app flags start false; initViews sets at most one of them to true.
     */
    public UserFragmentV4() {
        super();
        isWFJ = false;
        isSHDYCAPP = false;
    }

    /**
     * Runs after onCreateView, so exitLogin is already bound; with no stored token the logout row
     * is hidden before initData decides whether to fetch the profile.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (TextUtils.isEmpty(UserData.getUserToken(getActivity()))) {
            exitLogin.setVisibility(View.GONE);
        }
        initData();
    }

    /**
     * Inflates without attaching to the container, as a fragment's view is attached by the
     * framework, then binds and configures everything through initViews before returning it.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.my_v4, container, false);
        initViews(v);
        return v;
    }

    /**
     * Order matters here: mActivity must be set before the flags and mall checks read it, views
     * must be bound before the scroll-view wiring and visibility changes, and openClick runs last,
     * once every field it registers is bound.
     */
    public void initViews(View v) {
        mActivity = getActivity();
        // Example: in a Shdyc app isSHDYCAPP becomes true and mallInfo is never read; otherwise a
        // mallInfo group id of 1 makes isWFJ true, and a null mallInfo leaves both flags false.
        if (ShdycUtil.isShdycByAppType(mActivity)) {
            isSHDYCAPP = true;
        } else if (BrinotraApplication.getInstance().mallInfo != null) {
            isWFJ = BrinotraApplication.getInstance().mallInfo.getGroupId() == 1;
        }

        myGrouponCountV2 = (TextView) v.findViewById(R.id.my_groupon_count_v2);
        myPromotionCountV2 = (TextView) v.findViewById(R.id.my_promotion_count_v2);
        myActivityCountV2 = (TextView) v.findViewById(R.id.my_activity_count_v2);
        mySignGiftTicketCountV2 = (TextView) v.findViewById(R.id.my_sign_gift_ticket_count_v2);
        mySaleTicketsCountV2 = (TextView) v.findViewById(R.id.my_sale_tickets_count_v2);
        myGiftTicketCountV2 = (TextView) v.findViewById(R.id.my_gift_ticket_count_v2);
        myGameTicketCountV2 = (TextView) v.findViewById(R.id.my_game_ticket_count_v2);
        myMovieCountV2 = (TextView) v.findViewById(R.id.my_movie_count_v2);
        mySaleCountV2 = (TextView) v.findViewById(R.id.my_sale_count_v2);
        myGroupPurchaseCountV2 = (TextView) v.findViewById(R.id.my_grouppurchase_count_v2);
        myParkCountV2 = (TextView) v.findViewById(R.id.my_park_count_v2);
        myParkPaymentCountV2 = (TextView) v.findViewById(R.id.my_park_payment_count_v2);
        myTicketCountV2 = (TextView) v.findViewById(R.id.my_ticket_count_v2);
        myBookCountV2 = (TextView) v.findViewById(R.id.my_book_count_v2);
        myMenuCountV2 = (TextView) v.findViewById(R.id.my_menu_count_v2);
        myScoreNumber = (TextView) v.findViewById(R.id.my_score_number);
        myCardV2 = (TextView) v.findViewById(R.id.my_card_v2);

        myCydycTakeoutCountV2 = (TextView) v.findViewById(R.id.my_cydyc_takeout_count_v2);
        myCydycMenuCountV2 = (TextView) v.findViewById(R.id.my_cydyc_menu_count_v2);
        myCydycBookCountV2 = (TextView) v.findViewById(R.id.my_cydyc_book_count_v2);
        myCydycQueueCountV2 = (TextView) v.findViewById(R.id.my_cydyc_queue_count_v2);
        myCydycGroupCountV2 = (TextView) v.findViewById(R.id.my_cydyc_group_count_v2);
        myCydycEvaluationCountV2 = (TextView) v.findViewById(R.id.my_cydyc_evaluation_count_v2);
        myCydycPaymentCountV2 = (TextView) v.findViewById(R.id.my_cydyc_payment_count_v2);

        my_avatar_v2 = (ImageView) v.findViewById(R.id.my_avatar_v2);
        my_name_v2 = (TextView) v.findViewById(R.id.my_name_v2);
        my_groupon_layout_v2 = (RelativeLayout) v.findViewById(R.id.my_groupon_layout_v2);
        my_promotion_layout_v2 = (RelativeLayout) v.findViewById(R.id.my_promotion_layout_v2);
        myPromotionText = (TextView) v.findViewById(R.id.my_promotion_text_v2);
        myActivityLayoutV2 = (RelativeLayout) v.findViewById(R.id.my_activity_layout_v2);
        myActivityText = (TextView) v.findViewById(R.id.my_activity_text_v2);
        my_card_layout_v2 = (RelativeLayout) v.findViewById(R.id.my_card_layout_v2);
        my_grouppurchase_layout_v2 = (RelativeLayout) v.findViewById(R.id.my_grouppurchase_layout_v2);
        my_sale_tickets_layout_v2 = (RelativeLayout) v.findViewById(R.id.my_sale_tickets_layout_v2);
        my_sale_layout_v2 = (RelativeLayout) v.findViewById(R.id.my_sale_layout_v2);
        my_movie_layout_v2 = (RelativeLayout) v.findViewById(R.id.my_movie_layout_v2);
        mySignGiftLayout = (RelativeLayout) v.findViewById(R.id.my_sign_gift_ticket_layout_v3);
        my_ticket_layout_v2 = (RelativeLayout) v.findViewById(R.id.my_ticket_layout_v2);
        my_book_layout_v2 = (RelativeLayout) v.findViewById(R.id.my_book_layout_v2);
        my_menu_layout_v2 = (RelativeLayout) v.findViewById(R.id.my_menu_layout_v2);
        my_park = (RelativeLayout) v.findViewById(R.id.my_park);
        my_park_layout_v2 = (RelativeLayout) v.findViewById(R.id.my_park_layout_v2);
        my_park_payment_layout_v2 = (RelativeLayout) v.findViewById(R.id.my_park_payment_layout_v2);
        feedback_layout_v3 = (RelativeLayout) v.findViewById(R.id.feedback_layout_v3);

        my_vipcard_layout_v2 = (RelativeLayout) v.findViewById(R.id.my_vipcard_layout_v2);
        myLsjLayout = (RelativeLayout) v.findViewById(R.id.my_lsj_layout_v2);
        myParkBindLayout = (RelativeLayout) v.findViewById(R.id.my_park_bind_layout_v2);
        myCydycTakeoutLayoutV2 = (RelativeLayout) v.findViewById(R.id.my_cydyc_takeout_layout_v2);
        myCydycMenuLayoutV2 = (RelativeLayout) v.findViewById(R.id.my_cydyc_menu_layout_v2);
        myCydycBookLayoutV2 = (RelativeLayout) v.findViewById(R.id.my_cydyc_book_layout_v2);
        myCydycQueueLayoutV2 = (RelativeLayout) v.findViewById(R.id.my_cydyc_queue_layout_v2);
        myCydycGroupLayoutV2 = (RelativeLayout) v.findViewById(R.id.my_cydyc_group_layout_v2);
        myCydycEvaluationLayoutV2 = (RelativeLayout) v.findViewById(R.id.my_cydyc_evaluation_layout_v2);
        myCydycPaymentLayoutV2 = (RelativeLayout) v.findViewById(R.id.my_cydyc_payment_layout_v2);

        my_avatar_layout_v2 = (LinearLayout) v.findViewById(R.id.my_avatar_layout_v2);
        myFood = (RelativeLayout) v.findViewById(R.id.my_food);
        myLotteryTicketLayout = (RelativeLayout) v.findViewById(R.id.my_lottery_ticket_layout_v3);

        myCydycFood = (RelativeLayout) v.findViewById(R.id.my_cydyc_food_layout);
        /* 消息列表 */
        myMsgLayout = (LinearLayout) v.findViewById(R.id.my_msg_layout);
        mySignLayout = (LinearLayout) v.findViewById(R.id.my_sign_layout);
        myFollowLayout = (LinearLayout) v.findViewById(R.id.my_follow_layout);
        myScoreLayout = (LinearLayout) v.findViewById(R.id.my_score_layout);
        myOrderLayout = (RelativeLayout) v.findViewById(R.id.my_order_layout);
        vipcardLayout = (RelativeLayout) v.findViewById(R.id.vipcard_layout);
        // 更多设置
        myMoreSetting = (ImageView) v.findViewById(R.id.my_more_setting);

        myPointRegisterLayout = (RelativeLayout) v.findViewById(R.id.my_point_register_layout_v3);
        myGiftTicketLayout = (RelativeLayout) v.findViewById(R.id.my_gift_ticket_layout_v3);
        myGameTicketLayout = (RelativeLayout) v.findViewById(R.id.my_game_ticket_layout_v3);
        myMsgNumber = (TextView) v.findViewById(R.id.my_msg_number);
        myFollowNumber = (TextView) v.findViewById(R.id.my_follow_number);
        mySignNumber = (TextView) v.findViewById(R.id.my_sign_number);
        exitLogin = (TextView) v.findViewById(R.id.exit_login);

        // The scroll view receives the cover image, move view and base line it works with, so all
        // three must be bound before these calls.
        personalScrollView = (CustomerScrollView) v.findViewById(R.id.personalScrollView);
        myImgBg = (ImageView) v.findViewById(R.id.my_img_bg);
        moveView = (View) v.findViewById(R.id.move_view);
        baseLine = (View) v.findViewById(R.id.base_line);
        personalScrollView.setImageView(myImgBg);
        personalScrollView.setMoveView(moveView);
        personalScrollView.setBaseLine(baseLine);

        // A null or empty saved cover leaves the layout's default image in place; otherwise the
        // bitmap is read through ImageUtil.
        coverImgUrl = CoverDate.getCoverImgUrl(mActivity);
        if (null != coverImgUrl && !coverImgUrl.equals("")) {
            myImgBg.setImageBitmap(ImageUtil.readBitmap(mActivity, coverImgUrl));
        }

        // A checkMall result of 89 relabels the promotion and activity rows and shows the lottery
        // row; any other result hides the lottery row.
        if (Common.checkMall(mActivity) == 89) {
            myActivityText.setText("品牌活动券");
            myPromotionText.setText("电子优惠券");
            myLotteryTicketLayout.setVisibility(View.VISIBLE);
        } else {
            myLotteryTicketLayout.setVisibility(View.GONE);
        }
        // MainActivity.isTabMore is read once here, so the settings icon keeps this visibility
        // until the view is created again.
        if (MainActivity.isTabMore) {
            myMoreSetting.setVisibility(View.GONE);
        } else {
            myMoreSetting.setVisibility(View.VISIBLE);
        }
        // The next three checks change visibility in one direction only, so a mall that fails a
        // check keeps the layout's visibility for that row.
        if (ScgwzxUtil.isScgwzxByMid(mActivity)) {
            my_vipcard_layout_v2.setVisibility(View.GONE);
        }
        if (TjdycUtil.isTjdycByMid(mActivity)) {
            myLsjLayout.setVisibility(View.VISIBLE);
        }
        if (Common.getMid(mActivity).equals("103")) {
            myParkBindLayout.setVisibility(View.VISIBLE);
        }
        // Applies MallConfig-driven visibility before listeners are attached; the logout branch
        // calls the same method again.
        getMenuInfo();
        openClick();
    }

    /**
     * Registers this fragment on each clickable row; a row added to the layout needs both a
     * registration here and a branch in onClick, or its taps do nothing.
     */
    public void openClick() {
        my_groupon_layout_v2.setOnClickListener(this);
        my_promotion_layout_v2.setOnClickListener(this);
        myActivityLayoutV2.setOnClickListener(this);
        my_card_layout_v2.setOnClickListener(this);
        my_grouppurchase_layout_v2.setOnClickListener(this);
        my_sale_tickets_layout_v2.setOnClickListener(this);
        my_sale_layout_v2.setOnClickListener(this);
        my_movie_layout_v2.setOnClickListener(this);
        my_ticket_layout_v2.setOnClickListener(this);
        my_book_layout_v2.setOnClickListener(this);
        my_menu_layout_v2.setOnClickListener(this);
        my_avatar_layout_v2.setOnClickListener(this);
        myMsgLayout.setOnClickListener(this);
        myFollowLayout.setOnClickListener(this);
        mySignLayout.setOnClickListener(this);
        myScoreLayout.setOnClickListener(this);
        myMoreSetting.setOnClickListener(this);
        exitLogin.setOnClickListener(this);
        myPointRegisterLayout.setOnClickListener(this);
        myGiftTicketLayout.setOnClickListener(this);
        mySignGiftLayout.setOnClickListener(this);
        my_park_layout_v2.setOnClickListener(this);
        my_park_payment_layout_v2.setOnClickListener(this);
        feedback_layout_v3.setOnClickListener(this);
        my_vipcard_layout_v2.setOnClickListener(this);
        myImgBg.setOnClickListener(this);
        myGameTicketLayout.setOnClickListener(this);
        myCydycTakeoutLayoutV2.setOnClickListener(this);
        myCydycMenuLayoutV2.setOnClickListener(this);
        myCydycBookLayoutV2.setOnClickListener(this);
        myCydycQueueLayoutV2.setOnClickListener(this);
        myCydycGroupLayoutV2.setOnClickListener(this);
        myCydycEvaluationLayoutV2.setOnClickListener(this);
        myCydycPaymentLayoutV2.setOnClickListener(this);
        myLotteryTicketLayout.setOnClickListener(this);
        myLsjLayout.setOnClickListener(this);
        myParkBindLayout.setOnClickListener(this);
    }

    /**
     * Handled in three tiers: the settings icon opens MoreActivity for anyone, the avatar opens
     * AccountActivity only after UserUtil.isLogin passes, and every other row returns at once when
     * that check fails, before its own branch is reached.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.my_more_setting) {
            intent = new Intent(mActivity, MoreActivity.class);
            mActivity.startActivity(intent);
        } else if (v.getId() == R.id.my_avatar_layout_v2) {
            if (UserUtil.isLogin(mActivity)) {
                intent = new Intent(mActivity, AccountActivity.class);
                // Started through the host activity with request code 1000, so the result goes to
                // the activity's onActivityResult, not to this fragment's.
                mActivity.startActivityForResult(intent, 1000);
            }
        } else {
            if (!UserUtil.isLogin(mActivity)) {
                return;
            }
            if (v.getId() == R.id.feedback_layout_v3) {
                intent = new Intent(mActivity, MallQAActivity.class);
                mActivity.startActivity(intent);
            } else if (v.getId() == R.id.my_groupon_layout_v2) {
                // Pattern for most rows below: when the matching mallConfig wait flag is true, the
                // placeholder LookingForwardActivity opens instead of the real list.
                if (BrinotraApplication.getInstance().mallConfig.isGrouponWait()) {
                    intent = new Intent(mActivity, LookingForwardActivity.class);
                } else {
                    intent = new Intent(mActivity, MyGrouponTicketsMainActivityV2.class);
                }
                mActivity.startActivity(intent);
            } else if (v.getId() == R.id.my_promotion_layout_v2) {
                if (BrinotraApplication.getInstance().mallConfig.isPromotionWait()) {
                    intent = new Intent(mActivity, LookingForwardActivity.class);
                } else {

                    // The promotion and activity rows share MyPreferentialActivityV3 and differ
                    // only by the ct extra, 2 for promotions and 1 for brand activities; an old
                    // version opens MyPreferentialActivityV2 with no extra.
                    if (Common.isOldVersion()) {
                        intent = new Intent(mActivity, MyPreferentialActivityV2.class);
                    } else {
                        intent = new Intent(mActivity, MyPreferentialActivityV3.class);
                        intent.putExtra("ct", 2);
                    }

                }
                mActivity.startActivity(intent);
            } else if (v.getId() == R.id.my_activity_layout_v2) {
                if (BrinotraApplication.getInstance().mallConfig.isActivitiesWait()) {
                    intent = new Intent(mActivity, LookingForwardActivity.class);
                } else {
                    intent = new Intent(mActivity, MyPreferentialActivityV3.class);
                    intent.putExtra("ct", 1);
                }
                mActivity.startActivity(intent);
            } else if (v.getId() == R.id.my_card_layout_v2) {
                if (BrinotraApplication.getInstance().mallConfig.isVipWait()) {
                    intent = new Intent(mActivity, LookingForwardActivity.class);
                } else {
                    // A Shdyc app opens the member card package with type 1; any other app opens
                    // MyVipCardsActivityV3.
                    if (isSHDYCAPP) {
                        intent = new Intent(mActivity, MemberCardPackageActivity.class);
                        intent.putExtra("type", 1);
                    } else {
                        intent = new Intent(mActivity, MyVipCardsActivityV3.class);
                    }
                }

                mActivity.startActivity(intent);
            } else if (v.getId() == R.id.my_grouppurchase_layout_v2) {
                if (BrinotraApplication.getInstance().mallConfig.isGrouponWait()) {
                    intent = new Intent(mActivity, LookingForwardActivity.class);
                } else {
                    intent = new Intent(mActivity, MyGrouponMainActivityV2.class);
                }
                mActivity.startActivity(intent);
            } else if (v.getId() == R.id.my_sale_layout_v2) {
                if (BrinotraApplication.getInstance().mallConfig.isSaleWait()) {
                    intent = new Intent(mActivity, LookingForwardActivity.class);
                } else {
                    intent = new Intent(mActivity, MySaleMainActivityV2.class);
                }
                mActivity.startActivity(intent);
            } else if (v.getId() == R.id.my_sale_tickets_layout_v2) {
                if (BrinotraApplication.getInstance().mallConfig.isSaleWait()) {
                    intent = new Intent(mActivity, LookingForwardActivity.class);
                } else {
                    intent = new Intent(mActivity, MySaleTicketsListActivity.class);
                }
                mActivity.startActivity(intent);
            } else if (v.getId() == R.id.my_movie_layout_v2) {
                if (BrinotraApplication.getInstance().mallConfig.isMovieWait()) {
                    intent = new Intent(mActivity, LookingForwardActivity.class);
                } else {
                    intent = new Intent(mActivity, MyMovieOrderListActivity.class);
                }
                mActivity.startActivity(intent);
            } else if (v.getId() == R.id.my_ticket_layout_v2) {
                if (BrinotraApplication.getInstance().mallConfig.isFoodWait()) {
                    intent = new Intent(mActivity, LookingForwardActivity.class);
                } else {
                    intent = new Intent(mActivity, MyFoodQueueListActivityV2.class);
                }
                mActivity.startActivity(intent);
            } else if (v.getId() == R.id.my_book_layout_v2) {
                if (BrinotraApplication.getInstance().mallConfig.isFoodWait()) {
                    intent = new Intent(mActivity, LookingForwardActivity.class);
                } else {
                    intent = new Intent(mActivity, MyFoodScheduledListActivityV2.class);
                }
                mActivity.startActivity(intent);
            } else if (v.getId() == R.id.my_menu_layout_v2) {
                if (BrinotraApplication.getInstance().mallConfig.isFoodWait()) {
                    intent = new Intent(mActivity, LookingForwardActivity.class);
                } else {
                    intent = new Intent(mActivity, MyFoodMenuActivity.class);
                }
                mActivity.startActivity(intent);
            } else if (v.getId() == R.id.my_park_layout_v2) {
                if (BrinotraApplication.getInstance().mallConfig.isParkingWait()) {
                    intent = new Intent(mActivity, LookingForwardActivity.class);
                } else {
                    intent = new Intent(mActivity, MyParkingListActivityV2.class);
                }
                mActivity.startActivity(intent);
            } else if (v.getId() == R.id.my_park_payment_layout_v2) {
                if (BrinotraApplication.getInstance().mallConfig.isParkingWait()) {
                    intent = new Intent(mActivity, LookingForwardActivity.class);
                } else {
                    intent = new Intent(mActivity, MyParkingPaymentListActivity.class);
                }
                mActivity.startActivity(intent);
            } else if (v.getId() == R.id.my_point_register_layout_v3) {
                // Launched through the fragment with 1234, so the result comes to this fragment's
                // onActivityResult; that method matches the result code, so the scanned text is
                // handled only when CaptureActivity finishes with 1234 as its result code.
                intent = new Intent(mActivity, CaptureActivity.class);
                startActivityForResult(intent, 1234);
            } else if (v.getId() == R.id.my_gift_ticket_layout_v3) {
                // Gift tickets follow the VIP wait flag, like the card, VIP card and generic
                // points rows.
                if (BrinotraApplication.getInstance().mallConfig.isVipWait()) {
                    intent = new Intent(mActivity, LookingForwardActivity.class);
                } else {
                    intent = new Intent(mActivity, MallVipGiftTicketListActivityV2.class);
                }
                startActivity(intent);
            } else if (v.getId() == R.id.my_game_ticket_layout_v3) {
                // Game and sign-gift tickets have no wait flag and always open their lists.
                intent = new Intent(mActivity, MallGamePrizeListActivity.class);
                startActivity(intent);
            } else if (v.getId() == R.id.my_sign_gift_ticket_layout_v3) {
                intent = new Intent(mActivity, MySignGiftListActivity.class);
                startActivity(intent);
            } else if (v.getId() == R.id.my_msg_layout) {
                if (UserUtil.isLogin(mActivity)) {
                    intent = new Intent(mActivity, MessageActivity.class);
                    startActivity(intent);
                }
            } else if (v.getId() == R.id.my_follow_layout) {
                intent = new Intent(mActivity, MyFollowActivity.class);
                mActivity.startActivity(intent);
            } else if (v.getId() == R.id.my_sign_layout) {
                // Check-in type 1 opens the check-in web page with checkInUrl from getMenuInfo;
                // type 2 signs in directly through SignUtil and, on success, reloads the top
                // figures so the sign count updates; any other type does nothing here.
                if (BrinotraApplication.getInstance().mallConfig.getCheckInType() == 1) {
                    intent = new Intent(mActivity, MySignWebViewActivity.class);
                    intent.putExtra("url", checkInUrl);
                    startActivity(intent);
                } else if (BrinotraApplication.getInstance().mallConfig.getCheckInType() == 2) {
                    SignUtil.clickSign(mActivity, new StartActivityUtil.SignSuccessLinstener() {
                        @Override
                        public void onSignSuccess() {
                            getTopCount();
                        }
                    });
                }
            } else if (v.getId() == R.id.my_score_layout) {
                // Checked in order: a Wfj mall first, then a Shxsj mall by mid, and only then the
                // generic list, which alone consults the VIP wait flag.
                if (isWFJ) {
                    intent = new Intent(mActivity, MallVipWfjPointsQureyListActivityV2.class);
                    mActivity.startActivity(intent);
                } else if (ShxsjUtil.isShxsjByMid(mActivity)) {
                    intent = new Intent(mActivity, MallVipXsjPointsQureyListMainActivity.class);
                    mActivity.startActivity(intent);
                } else {
                    if (BrinotraApplication.getInstance().mallConfig.isVipWait()) {
                        intent = new Intent(mActivity, LookingForwardActivity.class);
                    } else {
                        intent = new Intent(mActivity, MallVipPointsQureyListActivityV2.class);
                    }
                    startActivity(intent);
                }
            } else if (v.getId() == R.id.my_vipcard_layout_v2) {
                if (BrinotraApplication.getInstance().mallConfig.isVipWait()) {
                    intent = new Intent(mActivity, LookingForwardActivity.class);
                } else {
                    intent = new Intent(mActivity, MallVipCardMainActivity.class);
                }
                startActivity(intent);
            } else if (v.getId() == R.id.exit_login) {
                UserData.exitLogin(mActivity);
                myMsgNumber.setText("");
                myFollowNumber.setText("");
                mySignNumber.setText("");

                myGrouponCountV2.setText("");
                mySaleTicketsCountV2.setText("");
                myGroupPurchaseCountV2.setText("");
                mySaleCountV2.setText("");
                myMovieCountV2.setText("");
                myTicketCountV2.setText("");
                myBookCountV2.setText("");
                myMenuCountV2.setText("");
                myPromotionCountV2.setText("");
                myActivityCountV2.setText("");
                myCardV2.setText("");

                myScoreNumber.setText("");

                myCydycTakeoutCountV2.setText("");
                myCydycMenuCountV2.setText("");
                myCydycBookCountV2.setText("");
                myCydycQueueCountV2.setText("");
                myCydycGroupCountV2.setText("");
                myCydycEvaluationCountV2.setText("");
                myCydycPaymentCountV2.setText("");
                myGameTicketCountV2.setText("");

                // Stays hidden until a later successful getTopCount response shows it again.
                myCardV2.setVisibility(View.GONE);
                // Only a MainActivity host has the state and home to refresh (UserActivityV4 has
                // neither). Mall 66 and Shdyc apps skip the state refresh.
                if (mActivity instanceof MainActivity && !Common.getMid(mActivity).equals("66") && !ShdycUtil.isShdycByAppType(mActivity)) {
                    ((MainActivity) mActivity).getMyState();
                }
                // Only an Xtj app hosted by MainActivity refreshes its home screen after logout.
                if (mActivity instanceof MainActivity && XtjUtil.isXtjByAppType(mActivity)) {
                    ((MainActivity) mActivity).refreshHome();
                }
                // Menu visibility is reapplied from the current MallConfig, and the header returns
                // to the default avatar and the login prompt.
                getMenuInfo();
                my_avatar_v2.setImageResource(R.drawable.bg_my_icon_v2);
                my_name_v2.setText("请登录");

                if (!UserUtil.isLogin(mActivity))
                    exitLogin.setVisibility(View.GONE);
                // initData requests the profile only when a usable token is still stored; with
                // none, the header keeps the defaults just set.
                initData();
                // Returns the page to its top after the content above has changed.
                personalScrollView.scrollTo(0, 0);
            } else if (v.getId() == R.id.my_img_bg) {
                // Opens the cover picker only when the asset folder img holds at least one file
                // and checkMall is not 1; for an empty folder the list size is 0 and nothing
                // opens, and an IOException from listing is printed and also opens nothing.
                AssetManager assetManager = mActivity.getAssets();
                try {
                    List<String> image_filenames = Arrays.asList(assetManager.list("img"));
                    if (image_filenames.size() > 0 && Common.checkMall(mActivity) != 1) {
                        intent = new Intent(mActivity, UserCoverActivity.class);
                        // Request code COVER; onActivityResult reloads the cover when the picker
                        // finishes with COVER as its result code.
                        startActivityForResult(intent, UserCoverActivity.COVER);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            } else if (v.getId() == R.id.my_cydyc_takeout_layout_v2) {
                // All seven Cydyc rows open the same web view activity and differ only by the one
                // boolean extra set to true, whose name picks the section.
                intent = new Intent(mActivity, CydycFoodWebViewActivity.class);
                intent.putExtra("isTakeout", true);
                startActivity(intent);
            } else if (v.getId() == R.id.my_cydyc_menu_layout_v2) {
                intent = new Intent(mActivity, CydycFoodWebViewActivity.class);
                intent.putExtra("isMenu", true);
                startActivity(intent);
            } else if (v.getId() == R.id.my_cydyc_book_layout_v2) {
                intent = new Intent(mActivity, CydycFoodWebViewActivity.class);
                intent.putExtra("isBook", true);
                startActivity(intent);
            } else if (v.getId() == R.id.my_cydyc_queue_layout_v2) {
                intent = new Intent(mActivity, CydycFoodWebViewActivity.class);
                intent.putExtra("isQueue", true);
                startActivity(intent);
            } else if (v.getId() == R.id.my_cydyc_group_layout_v2) {
                intent = new Intent(mActivity, CydycFoodWebViewActivity.class);
                intent.putExtra("isGroup", true);
                startActivity(intent);
            } else if (v.getId() == R.id.my_cydyc_evaluation_layout_v2) {
                intent = new Intent(mActivity, CydycFoodWebViewActivity.class);
                intent.putExtra("isEvaluation", true);
                startActivity(intent);
            } else if (v.getId() == R.id.my_cydyc_payment_layout_v2) {
                intent = new Intent(mActivity, CydycFoodWebViewActivity.class);
                intent.putExtra("isPayment", true);
                startActivity(intent);
            } else if (v.getId() == R.id.my_lottery_ticket_layout_v3) {
                // Fetches the lottery page URL first; the page opens from getUrl's callback, not
                // here.
                getUrl();
            } else if (v.getId() == R.id.my_lsj_layout_v2) {
                // Constant.getApi() picks the test host when true and the production host when
                // false; the path and the title are the same for both.
                String url = "";
                if (Constant.getApi()) {
                    url = "http://test.lapp.shop.example/mmall/order/list";
                } else {
                    url = "http://lapp.shop.example/mmall/order/list";
                }
                intent = new Intent(mActivity, NewWebViewActivity.class);
                intent.putExtra("url", url);
                intent.putExtra("title", "良食局订单");
                startActivity(intent);
            } else if (v.getId() == R.id.my_park_bind_layout_v2) {
                intent = new Intent(mActivity, MyParkingBindActivity.class);
                startActivity(intent);
            }
        }
    }

    /**
     * Shows a cancellable loading dialog, posts an empty parameter map to LOTTERY_ORDER_LIST and
     * dismisses the dialog on success and on error alike. When checkHttpResult returns 1, the
     * olUrl of the d object opens in OtherWebViewActivity; a response without d throws
     * JSONException, which is printed, and no page opens.
     */
    private void getUrl() {
        dialog = new LoadingDialog();
        // Cancelling only dismisses the dialog; the request keeps running and its callback can
        // still open the page.
        dialog.progressDialogShowIsCancelable(mActivity, new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                dialog.progressDialogDismiss();
            }
        });
        Map<String, String> map = new HashMap<String, String>();
        WebAPI.getInstance(mActivity).requestPost(Constant.LOTTERY_ORDER_LIST, map, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                dialog.progressDialogDismiss();
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if (CheckCallback.checkHttpResult(mActivity, jsonObject) == 1) {
                        String url = jsonObject.getJSONObject("d").optString("olUrl");
                        intent = new Intent(mActivity, OtherWebViewActivity.class);
                        intent.putExtra("title", "我的彩票");
                        intent.putExtra("url", url);
                        startActivity(intent);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {

                dialog.progressDialogDismiss();
            }
        });
    }

    /**
     * Fetches the profile only for a stored token that is non-null, non-empty and not the text
     * "null"; otherwise the header keeps whatever it shows.
     */
    public void initData() {
        String strToken = UserData.getUserToken(mActivity);
        if (strToken != null && !"".equals(strToken) && !"null".equals(strToken)) {
            getUser();
        }
    }

    /**
     * Posts an empty map to USER_INFO_ALL and, when checkHttpResult returns 1, shows and saves the
     * nickname nn and the avatar URL a, then downloads the avatar. getString throws on a missing
     * key, so for a response with nn but no a the name is shown, but nothing is saved and no image
     * loads. Request errors are ignored, leaving the header as it was.
     */
    public void getUser() {
        WebAPI.getInstance(mActivity).requestPost(Constant.USER_INFO_ALL, new HashMap<String, String>(), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    jsonObj = new JSONObject(response);

                    if (CheckCallback.checkHttpResult(mActivity, jsonObj) == 1) {
                        my_name_v2.setText(jsonObj.getString("nn"));
                        strAvatar = jsonObj.getString("a");
                        // 我的账户页显示保存的昵称和头像
                        UserData.setUserNick(mActivity, jsonObj.getString("nn"));
                        UserData.setUserUrl(mActivity, strAvatar);
                        // The tag is set to the URL even when it is empty or "null", before the
                        // download check below.
                        my_avatar_v2.setTag(strAvatar);
                        // Skips the download for an empty URL or the literal text "null", leaving
                        // the current image.
                        if (strAvatar != null && !"".equals(strAvatar) && !"null".equals(strAvatar)) {
                            // Requests a 75 by 75 image; download errors are ignored and the
                            // current avatar stays.
                            DownImage.getInstance(mActivity).singleDownloadImg(strAvatar, 75, 75, new ImageLoader.ImageListener() {
                                @Override
                                public void onErrorResponse(VolleyError error) {

                                }

                                @Override
                                public void onResponse(ImageLoader.ImageContainer imgContainer, boolean isImmediate) {
                                    // A callback without a bitmap is skipped; a loaded bitmap gets
                                    // rounded corners through ImageUtil before it is shown.
                                    if (imgContainer.getBitmap() != null) {
                                        Bitmap bitmap = imgContainer.getBitmap();
                                        bitmap = ImageUtil.getRoundedCornerBitmap(bitmap);
                                        my_avatar_v2.setImageBitmap(bitmap);
                                    }
                                }

                            });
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

    /**
     * Public so the sign-in success listener can reload it. Runs only with a non-empty token and
     * posts an empty map to GET_V3_COUNT; unc, fc, cc and p use optInt, so a missing key shows 0,
     * but g uses getString, and because every label is set after that read, a response without g
     * updates nothing.
     */
    public void getTopCount() {
        String userToken = UserData.getUserToken(mActivity);
        if (userToken != null && !"".equals(userToken)) {
            Map<String, String> map = new HashMap<String, String>();
            WebAPI.getInstance(mActivity).requestPost(Constant.GET_V3_COUNT, map, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    Common.println(response);
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        int unc = jsonObject.optInt("unc"); // 消息总数
                        int fc = jsonObject.optInt("fc"); // 关注总数
                        int cc = jsonObject.optInt("cc");// 签到总数
                        int p = jsonObject.optInt("p");// 积分
                        String g = jsonObject.getString("g"); // 会员等级
                        myMsgNumber.setText(unc + "");
                        myFollowNumber.setText(fc + "");
                        mySignNumber.setText(cc + "");
                        myScoreNumber.setText(p + "");
                        // Example: a g of "A" shows "A会员", and the label is then made visible.
                        myCardV2.setText(g + "会员");
                        myCardV2.setVisibility(View.VISIBLE);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // Request errors leave the figures as they were.
                    if (error.networkResponse != null) {
                    }
                }
            });

        }
    }

    /**
     * Posts to GET_MY_PAGE_ALL_COUNTS when a token exists and writes each count to its badge.
     * optInt gives 0 for a missing or non-numeric key and never throws, so the JSONException catch
     * only fires when the response itself is not a JSON object.
     */
    private void getBottomCount() {
        String userToken = UserData.getUserToken(mActivity);
        if (userToken != null && !"".equals(userToken)) {
            Map<String, String> map = new HashMap<String, String>();
            WebAPI.getInstance(mActivity).requestPost(Constant.GET_MY_PAGE_ALL_COUNTS, map, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    Common.println(response);
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        int gcc = jsonObject.optInt("gcc"); // 团购优惠券总数
                        jsonObject.optInt("tc");
                        int pcc = jsonObject.optInt("pcc");// 特卖优惠券总数
                        int goc = jsonObject.optInt("goc");// 团购订单总数
                        int poc = jsonObject.optInt("poc");// 特卖订单总数
                        int moc = jsonObject.optInt("moc");// 电影票总数
                        int loc = jsonObject.optInt("loc");// 美食优惠券总数
                        int bc = jsonObject.optInt("bc");// 预约总数
                        int odc = jsonObject.optInt("odc");// 订单
                        int pc = jsonObject.optInt("pc");// 电子优惠券
                        int ac = jsonObject.optInt("ac");// 品牌活动券
                        int ytswm = jsonObject.optInt("ytswm");
                        int ytsdc = jsonObject.optInt("ytsdc");
                        int ytswz = jsonObject.optInt("ytswz");
                        int ytspd = jsonObject.optInt("ytspd");
                        int ytstg = jsonObject.optInt("ytstg");
                        int ytspj = jsonObject.optInt("ytspj");
                        int ytszf = jsonObject.optInt("ytszf");
                        int adc = jsonObject.optInt("adc");// 游戏门票

                        // Zero, negative or missing counts clear the badge; for example gcc 3
                        // shows "3" and gcc 0 shows an empty string.
                        myGrouponCountV2.setText(gcc > 0 ? gcc + "" : "");
                        mySaleTicketsCountV2.setText(pcc > 0 ? pcc + "" : "");
                        myGroupPurchaseCountV2.setText(goc > 0 ? goc + "" : "");
                        mySaleCountV2.setText(poc > 0 ? poc + "" : "");
                        myMovieCountV2.setText(moc > 0 ? moc + "" : "");
                        myTicketCountV2.setText(loc > 0 ? loc + "" : "");
                        myBookCountV2.setText(bc > 0 ? bc + "" : "");
                        myMenuCountV2.setText(odc > 0 ? odc + "" : "");
                        myPromotionCountV2.setText(pc > 0 ? pc + "" : "");
                        myActivityCountV2.setText(ac > 0 ? ac + "" : "");
                        myCydycTakeoutCountV2.setText(ytswm > 0 ? ytswm + "" : "");
                        myCydycMenuCountV2.setText(ytsdc > 0 ? ytsdc + "" : "");
                        myCydycBookCountV2.setText(ytswz > 0 ? ytswz + "" : "");
                        myCydycQueueCountV2.setText(ytspd > 0 ? ytspd + "" : "");
                        myCydycGroupCountV2.setText(ytstg > 0 ? ytstg + "" : "");
                        myCydycEvaluationCountV2.setText(ytspj > 0 ? ytspj + "" : "");
                        myCydycPaymentCountV2.setText(ytszf > 0 ? ytszf + "" : "");
                        myGameTicketCountV2.setText(adc > 0 ? adc + "" : "");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // Logs the HTTP status only when the server answered; a failure with no
                    // response, such as no connection, is silent, and all badges keep their
                    // previous text.
                    if (error.networkResponse != null) {
                        Common.println("error.networkResponse:" + error.networkResponse.statusCode);
                    }
                }
            });

        }

    }

    /**
     * The two mid checks run whether or not a config is available; everything else needs a
     * non-null MallConfig from MainUtil and otherwise leaves rows as they are. Each flag below
     * sets its rows visible when true and gone when false, so calling this again after logout
     * reapplies the same state.
     */
    private void getMenuInfo() {
        if (Common.getMid(mActivity).equals("73")) {
            my_park.setVisibility(View.GONE);
        }
        if (Common.getMid(mActivity).equals("72")) {
            my_park_layout_v2.setVisibility(View.GONE);
        }
        MallConfig config = new MainUtil(mActivity).getMallConfig();
        if (config != null) {

            boolean pointCheck = config.getPointCheck();
            config.getPointQuery();
            boolean ecard = config.getEcard();// 电子卡
            // The check-in type comes from the application's mallConfig, not from the config
            // loaded above, and the sign row's click branch reads the same source.
            int checkInType = BrinotraApplication.getInstance().mallConfig.getCheckInType();
            boolean groupon = config.getGroupon();
            boolean sale = config.getSale();
            boolean food = config.getFood();
            boolean movie = config.getMovie();
            boolean gift = config.getPointExchange();
            boolean isParkPayment = config.getParkPayment();
            boolean isAttentionShop = config.getAttentionShop();
            boolean isUserMessage = config.getUserMessage();
            boolean isMemberPoint = config.getMemberPoint();
            boolean isGameTickets = config.isGameTickits();

            // Stored for the sign row; replaced each time this method runs with a config.
            checkInUrl = config.getCheckinUrl();

            if (pointCheck) {
                myPointRegisterLayout.setVisibility(View.VISIBLE);
            } else {
                myPointRegisterLayout.setVisibility(View.GONE);
            }
            // Mid "66" hides the feedback row, and nothing here shows it again.
            if (Common.getMid(mActivity).equals("66")) {
                feedback_layout_v3.setVisibility(View.GONE);
            }
            if (ecard) {
                // The card row needs the ecard flag, a mid other than "53" and a checkMall result
                // other than 89; for example, with ecard on and checkMall 89 it is hidden.
                if (!Common.getMid(mActivity).equals("53") && Common.checkMall(mActivity) != 89) {
                    my_card_layout_v2.setVisibility(View.VISIBLE);
                } else {
                    my_card_layout_v2.setVisibility(View.GONE);
                }
            } else {
                my_card_layout_v2.setVisibility(View.GONE);
            }
            // Any non-zero check-in type shows both the sign block and the sign gift row; type 0
            // hides both.
            if (checkInType != 0) {
                mySignGiftLayout.setVisibility(View.VISIBLE);
                mySignLayout.setVisibility(View.VISIBLE);
            } else {
                mySignGiftLayout.setVisibility(View.GONE);
                mySignLayout.setVisibility(View.GONE);
            }
            if (isAttentionShop) {
                myFollowLayout.setVisibility(View.VISIBLE);
            } else {
                myFollowLayout.setVisibility(View.GONE);
            }
            if (isUserMessage) {
                myMsgLayout.setVisibility(View.VISIBLE);
            } else {
                myMsgLayout.setVisibility(View.GONE);
            }
            if (isMemberPoint) {
                myScoreLayout.setVisibility(View.VISIBLE);
            } else {
                myScoreLayout.setVisibility(View.GONE);
            }
            if (groupon) {
                my_groupon_layout_v2.setVisibility(View.VISIBLE);
                my_grouppurchase_layout_v2.setVisibility(View.VISIBLE);
            } else {
                my_groupon_layout_v2.setVisibility(View.GONE);
                my_grouppurchase_layout_v2.setVisibility(View.GONE);
            }
            if (sale) {
                my_sale_tickets_layout_v2.setVisibility(View.VISIBLE);
                my_sale_layout_v2.setVisibility(View.VISIBLE);
            } else {
                my_sale_tickets_layout_v2.setVisibility(View.GONE);
                my_sale_layout_v2.setVisibility(View.GONE);
            }
            if (food) {
                myFood.setVisibility(View.VISIBLE);
            } else {
                myFood.setVisibility(View.GONE);
            }
            // Runs after the food check, so for a Cydyc mall myFood is hidden even when the food
            // flag is on, and myCydycFood is shown in its place.
            if (CydycUtil.isCydycByMid(mActivity)) {
                myCydycFood.setVisibility(View.VISIBLE);
                myFood.setVisibility(View.GONE);
            }
            if (movie) {
                my_movie_layout_v2.setVisibility(View.VISIBLE);
            } else {
                my_movie_layout_v2.setVisibility(View.GONE);
            }
            if (gift) {
                myGiftTicketLayout.setVisibility(View.VISIBLE);
            } else {
                myGiftTicketLayout.setVisibility(View.GONE);
            }

            // Example: movie off, sale on and groupon off shows the container, which is hidden
            // only when all three flags are off.
            if (movie || sale || groupon) {
                myOrderLayout.setVisibility(View.VISIBLE);
            } else {
                myOrderLayout.setVisibility(View.GONE);
            }
            if (isParkPayment) {
                my_park_payment_layout_v2.setVisibility(View.VISIBLE);
            } else {
                my_park_payment_layout_v2.setVisibility(View.GONE);
            }
            if (isGameTickets) {
                myGameTicketLayout.setVisibility(View.VISIBLE);
            } else {
                myGameTicketLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Reloads both count sets on every resume, including each return from a screen opened here. On
     * first display onActivityCreated has already called initData, and with a token the logout row
     * was not hidden there, so the check below does not fetch the profile a second time.
     */
    @Override
    public void onResume() {
        super.onResume();
        // A login made on another screen while this page lives shows the logout row and profile again.
        if (exitLogin.getVisibility() == View.GONE && !TextUtils.isEmpty(UserData.getUserToken(mActivity))) {
            exitLogin.setVisibility(View.VISIBLE);
            initData();
        }
        getTopCount();
        getBottomCount();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Branches on the result code, not the request code. The follow branch takes no action;
        // getTopCount reloads the follow count on the next onResume anyway.
        if (resultCode == MyFollowActivity.RESET_FOLLOW_NUMBER) {

        } else if (resultCode == 1234) {
            // Passes the scanned text from the str extra to MultiQRUtil.checkQR, with the two
            // other arguments null.
            String str = data.getStringExtra("str");
            new MultiQRUtil(mActivity).checkQR(str, null, null);
        } else if (resultCode == UserCoverActivity.COVER) {

            // Reloads the cover exactly as initViews does, so a null or empty saved cover keeps
            // the current image.
            coverImgUrl = CoverDate.getCoverImgUrl(mActivity);
            if (null != coverImgUrl && !coverImgUrl.equals("")) {
                myImgBg.setImageBitmap(ImageUtil.readBitmap(mActivity, coverImgUrl));
            }
        }
    }

    /**
     * Declared after the methods but bound in initViews like the other count labels; their
     * position in the class does not change that.
     */
    private TextView myParkCountV2;
    private TextView myParkPaymentCountV2;

    private TextView mySignGiftTicketCountV2;
    private TextView myGiftTicketCountV2;
}
