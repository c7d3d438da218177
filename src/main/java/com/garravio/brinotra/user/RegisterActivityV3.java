/*
 * Password step for either plain registration or registration plus VIP card binding, chosen by the
 * isBind extra. onCreate reads data, phone, cn, IDCard and isBind, and getViews builds the form.
 * It shows the message section from RegisterData.getSetting()'s "ump" flag and the image captcha
 * when Common.checkMall returns 27. Submit goes through save to bind or register; each checks the
 * captcha, then the password (length 6 for Shdyc and Tjdyc app types), and hands the values to
 * RegisterUtil. The eye icon toggles password visibility, keeping its state in the view's tag.
 */
package com.garravio.brinotra.user;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.garravio.brinotra.R;
import com.garravio.brinotra.base.BaseActivity;
import com.garravio.brinotra.data.RegisterData;
import com.garravio.brinotra.user.util.RegisterUtil;
import com.garravio.brinotra.util.CheckParams;
import com.garravio.brinotra.util.Common;
import com.garravio.brinotra.util.SystemInfoUtil;
import com.garravio.brinotra.util.app.DycUtil;
import com.garravio.brinotra.util.app.ShdycUtil;
import com.garravio.brinotra.util.app.TjdycUtil;
import com.garravio.brinotra.webview.RegisterPactWebViewActivity;
import com.garravio.brinotra.widget.ImageVerifyView;
import com.garravio.brinotra.widget.MyEditText;
import com.garravio.brinotra.widget.RewriteTextView;
import com.garravio.brinotra.widget.header.Header;

import org.json.JSONObject;

/**
 * 用户注册
 */
public class RegisterActivityV3 extends BaseActivity implements View.OnClickListener{	
	/**页头控件**/
	private Header mHeader;
	/**密码输入**/
	private MyEditText passText;
	/**主布局**/
	private LinearLayout lin;
	/**用户注册**/
	private RewriteTextView submit;
	/**注册方式切换**/
	private RegisterTitleV3 registerTitle;	
	/**
	 * Shown only when the setting's "ump" equals 1 and hidden for any other value; left at its
	 * layout default when no setting exists.
	 */
	private LinearLayout messageLin;
    /**
     * Its tag holds the visibility state ("1" or "-1"); the layout must give it an initial tag, or
     * getTag().toString() in onClick fails.
     */
    private ImageView eye;
	
