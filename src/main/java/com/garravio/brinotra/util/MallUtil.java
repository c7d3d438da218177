/*
 * Loads the current mall's data from the server in three separate POST requests, each with an
 * empty parameter map, and stores each result on the BrinotraApplication singleton as mallInfo,
 * mallConfig and vipCardSetting. initMallInfo only starts the requests, and nothing in this class
 * orders their responses. The mall-info handler also pushes the mall id and a heading into the map
 * libraries and starts a beacon scan before it calls its listener. The config handler calls its
 * listener once the config is stored. No listener is called on a network error, and the VIP
 * settings request has no listener at all.
 */
package com.garravio.brinotra.util;

import android.content.Context;

import com.garravio.brinotra.BrinotraApplication;
import com.garravio.brinotra.beacons.Beacons;
import com.garravio.brinotra.config.MallConfig;
import com.garravio.brinotra.entity.MallInfo;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.wifipix.lib.config.AppContext;
import com.wifipix.lib.map.MapLocationMgr;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class MallUtil {

    public static void initMallInfo(Context context,
                                    IDataLoadCompletedLinstener linstener,
                                    MallConfigCompletedLinstener mallConfigListener) {
        // Nothing here waits for a response, so callers learn of completion only through the two
        // listeners; code that reads vipCardSetting cannot tell whether its request has finished.
        getMallInfo(context, linstener);
        getMallConfig(context, mallConfigListener);
        getVipCardSettingInfo(context);
    }

    /**
     * 获取商场会员配置信息
     *
     * @param context
     */
    private static void getVipCardSettingInfo(final Context context) {
        WebAPI.getInstance(context).requestPost(Constant.REGISTER_SETTING,
                new HashMap<String, String>(), new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        Common.println(response);
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // Success is judged directly on "m" being 1 rather than through
                            // CheckCallback; for any other value vipCardSetting keeps whatever it
                            // held before.
                            if (jsonObject.optInt("m") == 1) {
                                jsonObject = jsonObject.optJSONObject("d");

                                // Stores only the inner "d" object, which optJSONObject gives as
                                // null when the key is absent.
                                BrinotraApplication.getInstance().vipCardSetting = jsonObject;
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
                    // Errors are dropped silently; vipCardSetting stays unchanged.
                    @Override
                    public void onErrorResponse(VolleyError error) {

                    }
                });
    }

    /**
     * 获取商场信息
     *
     * @param context
     * @param linstener
     */
    private static void getMallInfo(final Context context, final IDataLoadCompletedLinstener linstener) {
        WebAPI.getInstance(context).requestPost(Constant.GET_MALLINFO_V2,
                new HashMap<String, String>(), new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {

                        Common.println("商场数据: " + response);

                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // Only a result of 1 from CheckCallback.checkHttpResult goes on;
                            // otherwise no global is set and the listener never runs.
                            if (CheckCallback.checkHttpResult(context, jsonObject) == 1) {

                                // The reference is replaced by the inner "d" object, so the
                                // MallInfo constructor, the heading lookup and the listener all
                                // see "d" rather than the whole response.
                                jsonObject = jsonObject.optJSONObject("d");

                                //设置全局商场对象
                                BrinotraApplication.getInstance().mallInfo = new MallInfo(context, jsonObject);

                                // The id comes from Common.getMid rather than from the response,
                                // and the same value goes to both AppContext and MapLocationMgr so
                                // the two map components agree on the mall.
                                String mid = Common.getMid(context);
                                AppContext.setMallId(mid);
                                MapLocationMgr.getInstance().setMallId(mid);
                                // The "mos" value of "d" is passed unchanged as the heading;
                                // org.json gives NaN when the key is missing.
                                MapLocationMgr.getInstance().setHeading(jsonObject.optDouble("mos"));

                                //开启商场相关蓝牙扫描
                                new Beacons(context).runBeacons();

                                // The listener runs last, after mallInfo, the mall id and the
                                // beacon scan are in place, so its code can rely on all three.
                                linstener.onDataLoadCompleted(jsonObject);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
                    // Errors are ignored, so on a failed request the data-load listener is never
                    // called.
                    @Override
                    public void onErrorResponse(VolleyError error) {

                    }
                });
    }


    /**
     * 获取商场配置信息
     *
     * @param context
     * @param mallConfigListener
     * @return void
     */
    private static void getMallConfig(final Context context,
                                      final MallUtil.MallConfigCompletedLinstener mallConfigListener) {
        WebAPI.getInstance(context).requestPost(Constant.MALL_CONFIG,
                new HashMap<String, String>(), new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {

                        try {
                            // Unlike the other two requests there is no "m" or result check: any
                            // parseable response replaces mallConfig, built from its "data"
                            // object, and the listener fires.
                            JSONObject jObj = new JSONObject(response);
                            Common.println("配置信息:" + jObj.toString());
                            BrinotraApplication.getInstance().mallConfig =
                                    new MallConfig(jObj.optJSONObject("data"));
                            mallConfigListener.onMallConfigCompleted();
                        } catch (JSONException e) {
                            // On a parse failure mallConfig keeps its old value and the listener
                            // is not called.
                            e.printStackTrace();
                        }

                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                    }
                });

    }

    public interface MallConfigCompletedLinstener {
        void onMallConfigCompleted();
    }

    /**
     * Receives the inner "d" object of the mall-info response, not the full response.
     */
    public interface IDataLoadCompletedLinstener {
        void onDataLoadCompleted(JSONObject jsonObject);
    }

}
