/*
 * Registers a user, either plainly or while binding a membership card, through a POST request that
 * runs behind a cancelable loading dialog. Both flows share one success path: the reply's "d"
 * object supplies uid and token, which are saved with the entered phone and password.
 * userLoginSuccess then requests user info, adds the push config, broadcasts, and finishes the
 * activity with LoginUtil.LOGIN_OK. After that an alert appears when XtjUtil.isXtjByAppType holds,
 * and RegisterData's setting decides whether the membership card edit screen opens.
 */
package com.garravio.brinotra.user.util;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.garravio.brinotra.data.RegisterData;
import com.garravio.brinotra.data.UserData;
import com.garravio.brinotra.dialog.LoadingDialog;
import com.garravio.brinotra.receiver.Receiver;
import com.garravio.brinotra.util.BaiduPushUtil;
import com.garravio.brinotra.util.CheckCallback;
import com.garravio.brinotra.util.Common;
import com.garravio.brinotra.util.Constant;
import com.garravio.brinotra.util.WebAPI;
import com.garravio.brinotra.util.app.XtjUtil;
import com.garravio.brinotra.vipcard.ModifyVipCardInfoActivityV3;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户注册及注册绑定会员卡
 *
 */
public class RegisterUtil {

    public RegisterUtil(Activity mActivity) {
        this.mActivity = mActivity;
    }

    /**
     * 用户注册
     *
     * @param data  动态注册项
     */
    public void userRegister(final String phone, final String pass, String data) {
        // Cancelling only dismisses the dialog and the activity stays open, unlike LoginUtil's
        // login.
        registerDialog = new LoadingDialog();
        registerDialog.progressDialogShowIsCancelable(mActivity, new View.OnClickListener() {
            public void onClick(View v) {
                registerDialog.progressDialogDismiss();
            }
        });
        // The map holds only the password and the dynamic registration items, each left out when
        // empty; phone is not put in it and is only saved as the account after success.
        Map<String, String> map = new HashMap<String, String>();
        if (!TextUtils.isEmpty(pass))
            map.put("pwd", pass);
        if (!TextUtils.isEmpty(data))
            map.put("mcSetting", data);
        WebAPI.getInstance(mActivity).requestPost(Constant.USER_REGISTER_V3, map, new Response.Listener<String>() {
                    public void onResponse(String response) {
                        Common.println("userRegister:" + response);
                        registerDialog.progressDialogDismiss();
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            if (CheckCallback.checkHttpResult(mActivity, jsonObject) == 1) {
                                jsonObject = jsonObject.optJSONObject("d");
                                // getString throws JSONException when u or t2 is absent, which
                                // lands in the catch below before anything is stored.
                                String u = jsonObject.getString("u");
                                String t2 = jsonObject.getString("t2");
                                UserData.setUserUID(mActivity, u);
                                UserData.setUserToken(mActivity, t2);
                                UserData.setUserPwd(mActivity, pass);
                                UserData.setUserAccount(mActivity, phone);
                                // userLoginSuccess has already called finish() on mActivity, and
                                // finish() only schedules the close, so the alert, toast and next
                                // screen below are still launched from it.
                                userLoginSuccess();
                                if (XtjUtil.isXtjByAppType(mActivity)) {
                                    new LoadingDialog().alertDialogCallback(mActivity, "注册成功！", "恭喜您已成为天街会员，现在开始，玩转天街吧！", "确定", new LoadingDialog.CallbackListener() {

                                        @Override
                                        public void callback(int type) {
                                        }
                                    });
                                }
                                // A null setting shows a toast; otherwise the card edit screen
                                // opens only when iuc is 1.
                                JSONObject jo = RegisterData.getSetting();
                                if (jo == null) {
                                    Toast.makeText(mActivity, "会员卡配置信息为空", Toast.LENGTH_LONG).show();
                                } else {
                                    if (jo.optInt("iuc") == 1) {
                                        Intent intent = new Intent(mActivity, ModifyVipCardInfoActivityV3.class);
                                        mActivity.startActivity(intent);
                                    }
                                }
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {

                    // On a network or server error only the dialog closes; nothing is stored and
                    // the activity stays open.
                    public void onErrorResponse(VolleyError error) {
                        registerDialog.progressDialogDismiss();
                    }
                });
    }

    private LoadingDialog registerDialog;

    /**
     * Sends c only when IDCard is non-empty, while b, cn and pwd are always put. Reply handling
     * matches userRegister step for step, so a change to one success path has to be repeated in
     * the other.
     */
    public void userRegisterBindVipCard(String IDCard, final String phone, String cardNumber, final String pass) {
        bindDialog = new LoadingDialog();
        bindDialog.progressDialogShowIsCancelable(mActivity, new View.OnClickListener() {
            public void onClick(View v) {
                bindDialog.progressDialogDismiss();
            }
        });
        Map<String, String> map = new HashMap<String, String>();
        if (!TextUtils.isEmpty(IDCard))
            map.put("c", IDCard);
        map.put("b", phone);
        map.put("cn", cardNumber);
        map.put("pwd", pass);
        WebAPI.getInstance(mActivity).requestPost(Constant.USER_REGISTER_BIND_VIP_CARD_V3, map, new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Common.println(response);
                        // Dismissed first, so the dialog closes whatever the reply contains.
                        bindDialog.progressDialogDismiss();
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            if (CheckCallback.checkHttpResult(mActivity, jsonObject) == 1) {
                                jsonObject = jsonObject.optJSONObject("d");
                                String u = jsonObject.getString("u");
                                String t2 = jsonObject.getString("t2");
                                UserData.setUserUID(mActivity, u);
                                UserData.setUserToken(mActivity, t2);
                                UserData.setUserPwd(mActivity, pass);
                                UserData.setUserAccount(mActivity, phone);
                                // As in userRegister, all four values are stored before
                                // userLoginSuccess runs.
                                userLoginSuccess();
                                if (XtjUtil.isXtjByAppType(mActivity)) {
                                    new LoadingDialog().alertDialogCallback(mActivity, "注册成功！", "恭喜您已成为天街会员，现在开始，玩转天街吧！", "确定", new LoadingDialog.CallbackListener() {

                                        @Override
                                        public void callback(int type) {
                                        }
                                    });
                                }
                                JSONObject jo = RegisterData.getSetting();
                                if (jo == null) {
                                    Toast.makeText(mActivity, "会员卡配置信息为空", Toast.LENGTH_LONG).show();
                                } else {
                                    if (jo.optInt("iuc") == 1) {
                                        Intent intent = new Intent(mActivity, ModifyVipCardInfoActivityV3.class);
                                        mActivity.startActivity(intent);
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
                        bindDialog.progressDialogDismiss();
                    }
                });
    }

    /**
     * Shared closing step for both flows; it sets the same LOGIN_OK result as LoginUtil, so the
     * calling screen sees a registration the same way as a login.
     */
    private void userLoginSuccess() {
        WebAPI.getInstance(mActivity).getUserInfo();
        new BaiduPushUtil().addConfig(mActivity);
        new Receiver().sendBroadcastReceiver(mActivity);
        mActivity.setResult(LoginUtil.LOGIN_OK);
        mActivity.finish();
    }

    /**
     * Kept apart from registerDialog so each flow dismisses the dialog it showed itself.
     */
    private LoadingDialog bindDialog;
    private Activity mActivity;

}
