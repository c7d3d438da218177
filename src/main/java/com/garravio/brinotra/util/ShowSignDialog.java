/*
 * Runs a user check-in and shows its result. indoorAndSign checks whether location is enabled; if
 * it is, it asks SingleLocation for one fix to decide whether the user is indoors, and then calls
 * sign. sign posts USER_CHECKIN with an "im" flag taken from the static isIndoor. A successful
 * reply shows a full-screen dialog with the title, message, notice and an optional photo, and its
 * buttons use the close and showLog listeners the caller supplies. The dialog field keeps the most
 * recent dialog so that dialogDismiss can close it.
 */
package com.garravio.brinotra.util;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.garravio.brinotra.BrinotraApplication;
import com.garravio.brinotra.R;
import com.garravio.brinotra.location.SingleLocation;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.wifipix.lib.bean.location.MapLocation;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ShowSignDialog {

    /**
     * The dialog from the latest successful check-in; it is null until showDialog first runs.
     */
    private Dialog dialog;

    /**
     * Reset at each sign-in; true only when that sign-in has a valid indoor fix ("im"=1).
     */
    public static boolean isIndoor = false;


    /**
     * Does nothing when no dialog has been created yet.
     */
    public void dialogDismiss() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    /**
     * 判断开启定位
     * 判断是否在室内
     *
     * @return void
     */
    public void indoorAndSign(final Context context, final View.OnClickListener close, final View.OnClickListener showLog) {

        boolean isLocationOn = Common.isLocation(context);
        // isIndoor is static and shared by all instances, so it is cleared before the location
        // request; otherwise an earlier indoor result would carry into this check-in.
        isIndoor = false;

        if (isLocationOn) {
            //请求单次定位，判断是否在室内后签到
            SingleLocation.getInstance(context).requestLocation(new SingleLocation.SingleLocationListener() {

                @Override
                public void onSingleLocationLocation(boolean indoorLocation, MapLocation mapLocation) {
                    // Location is stopped on the first callback, so only one fix decides the
                    // check-in.
                    SingleLocation.getInstance(context).stopLocation();
                    // An indoor fix without a valid location does not call sign at all; an outdoor
                    // fix signs with "im"=0.
                    if (indoorLocation) {
                        if (mapLocation != null && mapLocation.isValid()) {
                            isIndoor = true;
                            sign(context, close, showLog);
                        }
                    } else {
                        sign(context, close, showLog);
                    }
                }
            });


        } else {
            // With location off the check-in goes ahead at once with "im"=0.
            sign(context, close, showLog);
        }
    }


    private void sign(final Context context, final View.OnClickListener close, final View.OnClickListener showLog) {
        Map<String, String> map = new HashMap<String, String>();
        if (isIndoor) {
            map.put("im", "1");
        } else {
            map.put("im", "0");
        }
        WebAPI.getInstance(BrinotraApplication.getInstance().getApplicationContext())
                .requestPost(Constant.USER_CHECKIN, map, false, new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Common.println("签到:" + response);
                        JSONObject jObj;
                        try {
                            jObj = new JSONObject(response);
                            int m = jObj.optInt("m");
                            String title = jObj.optString("title");
                            // The dialog appears only when "m" is 1 and the title is not empty;
                            // any other reply is only logged.
                            if (m == 1 && !TextUtils.isEmpty(title) && context != null) {
                                showDialog(context, jObj, close, showLog);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Errors are only logged; no dialog and no callback follow.
                        if (error.networkResponse != null) {
                            Common.println("::sign::" + error.networkResponse.statusCode);
                        }
                    }
                });

    }

    private void showDialog(final Context context, JSONObject jObj, final View.OnClickListener close, final View.OnClickListener showLog) {
        // Each call builds a new dialog and overwrites the field, so an earlier dialog can no
        // longer be closed through dialogDismiss.
        dialog = new Dialog(context, R.style.FullScreenDialog);
        dialog.setContentView(R.layout.sign_checkin_dialog);

        final ImageView checkImg = (ImageView) dialog.findViewById(R.id.checkin_img);
        TextView checkTitle = (TextView) dialog.findViewById(R.id.checkin_title);
        TextView checkInfo = (TextView) dialog.findViewById(R.id.checkin_info);
        TextView checkNotice = (TextView) dialog.findViewById(R.id.checkin_notice);
        TextView checkCancel = (TextView) dialog.findViewById(R.id.checkin_cancel_btn);
        TextView checkShowLog = (TextView) dialog.findViewById(R.id.checkin_show_log);

        String photo = jObj.optString("photo");
        String msg = jObj.optString("msg");
        String notice = jObj.optString("notice");
        String title = jObj.optString("title");

        checkInfo.setText(msg);
        checkNotice.setText(notice);
        checkTitle.setText(title);
        // The photo loads asynchronously through DownImage; load errors and null bitmaps leave the
        // image view unchanged.
        if (!TextUtils.isEmpty(photo)) {

            DownImage.getInstance(context)
                    .singleDownloadImgFull(photo, 100,
                            new ImageLoader.ImageListener() {

                                @Override
                                public void onErrorResponse(VolleyError error) {

                                }

                                @Override
                                public void onResponse(
                                        ImageLoader.ImageContainer response, boolean isImmediate) {
                                    Bitmap bitmap = response.getBitmap();
                                    if (bitmap != null) {
                                        checkImg.setImageBitmap(bitmap);
                                    }
                                }
                            });

        }
        checkCancel.setOnClickListener(close);
        // Html.fromHtml renders the link text underlined.
        checkShowLog.setText(Html.fromHtml("<u>查看我的签到记录</u>"));
        checkShowLog.setOnClickListener(showLog);
        dialog.show();
    }
}
