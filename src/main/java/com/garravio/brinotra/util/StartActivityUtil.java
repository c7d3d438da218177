/*
 * Turns a home-screen entry, given as a JSON object, into the screen it should open, and keeps a
 * cached cinema list for movie entries that name no cinema. The constructor starts an asynchronous
 * request whose response string lands in cinemaJson. startActivity reads type, id and sid, passes
 * the type to UserActionUtil.homeEntryClickUpload, then picks a branch that checks the mall
 * config's wait flags, the login state or the old-version switch before starting an activity.
 * Waiting features go through startWaitActivity to a placeholder screen, and movie entries with
 * sid 0 go through movieClick, which reads the cached response or asks for it again when it has
 * not arrived. Several branches cast the context to Activity, so those entries need an instance
 * built with an Activity context.
 */
package com.garravio.brinotra.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.Toast;

import com.garravio.brinotra.LookingForwardActivity;
import com.garravio.brinotra.BrinotraApplication;
import com.garravio.brinotra.activity.ActivitiesDetailsActivityV3;
import com.garravio.brinotra.activity.ActivitiesDetailsActivityV4;
import com.garravio.brinotra.activity.ActivitiesList;
import com.garravio.brinotra.activity.ActivitiesListActivityV4;
import com.garravio.brinotra.config.MallConfig;
import com.garravio.brinotra.food.FoodListActivityV2;
import com.garravio.brinotra.game.MallGameActivity;
import com.garravio.brinotra.groupon.GrouponDetailsActivity;
import com.garravio.brinotra.groupon.GrouponListActivity;
import com.garravio.brinotra.mall.MallIntroductionActivity;
import com.garravio.brinotra.map.MapActivity;
import com.garravio.brinotra.movie.CinemaActivity;
import com.garravio.brinotra.movie.MovieDetailsActivityV3;
import com.garravio.brinotra.movie.MovieListActivityV3;
import com.garravio.brinotra.park.CarParkListActivity;
import com.garravio.brinotra.preferential.PreferentialActivity;
import com.garravio.brinotra.preferential.PreferentialDetailsActivityV2;
import com.garravio.brinotra.preferential.PreferentialDetailsActivityV3;
import com.garravio.brinotra.preferential.PreferentialListActivityV4;
import com.garravio.brinotra.qr.CaptureActivity;
import com.garravio.brinotra.sale.SaleDetailsActivityV3;
import com.garravio.brinotra.sale.SaleListActivityV2;
import com.garravio.brinotra.shop.ShopDetailsActivityV4;
import com.garravio.brinotra.shop.ShopListActivityV2;
import com.garravio.brinotra.user.RedPacket;
import com.garravio.brinotra.user.action.UserActionUtil;
import com.garravio.brinotra.user.preferential.MyPreferentialActivityV3;
import com.garravio.brinotra.util.app.CydycUtil;
import com.garravio.brinotra.util.app.TjdycUtil;
import com.garravio.brinotra.util.app.UserUtil;
import com.garravio.brinotra.vipcard.MallVipCardMainActivity;
import com.garravio.brinotra.vipcard.MallVipPointsExchangeListActivityV2;
import com.garravio.brinotra.webview.CydycFoodWebViewActivity;
import com.garravio.brinotra.webview.MallGameWebViewActivity;
import com.garravio.brinotra.webview.NewWebViewActivity;
import com.garravio.brinotra.webview.OldWebViewActivity;
import com.garravio.brinotra.widget.home.HomeWidgetUtil;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The cinema request fires in the constructor and returns before its response, so cinemaJson is
 * filled only on a later callback; movie entries tapped before that get a retry toast.
 */
public class StartActivityUtil {
    /**
     * Used for every intent, toast and request made here; the Activity casts in startActivity
     * throw a ClassCastException if this is not an Activity.
     */
    private Context context;
    /**
     * Raw body of the cinema response, or "" until the first one arrives; movieClick treats "" as
     * not loaded yet.
     */
    public String cinemaJson = "";
    private String shopId = "";

