/*
 * Lets the user change the points payment password, using two numeric inputs, a toggle that shows
 * or masks both, and a save button. getViews binds the views, masks both inputs and routes the
 * header back, save and toggle clicks to onClick. savePassword requires a new password, allows an
 * empty old one, shows a loading dialog and posts both values to the card password endpoint. A
 * reply with m equal to 1 closes the screen; any other reply is handed to CheckCallback.Toast. A
 * network error only logs and closes the dialog.
 */
package com.garravio.brinotra.vipcard;

import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.garravio.brinotra.R;
import com.garravio.brinotra.base.BaseFragmentActivity;
import com.garravio.brinotra.dialog.LoadingDialog;
import com.garravio.brinotra.util.CheckCallback;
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

/**
 * 会员卡积分密码
 */
public class MallVipPointPasswordActivity extends BaseFragmentActivity implements View.OnClickListener {
    /**
     * A new dialog is created on every save; both request callbacks close it.
     */
    private LoadingDialog dialog;
    /**
     * Whether the digits are visible; onClick flips it together with the toggle icon.
     */
    private boolean isShowPassword = false;
    /**
     * Refilled from the inputs on each save; the empty default means "opwd" is never null.
     */
    private String oldPassword = "";
    private String newPassword = "";

    private Header header;//header
    private TextView savePassword;
    private LinearLayout passwordLin;
    private ImageView passwordImg;
    private MyEditText oldPasswordInput, newPasswordInput;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.point_payment_password_activity);
        getViews();
    }

    private void getViews() {
        header = (Header) findViewById(R.id.header);
        savePassword = (TextView) findViewById(R.id.save_password);
        passwordImg = (ImageView) findViewById(R.id.password_img);
        passwordLin = (LinearLayout) findViewById(R.id.show_password_lin);
        oldPasswordInput = (MyEditText) findViewById(R.id.old_password_input);
        newPasswordInput = (MyEditText) findViewById(R.id.new_password_input);

        header.setHeaderText("积分支付密码");
        // Both fields start masked: numeric keyboard with the password variation.
        oldPasswordInput.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        newPasswordInput.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);

        // Header back clicks reach onClick, which finishes the screen when the id is new_back.
        header.setLeftClickListener(this);
        savePassword.setOnClickListener(this);
        passwordLin.setOnClickListener(this);

    }

    @Override
    public void onClick(View view) {
        // Dispatches on the clicked view's id; any other id does nothing.
        if (view.getId() == R.id.new_back) {
            finish();
        } else if (view.getId() == R.id.show_password_lin) {
            // Each tap flips the state, swaps the icon and resets the input type of both fields:
            // masked is number plus password variation, shown is plain number.
            if (isShowPassword) {
                isShowPassword = false;
                passwordImg.setImageResource(R.drawable.btn_double_unselected);
                oldPasswordInput.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
                newPasswordInput.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
            } else {
                isShowPassword = true;
                passwordImg.setImageResource(R.drawable.btn_double_selected);
                oldPasswordInput.setInputType(InputType.TYPE_CLASS_NUMBER);
                newPasswordInput.setInputType(InputType.TYPE_CLASS_NUMBER);
            }
        } else if (view.getId() == R.id.save_password) {
            savePassword();
        }
    }

    /**
     * 保存密码
     */
    private void savePassword() {
        oldPassword = oldPasswordInput.getText().toString();
        newPassword = newPasswordInput.getText().toString();
        // An empty new password stops here with a toast, before any dialog or request.
        if (TextUtils.isEmpty(newPassword)) {
            Toast.makeText(this, "请输入新密码", Toast.LENGTH_SHORT).show();
            return;
        }
        // An empty old password is allowed and is sent as an empty string.
        if (TextUtils.isEmpty(oldPassword)) {
            oldPassword = "";
        }

        dialog = new LoadingDialog();
        dialog.progressDialogShowIsCancelable(MallVipPointPasswordActivity.this, "提交密码中...");
        Map<String, String> mMap = new HashMap<>();
        // The old value is sent as "opwd" and the new one as "pwd".
        mMap.put("opwd", oldPassword);
        mMap.put("pwd", newPassword);
        WebAPI.getInstance(MallVipPointPasswordActivity.this).requestPost(Constant.UPDATE_CARD_PASSWORD_V3, mMap, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // Success unless m is present and not 1. If the body is not JSON or has no integer
                // m, getInt throws and the exception is only printed, before the dialog is closed.
                boolean success = true;
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.getInt("m") != 1) {
                        success = false;
                    }
                    // The dialog is closed before either outcome, so it is not left over the toast
                    // or the next screen.
                    dialog.progressDialogClose();
                    if (success) {
                        Toast.makeText(MallVipPointPasswordActivity.this, "修改成功！", Toast.LENGTH_SHORT).show();
                        finish();
                    } else {
                        // On a rejected change the screen stays open with the typed values, so the
                        // user can try again.
                        CheckCallback.Toast(MallVipPointPasswordActivity.this, jsonObject);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On a network failure only the message is logged and the dialog closed; no toast
                // is shown and the inputs keep their text.
                Common.println("error:" + error.getMessage());
                dialog.progressDialogClose();
            }
        });
    }
}
