/*
 * Shows one group-buy deal. onCreate binds the views, reads the deal id from the intent's gid
 * extra and posts it to the details endpoint. The response handler setDetails then fills the page
 * from the returned JSON. The parsed objects (jsonObj, model, arr) and strings such as price, name
 * and share texts stay in fields, so later taps (buy, share, shop row, more shops) read them after
 * the response arrives. The first supported shop is inflated inline, and the full shop array is
 * passed on to the shop list screen.
 */
package com.garravio.brinotra.groupon;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.garravio.brinotra.R;
import com.garravio.brinotra.shop.ShopDetailsActivityV4;
import com.garravio.brinotra.sns.SNSFragmentActivity;
import com.garravio.brinotra.user.action.UserActions;
import com.garravio.brinotra.util.CheckCallback;
import com.garravio.brinotra.util.Common;
import com.garravio.brinotra.util.Constant;
import com.garravio.brinotra.util.DownImage;
import com.garravio.brinotra.util.RichWebViewUtil;
import com.garravio.brinotra.util.WebAPI;
import com.garravio.brinotra.util.app.GgsjcUtil;
import com.garravio.brinotra.util.app.UserUtil;
import com.garravio.brinotra.webview.GrouponWebViewActivity;
import com.garravio.brinotra.widget.LoadingView;
import com.garravio.brinotra.widget.header.Header;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 团购详情
 * 
 */
public class GrouponDetailsActivity extends SNSFragmentActivity implements View.OnClickListener {

    /**
     * Cover photo view; setDetails stores the photo URL as its tag, and the image tap passes that
     * tag to the photo viewer.
     */
    private NetworkImageView                grouponImage;
    private ImageLoader loader;
    /**
     * id is the deal id from the gid extra; imgBgWidth and imgBgHeight are the cover size computed
     * in initView and reused when the cover is downloaded.
     */
    private int                             id, imgBgHeight, imgBgWidth;
    private TextView                        grouponDetailActPrice, grouponDetailActPriceMarket, buyButton,
                                                grouponDetailsTitle, timerLeftView, grouponDetailActContent;
    private Intent                          intent;
    private RelativeLayout                  groupNotice;

    /**
     * Strings copied from the response model; strPrice and strName are passed on to the purchase
     * screen, and mBuyTimeE drives the remaining-time label.
     */
    private String                          mValidTimeS, mValidTimeE, strName, strPrice, strPhotoURL, mBuyTimeS,
    mBuyTimeE;