	/**注册需要的参数**/
	private String data="";
	private String phone="";
	private String cn="";
	private String IDCard="";
	/**
	 * Defaults to false, so without the extra save takes the plain register path.
	 */
	private boolean isBind=false;
	/**验证码**/
	private View mVerifyLayout;
    private TextView mRefreshText;
    private ImageVerifyView mVerifyView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_register_v3);
		registerTitle=new RegisterTitleV3(RegisterActivityV3.this);
		// Missing extras come back as null and are passed on to RegisterUtil as such.
		data=getIntent().getStringExtra("data");
		phone=getIntent().getStringExtra("phone");
		cn=getIntent().getStringExtra("cn");
		IDCard=getIntent().getStringExtra("IDCard");
		isBind=getIntent().getBooleanExtra("isBind", false);
		/**获取页面控件**/
		getViews();
		setOnClickLinstener();
	}
	/** 获取页面所有控件  */
	private void getViews(){
		mHeader=(Header)findViewById(R.id.header);
		mHeader.setHeaderText("注册");	
		eye=(ImageView) findViewById(R.id.eye);
		submit=(RewriteTextView) findViewById(R.id.submit);
		passText=(MyEditText) findViewById(R.id.pass);		
		if(DycUtil.isDycByAppType(this)){
		    passText.setHint("1-6位的数字或英文字母");
		}
		lin=(LinearLayout)findViewById(R.id.lin);
		lin.addView(registerTitle.getTitle());
		registerTitle.setPassSelect();
		messageLin=(LinearLayout) findViewById(R.id.message);
		/**判断是否显示验证信息配置文件**/
		JSONObject setting=RegisterData.getSetting();
		// A null setting only shows a long toast; the screen still opens and messageLin keeps its
		// layout visibility.
		if(setting==null){
			Toast.makeText(RegisterActivityV3.this, "会员卡配置信息为空", Toast.LENGTH_LONG).show();			
		}else{
			if(setting.optInt("ump")==1){
				messageLin.setVisibility(View.VISIBLE);
			}else{
				messageLin.setVisibility(View.GONE);
			}
		}
		mVerifyView = (ImageVerifyView) findViewById(R.id.img_verify_view);
		mRefreshText = (TextView) findViewById(R.id.img_verify_refresh);
		mRefreshText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		mVerifyLayout = findViewById(R.id.register_img_verify);
		if (Common.checkMall(getApplicationContext()) == 27) {
			mVerifyLayout.setVisibility(View.VISIBLE);
		}
	}
	
	private void setOnClickLinstener(){
		mHeader.setLeftClickListener(this);
		submit.setOnClickListener(this);
		if(mRefreshText!=null){
			mRefreshText.setOnClickListener(this);
		}
		eye.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		SystemInfoUtil.closeBoard(RegisterActivityV3.this);
		if(v.getId()==R.id.new_back){
			finish();
		}else if(v.getId()==R.id.submit){
			save();
		}
		else if(v.getId()==R.id.pact_lin){
			Intent intent=new Intent(RegisterActivityV3.this,RegisterPactWebViewActivity.class);
			startActivity(intent);
		}
		else if(v.getId()==R.id.img_verify_refresh){
		    if(mVerifyView != null){
		        mVerifyView.refresh();
		    }
		}
		else if(v.getId()==R.id.eye){
			isShowPass(v.getTag().toString());
		}
	}	
	
	/**
	 * Tag "1" means currently masked: it switches to plain text, sets the tag to "-1" and the red
	 * icon; any other tag masks again with tag "1" and the grey icon. setSelection puts the cursor
	 * back at the end after the transformation changes.
	 */
	public void isShowPass(String tag){
		if (tag.equals("1")) {
			eye.setTag("-1");
			passText.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
			passText.setSelection(passText.getText().length());
			eye.setImageResource(R.drawable.ic_eye_red);
		}else {
			eye.setTag("1");
			passText.setTransformationMethod(PasswordTransformationMethod.getInstance());
			passText.setSelection(passText.getText().length());
			eye.setImageResource(R.drawable.ic_eye_gary);
		}
	}
	
	
	
	/**判断是绑卡还是注册**/
	private void save(){		
		// isBind alone chooses the flow; both branches apply the same captcha and password checks.
		if(isBind){//是绑卡流程
			bind();
		}else{//是注册流程
			register();
		}
	}	
	
	/**绑定会员卡+注册**/
	private void bind(){
        // Captcha first, then password; only if both pass is userRegisterBindVipCard called with
        // IDCard, phone, cn and the typed password.
        if (Common.checkMall(getApplicationContext()) == 27) {
            if (!mVerifyView.getImgVerifyResult()) {
                Toast.makeText(getApplicationContext(), "图片验证码不正确。", Toast.LENGTH_SHORT).show();
                return;
            }
        }
	    if(ShdycUtil.isShdycByAppType(this)||TjdycUtil.isTjdycByAppType(this)){
            if(new CheckParams(this).isPwd(passText.getText().toString(), passText,6)){
                new RegisterUtil(this).userRegisterBindVipCard(IDCard, phone, cn, passText.getText().toString());
            }
        }else{
            if(new CheckParams(this).isPwd(passText.getText().toString(), passText)){
                new RegisterUtil(this).userRegisterBindVipCard(IDCard, phone, cn, passText.getText().toString());
            }
        }
	}	
	
	/**用户注册网络请求**/
	private void register(){
	    // Same checks as bind, but the accepted password goes to userRegister along with phone and
	    // the data extra; this activity does nothing further itself.
	    if (Common.checkMall(getApplicationContext()) == 27) {
            if (!mVerifyView.getImgVerifyResult()) {
                Toast.makeText(getApplicationContext(), "图片验证码不正确。", Toast.LENGTH_SHORT).show();
                return;
            }
        }
	    if(ShdycUtil.isShdycByAppType(this)||TjdycUtil.isTjdycByAppType(this)){
            if(new CheckParams(this).isPwd(passText.getText().toString(), passText,6)){
                new RegisterUtil(this).userRegister(phone, passText.getText().toString(), data);
            }
        }else{
            if(new CheckParams(this).isPwd(passText.getText().toString(), passText)){
                new RegisterUtil(this).userRegister(phone, passText.getText().toString(), data);
            }
        }
	}

	/**点击空闲关闭软键盘**/
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Touches not consumed by a child view close the keyboard before the default handling.
		SystemInfoUtil.closeBoard(RegisterActivityV3.this);
		return super.onTouchEvent(event);// 处理手机自身的一些事件。
	}
	
}
