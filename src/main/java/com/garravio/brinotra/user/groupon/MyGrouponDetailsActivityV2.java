/*
 * Loads one group-buying order by its oid and shows it in one of two modes: a paid view with
 * ticket rows and an optional refund link, or an unpaid view with a payment-method list, a pay
 * button and a cancel action. onCreate reads oid, sid and firstpay from the launching intent and
 * builds a GrouponPay helper whose success callback opens the pay-success screen and finishes this
 * one. It then binds the views and posts the order request. A successful response is stored in
 * mOrderInfo and initData fills the screen; for an unpaid order it also fetches payment types,
 * whose chosen value waits in paymentType until the pay button reads it. Refund and payment
 * screens report back through onActivityResult, which either reloads the order or hands the
 * returned data to GrouponPay.
 */
package com.garravio.brinotra.user.groupon;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.garravio.brinotra.R;
import com.garravio.brinotra.dialog.LoadingDialog;
import com.garravio.brinotra.groupon.GrouponPaySuccessActivity;
import com.garravio.brinotra.pay.GrouponPay;
import com.garravio.brinotra.pay.PaymentListActivityV2;
import com.garravio.brinotra.pay.PayWayListView;
import com.garravio.brinotra.pay.PaymentUtil;
import com.garravio.brinotra.pay.PaymentV2;
import com.garravio.brinotra.user.action.UserActions;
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyGrouponDetailsActivityV2 extends Activity implements View.OnClickListener
{

    /**
     * Prefix added to some log lines so they are easy to spot in the log output.
     */
    private static final String TAG = "======== MyGrouponDetailsActivityV2 ========\n";
    /**
     * Stays null until an order response passes the result check; the refund, pay and cancel
     * handlers read it without a null check.
     */
    private OrderInfo mOrderInfo = null;
    /**
     * Order id from the "oid" intent extra, or -1 when absent; used for every reload and passed to
     * the payment call.
     */
    private int mOid = -1;
    /**
     * Value of the "sid" intent extra, or -1 when absent; sent only with the payment-type request.
     */
    private int sid = -1;

    private TextView mOriPayPrice;
    private NetworkImageView mImgView;
    private TextView mSinglePrice;
    private TextView mTitle;
    private TextView mOrderNumber;
    private TextView mPrice;
    private TextView mOrderTime;
    private TextView mQuantity;
    private TextView mBuyerName;
    private TextView mBuyerPhone;
    private TextView mRefundText;
    private LinearLayout mTicketsView;
    private LinearLayout mTicketsLayout;
    private ImageLoader mImageLoader;
    private ScrollView scrollView;
    private View mPayLayout;
    private TextView mPayPrice, mPayText;
    private Header mHeader;

    private GrouponPay grouponPay;
    /**
     * -1 means no payment method has been chosen yet; only the PayWayListView callback changes it,
     * and the pay click refuses to proceed while it is still -1.
     */
    private int paymentType = -1;

    private LoadingView mLoadingView;

    private PayWayListView payWayListView;
    /**
     * Kept from the payment-type response so onActivityResult can look up the selected entry with
     * PaymentUtil.getSelectPayment.
     */
    private JSONArray payJsonArray;

    Handler mHandler = new Handler();

    /**
     * Result code returned to the caller, with the order id as the "oid" extra, after a cancel
     * succeeds.
     */
    public final static int CANCEL_ORDER = 111;

    /**
     * Set from the "firstpay" extra; it only decides whether a pay tap is reported as a first
     * payment or as a repayment.
     */
    private boolean firstPay = false;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_groupon_details_v2);
        mOid = getIntent().getIntExtra("oid", -1);
        sid = getIntent().getIntExtra("sid", -1);
        firstPay = getIntent().getBooleanExtra("firstpay", false);
        // The listener fires after a payment attempt; only a successful one leads anywhere, to
        // grouponRefreshStatus with the oid string that the payment layer reports.
        grouponPay = new GrouponPay(this, new PaymentV2.IPaymentResultListener()
        {
            @Override
            public void paymentResult(int payType, boolean isPayOk, String oid)
            {
                Common.println("isPayOk: " + isPayOk + ", oid: " + oid);
                if (isPayOk)
                    grouponRefreshStatus(oid);
            }
        });
        // Views must be bound before requestOrderInfo, because that method immediately touches
        // mLoadingView.
        getViews();
        requestOrderInfo(mOid);
        // Assigned after the request is posted but still in time, because Volley delivers the
        // response on the main thread after onCreate has returned, and initData is the first code
        // to use the loader.
        mImageLoader = DownImage.getInstance(this).getImageLoader();
        Common.uploadBehavior(MyGrouponDetailsActivityV2.this, UserActions.UserActionEnum.GrouponCouponDetail, "" + mOid, "1");

    }

    /**
     * Looks up every view and installs the click listeners. It is called again from
     * onActivityResult after a refund, which simply re-binds the same views and re-sets the same
     * listeners.
     */
    private void getViews()
    {
        mHeader = (Header) findViewById(R.id.order_detail_header);
        mHeader.setHeaderText("订单详情");
        mHeader.setLeftClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                finish();
            }
        });
        // The right header button stays hidden until initData finds an unpaid order and turns it
        // into the cancel action.
        mHeader.setRightVisibility(View.GONE);

        mImgView = (NetworkImageView) findViewById(R.id.order_detail_img);
        mSinglePrice = (TextView) findViewById(R.id.order_detail_price);
        mTitle = (TextView) findViewById(R.id.order_detail_name);
        mOrderNumber = (TextView) findViewById(R.id.order_detail_number);
        mOrderTime = (TextView) findViewById(R.id.order_detail_order_time);
        mQuantity = (TextView) findViewById(R.id.order_detail_order_quantity);
        mPrice = (TextView) findViewById(R.id.order_detail_order_price);
        mBuyerName = (TextView) findViewById(R.id.order_detail_buyer_name);
        mBuyerPhone = (TextView) findViewById(R.id.order_detail_buyer_phone);

        mTicketsView = (LinearLayout) findViewById(R.id.order_detail_order_tickets);
        mRefundText = (TextView) findViewById(R.id.order_detail_refund);
        // The refund link and the pay button both go to this activity's onClick, which tells them
        // apart by view id.
        mRefundText.setOnClickListener(this);
        mTicketsLayout = (LinearLayout) findViewById(R.id.order_detail_tickets_layout);

        scrollView = (ScrollView) findViewById(R.id.order_detail_scrollView);

        mPayLayout = findViewById(R.id.order_detail_pay_layout);
        mPayText = (TextView) findViewById(R.id.order_detail_pay);
        mPayText.setOnClickListener(this);
        mPayPrice = (TextView) findViewById(R.id.order_detail_pay_price);
        mOriPayPrice = (TextView) findViewById(R.id.order_detail_pay_old_price);

        payWayListView = (PayWayListView) findViewById(R.id.order_detail_pay_way_list_view);

        mLoadingView = (LoadingView) findViewById(R.id.order_detail_loadingpage);

        // Tapping the failure state re-posts the same order request, using whatever mOid the
        // intent supplied.
        mLoadingView.setOnLoadFailClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                requestOrderInfo(mOid);
            }
        });

    }

    /**
     * Fills the shared fields from mOrderInfo, then picks a layout by pay status. For example, a
     * status of 2 or -3 shows tickets and hides payment, and 1 shows payment and the cancel
     * button. Any other status only has the field texts and the closing canRefund check applied,
     * leaving section visibility as it was.
     */
    private void initData()
    {
        if (null != mOrderInfo)
        {
            // The image is requested at 180 by 130 dp, converted to pixels for the current screen
            // density.
            DownImage.getInstance(this).batchDownloadImg(mImageLoader, mImgView,
                    mOrderInfo.getImgUrl(), Common.dip2px(this, 180), Common.dip2px(this, 130));
            mTitle.setText(mOrderInfo.getGrouponName());
            mOrderNumber.setText("" + mOrderInfo.getNo());
            mOrderTime.setText(mOrderInfo.getCreateTime());
            mQuantity.setText("" + mOrderInfo.getQuantity());
            mBuyerPhone.setText(mOrderInfo.getPhone());
            mBuyerName.setText(mOrderInfo.getBuyerName());
            mPrice.setText("" + mOrderInfo.getTotalPrice());

            mPayPrice.setText(mOrderInfo.getTotalPrice() + "元");
            mSinglePrice.setText("" + mOrderInfo.getSinglePrice());
            mOriPayPrice.setText(mOrderInfo.getOriginalPrice() + "元");
            // Strikes through the original price so it reads as crossed out next to the amount
            // actually to pay.
            mOriPayPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);

            Common.println("mOrderInfo.getCanRefund(): " + mOrderInfo.getCanRefund());
            // 待支付

            if (mOrderInfo.getPayStatus() == 2 || mOrderInfo.getPayStatus() == -3)
            {
                Common.uploadBehavior(MyGrouponDetailsActivityV2.this, UserActions.UserActionEnum.GrouponOrderPayed, "" + mOrderInfo.getOid(), "1");
                // A canRefund of 0 hides the refund link and 1 shows it; any other value leaves
                // its visibility unchanged.
                int cf = mOrderInfo.getCanRefund();
                if (cf == 0)
                    mRefundText.setVisibility(View.GONE);
                else if (cf == 1)
                    mRefundText.setVisibility(View.VISIBLE);

                payWayListView.setVisibility(View.GONE);

                mTicketsLayout.setVisibility(View.VISIBLE);

                mPayLayout.setVisibility(View.GONE);
                // Ticket rows are built only in this branch, so an unpaid order never fills the
                // tickets container.
                setTicketInfo();
            }


            else if (mOrderInfo.getPayStatus() == 1)
            {
                Common.uploadBehavior(MyGrouponDetailsActivityV2.this, UserActions.UserActionEnum.GrouponOrderPaying, "" + mOrderInfo.getOid(), "1");
                payWayListView.setVisibility(View.VISIBLE);
                mTicketsLayout.setVisibility(View.GONE);
                mRefundText.setVisibility(View.GONE);
                mPayLayout.setVisibility(View.VISIBLE);

                // The cancel button does not cancel at once; cancel() first asks the user to
                // confirm in a dialog.
                mHeader.setRightText("取消");
                mHeader.setRightClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        MyGrouponDetailsActivityV2.this.cancel();
                    }
                });
                mHeader.setRightVisibility(View.VISIBLE);

                // The payment types are requested only for an unpaid order, so paymentType can
                // only be set on this path.
                getPayList();
            }


            // This check runs for every pay status, so a canRefund of 0 hides the refund link even
            // when neither branch above was taken.
            if (mOrderInfo.getCanRefund() == 0)
                mRefundText.setVisibility(View.GONE);
        }
    }

    /**
     * Posts the order id and shows the spinner. On a passing response it builds mOrderInfo, fills
     * the views and hides the loading view; on a failing result check it shows the server's
     * message there instead. A JSONException is only printed, which leaves the loading view as it
     * was.
     */
    private void requestOrderInfo(int oid)
    {
        Map<String, String> map = new HashMap<String, String>();
        map.put("oid", oid + "");
        mLoadingView.setShowLoading(true);
        WebAPI.getInstance(this).requestPost(Constant.GET_GROUPON_MY_ORDER_V2, map, new Response.Listener<String>()
        {// 成功的返回
                    @Override
                    public void onResponse(String result)
                    {
                        Common.println(TAG + "getOrderInfo: " + result);
                        try
                        {
                            JSONObject jsonObject = new JSONObject(result);
                            // A result of 1 from checkHttpResult is treated as success here and in
                            // every other request in this activity.
                            if (CheckCallback.checkHttpResult(MyGrouponDetailsActivityV2.this, jsonObject) == 1)
                            {
                                // The order fields sit under the "d" key; OrderInfo is built from
                                // that object.
                                mOrderInfo = new OrderInfo(jsonObject.getJSONObject("d"));
                                Common.println(mOrderInfo.toString());
                                initData();
                                // The loading overlay is hidden only after initData has filled the
                                // views, so the user does not see empty fields first.
                                mLoadingView.setVisibility(View.GONE);
                            }
                            else
                                mLoadingView.setMessage(CheckCallback.getMessage(
                                        MyGrouponDetailsActivityV2.this, jsonObject));
                        }
                        catch (JSONException e)
                        {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener()
                {// 错误的返回
                    @Override
                    public void onErrorResponse(VolleyError error)
                    {
                        // A network error stops the spinner, which is also the state where the
                        // retry listener set in getViews can re-post the request.
                        mLoadingView.setShowLoading(false);
                        if (null != error)
                            Common.println("error: " + error.getMessage());
                    }
                });
    }

    /**
     * Requests the payment methods for this sid, always with a fixed pt value of "3". A passing
     * response with a "d" array fills PayWayListView; a missing or non-array "d" hides the list.
     * Parse errors and network errors are only logged.
     */
    private void getPayList()
    {
        Map<String, String> map = new HashMap<String, String>();
        map.put("sid", sid + "");
        map.put("pt", "3");

        WebAPI.getInstance(this).requestPost(Constant.GET_PAYTYPE, map,

                new Response.Listener<String>()
                {
                    @Override
                    public void onResponse(String response)
                    {
                        Common.println("getPayList: " + response);
                        try
                        {
                            JSONObject jsonObject = new JSONObject(response);

                            if (CheckCallback.checkHttpResult(MyGrouponDetailsActivityV2.this,
                                    jsonObject) == 1)
                            {

                                // optJSONArray returns null when "d" is absent or is not an array,
                                // and both cases hide the list.
                                if (null == jsonObject.optJSONArray("d"))
                                    payWayListView.setVisibility(View.GONE);
                                else
                                {
                                    payJsonArray = jsonObject.optJSONArray("d");
                                    // Each selection in the list overwrites paymentType, so the
                                    // pay button always uses the latest choice.
                                    payWayListView.initView(payJsonArray, new PayWayListView.PaymentTypeListener()
                                    {
                                        @Override
                                        public void onPaymentTypeListener(int paymentType)
                                        {
                                            MyGrouponDetailsActivityV2.this.paymentType = paymentType;
                                        }
                                    });
                                }
                            }

                        }
                        catch (JSONException e)
                        {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener()
                {
                    @Override
                    public void onErrorResponse(VolleyError error)
                    {
                        if (null != error)
                            Common.println("error: " + error.getMessage());
                    }
                });
    }

    /**
     * Shows a confirmation dialog; only a callback type of 1 goes on to cancelOrder, and any other
     * type does nothing.
     */
    private void cancel()
    {
        new LoadingDialog().alertDialogCallback(this, "消息",
                "订单取消后将无法恢复！确认删除该订单吗？", "确定", "取消", new LoadingDialog.CallbackListener()
                {
                    @Override
                    public void callback(int type)
                    {
                        if (type == 1)
                            cancelOrder();
                    }
                });
    }

    /**
     * Reports the cancel behavior and posts the order id to the cancel endpoint. On success it
     * shows a toast, returns CANCEL_ORDER with the "oid" extra so the caller can drop the order,
     * and finishes.
     */
    private void cancelOrder()
    {

        Common.uploadBehavior(MyGrouponDetailsActivityV2.this, UserActions.UserActionEnum.GrouponOrderCancel, "", "1");

        Map<String, String> map = new HashMap<String, String>();
        // The id sent comes from the loaded order rather than from the intent's mOid.
        map.put("oid", mOrderInfo.getOid() + "");
        WebAPI.getInstance(this).requestPost(Constant.PAY_CANCELORDER_V2,
                map, new Response.Listener<String>()
                {
                    @Override
                    public void onResponse(String result)
                    {
                        Common.println("cancel order: " + result);
                        try
                        {
                            JSONObject jsonObject = new JSONObject(result);
                            if (CheckCallback.checkHttpResult(MyGrouponDetailsActivityV2.this,
                                    jsonObject) == 1)
                            {
                                Toast.makeText(MyGrouponDetailsActivityV2.this, "您已成功取消该订单", Toast.LENGTH_SHORT).show();

                                Intent data = new Intent();
                                data.putExtra("oid", mOrderInfo.getOid());
                                setResult(CANCEL_ORDER, data);

                                finish();
                            }
                        }
                        catch (JSONException e)
                        {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener()
                {
                    @Override
                    public void onErrorResponse(VolleyError error)
                    {
                        if (null != error)
                            Common.println("error: " + error.getMessage());

                    }
                });

    }

    /**
     * Rebuilds one row per ticket. The container is cleared first so that a reload after a refund
     * does not stack a second set of rows; a null or empty list leaves it empty.
     */
    private void setTicketInfo()
    {

        mTicketsView.removeAllViews();
        ArrayList<TicketInfo> list = mOrderInfo.getTicketInfoList();
        if (null == list || list.size() <= 0)
            return;
        for (final TicketInfo info : list)
        {

            // Inflated without a parent, so the row uses default layout parameters once it is
            // added to the container.
            View view = LayoutInflater.from(this).inflate(
                    R.layout.my_groupon_order_ticket_item, null);

            TextView mTicketIdCode = (TextView) view.findViewById(R.id.identifying_code);
            TextView mTicketPwd = (TextView) view.findViewById(R.id.ticket_pwd);
            TextView mTicketStatus = (TextView) view.findViewById(R.id.ticket_pay_status);
            TextView mDeadLine = (TextView) view.findViewById(R.id.ticket_deadline);
            ImageView mImage = (ImageView) view.findViewById(R.id.ticket_right_img);

            mTicketPwd.setText(info.getVcode());

            // A tap navigates only for tickets with status 1. With pay status 0 it opens the
            // ticket screen, and with pay status 1, 2 or 3 it opens the refund details; both pass
            // the ticket's cid. For example, a ticket with status 2 builds no intent, so the tap
            // does nothing.
            view.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    Intent intent = null;
                    if (info.getStatus() == 1 && info.getPayStatus() == 0)
                    {
                        intent = new Intent(MyGrouponDetailsActivityV2.this,
                                MyGrouponTicketsActivityV2.class);
                        intent.putExtra("cid", info.getCid());
                    }
                    else if (info.getStatus() == 1 && info.getPayStatus() == 1)
                    {
                        intent = new Intent(MyGrouponDetailsActivityV2.this,
                                MyRefundDetailsActivity.class);
                        intent.putExtra("cid", info.getCid());
                    }
                    else if (info.getStatus() == 1 && info.getPayStatus() == 2)
                    {
                        intent = new Intent(MyGrouponDetailsActivityV2.this,
                                MyRefundDetailsActivity.class);
                        intent.putExtra("cid", info.getCid());
                    }
                    else if (info.getStatus() == 1 && info.getPayStatus() == 3)
                    {
                        intent = new Intent(MyGrouponDetailsActivityV2.this,
                                MyRefundDetailsActivity.class);
                        intent.putExtra("cid", info.getCid());
                    }

                    if (intent != null)
                        startActivity(intent);
                }
            });
            // A status other than 1 greys out the row and hides its arrow. Status 2 gets one
            // label, and any other non-1 status gets the other label; both show the pass time.
            if (info.getStatus() != 1)
            {
                if (info.getStatus() == 2)
                    mTicketStatus.setText("已使用");
                else
                    mTicketStatus.setText("已过期");

                mDeadLine.setText(info.getPassTime());

                mTicketStatus.setTextColor(getResources().getColor(R.color.text_999999));
                mTicketIdCode.setTextColor(getResources().getColor(R.color.text_999999));
                mTicketPwd.setTextColor(getResources().getColor(R.color.text_999999));
                mDeadLine.setTextColor(getResources().getColor(R.color.text_999999));
                mImage.setVisibility(View.GONE);
            }
            else
            {

                mTicketIdCode.setTextColor(getResources().getColor(R.color.text_333333));
                mTicketPwd.setTextColor(getResources().getColor(R.color.text_333333));
                mTicketStatus.setTextColor(getResources().getColor(R.color.text_333333));

                // For active tickets, pay status 0 shows the validity date. Statuses 1 and 2 get
                // their own refund labels, and any other value falls into the last branch, with
                // the refund-details link shown in red.
                if (info.getPayStatus() == 0)
                {
                    mTicketStatus.setText("有效期");
                    mDeadLine.setText(info.getPassTime());
                    mDeadLine.setTextColor(getResources().getColor(R.color.text_333333));
                }
                else if (info.getPayStatus() == 1)
                {
                    mTicketStatus.setText("退款中");
                    mDeadLine.setText("查看退款详情");
                    mDeadLine.setTextColor(getResources().getColor(R.color.red_text));
                }
                else if (info.getPayStatus() == 2)
                {
                    mTicketStatus.setText("已退款");
                    mDeadLine.setText("查看退款详情");
                    mDeadLine.setTextColor(getResources().getColor(R.color.red_text));
                }
                else
                {
                    mTicketStatus.setText("退款失败");
                    mDeadLine.setText("查看退款详情");
                    mDeadLine.setTextColor(getResources().getColor(R.color.red_text));
                }
            }

            mTicketsView.addView(view);
        }
    }

    /**
     * Handles the refund link and the pay button. Both read mOrderInfo, so they depend on the
     * order having loaded.
     */
    @Override
    public void onClick(View v)
    {
        int id = v.getId();
        if (id == R.id.order_detail_refund)
        {
            // Opens the refund-reason screen with the order id, the quantity and a type of 0. That
            // screen's result code of 1000 is what onActivityResult reacts to.
            Common.uploadBehavior(MyGrouponDetailsActivityV2.this, UserActions.UserActionEnum.GrouponRefund, "" + mOrderInfo.getOid(), "1");
            Intent intent = new Intent(this, MyRefundReasonActivityV2.class);
            intent.putExtra("oid", mOrderInfo.getOid());
            intent.putExtra("num", mOrderInfo.getQuantity());
            intent.putExtra("type", 0);
            startActivityForResult(intent, 1000);
        }
        else if (v.getId() == R.id.title_rel)
        {
        }
        else if (v.getId() == R.id.order_detail_pay)
        {
            if (firstPay)
                Common.uploadBehavior(MyGrouponDetailsActivityV2.this, UserActions.UserActionEnum.GrouponOrderPay, "" + mOrderInfo.getOid(), "1");
            else
                Common.uploadBehavior(MyGrouponDetailsActivityV2.this, UserActions.UserActionEnum.GrouponOrderRepay, "" + mOrderInfo.getOid(), "1");

            Common.println(TAG + "paymentType: " + paymentType);

            // Without a chosen method the user is only prompted; otherwise GrouponPay receives the
            // intent's order id, the unit price and quantity as strings, the phone number, the
            // group id and the chosen type.
            if (paymentType == -1)
                Toast.makeText(this, "请选择一种支付方式", Toast.LENGTH_LONG).show();
            else
                grouponPay.payment(mOid,
                        mOrderInfo.getSinglePrice() + "",
                        mOrderInfo.getQuantity() + "",
                        mOrderInfo.getPhone(), mOrderInfo.getGid() + "", paymentType);
        }
    }

    /**
     * Called from the payment success callback; it opens the pay-success screen with the given oid
     * and finishes, which takes this unpaid view off the back stack.
     */
    public void grouponRefreshStatus(String oid)
    {
        Intent intent = new Intent(MyGrouponDetailsActivityV2.this, GrouponPaySuccessActivity.class);
        intent.putExtra("oid", oid);
        startActivity(intent);

        finish();
    }

    /**
     * Branches on resultCode only, not requestCode. A result of 1000 from the refund flow hides
     * the refund link, passes 1000 and the data on to this activity's caller, then rebinds and
     * reloads the order. Every other result code except the two payment codes goes to the
     * union-pay handler whenever data is non-null.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == 1000)
        {
            mRefundText.setVisibility(View.GONE);
            setResult(1000, data);
            getViews();
            requestOrderInfo(mOid);
        }
        else if (resultCode == PaymentListActivityV2.PAY_TYPE_RESULT)
        {
            // PAY_TYPE_RESULT only logs the selected payment. It does not start a new payment.
            JSONObject payJsonObject = PaymentUtil.getSelectPayment(this, payJsonArray);
            // Only logs the payment entry that PaymentUtil reports as selected from the stored
            // array.
            Common.println("pay result: " + payJsonObject.toString());
        }
        else if (resultCode == BaiduPaymentWebView.BAI_DU_PAYMENT)
        {
            if (data != null)
                grouponPay.baiduPayResult(data);
        }
        else
        {
            if (null != data)
                grouponPay.unionPayResult(data);
        }
    }

}