    private Header                          header;
    private TextView                        gd_act_shop_name, gd_act_shop_floor;
    private ImageView                       dphone_img, free_bespeak_icon;
    private LinearLayout                    gd_act_shop_lin;
    /**
     * Share texts and link, filled from the sr, wr and wu response keys; the header's right tap
     * shares whatever they hold at that moment.
     */
    private String                          share_url, sina,weixin;
    private LoadingView loading_page;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.groupon_details);
        loader = DownImage.getInstance(GrouponDetailsActivity.this).getImageLoader();
        Common.println("新版团购详情");
        initView();
        initData();
        setOnClickListener();
        Common.uploadBehavior(this, UserActions.UserActionEnum.GrouponDetail, id + "", "1");
    }

    /**
     * Only moreShops, the header and retry are wired here; the image and return-content listeners
     * are set in initView, and the buy listener only after a successful response.
     */
    private void setOnClickListener() {
        moreShops.setOnClickListener(this);
        header.setLeftClickListener(new View.OnClickListener() {@Override
            public void onClick(View v) {
                GrouponDetailsActivity.this.finish();
            }
        });
        header.setRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                share(sina, weixin, share_url);
            }
        });
        loading_page.setOnLoadFailClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry after a failed load reissues the same request with the current id.
                getDetails();
            }
        });
    }

    /**
     * 点击事件
     */
    @Override
    public void onClick(final View v) {
        // The image tag is the photo URL stored by setDetails.
        if (v.getId() == R.id.groupon_image) {
            DownImage.getInstance(GrouponDetailsActivity.this).viewPhotos(
                    v.getTag());
        } else if (v.getId() == R.id.groupon_return_content) {
            Intent intent = new Intent(GrouponDetailsActivity.this, GrouponWebViewActivity.class);
            intent.putExtra("gid", id);
            startActivity(intent);
        }else if (v.getId() == R.id.groupon_details_more_shops) {
            Intent intent = new Intent(GrouponDetailsActivity.this, GrouponAppropriateShopListActivity.class);
            // arr + "" turns the supported-shop JSON array into text for the list screen; it is
            // the array read in addSupportedShops.
            intent.putExtra("slArray", arr + "");
            startActivity(intent);
        }
    }

    private void initView() {
        header = (Header) findViewById(R.id.groupon_details_header);
        header.setHeaderText("团购详情");

        header.setRightText("分享");

        loading_page = (LoadingView) this.findViewById(R.id.loadingpage);
        rlgrouponReturnContent = (RelativeLayout) this.findViewById(R.id.groupon_return_content);
        groupNotice = (RelativeLayout) this.findViewById(R.id.group_notice);
        // The notice row is made visible only when GgsjcUtil reports a match; otherwise it keeps
        // its layout visibility.
        if (GgsjcUtil.isGgsjcByMid(this)) {
        	groupNotice.setVisibility(RelativeLayout.VISIBLE);
        }
        rlgrouponReturnContent.setOnClickListener(this);
        grouponImage = (NetworkImageView) this
                .findViewById(R.id.groupon_image);
        grouponImage.setOnClickListener(this);
        grouponDetailActPrice = (TextView) this
                .findViewById(R.id.groupon_details_footer_price);

        grouponDetailActPriceMarket = (TextView) this
                .findViewById(R.id.groupon_details_footer_marketprice);
        discount = (TextView) this
                .findViewById(R.id.groupon_detail_discount);
        buyButton = (TextView) this
                .findViewById(R.id.groupon_details_footer_buy);
        grouponDetailsTitle = (TextView) this
                .findViewById(R.id.groupon_details_titlename);
        timerLeftView = (TextView) this
                .findViewById(R.id.groupon_details_remain_time);

        moreShops = (TextView) this
                .findViewById(R.id.groupon_details_more_shops);
        grouponDetailActContent = (TextView) this
                .findViewById(R.id.groupon_details_content);

        useRule = (TextView) this
                .findViewById(R.id.groupon_details_use_rule);

        free_bespeak_icon = (ImageView) this.findViewById(R.id.free_bespeak_icon);
        webview = (WebView) this.findViewById(R.id.webview);
        gd_act_shop_lin = (LinearLayout) this
                .findViewById(R.id.groupon_details_shop_supported);
        loading_page = (LoadingView) this
                .findViewById(R.id.loadingpage);
        // The cover is full screen width at half that height, e.g. width 1080 gives 1080 by 540.
        imgBgWidth = Common.getWidth(GrouponDetailsActivity.this);
        imgBgHeight = imgBgWidth / 2;

        // 宽高2:1设置
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                imgBgWidth, imgBgHeight);

        grouponImage.setLayoutParams(lp);
        grouponImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
    }

    public void initData() {
        this.intent = getIntent();
        // When the extra is missing, the default is id's current value, which is 0 on a fresh
        // activity.
        id = intent.getIntExtra("gid", id);
        getDetails();
    }

    public void getDetails() {
        // The loading state ends in one of three ways: setDetails hides it on success, shows the
        // server message on a failed result, or the error listener stops it.
        loading_page.setShowLoading(true);
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("gid", id + "");

        WebAPI.getInstance(getApplicationContext()).requestPost(
                Constant.GET_GROUPONDETAILS_V2, map,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String result) {
                        Common.println("==============================\n result: "
                                + result);
                        // Parse failures are caught inside setDetails, so this callback itself
                        // does no error handling.
                        setDetails(result);
                    }
                    
                }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // A network failure only stops the spinner; the page stays empty until the
                        // retry tap calls getDetails again.
                        loading_page.setShowLoading(false);
                        if (error != null)
                            Common.println(error.getMessage());
                    }
                });
    }

    @Override
    public void getResult(Message msgs) {}
    
    /**
     * The latest response and its d object; joinGroupon and addOrderDetails read model again, and
     * the more-shops tap reads arr.
     */
    JSONObject jsonObj, model;
    JSONArray arr;
    /**
     * Id of the first supported shop, also stored as that shop row's tag.
     */
    int sid;

    TextView discount;
	private TextView useRule;
	private TextView moreShops;
	private WebView webview;
	
    /**
     * Only CheckCallback result 1 fills the page. Required keys are read with getString, so a
     * missing key throws JSONException; the catch at the end then leaves every later step undone.
     */
    public void setDetails(String response) {
        try {
            jsonObj = new JSONObject(response);
            int result = CheckCallback.checkHttpResult(this, jsonObj);
            if (result == 1) {
                loading_page.setVisibility(View.GONE);
                
                // r 0 shows the free-booking icon and 1 hides it; any other value leaves it as it
                // was.
                int isBespeak = jsonObj.optInt("r");
                if (isBespeak == 0) {
                    free_bespeak_icon.setVisibility(View.VISIBLE);
                } else if (isBespeak == 1) {
                    free_bespeak_icon.setVisibility(View.GONE);
                }
                
                sina = jsonObj.optString("sr");
                share_url = jsonObj.optString("wu");
                weixin = jsonObj.optString("wr");
                
                model = jsonObj.getJSONObject("d");
                int rc = model.optInt("rc");
                strPhotoURL = model.getString("p");
                int et = model.optInt("et");
                
                grouponImage.setTag(strPhotoURL);
                strName = model.getString("n");
                grouponDetailsTitle.setText(strName);
                strPrice = model.getString("gp");
                
                mValidTimeS = model.getString("estartt");
                mValidTimeE = model.getString("eendt");
                
                mBuyTimeS = model.getString("startt");
                mBuyTimeE = model.getString("endt");
                
                //折扣
                double gp = model.optDouble("gp");
                double op = model.optDouble("op");
                // The discount is in tenths: gp/op times 100, truncated to an int, then divided by
                // 10. E.g. gp 45 and op 60 give 0.75, then 75, shown as 7.5折. A missing op gives
                // NaN from optDouble, and the int cast turns NaN into 0.
                double gp_divide_op = gp / op;
                int discountNum = (int)(100 * gp_divide_op);
                float result_discount = discountNum /10f;
                discount.setText(result_discount + "折");
                
                useRule.setText(model.getString("d"));
                // The cover is loaded at the size computed in initView.
                DownImage.getInstance(GrouponDetailsActivity.this)
                        .batchDownloadImg(loader, grouponImage,
                                strPhotoURL, imgBgWidth, imgBgHeight);
                
                // This must run after strPrice is assigned above, since the price text and button
                // state are decided from it.
                setGrouponBuyStatus(et, rc);
                // The remaining-time label counts to the purchase end time, not to the validity
                // end in mValidTimeE.
                timerLeftView.setText(Common.daysBetweenWithHour(mBuyTimeE) + "");
                grouponDetailActPriceMarket.setText(model.getString("op"));
                // Strike-through is added to the paint's existing flags.
                grouponDetailActPriceMarket
                        .getPaint()
                        .setFlags(grouponDetailActPriceMarket.getPaintFlags()
                                | Paint.STRIKE_THRU_TEXT_FLAG);
                
                int rf = model.optInt("rf");
                // rf 1 shows the entry that opens GrouponWebViewActivity for this deal; any other
                // value hides it.
                if (rf == 1) {
                    rlgrouponReturnContent.setVisibility(View.VISIBLE);
                } else {
                    rlgrouponReturnContent.setVisibility(View.GONE);
                }
                //图文详情
                String html = model.getString("chtml");
                // html is the chtml value; getString throws when chtml is absent, so reaching
                // addOrderDetails means the key exists.
                addOrderDetails(html);
                
                //适用商户
                addSupportedShops();
            } else {
                // On a failed result the loading view shows the server's message in place of the
                // content.
                loading_page.setMessage(CheckCallback.getMessage(this, jsonObj));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    
    //set团购购买按钮状态
    private void setGrouponBuyStatus(int et, int rc) {
        // Empty text and the literal string null both count as no price; then the button is
        // disabled and gets no click listener.
        if (strPrice == null || "".equals(strPrice) || "null".equals(strPrice)) {
            grouponDetailActPrice.setText("--");
            buyButton.setEnabled(false);
        } else {
            grouponDetailActPrice.setText(strPrice);
            // Checks run in order: ended (et 1) wins over sold out (rc 0 or less), which wins over
            // open. The listener below is attached in all three cases, but a disabled view
            // delivers no clicks, so only the open state reaches joinGroupon.
            if (et == 1) {
                buyButton.setEnabled(false);
                buyButton.setBackgroundResource(R.drawable.gray_radius_2);
                buyButton.setText("已结束");
            } else if(rc <= 0){
                buyButton.setEnabled(false);
                buyButton.setBackgroundResource(R.drawable.gray_radius_2);
                buyButton.setText("卖光了");
            } else {
                buyButton.setEnabled(true);
                buyButton.setBackgroundResource(R.drawable.button_radius);
                buyButton.setText("立即抢购");
            }
            buyButton.setOnClickListener(new View.OnClickListener() {
                
                @Override
                public void onClick(View v) {
                    joinGroupon();
                }
            });
        }
    }
    
    private void joinGroupon() {

        // When the user is not logged in, a tap opens the login screen instead.
        if (UserUtil.isLogin(GrouponDetailsActivity.this)) {
            Common.println("joinGroupon-title: " + strName);
            // The extras carry the deal id, the remaining stock read again from model's rc, type
            // 1, the name and the price text; the intent field is overwritten, so it no longer
            // holds the launching intent.
            this.intent = new Intent(GrouponDetailsActivity.this,
                    GrouponBuyActivity.class);
            intent.putExtra("gid", id);
            intent.putExtra("storeCount", model.optInt("rc"));// 剩余量
            intent.putExtra("type", 1);
            intent.putExtra("name", strName);
            intent.putExtra("price", strPrice);
            startActivity(intent);
        }
    }
    
    /**
     * 图文详情
     */
    private void addOrderDetails(String html) {
        // Visibility is decided in two passes. The first follows the plain text c; the second
        // follows chtml and overrides it. So a non-empty chtml shows the web view, and an empty
        // chtml shows the text view, which holds c when c is non-empty.
        if (TextUtils.isEmpty(model.optString("c"))) {
            grouponDetailActContent.setVisibility(View.GONE);
            webview.setVisibility(View.VISIBLE);
        } else {
            grouponDetailActContent.setVisibility(View.VISIBLE);
            webview.setVisibility(View.GONE);
            grouponDetailActContent.setText(model.optString("c"));
        }
        if (TextUtils.isEmpty(model.optString("chtml"))) {
            webview.setVisibility(View.GONE);
            grouponDetailActContent.setVisibility(View.VISIBLE);
        } else {
            webview.setVisibility(View.VISIBLE);
            grouponDetailActContent.setVisibility(View.GONE);
            webview.removeAllViews();
            RichWebViewUtil.setWebView(this, webview, html);
        }
    }
    
    /**
     * 适用商户
     */
    LinearLayout gd_act_shop_item;
    private RelativeLayout rlgrouponReturnContent;
    /**
     * Only the first entry of sl is shown inline, rebuilt each time after clearing
     * gd_act_shop_lin. A missing or empty sl throws JSONException at getJSONArray or
     * getJSONObject(0); then no row is added and moreShops keeps its previous visibility.
     */
    private void addSupportedShops() {
        try {
            arr = model.getJSONArray("sl");
            gd_act_shop_lin.removeAllViews();
            View shopView = LayoutInflater.from(GrouponDetailsActivity.this)
                    .inflate(R.layout.groupon_details_shopitem, null);
            gd_act_shop_name = (TextView) shopView
                    .findViewById(R.id.groupon_details_shopitem_name);
            gd_act_shop_floor = (TextView) shopView
                    .findViewById(R.id.groupon_details_shopitem_floor);
            dphone_img = (ImageView) shopView
                    .findViewById(R.id.groupon_details_shopitem_phone_img);
            gd_act_shop_item = (LinearLayout) shopView
                    .findViewById(R.id.groupon_details_shopitem_shop);
            gd_act_shop_name.setText(String.format("%s(%s)", arr
                    .getJSONObject(0).getString("sn"),
                    arr.getJSONObject(0).getString("mn")));
            gd_act_shop_floor.setText(arr.getJSONObject(0).getString("f"));
            sid = arr.getJSONObject(0).getInt("id");
            // The tag carries the shop id to the click handler, which parses it back to an int for
            // ShopDetailsActivityV4.
            gd_act_shop_item.setTag(sid);
            gd_act_shop_item.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    intent = new Intent(GrouponDetailsActivity.this, ShopDetailsActivityV4.class);
                    intent.putExtra("sid", Integer.parseInt(v.getTag().toString()));
                    startActivity(intent);
                }
            });

            // A JSON null becomes Java null so the tap can tell that no number was given; the
            // value is final so the listener can capture it.
            final String tel = arr.getJSONObject(0).isNull("tel") ? null : arr.getJSONObject(0).optString("tel");

            dphone_img.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // A null or empty number shows a toast instead of dialing.
                    if (tel != null && !TextUtils.isEmpty(tel)) {
                        Common.callPhone(tel, GrouponDetailsActivity.this);
                    } else {
                        Toast.makeText(GrouponDetailsActivity.this,
                                "商户没有预留电话！", Toast.LENGTH_SHORT).show();
                    }

                }
            });
            gd_act_shop_lin.addView(shopView);
            
            //只有一个商户时无需显示“查看全部商户”
            if (arr.length() > 1) {
                // E.g. three shops give 查看全部3家商户; the list screen receives the whole array.
                moreShops.setVisibility(View.VISIBLE);
                moreShops.setText("查看全部" + arr.length() + "家商户");
            } else {
                moreShops.setVisibility(View.GONE);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
