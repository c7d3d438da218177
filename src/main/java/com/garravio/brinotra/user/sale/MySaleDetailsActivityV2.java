/*
 * Shows one sales order and lets the user pay for it, cancel it, or ask for a refund. onCreate
 * reads the order id, sid, paid flag and pay state from the intent. init then shows either the
 * unpaid layout (pay channels, pay button, countdown) or the paid layout (ticket code, validity,
 * refund button). Next the order is loaded from one of two endpoints, along with the list of pay
 * ways. For unpaid orders, a runnable on mHandler reschedules itself each second and counts down
 * to a deadline; at the deadline it sets the pay button tag to "false", which pay() checks. A
 * successful payment reported by SalePay leads to refreshOrderStatus, which goes back to the sales
 * main screen; cancelling and refunding report back through setResult.
 */
package com.garravio.brinotra.user.sale;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.garravio.brinotra.R;
import com.garravio.brinotra.base.BaseActivity;
import com.garravio.brinotra.dialog.LoadingDialog;
import com.garravio.brinotra.pay.PayWayListView;
import com.garravio.brinotra.pay.PaymentV2;
import com.garravio.brinotra.pay.SalePay;
import com.garravio.brinotra.sale.SaleDetailsActivityV3;
import com.garravio.brinotra.util.CheckCallback;
import com.garravio.brinotra.util.Common;
import com.garravio.brinotra.util.Constant;
import com.garravio.brinotra.util.DownImage;
import com.garravio.brinotra.util.WebAPI;
import com.garravio.brinotra.webview.BaiduPaymentWebView;
import com.garravio.brinotra.widget.LoadingView;
import com.garravio.brinotra.widget.header.Header;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的销售模块二
 **/
public class MySaleDetailsActivityV2 extends BaseActivity implements View.OnClickListener {

    /**
     * Printed once in onCreate and used as a prefix on some log lines.
     */
    private static final String TAG = "MySaleDetailsActivityV2（订单详情 & 确认支付）";

    private RelativeLayout ticketsRel;
    private TextView currentPriceText;
    private TextView ticketsNameText;
    private TextView orderIdText;
    private TextView submitOrderTimeText;
    private TextView specificationText;
    private TextView colorText;
    private TextView countText;
    private TextView totalPriceText;
    private TextView userNameText;
    private TextView userPhoneNumberText;
    private TextView ticketsPasswordText;
    private RelativeLayout ticketsDetailsRel;
    private TextView ticketsValidityText;
    private TextView ticketsValidityIcon;
    private TextView refundButton;
    private TextView payButton;
    private TextView payButtonTatalPriceText;
    private TextView payButtonOldPriceText;
    private Header header;
    private TextView countDownTimeText;
    private ScrollView scrollView;
    private NetworkImageView ticketsIcon;
    private LoadingDialog mDialog;
    private LinearLayout payChannelLin;
    private PayWayListView payWayListView;
    private LinearLayout ticketsDetailsLin;
    private LinearLayout payButtonLin;
    private TextView ticketsValidityNameText;
    private LoadingView loadingPage;

    /**
     * Result code set in onActivityResult when the refund screen returns 1000, telling the caller
     * that this order is now refunding.
     */
    public static final int REFUNDING = 101;
    /**
     * Built in onCreate with a result listener. pay() starts payments through it, and
     * onActivityResult forwards Baidu and UnionPay results to it.
     */
    private SalePay salePay;
    /**
     * From the "sid" extra, default -1. Sent to GET_PAYTYPE; the value -11 skips that request
     * entirely.
     */
    private int sid;
    /**
     * From the "oid" extra, default -1. It is shown as the order number and sent to the pay-info,
     * details and cancel requests and to the payment call.
     */
    private int oid;
    /**
     * pid comes from the response's "pid" and is passed to SaleDetailsActivityV3. cid comes from
     * the "cd" object and is passed to the refund and ticket screens. Both stay 0 until a response
     * sets them.
     */
    private int pid, cid;
    /**
     * From the "whetherPaid" extra. init uses it to pick the layout, and onCreate uses it together
     * with pay to pick the loader.
     */
    private boolean isPaid;
    /**
     * From the "pay" extra, default 0. For an unpaid order a nonzero value shows a gray button
     * with no click listener, so pay() cannot be reached.
     */
    private int pay;
    /**
     * The "d" array from GET_PAYTYPE, handed to payWayListView to build the choices.
     */
    private JSONArray payJsonArray;
    /**
     * Computed in init from the screen width, and used as the size for the ticket image download.
     */
    private int iconW;
    private int iconH;
    private ImageLoader mImageLoader;
    /**
     * It is -1 until the pay way list reports a choice, and pay() refuses to proceed while it is -1.
     */
    private int paymentType = -1;


