/*
 * Shared helpers that home-screen widgets call to set ids, text, colours, images, layout sizes and
 * click handlers on Android views, plus integer codes that other classes compare against. Several
 * helpers wrap the Android call in a try block and print the stack trace, so a failed id, resource
 * or download leaves the view unchanged instead of throwing. Images come from one of three
 * sources: a numeric resource id, a DownImage download, or a Volley ImageLoader request that sets
 * the view's background. Click handling hands the JSONObject bound at registration back through
 * IClickListener.
 */
package com.garravio.brinotra.widget.home;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garravio.brinotra.util.Common;
import com.garravio.brinotra.util.DownImage;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;

import org.json.JSONObject;

public class HomeWidgetUtil {
	/**
	 * Created by getInstance. The class has no instance fields, so the one instance carries no
	 * state and every helper works only on its parameters.
	 */
	public static HomeWidgetUtil instance;

	/**
	 * Action codes. Their values overlap with the TAB_, APP_LOCATION_ and TEMPLATE_ groups below.
	 * For example, 1 is SHOP_LIST, TAB_HOME, APP_LOCATION_SCROLL and TEMPLATE_ONE at once, so a
	 * code only means something when compared within its own group.
	 */
	public static int SHOP_LIST = 1;
	public static int FOOD_LIST = 2;
	public static int GROUPON_LIST = 3;
	public static int PARK_LIST = 4;
	public static int VIP_CARD = 5;
	public static int ACTIVITIES_LIST = 6;
	public static int PREFERENTIAL_LIST = 7;
	public static int SALE_LIST = 8;
	public static int MOVIE_LIST = 9;
	public static int MAP = 10;
	public static int POINTS = 11;

	public static int GAME_LIST = 12;
	public static int SHOP_DETAILS = 13;
	public static int FOOD_DETAILS = 14;
	public static int GROUPON_DETAILS = 15;
	public static int PARK_DETAILS = 16;
	public static int ACTIVITIES_DETAILS = 17;
	public static int PREFERENTIAL_DETAILS = 18;
	public static int SALE_DETAILS = 19;
	public static int MOVIE_DETAILS = 20;
	public static int MORE = 21;
	public static int GAME_DETAILS = 22;
	/**
	 * In this group the values 23, 24 and 33 are not assigned. OPEN_NEW_WEBVIEW (39) is declared
	 * ahead of the 34 to 38 codes.
	 */
	public static int FILM_MASTER = 25;
	public static int SING_IN = 26;
	public static int RED_PACKET = 27;
	public static int LOGIN = 28;
	public static int SCORE_EXCHANGE_LIST = 29;
	public static int SCORE_EXCHANGE_DETAILS = 30;
	public static int CLICK_WEB_VIEW = 31;
	public static int FINSH_ACTIVITY = 32;
	public static int OPEN_NEW_WEBVIEW = 39;
	/** 活动券列表 */
	public static int MY_ACTIVITY_TICKET_LIST = 34;
	/** 的活动券详情 */
	public static int MY_ACTIVITY_TICKET_DETAILS = 35;
	/** 商场简介 */
	public static int MALL_BRIEF = 36;
	/** 会员卡 */
	public static int STORE_VALUE_CAED = 37;
	/** 会员服务 */
	public static int KEY_SERVICE = 38;
    /** 签到网页后返回还是网页 */
    public static int CHECK_IN_WEB_VIW = 80;
    /** 打开链接 */
    public static int OPEN_URL= 90;
    /** 下载app*/
    public static int APP_DOWNLOAD= 100;
    /** 上网*/
    public static int WIFI_INTERNET= 101;

	/** 首页 */
	public static int TAB_HOME = 1;
	/** 优惠 */
	public static int TAB_PREFERENTIAL = 2;
	/** 活动 */
	public static int TAB_ACTIVITIES = 3;
	/** 我的 */
	public static int TAB_USER = 4;
	/** 更多*/
	public static int TAB_MORE = 5;
	/** 消息 */
	public static int TAB_MESSAGE = 6;
	/** vip */
	public static int TAB_VIP = 7;
	/** 服务 */
	public static int TAB_SERVICE = 8;
	/** 手机商城 */
	public static int TAB_MOBILE_MALL = 9;
	/** 商铺列表 */
	public static int TAB_SHOP_LIST = 10;
	/** 地图 */
	public static int TAB_MAP = 11;
	/** 上网 */
	public static int TAB_WIFI_INTERNET = 12;
	/** 等等 */
	public static int TAB_WAIT = 13;


	/** 全景 */
	public static int APP_LOCATION_SCROLL = 1;
	/** 单纯的按钮 */
	public static int APP_LOCATION_ITEM = 2;
	/** 优惠、活动 */
	public static int APP_LOCATION_GROUPON_AND_SALE = 3;
	/** 简单的网页 */
	public static int APP_LOCATION_WEB_VIEW = 7;

	public static int TEMPLATE_ONE = 1;
	public static int TEMPLATE_TWO = 2;
	
	
	
	
	/**
	 * The first call creates the shared instance, and every later call returns that same object.
	 */
	public static HomeWidgetUtil getInstance() {
		if (instance == null) {
			instance = new HomeWidgetUtil();
		}
		return instance;
	}
	
	
	
	
	
