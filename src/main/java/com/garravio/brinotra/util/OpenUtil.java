/*
 * Opens an app screen from a link string such as a scanned code. resolveResult pulls the query
 * parameters that follow the "api.shopapp.example/open?" marker. checkResult stores "t", "id",
 * "sid" and "mid" in fields and then calls start, which maps the type to an intent and launches
 * it. Types 2, 3 and 11 require a login: when the user is not logged in, a LoginBroadcastReceiver
 * is registered and its onReceive calls start later. The fields carry the values from checkResult
 * to that later call, so the same instance must stay alive until then. Nothing happens unless both
 * "t" and "mid" are present.
 */
package com.garravio.brinotra.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.garravio.brinotra.MainActivity;
import com.garravio.brinotra.activity.ActivitiesDetailsActivityV3;
import com.garravio.brinotra.activity.ActivitiesDetailsActivityV4;
import com.garravio.brinotra.data.MallData;
import com.garravio.brinotra.groupon.DetailsActivity_v2;
import com.garravio.brinotra.movie.MovieDetailsActivityV3;
import com.garravio.brinotra.preferential.PreferentialDetailsActivityV2;
import com.garravio.brinotra.preferential.PreferentialDetailsActivityV3;
import com.garravio.brinotra.receiver.Receiver;
import com.garravio.brinotra.sale.SaleDetailsActivityV2;
import com.garravio.brinotra.shop.ShopDetailsActivityV4;
import com.garravio.brinotra.util.app.UserUtil;
import com.garravio.brinotra.vipcard.MallVipCardMainActivity;
import com.garravio.brinotra.vipcard.MallVipGiftExchangeDetailsActivityV2;

import java.util.HashMap;

public class OpenUtil {
	private Context context;

	/**
	 * type, id, sid and mid are written by checkResult and read by start; they are never reset, so
	 * a later link that omits "id" or "sid" reuses the earlier value.
	 */
	private int type;
	
	private int id;
	
	private int mid;
	

	private int sid;
	
	/**
	 * Non-null only after checkResult had to wait for a login; start unregisters it after
	 * launching.
	 */
	private LoginBroadcastReceiver mBroadcastReceiver;
	
	public OpenUtil(Context context) {
		this.context = context;
	}

	private void registerLoginBroadcastReceiver() {
		mBroadcastReceiver = new LoginBroadcastReceiver();
		new Receiver().registerBoradcastReceiver(context, mBroadcastReceiver);
	}
	
	/**
	 * The intent's contents are ignored: any broadcast this receiver is registered for triggers
	 * start.
	 */
	class LoginBroadcastReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			start();
		}
	}
	
	/**
	 * Example: "...open?t=4&id=7&mid=3" sets type 4 and id 7, saves mid 3 through MallData, and
	 * opens ShopDetailsActivityV4 with "sid"=7.
	 */
	public void checkResult(String result){
		
		HashMap<String, String> params = resolveResult(result);
		
		
		if(!TextUtils.isEmpty(params.get("t"))){
			type = Integer.parseInt(params.get("t"));
			
			if(!TextUtils.isEmpty(params.get("id"))){
				id = Integer.parseInt(params.get("id"));
			}
			
			if(!TextUtils.isEmpty(params.get("sid"))){
				sid = Integer.parseInt(params.get("sid"));
			}
			
			// mid is stored through MallData before any screen opens, so the target screen sees
			// the new mall.
			if(!TextUtils.isEmpty(params.get("mid"))){
				MallData.setMid(context, params.get("mid"));
				mid = Integer.parseInt(params.get("mid"));
				
				// Types 2, 3 and 11 open membership-card or gift-exchange screens and so need a
				// logged-in user; other types launch at once.
				if(type != 2 && type != 3 && type != 11){
					start();
				}else{
					if(UserUtil.isLogin(context)){
						start();
					}else{
						// isLogin has opened the login screen; the login broadcast runs start()
						registerLoginBroadcastReceiver();
					}
				}
				
			}
		}
		
	}
	
	private void start(){
		Intent intent = null;

        Common.println("type::::::::::::::::::::::::::::::::" + type);

        // Types 1 and 9 both open MainActivity, types 2 and 3 build the same intent, and an
        // unmapped type leaves the intent null so nothing launches.
        switch (type) {
			case 1:
				intent = new Intent(context, MainActivity.class);
				break;
			case 2:
				intent = new Intent(context, MallVipCardMainActivity.class);
				intent.putExtra("mid", mid);
				break;
			case 3:
				intent = new Intent(context, MallVipCardMainActivity.class);
				intent.putExtra("mid", mid);
				break;
			case 4:
				intent = new Intent(context, ShopDetailsActivityV4.class);
				intent.putExtra("sid", id);
				break;
			case 5:
				if(Common.isOldVersion()){
					intent = new Intent(context, ActivitiesDetailsActivityV3.class);
				}else{
					intent = new Intent(context, ActivitiesDetailsActivityV4.class);
				}
				intent.putExtra("pid", id);
				break;
			case 6:
				if(Common.isOldVersion()){
					intent = new Intent(context, PreferentialDetailsActivityV2.class);
				}else{
					intent = new Intent(context, PreferentialDetailsActivityV3.class);
				}
				intent.putExtra("pid", id);
				break;
			case 7:
				intent = new Intent(context, MovieDetailsActivityV3.class);
				// Type 7 is the only case that uses two ids: "id" goes out as "fid" and the
				// separate "sid" goes out as "sid".
				intent.putExtra("fid", id);
				intent.putExtra("sid", sid);
				break;

			case 8:
				intent = new Intent(context, DetailsActivity_v2.class);
				intent.putExtra("gid", id);
				break;

			case 9:
				intent = new Intent(context, MainActivity.class);

                break;

            case 10: //惠购商品

                intent = new Intent(context, SaleDetailsActivityV2.class);
                intent.putExtra("pid", id);
                break;

            case 11: //会员兑换礼品
				intent = new Intent(context, MallVipGiftExchangeDetailsActivityV2.class);
                // Unlike the other cases, the id is passed as a String extra, so the receiving
                // screen must read it as a String.
                intent.putExtra("gid", "" + id);
                break;

		}
		if(intent != null){
			// NEW_TASK lets the launch happen from a non-Activity context; CLEAR_TOP closes any
			// screens above an existing instance of the target.
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
			        | Intent.FLAG_ACTIVITY_NEW_TASK
			        | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
			context.startActivity(intent);
		}
		// Unregistering after the launch makes a login broadcast trigger start only once.
		if(mBroadcastReceiver != null){
			new Receiver().unRegisterBoradcastReceiver(context, mBroadcastReceiver);
		}
	}
	
	private HashMap<String, String> resolveResult(String result){
		HashMap<String, String> params = new HashMap<String, String>();
		// Any text without the marker gives an empty map, so checkResult then does nothing.
		if(result.indexOf("api.shopapp.example/open?") != -1){
			// Keeps the text after the first "open?" and splits it into pairs on "&".
			String[] results = result.split("open\\?")[1].split("&");
			for (int i = 0; i < results.length; i++) {
				
				// Pairs that do not split into exactly two parts are skipped; Java's split drops a
				// trailing empty part, so "t=4&x&id=" keeps only t=4.
				if(results[i].split("=").length == 2){
					String k = results[i].split("=")[0];
					String v = results[i].split("=")[1];
					
					params.put(k, v);
				}
				
				
			}
		}
		return params;
	}
	
}
