/*
 * Final step of registration: collects a password for the phone and key handed in through the
 * Intent, checks it, posts it through WebAPI, stores the returned credentials, and then either
 * finishes as logged in or opens the VIP card register-or-bind screen. onCreate reads the extras,
 * getViews builds the form (adding RegisterTitle's view and showing the image captcha only when
 * Common.checkMall returns 27), and setOnClickLinstener wires the actions. The submit button and
 * the keyboard's Done action both go through save, which gates register. The response callback
 * chooses between userLoginSuccess and startActivityForResult, and onActivityResult finishes the
 * login when the card screen returns a success code.
 */
package com.garravio.brinotra.user;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.garravio.brinotra.R;
import com.garravio.brinotra.base.BaseActivity;
import com.garravio.brinotra.config.MallConfig;
import com.garravio.brinotra.data.UserData;
import com.garravio.brinotra.dialog.LoadingDialog;
import com.garravio.brinotra.receiver.Receiver;
import com.garravio.brinotra.user.util.LoginUtil;
import com.garravio.brinotra.util.BaiduPushUtil;
import com.garravio.brinotra.util.CheckCallback;
import com.garravio.brinotra.util.CheckParams;
import com.garravio.brinotra.util.Common;
import com.garravio.brinotra.util.Constant;
import com.garravio.brinotra.util.MainUtil;
import com.garravio.brinotra.util.SystemInfoUtil;
import com.garravio.brinotra.util.WebAPI;
import com.garravio.brinotra.util.app.DycUtil;
import com.garravio.brinotra.util.app.ShdycUtil;
import com.garravio.brinotra.util.app.TjdycUtil;
import com.garravio.brinotra.util.app.XtjUtil;
import com.garravio.brinotra.vipcard.MallVipCardFragment;
import com.garravio.brinotra.vipcard.MallVipRegisterOrBindActivity;
import com.garravio.brinotra.webview.RegisterPactWebViewActivity;
import com.garravio.brinotra.widget.ImageVerifyView;
import com.garravio.brinotra.widget.MyEditText;
import com.garravio.brinotra.widget.RewriteTextView;
import com.garravio.brinotra.widget.header.Header;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户注册
 */
public class RegisterActivityV2 extends BaseActivity implements View.OnClickListener,TextView.OnEditorActionListener{
	/**是否是来自app的注册**/
	public static boolean isAppRegister=true;	
	/**页头控件**/
	private Header mHeader;
	/**密码输入**/
	private MyEditText passText;	
	/**主布局**/
	private LinearLayout lin;
	/**注册方式切换**/
	private RegisterTitle registerTitle;
	/**用户注册**/
	private RewriteTextView submit;
	/**注册协议**/
	private LinearLayout pactLin;	
	/**手机或邮箱**/
	private String phone="";
	/**注册key**/
	private String key="";
    /**
     * Optional; register sends it as "rname" only when it is non-empty.
     */
    private String community = "";
	/**注册参数**/
	private int ic;
	
	/**
	 * Created anew on each register call; the response and error listeners close it, and its
	 * cancel action also cancels requests tagged REGISTER_V2 and closes the screen.
	 */
	private LoadingDialog dialog;
	