    /**
     * Result code set after a successful cancel, together with an "oid" extra.
     */
    public final static int CALCEN_ORDER = 5000;
    public final static int WAIT_FRAGMENT = 202;

    /**
     * startDate is parsed from "ct", endDate is startDate plus "wt" via Common.getendDate, and
     * currentDate is the server time "dt". The countdown starts from currentDate, not from the
     * device clock.
     */
    private Date startDate;
    private Date endDate;
    private Date currentDate;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_sale_details_v2);

        Common.println(TAG);

        mImageLoader = DownImage.getInstance(this).getImageLoader();

        // Missing extras fall back to -1 for the ids, false for the paid flag and 0 for pay.
        oid = getIntent().getIntExtra("oid", -1);
        sid = getIntent().getIntExtra("sid", -1);
        isPaid = getIntent().getBooleanExtra("whetherPaid", false);
        pay = getIntent().getIntExtra("pay", 0);

        Common.println("isPaid: " + isPaid + ", pay: " + pay);

        // Only a successful payment is acted on. A failed one leaves the screen as it is, so the
        // user can try again.
        salePay = new SalePay(this, new PaymentV2.IPaymentResultListener() {
            @Override
            public void paymentResult(int payType, boolean isPayOk, String orderId) {
                Common.println("SalePayActivity:isPayOk:" + isPayOk);

                if (isPayOk) {
                    refreshOrderStatus(orderId);
                }
            }
        });//支付的对象

        // init must run before the loaders, because their callbacks write into the views it looks
        // up.
        init();
        // Only an unpaid order with pay == 0 uses GET_PAY_INFO. Any other case, for example isPaid
        // false with pay 1, loads through SALE_ORDER_DETAILS.
        if (!isPaid && pay == 0) {
            getData();
        } else {
            getDataAfterPaid();
        }
        // Runs in both cases, although the pay channel list is hidden in the paid layout.
        getPayList();
        // The pay button is left out here because init attaches its listener only when pay == 0.
        setOnClickListener();

    }

    @SuppressLint("ResourceAsColor")
    private void init() {

        header = (Header) findViewById(R.id.my_sale_details_v2_header);
        countDownTimeText = (TextView) findViewById(R.id.my_sale_details_v2_countdown_time_text);
        scrollView = (ScrollView) findViewById(R.id.my_sale_details_v2_scroll_view);

        //待支付【我的销售】-->【订单详情】
        ticketsRel = (RelativeLayout) findViewById(R.id.my_sale_details_v2_tickets_rel);
        ticketsIcon = (NetworkImageView) findViewById(R.id.my_sale_details_v2_tickets_icon);
        ticketsNameText = (TextView) findViewById(R.id.my_sale_details_v2_tickets_name_text);
        currentPriceText = (TextView) findViewById(R.id.my_sale_details_v2_current_price_text);

        orderIdText = (TextView) findViewById(R.id.my_sale_details_v2_order_id_text);
        submitOrderTimeText = (TextView) findViewById(R.id.my_sale_details_v2_submit_order_time_text);
        specificationText = (TextView) findViewById(R.id.my_sale_details_v2_specification_text);
        colorText = (TextView) findViewById(R.id.my_sale_details_v2_color_text);
        countText = (TextView) findViewById(R.id.my_sale_details_v2_count_text);
        totalPriceText = (TextView) findViewById(R.id.my_sale_details_v2_total_price_text);
        userNameText = (TextView) findViewById(R.id.my_sale_details_v2_user_name_text);
        userPhoneNumberText = (TextView) findViewById(R.id.my_sale_details_v2_user_phone_number_text);

        //已支付【我的销售】-->【订单详情】
        ticketsDetailsLin = (LinearLayout) findViewById(R.id.my_sale_details_v2_tickets_lin);
        ticketsDetailsRel = (RelativeLayout) findViewById(R.id.my_sale_details_v2_tickets_details_rel);
        ticketsPasswordText = (TextView) findViewById(R.id.my_sale_details_v2_tickets_password_text);
        ticketsValidityNameText = (TextView) findViewById(R.id.my_sale_details_v2_tickets_validity_name_text);
        ticketsValidityText = (TextView) findViewById(R.id.my_sale_details_v2_tickets_validity_text);
        ticketsValidityIcon = (TextView) findViewById(R.id.my_sale_details_v2_tickets_validity_icon);
        refundButton = (TextView) findViewById(R.id.my_sale_details_v2_refund_button);
        //支付监听
        payChannelLin = (LinearLayout) findViewById(R.id.my_sale_details_v2_pay_channel_lin);
        payWayListView = (PayWayListView) findViewById(R.id.my_sale_details_v2_pay_way_list_view);
        //支付
        payButtonLin = (LinearLayout) findViewById(R.id.my_sale_details_v2_pay_button_lin);
        payButtonTatalPriceText = (TextView) findViewById(R.id.my_sale_details_v2_pay_button_tatal_price_text);
        payButtonOldPriceText = (TextView) findViewById(R.id.my_sale_details_v2_pay_button_old_price_text);
        payButton = (TextView) findViewById(R.id.my_sale_details_v2_pay_button);
        //加载失败
        loadingPage = (LoadingView) findViewById(R.id.my_sale_details_v2_loadingpage);


        // The right header text offers cancelling. onClick routes the id new_share to cancel(),
        // and getDataAfterPaid clears the text unless the order state is 1.
        header.setHeaderText("订单详情");
        header.setRightText("取消");
        header.setRightTextColor(R.color.red_text);
        ticketsValidityIcon.setVisibility(View.GONE);
        // onClick casts this tag to boolean to decide whether the ticket row opens
        // MySaleTicketsActivityV2, so it must hold a Boolean before any click. It becomes true
        // only when the ticket state is 1.
        ticketsValidityIcon.setTag(false);

        orderIdText.setText(oid + "");
        // Draws the old price with a line through it.
        payButtonOldPriceText.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        // pay() compares getTag().toString() with "false". This Boolean true gives "true" and
        // allows payment; the countdown later stores the String "false" to block it.
        payButton.setTag(true);

        /***********************************************************适配**********************************************/

        int screenW = Common.getWidth(this);

        // Sizes are scaled from a 640-wide design. Example: screenW 1080 gives btnW = 400*1080/640
        // = 675 and btnH = 75*675/400 = 126.5625, cast to 126. The margins are 15*1080/640 =
        // 25.3125, cast to 25.
        float btnW = 400 * screenW / 640f;
        float btnH = 75 * btnW / 400;

        LinearLayout.LayoutParams btnparams = new LinearLayout.LayoutParams((int) btnW, (int) btnH);
        btnparams.gravity = Gravity.CENTER_HORIZONTAL;
        btnparams.topMargin = (int) (15 * screenW / 640f);
        btnparams.bottomMargin = (int) (15 * screenW / 640f);
        refundButton.setLayoutParams(btnparams);

        // Example: screenW 1080 gives iconW = (int) 303.75 = 303 and iconH = (int) (303*130/180) =
        // (int) 218.83 = 218.
        iconW = (int) (180 * screenW / 640.0f);
        iconH = (int) (iconW * 130 / 180.0f);

        // Unpaid orders show the pay channels, pay button and countdown and hide the ticket block
        // and refund button; paid orders show the reverse.
        if (!isPaid) {
            payChannelLin.setVisibility(View.VISIBLE);
            payButtonLin.setVisibility(View.VISIBLE);
            ticketsDetailsLin.setVisibility(View.GONE);
            refundButton.setVisibility(View.GONE);

            // Only pay == 0 gets the red clickable button. Otherwise the button is gray and has no
            // listener.
            if (pay == 0) {
                payButton.setBackgroundResource(R.drawable.red_radius_2);
                payButton.setText("立即支付");
                payButton.setOnClickListener(this);

            } else {
                payButton.setBackgroundResource(R.drawable.gray_radius_2);
                payButton.setText("支付中");
            }

            countDownTimeText.setVisibility(View.VISIBLE);

        } else {
            ticketsDetailsLin.setVisibility(View.VISIBLE);
            refundButton.setVisibility(View.VISIBLE);
            payChannelLin.setVisibility(View.GONE);
            payButtonLin.setVisibility(View.GONE);
            countDownTimeText.setVisibility(View.GONE);
        }


    }

    /**
     * 待支付获取数据
     **/
    private void getData() {

        // Shows the loading state until a response arrives. Any response hides the whole loading
        // page, and a network error only stops the spinner.
        loadingPage.setShowLoading(true);
        Map<String, String> map = new HashMap<>();
        map.put("oid", oid + "");
        WebAPI.getInstance(this).requestPost(Constant.GET_PAY_INFO, map, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                Common.println(TAG + " response: " + response);
                loadingPage.setVisibility(View.GONE);
                JSONObject jsonObject = null;

                try {

                    jsonObject = new JSONObject(response);

                    // Only a result of 1 fills the views. Other results pass the server's message
                    // to the loading page.
                    int m = CheckCallback.checkHttpResult(MySaleDetailsActivityV2.this, jsonObject);

                    if (m == 1) {

                        // The order fields sit in the "d" object.
                        jsonObject = jsonObject.optJSONObject("d");

                        // Size and color are written separately. If "cl" is empty, only the
                        // specification gets "sz" (which may itself be empty). If only "sz" is
                        // empty, only the color is set. If both are present, both are set.
                        if (TextUtils.isEmpty(jsonObject.optString("cl"))) {
                            specificationText.setText(jsonObject.optString("sz"));
                        } else if (TextUtils.isEmpty(jsonObject.optString("sz"))) {
                            colorText.setText(jsonObject.optString("cl"));
                        } else if (!TextUtils.isEmpty(jsonObject.optString("cl"))
                                && !TextUtils.isEmpty(jsonObject.optString("sz"))) {
                            specificationText.setText(jsonObject.optString("sz"));
                            colorText.setText(jsonObject.optString("cl"));
                        }


                        // Field mapping: "ct" submit time, "n" name, "up" unit price, "c" count,
                        // "tp" total (also shown on the pay button), "un" user name, "mb" phone.
                        // pay() refuses to proceed while the name text is empty.
                        submitOrderTimeText.setText(jsonObject.optString("ct"));
                        ticketsNameText.setText(jsonObject.optString("n"));
                        currentPriceText.setText(jsonObject.optString("up"));
                        countText.setText(jsonObject.optString("c"));
                        totalPriceText.setText(jsonObject.optString("tp"));

                        payButtonTatalPriceText.setText(jsonObject.optString("tp"));

                        userNameText.setText(jsonObject.optString("un"));
                        userPhoneNumberText.setText(jsonObject.optString("mb"));

                        // Kept for the ticket row click, which opens SaleDetailsActivityV3 with
                        // it.
                        pid = jsonObject.optInt("pid");

                        //倒计时是数据
                        String wt = jsonObject.optString("wt");
                        String ct = jsonObject.optString("ct");

                        // Without "wt" no dates are set and no countdown runs.
                        if (!TextUtils.isEmpty(wt)) {

                            // "wt" is parsed with Integer.parseInt, so it must be a decimal
                            // integer string.
                            startDate = Common.getDate(ct);
                            currentDate = Common.getDate(jsonObject.optString("dt"));
                            endDate = Common.getendDate(startDate, Integer.parseInt(wt));

                            Common.println("startDate:" + String.valueOf(startDate) + ", endDate:"
                                    + String.valueOf(endDate) + ", currentDate:" + String.valueOf(currentDate));

                            // postAtTime takes an uptime in milliseconds. An uptime of 1000 ms has
                            // always already passed, so the first tick runs as soon as the main
                            // handler is free. After that the runnable reschedules itself. Without
                            // the server time "dt" there is no clock to count from, so none runs.
                            if (currentDate != null) {
                                mHandler.postAtTime(runnable, 1000);
                            }
                        }

                        // The image URL is stored as the view's tag. The click listener below
                        // passes that tag to viewPhotos, so a tap opens the same URL.
                        String imgURL = jsonObject.optString("photo");
                        ticketsIcon.setTag(imgURL);
                        DownImage.getInstance(MySaleDetailsActivityV2.this).batchDownloadImg(
                                mImageLoader, ticketsIcon,
                                imgURL, iconW, iconH);

                        ticketsIcon.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                DownImage.getInstance(
                                        MySaleDetailsActivityV2.this).viewPhotos(v.getTag());
                            }
                        });

                    } else {
                        loadingPage.setMessage(CheckCallback.getMessage(MySaleDetailsActivityV2.this, jsonObject));
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // On a network error only the spinner stops; the views keep their initial
                // contents.
                loadingPage.setShowLoading(false);
            }
        });
    }

    /**
     * 已支付获取数据
     **/
    private void getDataAfterPaid() {

        loadingPage.setShowLoading(true);
        Map<String, String> map = new HashMap<String, String>();
        map.put("oid", oid + "");

        // Same mapping as getData, plus the ticket object "cd", which holds the code "v", the id
        // "cid", the ticket state "s", the refund state "pt" and the validity "ept". No countdown
        // is started here.
        WebAPI.getInstance(this).requestPost(Constant.SALE_ORDER_DETAILS, map, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {


                Common.println("getData:" + response);
                // Any response hides the loading page. When the result is not 1, nothing else
                // changes.
                loadingPage.setVisibility(View.GONE);
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(response);
                    int m = CheckCallback.checkHttpResult(MySaleDetailsActivityV2.this, jsonObject);
                    if (m == 1) {
                        jsonObject = jsonObject.optJSONObject("d");

                        if (TextUtils.isEmpty(jsonObject.optString("cl"))) {
                            specificationText.setText(jsonObject.optString("sz"));
                        } else if (TextUtils.isEmpty(jsonObject.optString("sz"))) {
                            colorText.setText(jsonObject.optString("cl"));
                        } else if (!TextUtils.isEmpty(jsonObject.optString("cl"))
                                && !TextUtils.isEmpty(jsonObject.optString("sz"))) {
                            specificationText.setText(jsonObject.optString("sz"));
                            colorText.setText(jsonObject.optString("cl"));
                        }

                        submitOrderTimeText.setText(jsonObject.optString("ct"));
                        ticketsNameText.setText(jsonObject.optString("n"));
                        currentPriceText.setText(jsonObject.optString("up"));
                        countText.setText(jsonObject.optString("c"));
                        totalPriceText.setText(jsonObject.optString("tp"));
                        payButtonTatalPriceText.setText(jsonObject.optString("tp"));

                        userNameText.setText(jsonObject.optString("un"));
                        userPhoneNumberText.setText(jsonObject.optString("mb"));

                        ticketsPasswordText.setText(jsonObject.optJSONObject("cd").optString("v"));//密码

                        pid = jsonObject.optInt("pid");
                        cid = jsonObject.optJSONObject("cd").optInt("cid");


                        //设置券密状态
                        if (jsonObject.optJSONObject("cd").optInt("s") == 2) {
                            ticketsValidityNameText.setText("已使用");
                        } else if (jsonObject.optJSONObject("cd").optInt("s") == -1) {
                            ticketsValidityNameText.setText("已过期");
                        } else if (jsonObject.optJSONObject("cd").optInt("s") == 1) {

                            ticketsValidityIcon.setVisibility(View.VISIBLE);
                            ticketsValidityIcon.setTag(true);
                            // Within a valid ticket, "pt" selects paid (0), refunding (1),
                            // refunded (2) or refund failed (3). Any other value leaves the label
                            // unchanged.
                            if (jsonObject.optJSONObject("cd").optInt("pt") == 0) {
                                ticketsValidityNameText.setText("已支付");
                            } else if (jsonObject.optJSONObject("cd").optInt("pt") == 1) {
                                ticketsValidityNameText.setText("退款中");
                            } else if (jsonObject.optJSONObject("cd").optInt("pt") == 2) {
                                ticketsValidityNameText.setText("已退款");
                            } else if (jsonObject.optJSONObject("cd").optInt("pt") == 3) {
                                ticketsValidityNameText.setText("退款失败");
                            }

                        }


                        // The refund button depends on the order-level "s", not on the ticket's
                        // "s".
                        if (jsonObject.optInt("s") == 2) {//只有等于2才可以申请退款

                            refundButton.setVisibility(View.VISIBLE);
                        } else {
                            refundButton.setVisibility(View.GONE);
                        }

                        // Only order state 1 keeps the cancel text in the header. Any other state
                        // clears the text.
                        if (jsonObject.optInt("s") == 1) {
                            header.setRightText("取消");

                        } else {
                            header.setRightText("");
                        }

                        ticketsValidityText.setText(jsonObject.optJSONObject("cd").optString("ept"));//卡密有效期

                        cid = jsonObject.optJSONObject("cd").optInt("cid");
                        String imgURL = jsonObject.optString("photo");
                        ticketsIcon.setTag(imgURL);

                        DownImage.getInstance(MySaleDetailsActivityV2.this).batchDownloadImg(
                                mImageLoader, ticketsIcon,
                                imgURL, iconW, iconH);

                        ticketsIcon.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                DownImage.getInstance(
                                        MySaleDetailsActivityV2.this).viewPhotos(v.getTag());
                            }
                        });

                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                loadingPage.setShowLoading(false);
            }
        });

    }


    /**
     * 支付后，获取到最新的订单状态
     */
    private void refreshOrderStatus(final String oId) {
        // Sends the order id reported by the payment listener, not the oid field.
        Map<String, String> map = new HashMap<>();
        map.put("oid", oId);
        WebAPI.getInstance(this).requestPost(Constant.SALE_REFRESH_ORDER_STATUS, map, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Common.println(response);
                JSONObject jsonObject;
                try {
                    jsonObject = new JSONObject(response);
                    int result = CheckCallback.checkHttpResult(MySaleDetailsActivityV2.this, jsonObject);
                    if (result == 1) {
                        // "gs" of 1 is passed on as status true and anything else as false. This
                        // goes to MySaleMainActivityV2, which is started with
                        // FLAG_ACTIVITY_CLEAR_TOP so that an existing instance is reused and the
                        // activities above it are closed.
                        int gs = jsonObject.optInt("gs");
                        //返回我的销售主页面
                        Intent intent = new Intent(MySaleDetailsActivityV2.this, MySaleMainActivityV2.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        if (gs == 1) {
                            intent.putExtra("status", true);//已支付:1   未支付:0
                        } else {
                            intent.putExtra("status", false);//已支付:1   未支付:0
                        }
                        startActivity(intent);

                        // Stops any pending countdown tick before the screen finishes. Errors and
                        // non-1 results leave the screen open.
                        mHandler.removeCallbacks(runnable);
                        finish();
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
     * Seconds added to the server time. It starts at 1 and goes up once per tick, so tick n shows
     * the state at currentDate + n seconds. The display therefore follows the number of ticks run
     * rather than the wall clock.
     */
    private int elapsedSeconds = 1;
    Handler mHandler = new Handler();
    Runnable runnable = new Runnable() {

        @Override
        public void run() {

            // currentDate and endDate are only set when the response carried a non-empty "wt",
            // and it is posted only with a currentDate. This runnable reads both of them.
            Calendar cal = Calendar.getInstance();
            cal.setTime(currentDate);
            // Example: currentDate 10:00:00 and endDate 10:15:00. Tick 900 is the first where
            // endDate <= now; if Common.countdown still returns text there, that tick shows
            // 00:00:00 and stops.
            cal.add(Calendar.SECOND, elapsedSeconds);
            Date now = cal.getTime();

            String countdownHtml;

            String time = Common.countdown(now, endDate);

            // The button is disabled in two cases: countdown returns text and endDate is not after
            // now, or countdown returns an empty string. Both set the dark background and the
            // "false" tag, and neither reschedules.
            if (!TextUtils.isEmpty(time)) {
                if (endDate.getTime() <= now.getTime()) {//时间到了 结束
                    payButton.setBackgroundResource(R.drawable.dark_gray_radius);
                    payButton.setTag("false");
                    countdownHtml = "请在<font color=\"#FF0000\">00:00:00</font> 内完成支付，超时订单将被取消";
                    mHandler.removeCallbacks(runnable);
                } else {//未时间到
                    countdownHtml = "请在<font color=\"#FF0000\">" + time
                            + "</font> 内完成支付，超时订单将被取消";
                    // Only this branch posts the next tick, one second later, which keeps the
                    // countdown running.
                    mHandler.postDelayed(this, 1000);
                }

            } else {
                payButton.setBackgroundResource(R.drawable.dark_gray_radius);
                payButton.setTag("false");
                countdownHtml = "<font color=\"#FF0000\">00:00:00</font> 后完成支付，订单将被取消";
                mHandler.removeCallbacks(runnable);
            }

            // Html.fromHtml renders the font tag, so the remaining time appears in red.
            countDownTimeText.setText(Html.fromHtml(countdownHtml));

            elapsedSeconds++;

        }
    };


    private void setOnClickListener() {
        header.setLeftClickListener(this);
        header.setRightClickListener(this);
        ticketsRel.setOnClickListener(this);
        refundButton.setOnClickListener(this);
        ticketsDetailsRel.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {

        int ID = v.getId();

        // new_back closes the screen and new_share opens the cancel dialog.
        if (ID == R.id.new_back) {
            finish();
        } else if (ID == R.id.new_share) {
            cancel();
        } else if (ID == R.id.my_sale_details_v2_tickets_rel) {
            Intent intent = new Intent(this, SaleDetailsActivityV3.class);
            intent.putExtra("pid", pid);
            startActivity(intent);
        } else if (ID == R.id.my_sale_details_v2_pay_button) {
            pay();
        } else if (ID == R.id.my_sale_details_v2_refund_button) {
            Intent intent = new Intent(this, MySaleRefundActivity.class);
            intent.putExtra("cid", cid);
            // Request code 1. onActivityResult checks only the result code, where 1000 means the
            // refund was submitted.
            startActivityForResult(intent, 1);
        } else if (ID == R.id.my_sale_details_v2_tickets_details_rel) {

            Common.println(TAG + "   ticketsValidityIcon_onClick    false");

            // Only a Boolean true tag, set for a valid ticket, opens the ticket screen. A false
            // tag does nothing.
            if ((boolean) ticketsValidityIcon.getTag()) {

                Common.println(TAG + "   ticketsValidityIcon_onClick    true");

                Intent intent = new Intent(this, MySaleTicketsActivityV2.class);
                intent.putExtra("cid", cid);
                startActivity(intent);
            }
        }
    }

    /**
     * 取消订单
     **/
    private void cancel() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("订单取消后将无法恢复！确认删除该订单吗？");
        // The positive button here is the one that only closes the dialog; the negative button
        // confirms and sends the cancel request.
        builder.setPositiveButton("取消", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                cancelOrder();
            }
        });
        builder.create().show();
    }



	/*************************************************************联网请求**********************************************************/

    /**
     * 确认取消订单
     **/
    private void cancelOrder() {
        Map<String, String> map = new HashMap<>();
        map.put("oid", oid + "");
        // Only a result of 1 shows the toast, returns CALCEN_ORDER with the order id, and
        // finishes. Other results and network errors leave the screen as it is.
        WebAPI.getInstance(this).requestPost(Constant.SALE_CANCEL_ORDER, map, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Common.println(response);
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(response);
                    int result = CheckCallback.checkHttpResult(MySaleDetailsActivityV2.this, jsonObject);
                    if (result == 1) {
                        Toast.makeText(MySaleDetailsActivityV2.this, "您已成功取消该订单",
                                Toast.LENGTH_LONG).show();
                        Intent intent = new Intent();
                        intent.putExtra("oid", oid);
                        setResult(CALCEN_ORDER, intent);
                        finish();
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


    private void pay() {
        // Checks run in order: expired tag, empty name, no pay way chosen. Only when all three
        // pass is the payment started. Example: tag Boolean true, name present and paymentType 2
        // lead to salePay.payment with oid as a string.
        if (payButton.getTag().toString().equals("false")) {

            Toast.makeText(this, "订单已过期", Toast.LENGTH_LONG).show();

        } else if (TextUtils.isEmpty(userNameText.getText())) {

            Toast.makeText(this, "姓名不能为空哦！", Toast.LENGTH_LONG).show();

        } else if (paymentType == -1) {

            Toast.makeText(this, "请选择一种支付方式", Toast.LENGTH_LONG)
                    .show();
        } else {

            salePay.payment(oid + "", userNameText.getText().toString(),
                    userPhoneNumberText.getText().toString(), paymentType);
        }
    }


    @Override
    protected void onDestroy() {
        // The countdown reschedules itself, so it is stopped here however the screen is closed.
        mHandler.removeCallbacks(runnable);
        super.onDestroy();
    }

    /**
     * 退款及支付回调
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        // A result code of 1000 from the refund screen hides the refund button, shows the
        // refunding label and passes REFUNDING back to the caller.
        if (resultCode == 1000) {

            refundButton.setVisibility(View.GONE);
            ticketsValidityNameText.setText("退款中");
            setResult(REFUNDING);

        } else if (resultCode == BaiduPaymentWebView.BAI_DU_PAYMENT) {
            //百度支付结果
            if (data != null) {
                salePay.baiduPayResult(data);
            }

        } else {
            //银联支付结果
            if (data != null) {
                salePay.unionPayResult(data);
            }
        }
    }


    private void getPayList() {
        // An sid of -11 skips loading pay ways. paymentType then stays -1.
        if (sid != -11) {

            // A cancelable progress dialog covers the request and is dismissed on both the
            // response and the error path.
            mDialog = new LoadingDialog();
            mDialog.progressDialogShowIsCancelable(this, "处理中");

            Map<String, String> map = new HashMap<>();

            map.put("sid", sid + "");
            // 销售
            map.put("pt", "4");
            WebAPI.getInstance(this).requestPost(Constant.GET_PAYTYPE, map, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {

                    mDialog.progressDialogDismiss();
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        Common.println("jsonObject ==== " + jsonObject);
                        int m = CheckCallback.checkHttpResult
                                (MySaleDetailsActivityV2.this, jsonObject);

                        // Only a result of 1 builds the list. Otherwise the list stays empty and
                        // pay() keeps asking for a pay way.
                        if (m == 1) {
                            payJsonArray = jsonObject.optJSONArray("d");
                            // The listener stores whatever value the list reports for the chosen
                            // way, and pay() passes it on to salePay.payment.
                            payWayListView.initView(payJsonArray, new PayWayListView.PaymentTypeListener() {
                                @Override
                                public void onPaymentTypeListener(int i) {
                                    paymentType = i;
                                }
                            });
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    if (mDialog != null)
                        mDialog.progressDialogDismiss();
                }
            });
        }
    }


}
