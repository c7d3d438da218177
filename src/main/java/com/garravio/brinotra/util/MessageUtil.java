/*
 * Handles mall push messages in two ways. redMessage posts a message id to the RED_MESSAGE
 * endpoint and reports through IRedMessage whether the server answered with "m" equal to 1.
 * getIntent maps a message's type code "t" to an Intent for a screen and passes the "aid" value or
 * the "url" value along as an extra. startActivity launches that intent from the context held by
 * the instance. The groupId field is refreshed from the application's mallInfo on each getIntent
 * call and is read only when choosing the points-query screen.
 */
package com.garravio.brinotra.util;

import android.content.Context;
import android.content.Intent;

import com.garravio.brinotra.BrinotraApplication;
import com.garravio.brinotra.activity.ActivitiesDetailsActivityV3;
import com.garravio.brinotra.activity.ActivitiesDetailsActivityV4;
import com.garravio.brinotra.activity.ActivitiesList;
import com.garravio.brinotra.activity.ActivitiesListActivityV4;
import com.garravio.brinotra.game.MallGameActivity;
import com.garravio.brinotra.groupon.DetailsActivity_v2;
import com.garravio.brinotra.groupon.DetailsListActivity_v2;
import com.garravio.brinotra.mall.MallNotificationListActivity;
import com.garravio.brinotra.mall.MallQAActivity;
import com.garravio.brinotra.preferential.PreferentialActivity;
import com.garravio.brinotra.preferential.PreferentialDetailsActivityV2;
import com.garravio.brinotra.preferential.PreferentialDetailsActivityV3;
import com.garravio.brinotra.preferential.PreferentialListActivityV4;
import com.garravio.brinotra.sale.SaleDetailsActivityV2;
import com.garravio.brinotra.sale.SaleListActivity;
import com.garravio.brinotra.vipcard.MallVipPointsQureyListActivityV2;
import com.garravio.brinotra.vipcard.shxsj.MallVipXsjPointsQureyListMainActivity;
import com.garravio.brinotra.vipcard.wfj.MallVipWfjPointsQureyListActivityV2;
import com.garravio.brinotra.webview.PushWebViewActivity;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MessageUtil {
    private Context context;
    /**
     * Cached mall group id; it starts at 0 and is overwritten only when mallInfo is loaded.
     */
    private int groupId;

    public MessageUtil(Context context){
        this.context = context;
    }


    /**
     * The message id is sent under the key "nid"; the callback runs only when the response parses
     * as JSON.
     */
    public void redMessage(final String id,final IRedMessage red) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("nid",""+id);
        WebAPI.getInstance(context).requestPost(Constant.RED_MESSAGE, map,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Common.println(response);
                        try {
                            JSONObject json = new JSONObject(response);
                            int m = json.optInt("m");
                            // Any other "m", including a missing one that optInt reads as 0,
                            // reports false.
                            if(m == 1){
                                red.redMessageComplete(true);
                            }else{
                                red.redMessageComplete(false);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Network errors are only logged; red.redMessageComplete is not called, so
                        // the caller gets no result in that case.
                        if (error != null) {
                            Common.println(error.getMessage() + "");
                            if (error.networkResponse != null) {
                                Common.println(error.networkResponse.statusCode + "");
                            }
                        }
                    }
                });
    }

    /**
     * Does nothing for type codes that getIntent does not map.
     */
    public void startActivity(JSONObject message){
        Intent intent = getIntent(message);
        if(intent != null){
            context.startActivity(intent);
        }
    }

    public Intent getIntent(JSONObject message) {
        Intent intent = null;
        // optInt gives 0 for a missing key, so a message without "t" matches no case and yields
        // null, and one without "aid" passes an id of 0.
        int t = message.optInt("t");
        int id = message.optInt("aid");
        // optString gives "" when "url" is missing; the value is used only by type 999.
        String url = message.optString("url");
        // groupId keeps its last value when mall info is not yet loaded, so in that case case 35
        // uses a stale id or the default 0.
        if(BrinotraApplication.getInstance().mallInfo != null){
            groupId = BrinotraApplication.getInstance().mallInfo.getGroupId();
        }
        // Example: t=4 with aid=12 builds PreferentialDetailsActivityV2 or V3 with extra "pid"=12,
        // while t=6 matches no case and returns null.
        switch (t) {
            case 4:// 跳转到商户活动界面，此时ID为商户活动ID；
                // Common.isOldVersion chooses between the older and newer screen; cases 5, 31 and
                // 32 make the same choice.
                if (Common.isOldVersion()) {
                    intent = new Intent(context, PreferentialDetailsActivityV2.class);
                } else {
                    intent = new Intent(context, PreferentialDetailsActivityV3.class);
                }
                intent.putExtra("pid", id);
                break;
            case 5:// 跳转到线上活动界面，此时ID为线上活动ID；
                if(Common.isOldVersion()){
                    intent = new Intent(context, ActivitiesDetailsActivityV3.class);
                }else{
                    intent = new Intent(context, ActivitiesDetailsActivityV4.class);
                }
                intent.putExtra("pid", id);
                break;
            case 16:// 跳转到拼团商品详情界面，此时ID为拼团商品ID；
                intent = new Intent(context, DetailsActivity_v2.class);
                intent.putExtra("gid", id);
                break;
            // Cases 16 and 17 build identical intents, so the receiving screen cannot tell the two
            // id kinds apart.
            case 17:// 跳转到拼团主详情界面，此时ID为拼团主ID；
                intent = new Intent(context, DetailsActivity_v2.class);
                intent.putExtra("gid", id);
                break;
            case 18:// 跳转到惠购商品详情，此时ID为惠购商品ID；
                intent = new Intent(context, SaleDetailsActivityV2.class);
                intent.putExtra("pid", id);
                break;
            // Cases 20, 21 and 30 to 34 open list or info screens and carry no id.
            case 20:// 跳转到商场信息界面问卷；
                intent = new Intent(context, MallQAActivity.class);
                break;
            case 21:// 跳转到商场信息界面通知；
                intent = new Intent(context, MallNotificationListActivity.class);
                break;
            case 30:// 跳转到商场信息界面游戏；
                intent = new Intent(context, MallGameActivity.class);
                break;
            case 31:// 跳转到线上活动列表界面；
                if(Common.isOldVersion()){
                    intent = new Intent(context, ActivitiesList.class);
                }else{
                    intent = new Intent(context, ActivitiesListActivityV4.class);
                }
                break;
            case 32:// 跳转到商户活动列表界面；
                if(Common.isOldVersion()){
                    intent = new Intent(context, PreferentialActivity.class);
                }else{
                    intent = new Intent(context, PreferentialListActivityV4.class);
                }
                break;
            case 33:// 跳转到拼团列表界面；
                intent = new Intent(context, DetailsListActivity_v2.class);
                break;
            case 34:// 跳转到惠购列表界面；
                intent = new Intent(context, SaleListActivity.class);
                break;
            case 35:// 跳转到会员积分查询界面；
                // Group 1 chooses its own screen whatever the mall id is; for other groups a mall
                // id of "54" chooses the Xsj screen, and any other id chooses the generic one.
                if (groupId == 1) {
                    intent = new Intent(context, MallVipWfjPointsQureyListActivityV2.class);
                } else {
                    if (Common.getMid(context).equals("54")){
                        intent = new Intent(context, MallVipXsjPointsQureyListMainActivity.class);
                    } else {
                        intent = new Intent(context, MallVipPointsQureyListActivityV2.class);
                    }
                }
                break;
            case 999:// 跳转到固定WebView界面；
                intent = new Intent(context, PushWebViewActivity.class);
                // The url is passed as it is and may be empty.
                intent.putExtra("url", url);
                break;
        }
        return intent;
    }

    

    public interface IRedMessage{
        void redMessageComplete(boolean result);
    }
    
    
}