    public StartActivityUtil(Context context) {
        Common.println("wwwwwwwwwwwwwwwwwwwwwwwwwwwwwwwwwwwwwwwwwwwww");
        this.context = context;
        // Kept at "" until the response callback in getCinemaJson replaces it.
        cinemaJson = "";
        Common.println("wwwwwwwwwwwwwwwwwwwwwwwwwwwwwwwwwwwwwwwwwwwww:mid:" + Common.getMid(context) + "::::" + cinemaJson);
        // Started at once so the cinema list is usually ready by the time a movie entry is tapped.
        getCinemaJson();
    }
    private MallConfig getMallConfig() {
        // Read from the application on each call rather than stored, so a config that arrives
        // after this object is built is still seen; startActivity checks it for null before any
        // branch uses it.
        return BrinotraApplication.getInstance().mallConfig;
    }

    /**
     * Opens the placeholder screen only for types in the list below; any other type returns
     * without starting anything. Callers pass the entry's own type, except the food details
     * branch, which passes FOOD_LIST.
     */
    private void startWaitActivity(int type) {
        if (type == HomeWidgetUtil.SHOP_LIST ||
                type == HomeWidgetUtil.SHOP_DETAILS ||
                type == HomeWidgetUtil.FOOD_LIST ||
                type == HomeWidgetUtil.FOOD_DETAILS ||
                type == HomeWidgetUtil.GROUPON_LIST ||
                type == HomeWidgetUtil.GROUPON_DETAILS ||
                type == HomeWidgetUtil.PARK_LIST ||
                type == HomeWidgetUtil.PARK_DETAILS ||
                type == HomeWidgetUtil.VIP_CARD ||
                type == HomeWidgetUtil.ACTIVITIES_LIST ||
                type == HomeWidgetUtil.ACTIVITIES_DETAILS ||
                type == HomeWidgetUtil.PARK_LIST ||
                type == HomeWidgetUtil.PARK_DETAILS ||
                type == HomeWidgetUtil.SALE_LIST ||
                type == HomeWidgetUtil.SALE_DETAILS ||
                type == HomeWidgetUtil.MOVIE_LIST ||
                type == HomeWidgetUtil.MOVIE_DETAILS ||
                type == HomeWidgetUtil.MAP ||
                type == HomeWidgetUtil.STORE_VALUE_CAED ||
                type == HomeWidgetUtil.PREFERENTIAL_LIST) {
            Intent intent = new Intent(context, LookingForwardActivity.class);
            context.startActivity(intent);
        }
    }

