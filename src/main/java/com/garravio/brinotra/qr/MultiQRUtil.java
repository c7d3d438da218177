/*
 * Routes a scanned code string to one of several actions. checkQR chooses by substring: a code
 * containing "/qr" goes to redeem, a code containing the app-link marker is wrapped as a web-view
 * link for the caller's click listener, and any other text goes to QRCodeUtil.checkOther. redeem
 * reads the code's "m" parameter through QRCodeUtil.resolveResult and sends it to points claiming,
 * shop details, opening the link, or an activity lookup. The two server paths share the dialog
 * field as their spinner and close it in both the success and the error listener. checkQR must run
 * before redeem because it stores the callback and creates the QRCodeUtil the parsing steps use.
 */
package com.garravio.brinotra.qr;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.Toast;

import com.garravio.brinotra.dialog.LoadingDialog;
import com.garravio.brinotra.shop.ShopDetailsActivityV4;
import com.garravio.brinotra.user.action.UserActions;
import com.garravio.brinotra.util.CheckCallback;
import com.garravio.brinotra.util.Common;
import com.garravio.brinotra.util.Constant;
import com.garravio.brinotra.util.WebAPI;
import com.garravio.brinotra.util.app.UserUtil;
import com.garravio.brinotra.vipcard.MallVipPointsPicturesActivity;
import com.garravio.brinotra.widget.home.HomeWidgetUtil;
import com.garravio.brinotra.widget.home.ReconstructionUtil;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 二维码统一入库
 *
 **/
public class MultiQRUtil {

    /**
     * Passed on to QRCodeUtil and WebAPI, and used to start every activity this class opens.
     */
    private Context context;

    /**
     * Spinner for the request in flight; scoringConversion and integrationActivities each replace
     * it, and their listeners dismiss whichever instance the field holds when they run.
     */
    private LoadingDialog dialog;

    /**
     * Parsed from the code's peid by integrationActivities before the request is sent, and passed
     * to the callback on success.
     */
    public int eventID;

    /**
     * Parsed from the code's sid together with eventID and passed to the callback with it.
     */
    public int eventSid;

    /**
     * Replaced on each checkQR call; only the activity path calls it, and when it is null the
     * hand-off is skipped.
     */
    public MultiQRCallBack callBack;

    /**
     * 二维码跳转回调
     *
     **/
    public interface MultiQRCallBack {
        /**
         * Receives the url, msg and n fields of a successful activity response, each empty when
         * absent because optString is used, together with the parsed peid and sid.
         */
        void MultiCallBack(String qrUrl, String qrMsg, String qrN, int eventID, int eventSid);
    }

    public MultiQRUtil(Context context) {
        this.context = context;
    }

    QRCodeUtil qrCodeUtil;

