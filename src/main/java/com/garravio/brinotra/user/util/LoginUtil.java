/*
 * Logs a user in by password or by verification code through one POST request, with a cancelable
 * loading dialog shown while it runs. Both public entry points funnel into login, which builds the
 * form map, and the Volley callbacks dismiss the dialog before handling the reply. A successful
 * reply stores the returned uid and token, requests user info, broadcasts, and finishes the
 * hosting activity with LOGIN_OK. A reply of -99 opens the phone login screen instead. The
 * activity given to the constructor is the one finished or redirected.
 */
package com.garravio.brinotra.user.util;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.garravio.brinotra.data.UserData;
import com.garravio.brinotra.dialog.LoadingDialog;
import com.garravio.brinotra.receiver.Receiver;
import com.garravio.brinotra.user.LoginResetPassActivity;
import com.garravio.brinotra.user.wfj.LoginPhoneActivity;
import com.garravio.brinotra.util.BaiduPushUtil;
import com.garravio.brinotra.util.CheckCallback;
import com.garravio.brinotra.util.Common;
import com.garravio.brinotra.util.Constant;
import com.garravio.brinotra.util.WebAPI;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户登录(密码或验证码)
 *
 */
public class LoginUtil {

    public LoginUtil(Activity mActivity) {
        this.mActivity = mActivity;
    }

    public void loginByPwd(String name, String pwd) {
        // Passing "" for the code leaves only the password branch active in login, so lt becomes
        // "1".
        login(name, pwd, "");
    }

    public void loginByCode(String name, String code) {
        login(name, "", code);
    }

    private void login(final String name, final String pwd, String code) {
        // Cancelling the dialog dismisses it and finishes the activity; the request already sent
        // is not cancelled here.
        dialog = new LoadingDialog();
        dialog.progressDialogShowIsCancelable(mActivity, "登录中...", new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.progressDialogDismiss();
                mActivity.finish();
            }
        });
        Map<String, String> map = new HashMap<String, String>();
        map.put("b", name);
        // If both a code and a password are non-empty, the password branch runs second and its lt
        // wins: code "1234" plus pwd "abc" sends v, pwd and lt=1.
        if (!TextUtils.isEmpty(code)) {
            map.put("v", code);
            map.put("lt", "2");
        }
        if (!TextUtils.isEmpty(pwd)) {
            map.put("pwd", pwd);
            map.put("lt", "1");
        }
        WebAPI.getInstance(mActivity).requestPost(Constant.USER_LOGIN_V3, map, new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        Common.println(response);
                        dialog.progressDialogDismiss();
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // The dialog has already been dismissed above, so it closes even when
                            // parsing fails and only a stack trace is printed.
                            int result = CheckCallback.checkHttpResult(mActivity,
                                    jsonObject);
                            if (result == 1) {
                                jsonObject = jsonObject.optJSONObject("d");
                                // An rp of 1 opens the reset-password screen with the entered name
                                // as "phone", but the code below still runs and this activity is
                                // finished.
                                int rp = jsonObject.optInt("rp");
                                if (rp == 1) {
                                    Intent intent = new Intent(mActivity, LoginResetPassActivity.class);
                                    intent.putExtra("phone", name);
                                    mActivity.startActivity(intent);
                                }
                                new BaiduPushUtil().addConfig(mActivity);
                                // uid and token are saved before getUserInfo and the broadcast are
                                // triggered.
                                UserData.setUserUID(mActivity, jsonObject.optString("u"));
                                UserData.setUserToken(mActivity, jsonObject.optString("t2"));
                                WebAPI.getInstance(mActivity).getUserInfo();
                                new Receiver().sendBroadcastReceiver(mActivity);
                                mActivity.setResult(LOGIN_OK);
                                mActivity.finish();
                            } else if (result == -99) {
                                // 未注册,转到手机号登录页
                                Intent intent = new Intent(mActivity, LoginPhoneActivity.class);
                                // LOGIN_OK is reused as the request code, so this activity's
                                // onActivityResult receives 1000 as requestCode when the phone
                                // login screen returns.
                                mActivity.startActivityForResult(intent, LOGIN_OK);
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

    private LoadingDialog dialog;
    private Activity mActivity;
    /**
     * Result code set after a successful login; RegisterUtil sets the same value after
     * registration.
     */
    public final static int LOGIN_OK = 1000;

}