    /**
     * Tag 1 opens a cinema picker or the single cinema's film list; tag 2 opens film fid at the
     * first cached cinema; any other tag starts nothing.
     */
    private void movieClick(int tag, int fid) {
        // An empty string means the cinema request has not answered yet, which sends control to
        // the else branch below.
        if (!cinemaJson.equals("") && cinemaJson != null) {
            try {
                Common.println("影院数据:" + cinemaJson);
                JSONArray cinemaArray = new JSONArray();
                // getJSONArray throws a JSONException when the response has no "d" array, so
                // both tags end in the catch below.
                cinemaArray = new JSONObject(cinemaJson).getJSONArray("d");
                if (tag == 1) {
                    // With more than one cinema the whole response goes to the picker. With
                    // exactly one, index 0 is used directly. An empty "d" array makes
                    // getJSONObject(0) throw a JSONException, so nothing opens and the catch
                    // below tells the user.
                    if (cinemaArray.length() > 1) {
                        Intent intent = new Intent(context, CinemaActivity.class);
                        intent.putExtra("json", cinemaJson);
                        context.startActivity(intent);
                    } else {
                        // Example: "d" holding one cinema with sid 7 and an empty "url" opens
                        // MovieListActivityV3 with sid 7.
                        Intent intent = new Intent(context, MovieListActivityV3.class);
                        intent.putExtra("sid", cinemaArray.getJSONObject(0).optInt("sid"));
                        // A non-empty url on that cinema replaces the film-list intent with a web
                        // view of that url, so the sid extra set above is not sent.
                        if (!TextUtils.isEmpty(cinemaArray.getJSONObject(0).optString("url"))
                                && cinemaArray.getJSONObject(0).optString("url") != null) {
                            intent = new Intent(context, OldWebViewActivity.class);
                            intent.putExtra("url", cinemaArray.getJSONObject(0).optString("url"));
                        }
                        context.startActivity(intent);
                    }
                } else if (tag == 2) {
                    if (cinemaArray != null) {
                        // Uses the first cinema whatever the list length, with the film id taken
                        // from the entry's "id"; an empty list throws here and reaches the catch.
                        Intent intent = new Intent(context, MovieDetailsActivityV3.class);
                        intent.putExtra("sid", cinemaArray.getJSONObject(0).optInt("sid"));
                        intent.putExtra("fid", fid);
                        context.startActivity(intent);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
                // Shown both for a response without "d" and for an empty cinema list.
                Toast.makeText(context, "暂无影院信息", Toast.LENGTH_SHORT).show();
            }
        } else {
            // Reached before any response has arrived; the user is asked to retry while a new
            // request is sent, and its response overwrites cinemaJson.
            Toast.makeText(context, "影院列表信息尚未读取完成，请稍后再试", Toast.LENGTH_SHORT).show();
            getCinemaJson();
        }
    }

    /**
     * Posts pi "1" and ps "10" to Constant.GET_CINEMA_LIST and stores the body unparsed, so a
     * malformed body only shows up later as the catch in movieClick.
     */
    private void getCinemaJson() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("pi", "1");
        params.put("ps", "10");
        WebAPI.getInstance(context).requestPost(Constant.GET_CINEMA_LIST, params, new Response.Listener<String>() {
            @Override
            public void onResponse(String res) {
                Common.println("影院数据加载完毕:" + res);
                // Each response overwrites the previous one, so with several requests pending the
                // last to arrive wins.
                cinemaJson = res;
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Errors are only logged and cinemaJson keeps its value; after a failed first
                // request, movie entries keep showing the not-loaded toast and re-requesting.
                if (error != null) {
                    Common.println("" + error.getMessage());
                    if (error.networkResponse != null)
                        Common.println("" + error.networkResponse.statusCode);
                }
            }
        });
    }

    /**
     * Dispatches on json "type". "id" is the item id (shop, groupon, activity, film and so on),
     * and "sid" is only read for movie entries. optInt gives 0 when a key is absent. The two
     * listener parameters: only signSuccessListener is used, for the sign-in entry. Most
     * login-gated branches stop when UserUtil.isLogin returns false, which opens the login screen.
     */
    public void startActivity(JSONObject json,CheckInReloadLinstener checkInReloadLinstener,SignSuccessLinstener signSuccessListener) {
        // Both the config and the mall info must be loaded before any entry opens; otherwise the
        // user is asked to retry and nothing else runs, not even the click upload.
        if (getMallConfig() == null || BrinotraApplication.getInstance().mallInfo == null) {
            Toast.makeText(context, "商场信息尚未配置完成，请稍后再试", Toast.LENGTH_SHORT).show();
            return;
        }
        HomeWidgetUtil.println("startActivity:" + json);
        int type = json.optInt("type");
        int id = json.optInt("id");
        int sid = json.optInt("sid");
        Intent intent = null;
        // Runs for every entry that passes the config check and before the branch, so entries that
        // then stop at a login check or match no branch still reach it.
        UserActionUtil.homeEntryClickUpload(context,type);
        // Each feature branch first asks the mall config whether that feature is waiting; if it
        // is, the placeholder screen opens instead of the feature.
        if (type == HomeWidgetUtil.SHOP_LIST) {
            if (getMallConfig().isShopWait()) {
                startWaitActivity(HomeWidgetUtil.SHOP_LIST);
            } else {
                intent = new Intent(context, ShopListActivityV2.class);
                context.startActivity(intent);
            }
        } else if (type == HomeWidgetUtil.FOOD_LIST) {
            if (getMallConfig().isFoodWait()) {
                startWaitActivity(HomeWidgetUtil.FOOD_LIST);
            } else {

                // Malls matched by CydycUtil.isCydycByMid get the web food page instead of the
                // native list.
                if (CydycUtil.isCydycByMid(context)) {
                    intent = new Intent(context,CydycFoodWebViewActivity.class);//采用HTML5 的页面
                } else {
                    intent = new Intent(context, FoodListActivityV2.class);
                }

                context.startActivity(intent);
            }
        } else if (type == HomeWidgetUtil.FOOD_DETAILS) {
            // Food details share the food wait flag and open the shop details screen, with the
            // entry's id sent as "sid".
            if (getMallConfig().isFoodWait()) {
                startWaitActivity(HomeWidgetUtil.FOOD_LIST);
            } else {
                intent = new Intent(context, ShopDetailsActivityV4.class);
                intent.putExtra("sid", id);
                context.startActivity(intent);
            }
        } else if (type == HomeWidgetUtil.GROUPON_LIST) {
            if (getMallConfig().isGrouponWait()) {
                startWaitActivity(HomeWidgetUtil.GROUPON_LIST);
            } else {
                intent = new Intent(context, GrouponListActivity.class);
                context.startActivity(intent);
            }
        } else if (type == HomeWidgetUtil.PARK_LIST) {
            if (getMallConfig().isParkingWait()) {
                startWaitActivity(HomeWidgetUtil.PARK_LIST);
            } else {
                intent = new Intent(context, CarParkListActivity.class);
                context.startActivity(intent);
            }
        } else if (type == HomeWidgetUtil.PARK_DETAILS) {
            // When the parking flag is not set, this branch starts nothing.
            if (getMallConfig().isParkingWait()) {
                startWaitActivity(HomeWidgetUtil.PARK_DETAILS);
            }
        } else if (type == HomeWidgetUtil.VIP_CARD) {
            if (getMallConfig().isVipWait()) {
                startWaitActivity(HomeWidgetUtil.VIP_CARD);
            } else {
                // A logged-out user only gets the login screen from isLogin; the card screen is
                // not opened afterwards by this code.
                if (UserUtil.isLogin(context)) {
                    intent = new Intent(context, MallVipCardMainActivity.class);
                    context.startActivity(intent);
                }
            }
        } else if (type == HomeWidgetUtil.ACTIVITIES_LIST) {
            if (getMallConfig().isActivitiesWait()) {
                startWaitActivity(HomeWidgetUtil.ACTIVITIES_LIST);
            } else {
                // Common.isOldVersion chooses between the two list screens; the same switch is
                // used for activity and preferential details below.
                if (Common.isOldVersion())
                    intent = new Intent(context, ActivitiesList.class);
                else intent = new Intent(context, ActivitiesListActivityV4.class);
                context.startActivity(intent);
            }
        } else if (type == HomeWidgetUtil.PREFERENTIAL_LIST) {
            if (getMallConfig().isPromotionWait()) {
                startWaitActivity(HomeWidgetUtil.PREFERENTIAL_LIST);
            } else {
                if (Common.isOldVersion())
                    intent = new Intent(context, PreferentialActivity.class);
                else intent = new Intent(context, PreferentialListActivityV4.class);
                context.startActivity(intent);
            }
        } else if (type == HomeWidgetUtil.SALE_LIST) {
            if (getMallConfig().isSaleWait()) {
                startWaitActivity(HomeWidgetUtil.SALE_LIST);
            } else {
                intent = new Intent(context, SaleListActivityV2.class);
                context.startActivity(intent);
            }
        } else if (type == HomeWidgetUtil.MOVIE_LIST) {
            if (getMallConfig().isMovieWait()) {
                startWaitActivity(HomeWidgetUtil.MOVIE_LIST);
            } else {
                // Example: {"type": MOVIE_LIST} with no sid gives optInt 0, so the cached cinema
                // list decides between the picker and a single film list.
                if (sid == 0) {//未指定影院，按影院列表处理
                    movieClick(1, 0);
                } else {
                    intent = new Intent(context, MovieListActivityV3.class);
                    intent.putExtra("sid", sid);
                    context.startActivity(intent);
                }
            }
        } else if (type == HomeWidgetUtil.MOVIE_DETAILS) {
            if (getMallConfig().isMovieWait()) {
                startWaitActivity(HomeWidgetUtil.MOVIE_DETAILS);
            } else {
                if (sid == 0) {//未指定影院，按影院列表处理
                    // Example: {"type": MOVIE_DETAILS, "id": 42} with no sid becomes movieClick(2,
                    // 42), which opens film 42 at the first cached cinema.
                    movieClick(2, id);
                } else {
                    intent = new Intent(context, MovieDetailsActivityV3.class);
                    intent.putExtra("sid", sid);
                    intent.putExtra("fid", id);
                    context.startActivity(intent);
                }
            }
        } else if (type == HomeWidgetUtil.MAP) {
            if (getMallConfig().isMapWait()) {
                startWaitActivity(HomeWidgetUtil.MAP);
            } else {
                intent = new Intent(context, MapActivity.class);
                context.startActivity(intent);
            }
        } else if (type == HomeWidgetUtil.SHOP_DETAILS) {
            if (getMallConfig().isShopWait()) {
                startWaitActivity(HomeWidgetUtil.SHOP_DETAILS);
            } else {
                intent = new Intent(context, ShopDetailsActivityV4.class);
                intent.putExtra("sid", id);
                context.startActivity(intent);
            }
        } else if (type == HomeWidgetUtil.GROUPON_DETAILS) {
            if (getMallConfig().isGrouponWait()) {
                startWaitActivity(HomeWidgetUtil.GROUPON_DETAILS);
            } else {
                intent = new Intent(context, GrouponDetailsActivity.class);
                intent.putExtra("gid", id);
                context.startActivity(intent);
            }
        } else if (type == HomeWidgetUtil.ACTIVITIES_DETAILS) {
            if (getMallConfig().isActivitiesWait()) {
                startWaitActivity(HomeWidgetUtil.ACTIVITIES_DETAILS);
            } else {
                if (Common.isOldVersion())
                    intent = new Intent(context, ActivitiesDetailsActivityV3.class);
                else intent = new Intent(context, ActivitiesDetailsActivityV4.class);
                intent.putExtra("pid", id);
                context.startActivity(intent);
            }
        } else if (type == HomeWidgetUtil.PREFERENTIAL_DETAILS) {
            if (getMallConfig().isPromotionWait()) {
                startWaitActivity(HomeWidgetUtil.PREFERENTIAL_DETAILS);
            } else {
                if (Common.isOldVersion())
                    intent = new Intent(context, PreferentialDetailsActivityV2.class);
                else intent = new Intent(context, PreferentialDetailsActivityV3.class);
                intent.putExtra("pid", id);
                context.startActivity(intent);
            }
        } else if (type == HomeWidgetUtil.SALE_DETAILS) {
            if (getMallConfig().isSaleWait()) {
                startWaitActivity(HomeWidgetUtil.SALE_DETAILS);
            } else {
                intent = new Intent(context, SaleDetailsActivityV3.class);
                intent.putExtra("pid", id);
                context.startActivity(intent);
            }
        } else if (type == HomeWidgetUtil.STORE_VALUE_CAED) {
            startWaitActivity(HomeWidgetUtil.STORE_VALUE_CAED);
        } else if (type == HomeWidgetUtil.POINTS) {
            // Needs an Activity context for startActivityForResult; the scan result returns to
            // that activity with request code 1234. Malls matched by TjdycUtil.isTjdycByMid also
            // get isPoints set to true.
            if (UserUtil.isLogin(context)) {
                Intent captureIntent = new Intent(context, CaptureActivity.class);
                if (TjdycUtil.isTjdycByMid(context)) {
                    captureIntent.putExtra("isPoints", true);
                }
                ((Activity) context).startActivityForResult(captureIntent, 1234);
            }
        } else if (type == HomeWidgetUtil.GAME_LIST) {
            if (UserUtil.isLogin(context)) {
                intent = new Intent(context, MallGameActivity.class);
                context.startActivity(intent);
            }
        } else if (type == HomeWidgetUtil.GAME_DETAILS) {
            if (UserUtil.isLogin(context)) {
                intent = new Intent(context, MallGameWebViewActivity.class);
                // optString gives "" when the entry has no "url", and that empty string is passed
                // on as is.
                String url = json.optString("url");
                intent.putExtra("url", url);
                intent.putExtra("gid", id);
                context.startActivity(intent);
            }
        } else if (type == HomeWidgetUtil.CLICK_WEB_VIEW) {
            // optBoolean gives false when "login" is missing, so such entries open the web view
            // without a login check.
            boolean islogin = json.optBoolean("login");
            if (!islogin || UserUtil.isLogin(context)) {
                Common.println("::::::::::::::::::::::"+json.optString("title")+":::::::::::::::::"+json.optString("url"));
                intent = new Intent(context, NewWebViewActivity.class);
                intent.putExtra("title", json.optString("title"));
                intent.putExtra("url", json.optString("url"));
                context.startActivity(intent);
            }
        } else if (type == HomeWidgetUtil.SCORE_EXCHANGE_LIST) {
            intent = new Intent(context, MallVipPointsExchangeListActivityV2.class);
            context.startActivity(intent);
        } else if (type == HomeWidgetUtil.SCORE_EXCHANGE_DETAILS) {

        } else if (type == HomeWidgetUtil.FILM_MASTER) {
            if (UserUtil.isLogin(context)) {
                intent = new Intent(context, NewWebViewActivity.class);
                intent.putExtra("title", json.optString("title"));
                intent.putExtra("url", json.optString("url"));
                context.startActivity(intent);
            }
        } else if (type == HomeWidgetUtil.SING_IN) {
            if (UserUtil.isLogin(context)) {
                 checkIn(signSuccessListener);
            }
        } else if (type == HomeWidgetUtil.RED_PACKET) {
            if (UserUtil.isLogin(context)) {
                intent = new Intent(context, RedPacket.class);
                context.startActivity(intent);
            }
        } else if (type == HomeWidgetUtil.LOGIN) {
            // Called only for its effect of opening the login screen when logged out; a logged-in
            // user sees nothing happen.
            UserUtil.isLogin(context);
        } else if (type == HomeWidgetUtil.CHECK_IN_WEB_VIW) {
            String url = json.optString("url");
            Common.println("url ====== " + url);

            // A url on either host opens the food web view with the url under "urlOpen" and
            // "isFromHome" true; any other url, including "" when absent, opens the general web
            // view with title and url.
            if (url.contains("food.mall-one.example") || url.contains("tuan.mall-one.example")) {
                 intent = new Intent(context, CydycFoodWebViewActivity.class);
                intent.putExtra("isFromHome",true);
                intent.putExtra("urlOpen",url);
            } else {
                 intent = new Intent(context, NewWebViewActivity.class);//默认都打开内部的url
                intent.putExtra("title", json.optString("title"));
                intent.putExtra("url", json.optString("url"));
            }

            context.startActivity(intent);
        } else if (type == HomeWidgetUtil.KEY_SERVICE) {
            String value = json.optString("value");
            // The entry's "value" goes to Common.callPhone without any check here.
            Common.callPhone(value, context);
        } else if (type == HomeWidgetUtil.OPEN_URL) {
            String url = json.optString("url");
            // Unlike the web view branches, the url is handed to Common.openUrl rather than opened
            // in an activity of this app.
            Common.openUrl(context,url);
        } else if (type == HomeWidgetUtil.FINSH_ACTIVITY) {
            ((Activity)context).finish();
        } else if (type == HomeWidgetUtil.OPEN_NEW_WEBVIEW) {
            //新的webView
            intent = new Intent(context, NewWebViewActivity.class);//默认都打开内部的url;
            // Same screen and extras as the click web view branch, but with no login check.
            intent.putExtra("title", json.optString("title"));
            intent.putExtra("url", json.optString("url"));
            context.startActivity(intent);
        } else if (type == HomeWidgetUtil.MY_ACTIVITY_TICKET_LIST) {
            // 我的活动票夹
            if (UserUtil.isLogin(context)) {
                intent = new Intent(context, MyPreferentialActivityV3.class);
                // The ticket list is opened with "ct" set to 1, after the login check.
                intent.putExtra("ct",1);
                ((Activity)context).startActivity(intent);
            }

        }else if(type == HomeWidgetUtil.MALL_BRIEF){
            // 商场简介
            intent = new Intent(context, MallIntroductionActivity.class);
            ((Activity)context).startActivity(intent);
        }
    }

    private void checkIn(final SignSuccessLinstener signSuccessListener){
        // Sign-in is delegated to SignUtil.clickSign with the caller's listener; startActivity
        // makes the login check before this is reached.
        SignUtil.clickSign(context,signSuccessListener);
    }

    //签到成功回调
    public interface SignSuccessLinstener{
        /**
         * Passed through checkIn to SignUtil.clickSign, which decides when it is called.
         */
        void onSignSuccess();
    }

    //签到后刷新回调
    public interface CheckInReloadLinstener{
        void onCheckInReload();
    }
}
