/*
 * Login step that asks for a phone number and, when the header's right button is tapped, posts it
 * with the stored password to the register endpoint. On success it stores the returned user id and
 * token, then starts a separate bind request. It also sets the LOGIN_OK result, asks WebAPI to
 * load user info, sends a broadcast and closes. A cancelable loading dialog covers the request,
 * and cancelling it closes the screen.
 */
package com.garravio.brinotra.user.wfj;

import android.os.Bundle;
import android.view.View;

import com.garravio.brinotra.R;
import com.garravio.brinotra.base.BaseActivity;
import com.garravio.brinotra.data.UserData;
import com.garravio.brinotra.dialog.LoadingDialog;
import com.garravio.brinotra.receiver.Receiver;
import com.garravio.brinotra.user.util.LoginUtil;
import com.garravio.brinotra.util.BaiduPushUtil;
import com.garravio.brinotra.util.CheckCallback;
import com.garravio.brinotra.util.CheckParams;
import com.garravio.brinotra.util.Common;
import com.garravio.brinotra.util.Constant;
import com.garravio.brinotra.util.WebAPI;
import com.garravio.brinotra.widget.MyEditText;
import com.garravio.brinotra.widget.header.Header;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginPhoneActivity extends BaseActivity implements View.OnClickListener {

    private Header header;// 头
    private MyEditText phone;

    private LoadingDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_login_phone_activity);
        getView();
    }

    private void getView() {
        header = (Header) findViewById(R.id.header);
        header.setHeaderText("请输入手机号");
        header.setRightText("登录");
        header.setLeftClickListener(this);
        header.setRightClickListener(this);
        phone= (MyEditText) findViewById(R.id.phone) ;
    }


    private void save() {
        // CheckParams gets both the text and the field; when it rejects the number, nothing is
        // shown or sent.
        if (new CheckParams(this).isPhone(phone.getText().toString(), phone)) {
            dialog =new LoadingDialog();
            // The dialog's cancel click dismisses it and finishes the activity.
            dialog.progressDialogShowIsCancelable(this,"处理中...",new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.progressDialogDismiss();
                    finish();
                }
            });

            Map<String, String> map = new HashMap<String, String>();
            map.put("b", phone.getText().toString());
            // The stored password is passed through Common.md5shot before sending; "ic" is always
            // "0" here.
            map.put("p", Common.md5shot(UserData.getUserPwd(this)));
            map.put("ic", "0");
            WebAPI.getInstance(this).requestPost(Constant.REGISTER, map,new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            // The dialog is dismissed before parsing, so it closes even when the
                            // body is not valid JSON.
                            dialog.progressDialogDismiss();
                            try {
                                JSONObject jObject = new JSONObject(response);
                                // The success steps run only when checkHttpResult returns 1; any
                                // other value leaves the screen open.
                                if(CheckCallback.checkHttpResult(LoginPhoneActivity.this, jObject) == 1){
                                    new BaiduPushUtil().addConfig(LoginPhoneActivity.this);
                                    // getString throws JSONException if "u" or "t2" is missing;
                                    // the catch below logs it and the screen stays open, with the
                                    // dialog already gone.
                                    UserData.setUserUID(LoginPhoneActivity.this,jObject.getString("u"));
                                    UserData.setUserToken(LoginPhoneActivity.this,jObject.getString("t2"));
                                    // bind runs after the id and token are stored and does not
                                    // delay finish, since it only starts its own request.
                                    bind();
                                    setResult(LoginUtil.LOGIN_OK);
                                    WebAPI.getInstance(LoginPhoneActivity.this).getUserInfo();
                                    new Receiver().sendBroadcastReceiver(LoginPhoneActivity.this);
                                    finish();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // On a network error only the dialog closes, so the user stays on the
                            // screen and can tap login again.
                            dialog.progressDialogDismiss();
                        }
                    }
            );
        }
    }

    /**
     * Posts the stored password and user name to the bind endpoint. The reply is checked only
     * through checkHttpResult, and network errors are ignored.
     */
    private void bind(){
        Map<String, String> map = new HashMap<String, String>();
        // Here the stored password is sent as stored, not through md5shot as in save.
        map.put("p", UserData.getUserPwd(this));
        map.put("a", UserData.getUserName(this));
        WebAPI.getInstance(this).requestPost(Constant.WFJ_BIND, map,new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject jObject = new JSONObject(response);
                            CheckCallback.checkHttpResult(LoginPhoneActivity.this, jObject);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
                , new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                    }
                });
    }


    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.new_back) {
            finish();
        }else if (v.getId() == R.id.new_share) {
            save();
        }
    }
}