    /**
     * 初步筛选类型
     *
     **/
    public void checkQR(String result, MultiQRCallBack callBack, HomeWidgetUtil.IClickListener itemClickListener) {

        this.callBack = callBack;
        // qrCodeUtil is rebuilt on every scan so the helper uses this instance's context; redeem relies on
        // it being set first.
        qrCodeUtil = new QRCodeUtil(context);
        // The tests run in order, so a string containing both "/qr" and the app-link marker is
        // treated as a redeem code.
        if (result.contains("/qr")) {
            redeem(result);
        } else if (result.contains("mallcooapp")) {

            // Only the query part is kept and becomes the parameters value, e.g. {"parameters":
            // <query>}, which is rebuilt with the web-view location.
            final String jumpurl = Common.getQuery(result);

            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("parameters", jumpurl);

                JSONObject linkJson = ReconstructionUtil.reconstruction(HomeWidgetUtil.APP_LOCATION_WEB_VIEW, jsonObject);

                // With no listener the link object is built and dropped, so nothing opens.
                if (itemClickListener != null)
                    itemClickListener.clickListener(linkJson);

            } catch (JSONException e) {
                // A JSON failure is only logged; nothing opens.
                e.printStackTrace();
            }


        } else {
            // checkOther tries link, phone and e-mail in turn and falls back to search.
            qrCodeUtil.checkOther(result);
        }

    }

    /**
     * 根据二维码里面参数跳转
     *
     **/
    public void redeem(String result) {

        // Starts empty, so a code whose query yields no pairs ends up in checkOther below.
        String qrM = "";

        HashMap<String, String> map = qrCodeUtil.resolveResult(result);

        // Every pass reads the same key, so qrM ends as the m value, or as null when the map has
        // pairs but no m; TextUtils.isEmpty treats null and "" alike.
        for (int i = 0; i < map.size(); i++) {
            qrM = map.get("m");
        }

        Common.println("qrM:" +qrM);

        // Example: ...?m=2002&sid=5&mid=7 gives qrM "2002" and opens ShopDetailsActivityV4 with
        // sid 5 and mid 7; m=9999 shows the toast; a missing m goes to checkOther.
        if (!TextUtils.isEmpty(qrM)) {
            if (qrM.equals("2001")) {

                // Points are only claimed for a logged-in user; otherwise the scan opens the
                // login screen and claims nothing.
                if (UserUtil.isLogin(context)) {
                    //统计会员卡二维码赠送积分
                    Common.uploadBehavior(context, UserActions.UserActionEnum.MallCardBonusQrAdd, "", "1");
                    scoringConversion(result);
                }

            } else if (qrM.equals("2002")) {

                openShopDetails(result);

            } else if (qrM.equals("2003")) {

                // The whole scanned string, not a parsed value, is opened as a URL.
                openMyQueue(result);

            } else if (qrM.equals("2004")) {

                integrationActivities(result);

            } else {
                Toast.makeText(context,"请扫描正确的二维码！",Toast.LENGTH_LONG).show();
            }

        } else {
            qrCodeUtil.checkOther(result);
        }

    }

    /**
     * 打开二维码链接
     *
     **/
    private void openMyQueue(String result) {

        Common.openUrl(context,result);

    }

    /**
     * 商铺详情
     *
     **/
    private void openShopDetails(String result) {

        // Parses the code again; resolveResult also stores mid through MallData again.
        HashMap<String, String> hMap = qrCodeUtil.resolveResult(result);
        String sharedSid = hMap.get("sid");
        String sharedMid = hMap.get("mid");

        // Without both sid and mid as numbers the link is opened as a plain URL instead of the
        // shop page.
        if (TextUtils.isEmpty(sharedSid) || TextUtils.isEmpty(sharedMid)
                || !TextUtils.isDigitsOnly(sharedSid) || !TextUtils.isDigitsOnly(sharedMid)) {
            Common.openUrl(context, result);
        } else {

            Intent sharedIt = new Intent(context, ShopDetailsActivityV4.class);
            sharedIt.putExtra("sid", Integer.parseInt(sharedSid));
            sharedIt.putExtra("mid", Integer.parseInt(sharedMid));
            context.startActivity(sharedIt);
        }

    }

    /**
     * 会员送积分
     *
     **/
    private void scoringConversion(String result) {

        // The spinner is shown before d is checked, so the empty branch below has to dismiss it
        // too.
        dialog = new LoadingDialog();
        dialog.progressDialogShow(context);

        String d = qrCodeUtil.resolveResult(result).get("d");

        Map<String, String> map = new HashMap<String, String>();
        map.put("d", d);

        if (!TextUtils.isEmpty(d)) {

            // d is posted as the only field to the QR_CODE endpoint.
            WebAPI.getInstance(context).requestPost(Constant.QR_CODE, map, new Response.Listener<String>() {

                @Override
                public void onResponse(String response) {

                    Common.println(response);

                    try {

                        // Dismissed before parsing, so a malformed body that ends in the
                        // JSONException catch still closes the spinner.
                        dialog.progressDialogDismiss();

                        JSONObject paramObject = new JSONObject(response);

                        int result = CheckCallback.checkHttpResult(context, paramObject);

                        // A separate local dialog for the message box; it shadows the field, which
                        // still holds the dismissed spinner.
                        LoadingDialog dialog = new LoadingDialog();

                        if (result == 1) {

                            String msg = paramObject.optString("msg");

                            dialog.alertDialog(context, "自助积分", msg, "确定");

                        } else {

                            // The photo fallback is offered only when Common.getMid returns "46";
                            // for any other value a failed claim shows nothing more from this
                            // class.
                            if (Common.getMid(context).equals("46")) {
                                dialog.alertDialogCallback(context, "消息", "啊哦~扫码积分失败了T_T可以尝试直接拍照，客服人员会进行人工处理哦~", "去拍照", "取消", new LoadingDialog.CallbackListener() {
                                    @Override
                                    public void callback(int type) {

                                        // type 1 is the "去拍照" button; any other value just closes
                                        // the dialog.
                                        if (type == 1) {

                                            Intent intent = new Intent(context, MallVipPointsPicturesActivity.class);
                                            context.startActivity(intent);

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

                    // A network error only closes the spinner; the user gets no message.
                    dialog.progressDialogDismiss();

                }
            });

        } else {

            dialog.progressDialogDismiss();
            Toast.makeText(context, "请扫描正确的二维码！", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * 活动二维码
     *
     **/
    private void integrationActivities(String result) {

        // As in scoringConversion, the spinner comes first, so every early exit must dismiss it.
        dialog = new LoadingDialog();
        dialog.progressDialogShow(context);

        HashMap<String, String> hMap = qrCodeUtil.resolveResult(result);
        String sid = hMap.get("sid");
        String peid = hMap.get("peid");
        // st and et are not checked; a missing one is put into the map as null.
        String st = hMap.get("st");
        String et = hMap.get("et");

        // peid and sid must be numeric: a code lacking either, or holding other text, is rejected.
        try {
            // Example: peid=12&sid=5 sets eventID 12 and eventSid 5; peid=abc jumps to the catch.
            eventID = Integer.parseInt(peid);
            eventSid = Integer.parseInt(sid);
        } catch (NumberFormatException e) {
            dialog.progressDialogDismiss();
            Toast.makeText(context, "请扫描正确的二维码！", Toast.LENGTH_LONG).show();
            return;
        }

        Map<String, String> map = new HashMap<String, String>();
        map.put("sid", sid);
        map.put("peid", peid);
        map.put("st", st);
        map.put("et", et);

        if (!TextUtils.isEmpty(sid)) {

            // The four values are posted to GET_INTEGRATION_ACTIVITIES.
            WebAPI.getInstance(context).requestPost(Constant.GET_INTEGRATION_ACTIVITIES, map, new Response.Listener<String>() {

                @Override
                public void onResponse(String response) {

                    Common.println(response);

                    try {

                        dialog.progressDialogDismiss();

                        JSONObject paramObject = new JSONObject(response);

                        int result = CheckCallback.checkHttpResult(context, paramObject);

                        // Any other result ends here with no callback and no message from this
                        // class.
                        if (result == 1) {

                            String qrUrl = paramObject.optString("url");
                            String qrMsg = paramObject.optString("msg");
                            String qrN = paramObject.optString("n");

                            // eventID and eventSid are read from the fields when the response
                            // arrives, not captured when the request was sent.
                            if (callBack != null)
                                callBack.MultiCallBack(qrUrl, qrMsg, qrN, eventID, eventSid);

                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }

            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {

                    // Errors close the spinner and are only logged.
                    dialog.progressDialogDismiss();

                    Common.println("error:" + error.getMessage());
                }
            });

        } else {

            dialog.progressDialogDismiss();
            Toast.makeText(context, "请扫描正确的二维码！", Toast.LENGTH_LONG).show();
        }
    }

}