	/**
	 * 设置id
	 * 
	 * @param view
	 */
	public void setId(View view, int id) {
		// Any exception from setting the id, including a null view, is printed and swallowed.
		try {
			view.setId(id);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
	public void setText(TextView text, String textStr) {
		text.setText(textStr);
	}
	
	
	public void setTextColor(TextView text, String color) {
		try {
			// Any parse failure, such as "12345" with no leading #, or a null string, falls back
			// to black.
			text.setTextColor(Color.parseColor(color));
		} catch (Exception e) {
			text.setTextColor(Color.parseColor("#000000"));
			e.printStackTrace();
		}
	}

	/** 设置背景颜色 */
	public void setBackgroundColor(View view, String color) {
		// An empty string, null and the literal text "null" all leave the background unchanged.
		if (!TextUtils.isEmpty(color) && !color.equals("null")) {
			try {
				view.setBackgroundColor(Color.parseColor(color));
			} catch (Exception e) {
				// A value that fails to parse is retried with a # prefix, so "FF8800" becomes
				// "#FF8800".
				String colorStr = "#" + color;
				Common.println("xxxxxxxxxxxxxxxxxxxx  tab colorStr:" + colorStr);
				view.setBackgroundColor(Color.parseColor(colorStr));
				e.printStackTrace();
			}
		}
	}

	/**
	 * 设置本地资源图片
	 * 
	 * @param img
	 * @param resId
	 *            资源id
	 */
	public void setImage(Context context, NetworkImageView img, int resId) {
		try {
			// If the resource lookup fails, the view keeps whatever image it already had.
			img.setImageDrawable(context.getResources().getDrawable(resId));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	
	public void setImage(Context context, ImageLoader mImageLoader, NetworkImageView imageView, String url, int w, int h) {
		// Only a url containing the image host prefix is downloaded. Any other non-empty value is
		// read as a decimal resource id: "123" is parsed and shown through the resource overload.
		// An empty string does nothing.
		if (url.indexOf("http://i1.brinotra.cn/") == -1) {
			if (!TextUtils.isEmpty(url)) {
				int resId = Integer.parseInt(url);
				setImage(context, imageView, resId);
			}
		} else {
			try {
				DownImage.getInstance(context).batchDownloadImg(mImageLoader, imageView, url, w, h, 1, 100);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}
	
	
	public void setImage(Context context, ImageLoader mImageLoader, NetworkImageView imageView, int defaultImg, String url, int w, int h) {
		// Routing is the same as in the overload above. Only the download path uses defaultImg.
		if (url.indexOf("http://i1.brinotra.cn/") == -1) {
			if (!TextUtils.isEmpty(url)) {
				int resId = Integer.parseInt(url);
				setImage(context, imageView, resId);
			}
		} else {
			try {
				DownImage.getInstance(context).batchDownloadImg(mImageLoader, imageView, defaultImg, url, w, h, 1, 100);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	
	
	
	/**
	 * 加载图片通用方法
	 * 
	 * @param mImageLoader
	 * @param imageView
	 * @param url
	 */
	public void setImage(Context context, ImageLoader mImageLoader, NetworkImageView imageView, String url) {
		try {
			// This overload does no host check, so every url goes to DownImage.
			DownImage.getInstance(context).batchDownloadImg(mImageLoader, imageView, url);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	

	/**
	 * 设置view的背景
	 * 
	 * @param mImageLoader
	 * @param imageView
	 * @param url
	 * @param w
	 * @param h
	 */
	public void setBackground(Context context, ImageLoader mImageLoader, final NetworkImageView imageView, String url, int w, int h) {
		// The url comes from Common.getFullImgURL using w and h. The request goes straight through
		// the caller's ImageLoader, not through DownImage.
		final String fullImgURL = Common.getFullImgURL(url, w, h, 1);

		try {
			mImageLoader.get(fullImgURL, new ImageLoader.ImageListener() {

				@Override
				public void onErrorResponse(VolleyError error) {

				}

				@Override
				public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
					// Volley's ImageLoader can call onResponse first with a null bitmap while the
					// request is still running. That is why only a real bitmap replaces the
					// background.
					if (response.getBitmap() != null) {
						println("::::b:" + response.getBitmap());
						BitmapDrawable d = new BitmapDrawable(response.getBitmap());
						imageView.setBackgroundDrawable(d);
					}
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** 设置view的大小 */
	public void setViewSize(View view, int width, int height) {
		// Any existing layout params, including margins and weight, are replaced with LinearLayout
		// params. The size therefore only takes effect when the parent is a LinearLayout.
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(width, height);
		view.setLayoutParams(lp);

	}

	
	public void setViewMargins(View view, int left, int top, int right, int bottom, int width, int height) {
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(width, height);
		// Margins, width and height are raw pixel values.
		lp.setMargins(left, top, right, bottom);
		view.setLayoutParams(lp);
	}

	/** 设置view的重量 */
	public void setViewWeight(View view, int width, int height, int weight) {
		// The int weight is widened to the params' float weight. A size of 0 along the parent's
		// orientation lets the weight decide that dimension.
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(width, height, weight);
		view.setLayoutParams(lp);
	}
	
	
	

	/** 设置点击监听 */
	public void setClickListener(View view, final IClickListener clickListener, final JSONObject jsonObject) {
		// Each click hands the listener the same jsonObject that was captured here at
		// registration.
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Common.println("======================= HomeWidgetUtil jsonObject: " + jsonObject);
				clickListener.clickListener(jsonObject);
			}
		});
	}

	/**
	 * This method does nothing, so calls to it from setBackground and PromotionsWidget produce no
	 * output.
	 */
	public static void println(String str) {
	}

	/**
	 * Receives the JSON item bound to a clicked view, from setClickListener here and from
	 * PromotionsWidget slide taps.
	 */
	public interface IClickListener {
		public void clickListener(JSONObject jsonObject);
	}

}