	/**
	 * Captcha container, hidden unless checkMall returns 27; save only consults mVerifyView in
	 * that same case.
	 */
	private View mVerifyLayout;
    private TextView mRefreshText;
    private ImageVerifyView mVerifyView;
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_register_v2);
		registerTitle=new RegisterTitle(RegisterActivityV2.this);
		// getStringExtra returns null for a missing extra, so phone, key and community can be null
		// despite their "" initialisers; ic falls back to 1.
		phone=getIntent().getStringExtra("phone");
		key=getIntent().getStringExtra("key");
		community = getIntent().getStringExtra("community");	
		ic=getIntent().getIntExtra("ic", 1);
		Common.println("phone:"+phone+":key:"+key+":ic:"+ic+":community:"+community);
		/**获取页面控件**/
		getViews();
		setOnClickLinstener();
	}
	/** 获取页面所有控件  */
	private void getViews(){
		mHeader=(Header)findViewById(R.id.header);
		mHeader.setHeaderText("注册");
		pactLin=(LinearLayout) findViewById(R.id.pact_lin);
		lin=(LinearLayout)findViewById(R.id.lin);
		lin.addView(registerTitle.getTitle());
		registerTitle.setPassSelect();		
		submit=(RewriteTextView) findViewById(R.id.submit);
		// For any ic other than 1 the key part of the title view is hidden.
		if(ic!=1)registerTitle.setKeyGone();		
		passText=(MyEditText) findViewById(R.id.pass);		
		// Only the hint changes here; the actual password rule is whatever CheckParams.isPwd
		// applies in save.
		if(DycUtil.isDycByAppType(this)){
		    passText.setHint("1-6位的数字或英文字母");
		}
				
		mVerifyView = (ImageVerifyView) findViewById(R.id.img_verify_view);
        mRefreshText = (TextView) findViewById(R.id.img_verify_refresh);
        mRefreshText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        mVerifyLayout = findViewById(R.id.register_img_verify);
        if (Common.checkMall(getApplicationContext()) == 27) {
            mVerifyLayout.setVisibility(View.VISIBLE);
        }
	}
	
	/**设置点击和软键盘回车监听**/
	private void setOnClickLinstener(){
		mHeader.setLeftClickListener(this);
		submit.setOnClickListener(this);
		passText.setOnEditorActionListener(this);
		pactLin.setOnClickListener(this);
		mRefreshText.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		// The soft keyboard is closed before any click is dispatched, whichever view was tapped.
		SystemInfoUtil.closeBoard(RegisterActivityV2.this);
		if(v.getId()==R.id.new_back){
			finish();
		}else if(v.getId()==R.id.submit){
			save();
		}
		else if(v.getId()==R.id.pact_lin){
			Intent intent=new Intent(RegisterActivityV2.this,RegisterPactWebViewActivity.class);
			startActivity(intent);
		}
		else if(v.getId()==R.id.img_verify_refresh){
            if(mVerifyView != null){
                mVerifyView.refresh();
            }
        }
	}
	
	/**非空判断+用户注册**/
	private void save(){
	    // The captcha is checked before the password, and a wrong captcha shows a toast and
	    // returns without sending anything.
	    if (Common.checkMall(getApplicationContext()) == 27) {
            if (!mVerifyView.getImgVerifyResult()) {
                Toast.makeText(getApplicationContext(), "图片验证码不正确。", Toast.LENGTH_SHORT).show();
                return;
            }
        }
		// Shdyc and Tjdyc app types use the isPwd overload with 6, and all others use the default
		// overload; register runs only when isPwd returns true.
		if(ShdycUtil.isShdycByAppType(this)||TjdycUtil.isTjdycByAppType(this)){
		    if(new CheckParams(this).isPwd(passText.getText().toString(), passText,6)){
		        register();	            
		    }
		}else{
		    if(new CheckParams(this).isPwd(passText.getText().toString(), passText)){
		        register();	            
		    }
		}
	}
	
	/**用户注册网络请求**/
	private void register(){
		
		dialog=new LoadingDialog();
		dialog.progressDialogShowIsCancelable(RegisterActivityV2.this, "处理中...", new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.progressDialogDismiss();
				WebAPI.getInstance(RegisterActivityV2.this).cancelAllByTag(Constant.REGISTER_V2);
				finish();
			}
		});		
		
		Map<String, String> maps=new HashMap<String, String>();	
		// Concatenating with "" turns a null phone into the text "null" instead of omitting the
		// field.
		maps.put("b", ""+phone);
		if(!TextUtils.isEmpty(key)){
			maps.put("co", ""+key);
		}
		// "p" carries the md5shot digest of the password, while "pwd" carries the typed text.
		maps.put("p", Common.md5shot(passText.getText().toString()));
		maps.put("ic", ""+ic);
		maps.put("pwd", passText.getText().toString());
        if(!TextUtils.isEmpty(community)){
            maps.put("rname", community);
        }
		// The request tag Constant.REGISTER_V2 is what the loading dialog's cancel action uses to
		// abort this call.
		WebAPI.getInstance(this).requestPost(Constant.REGISTER_V2, maps, new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				Common.println("返回数据"+response);
				try {
					// The dialog is closed before parsing, so it disappears even if the JSON is
					// malformed; a JSONException is only printed, and the screen stays open.
					dialog.progressDialogClose();
					JSONObject json=new JSONObject(response);					
					// Only a check result of 1 continues; any other value leaves the user on this
					// screen.
					if(CheckCallback.checkHttpResult(RegisterActivityV2.this, json)==1){
						MallConfig mallConfig=new MainUtil(RegisterActivityV2.this).getMallConfig();
						// getString throws if "u" or "t2" is missing, which jumps to the catch
						// before any user data is saved.
						String u=json.getString("u");
						String t2=json.getString("t2");					
						UserData.setUserUID(RegisterActivityV2.this, u);
						UserData.setUserToken(RegisterActivityV2.this, t2);
						UserData.setUserPwd(RegisterActivityV2.this, passText.getText().toString());
						UserData.setUserAccount(RegisterActivityV2.this, phone);
						// optInt yields 0 for a missing key, so a response without "iv" is treated
						// as having no card (iv==0).
						final int imq=json.optInt("imq");
						final int iv = json.optInt("iv");
						// Branch order: isVipWait wins first; next, an Xtj app with iv==1 shows a
						// confirmation alert and logs in from its callback; everything else goes
						// to the card-opening switch.
						if(mallConfig.isVipWait()){
							userLoginSuccess();
						}else if(XtjUtil.isXtjByAppType(RegisterActivityV2.this)&&iv==1){
						    new LoadingDialog().alertDialogCallback(RegisterActivityV2.this, "注册成功！","恭喜您已成为天街会员，现在开始，玩转天街吧！","确定", new LoadingDialog.CallbackListener() {
                                @Override
                                public void callback(int type) {
                                    userLoginSuccess();
                                }
                            });
						}else{
							/**注册同时开卡开关**/
							if(mallConfig.isAppRegisterAndOpenCard()){//开卡
								// With card opening on and iv==0, the card screen opens with
								// isPhoneSelect = (imq==1), and LOGIN_OK is used as the request
								// code.
								if(iv==0){//没有卡
									Intent intent=new Intent(RegisterActivityV2.this,MallVipRegisterOrBindActivity.class);
									intent.putExtra("isPhoneSelect", imq==1?true:false);
									intent.putExtra("phone", phone);
									intent.putExtra("isAppRegisterAndOpenCard", true);
									startActivityForResult(intent, LoginUtil.LOGIN_OK);
								}else{//已有卡
								    userLoginSuccess();
								}
							}else{//不开卡
								// With card opening off, login completes first and then, if iv==0,
								// the card screen is started; the two imq branches differ only in
								// that imq==1 adds isPhoneSelect=true.
								userLoginSuccess();
								if(iv==0){
									if(imq==1){
										Intent intent=new Intent(RegisterActivityV2.this,MallVipRegisterOrBindActivity.class);
										intent.putExtra("isPhoneSelect", imq==1?true:false);
										intent.putExtra("phone", phone);
										intent.putExtra("isAppRegisterAndOpenCard", true);
										startActivityForResult(intent, LoginUtil.LOGIN_OK);
									}else{
										Intent intent=new Intent(RegisterActivityV2.this,MallVipRegisterOrBindActivity.class);										
										intent.putExtra("phone", phone);
										intent.putExtra("isAppRegisterAndOpenCard", true);
										startActivityForResult(intent, LoginUtil.LOGIN_OK);
									}
								}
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
				dialog.progressDialogClose();
			}
		});
	}
	
	/**用户注册登录成功**/
	private void userLoginSuccess(){
		// Fetches user info, sets up push configuration, sends the message receiver broadcast,
		// then returns LOGIN_OK to the caller and closes.
		WebAPI.getInstance(this).getUserInfo();//获取用户信息	            	            
        new BaiduPushUtil().addConfig(this);//百度消息推送
        new Receiver().sendBroadcastReceiver(this);//启动消息接收广播
        this.setResult(LoginUtil.LOGIN_OK);
        finish();
	}
    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent keyEvent) {
        // Next sends a DPAD_DOWN key to move focus, and Done closes the keyboard and submits;
        // returning true for every action keeps the IME from applying its default handling.
        switch (actionId) {
            case EditorInfo.IME_ACTION_NEXT:
                SystemInfoUtil.sendKeyCode(KeyEvent.KEYCODE_DPAD_DOWN);
                break;
            case EditorInfo.IME_ACTION_DONE:
                SystemInfoUtil.closeBoard(this);
                save();
                break;
        }
        return true;
    }
	
	/**点击空闲关闭软键盘**/
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Touches that reach the activity itself (not consumed by a child view) close the keyboard
		// before the default handling.
		SystemInfoUtil.closeBoard(RegisterActivityV2.this);
		return super.onTouchEvent(event);// 处理手机自身的一些事件。
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);	
		// Only LOGIN_OK, 500 or MallVipCardFragment.CARD_BIND from the card screen complete the
		// login; any other result, for example backing out, leaves this screen open with the
		// account data already saved.
		if(resultCode==LoginUtil.LOGIN_OK||resultCode==500||resultCode==MallVipCardFragment.CARD_BIND){//登录成功
			userLoginSuccess();
			this.setResult(LoginUtil.LOGIN_OK);
			finish();
		}
	}
}
