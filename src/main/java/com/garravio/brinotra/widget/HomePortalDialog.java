/*
 * Asks the server for a promotion with an empty POST to Constant.WFJ_ECOUPON_EVENT. When the JSON
 * reply has m equal to 1, it shows a full-screen dialog with the picture named in p. Tapping the
 * dialog opens the details activity for the aid id, V3 or V4 as chosen by Common.isOldVersion, but
 * only for a logged-in user. The back key and outside touches are blocked, so the close image and
 * a successful tap are the only ways out. Network errors and bad JSON show nothing.
 */
package com.garravio.brinotra.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.garravio.brinotra.R;
import com.garravio.brinotra.activity.ActivitiesDetailsActivityV3;
import com.garravio.brinotra.activity.ActivitiesDetailsActivityV4;
import com.garravio.brinotra.util.Common;
import com.garravio.brinotra.util.Constant;
import com.garravio.brinotra.util.DownImage;
import com.garravio.brinotra.util.WebAPI;
import com.garravio.brinotra.util.app.UserUtil;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * [dialog]
 * 
 * [dialog类]
 * 
 */
public class HomePortalDialog {
	private Context context;
	public HomePortalDialog(Context context) {
		this.context = context;
	}
	
	public void getWfjEcouponEvent()
	{
		WebAPI.getInstance(this.context).requestPost(Constant.WFJ_ECOUPON_EVENT, new HashMap<String, String>(), new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				Common.println("response:::::::::::::::::::::"+response);
				
				try {
					JSONObject jsonObject = new JSONObject(response);
					// optInt gives 0 when m is missing or not a number, so such replies show no
					// dialog.
					if (jsonObject.optInt("m") == 1) {
						int aid = jsonObject.optInt("aid");
						String pic = jsonObject.optString("p");
						showDialog(aid, pic);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
			}
		});
	}
	
	private void showDialog(final int aid, String pic)
	{
		final Dialog dialog = new Dialog(context, R.style.FullScreenDialog);
		View view = LayoutInflater.from(context).inflate(R.layout.home_portal_dialog, null);
		dialog.setContentView(view);
		dialog.setCanceledOnTouchOutside(false);
		dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				// Consuming the back key keeps the dialog open.
				if (keyCode == KeyEvent.KEYCODE_BACK) {
		            return true;
		            }
		        return false;
			}
		});
		ImageView portalClose  = (ImageView) dialog.findViewById(R.id.portal_close);
		final ImageView img  = (ImageView) dialog.findViewById(R.id.img);
		// The picture loads asynchronously; Volley's ImageLoader may first call onResponse with
		// isImmediate true and a null bitmap, leaving the image blank until the download arrives.
		DownImage.getInstance(context).singleDownloadImgFull(pic, 100, new ImageLoader.ImageListener() {
			
			@Override
			public void onErrorResponse(VolleyError error) {
			}
			
			@Override
			public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
				img.setImageBitmap(response.getBitmap());
			}
		});
		portalClose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A tap while logged out opens the login screen and leaves the dialog open.
				if (UserUtil.isLogin(context)) {
		            Intent intent ;
		            if(Common.isOldVersion()){
		            	intent = new Intent(context, ActivitiesDetailsActivityV3.class);
		            }else {
		            	intent = new Intent(context, ActivitiesDetailsActivityV4.class);
					}
		            // The promotion id travels to the details activity under the key "pid".
		            intent.putExtra("pid", aid);
		            context.startActivity(intent);
		            dialog.dismiss();
		        }
			}
		});
		
		dialog.show();
	}
}
