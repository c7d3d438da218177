/*
 * Static helpers used across the app: app and mall settings from resources, upload of user actions
 * and logging, screen sizes, network checks, MD5, string-based URL parsing that also handles
 * custom schemes, image URL sizing, HTML wrapping, text spans, and parsing of server time in
 * DATE_FORMAT. Only location uses an instance. Create it with a context, set a CoCallBack, then
 * call getCoordinate; the callback field is read only when the result arrives.
 */
package com.garravio.brinotra.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.baidu.location.BDLocation;
import com.garravio.brinotra.R;
import com.garravio.brinotra.data.MallData;
import com.garravio.brinotra.location.BaiduLocationAPI;
import com.garravio.brinotra.user.action.UserActions;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Common {

	/**
	 * Log tag used by println.
	 */
	private static final String TAG = "brinotra";

	/** 服务器的时间格式 */
	public static final String DATE_FORMAT = "yyyy-MM-dd HH:mm:ss";

	/** 旧版（V2/V3）页面 */
	private static final boolean OLD_VERSION = false;

	private static final String WEIXIN_APP_ID = "wx0000000000000000";
	private static final String QQ_APP_ID = "100000000";
	private static final String QQ_APP_KEY = "00000000000000000000000000000000";

	private Context context;
	/**
	 * Read on the main thread when a location arrives; if it is not set by then, the result is
	 * dropped.
	 */
	private CoCallBack callBack;

	public Common(Context context) {
		this.context = context;
	}

	/**************** 商场、应用 ****************/

	/**
	 * 当前商场id：二维码或链接保存的商场id，没有时为本应用的默认商场id
	 */
	public static String getMid(Context context) {
		String mid = MallData.getMid(context);
		// A stored "null" text counts as missing, the same as an empty one.
		if (TextUtils.isEmpty(mid) || mid.equals("null")) {
			mid = context.getResources().getString(R.string.mid);
		}
		return mid;
	}

	/**
	 * 应用类型
	 */
	public static int checkMall(Context context) {
		return context.getResources().getInteger(R.integer.app_type);
	}

	/**
	 * 一个应用多个商场
	 */
	public static boolean isManyMall(Context context) {
		return context.getResources().getBoolean(R.bool.many_mall);
	}

	public static boolean isOldVersion() {
		return OLD_VERSION;
	}

	/**************** 统计、日志 ****************/

	/**
	 * 上传一条用户行为，不关心结果
	 *
	 * @param atype "1" 浏览，"2" 添加
	 */
	public static void uploadBehavior(Context context, UserActions.UserActionEnum action, String id, String atype) {
		Map<String, String> map = new HashMap<String, String>();
		// The enum constant's name is sent, so renaming a constant changes the value the server
		// receives.
		map.put("action", action.name());
		map.put("id", id == null ? "" : id);
		map.put("atype", atype);
		// Uses the application context when there is one and falls back to the given context.
		Context app = context.getApplicationContext() == null ? context : context.getApplicationContext();
		WebAPI.getInstance(app).requestPost(Constant.USER_BEHAVIOR, map, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				println("uploadBehavior error:" + error);
			}
		});
	}

	public static void println(String msg) {
		// Logs only when Constant.getApi() returns true.
		if (Constant.getApi()) {
			Log.i(TAG, String.valueOf(msg));
		}
	}

	/**************** 屏幕 ****************/

	public static int getWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	public static int getHeight(Context context) {
		return context.getResources().getDisplayMetrics().heightPixels;
	}

	public static int dip2px(Context context, float dpValue) {
		float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before the cast rounds to the nearest pixel: 65dp at density 1.5 gives 97.5 +
		// 0.5, which becomes 98.
		return (int) (dpValue * scale + 0.5f);
	}

	/**************** 网络、定位 ****************/

	public static boolean isConnect(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cm == null) {
			return false;
		}
		NetworkInfo info = cm.getActiveNetworkInfo();
		// No active network counts as not connected.
		return info != null && info.isConnected();
	}

	/**
	 * 定位服务是否打开
	 */
	public static boolean isLocation(Context context) {
		LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		if (lm == null) {
			return false;
		}
		// Either the GPS provider or the network provider being enabled is enough.
		return lm.isProviderEnabled(LocationManager.GPS_PROVIDER) || lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
	}

	/**
	 * WiFi打开时返回true，否则提示打开WiFi并返回false
	 */
	public static boolean checkWifiisOpenShowAlert(final Context context) {
		WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		if (wm != null && wm.isWifiEnabled()) {
			return true;
		}
		// The dialog is shown without waiting for the user, and false is returned at once, so the
		// caller should not go on as if WiFi were on.
		new AlertDialog.Builder(context).setTitle("提示").setMessage("请打开WiFi，以便在商场内定位")
				.setPositiveButton("去设置", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						context.startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
					}
				}).setNegativeButton("取消", null).show();
		return false;
	}

	/**
	 * MD5，32位小写
	 */
	public static String md5shot(String str) {
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			byte[] bytes = md.digest(str.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : bytes) {
				// Two lowercase hex digits per byte, so the 16 digest bytes give 32 characters.
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		// Returns "" when the MD5 algorithm or the UTF-8 encoding is unavailable.
		return "";
	}

	/**************** url（字符串解析，支持自定义协议） ****************/

	public static String getProtocol(String url) {
		int index = url.indexOf("://");
		if (index == -1) {
			return "";
		}
		return url.substring(0, index);
	}

	/**
	 * 主机（含端口）
	 */
	public static String getHost(String url) {
		String rest = afterProtocol(url);
		int end = indexOfAny(rest, "/?#");
		return end == -1 ? rest : rest.substring(0, end);
	}

	public static String getPath(String url) {
		String rest = afterProtocol(url);
		int end = indexOfAny(rest, "?#");
		if (end != -1) {
			rest = rest.substring(0, end);
		}
		int start = rest.indexOf("/");
		return start == -1 ? "" : rest.substring(start);
	}

	/**
	 * ? 之后、# 之前的部分；应用内链接 mallcooapp://HOST/PATH?... 前面再加上 host=HOST&path=/PATH
	 */
	public static String getQuery(String url) {
		int start = url.indexOf("?");
		String query = start == -1 ? "" : url.substring(start + 1);
		int end = query.indexOf("#");
		query = end == -1 ? query : query.substring(0, end);
		if (getProtocol(url).equals("mallcooapp")) {
			query = "host=" + getHost(url) + "&path=" + getPath(url) + (query.length() > 0 ? "&" + query : "");
		}
		return query;
	}

	/**
	 * # 之后的部分
	 */
	public static String getUrlRef(String url) {
		int index = url.indexOf("#");
		return index == -1 ? "" : url.substring(index + 1);
	}

	/**
	 * a=b&c=d 拆成键值，值按 UTF-8 解码
	 */
	public static Map<String, String> getParseParameters(String query) {
		Map<String, String> map = new LinkedHashMap<String, String>();
		if (TextUtils.isEmpty(query)) {
			return map;
		}
		// Empty pieces from "&&" or a trailing "&" are skipped, and a key without "=" maps to "".
		for (String pair : query.split("&")) {
			if (pair.length() == 0) {
				continue;
			}
			int index = pair.indexOf("=");
			if (index == -1) {
				map.put(pair, "");
			} else {
				String value = pair.substring(index + 1);
				try {
					// Only values are decoded, and keys stay as written. A repeated key keeps its
					// last value in its first position, because LinkedHashMap keeps the original
					// insertion order when a key is put again.
					value = URLDecoder.decode(value, "UTF-8");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				map.put(pair.substring(0, index), value);
			}
		}
		return map;
	}

	/**
	 * 分享文字中的第一个链接
	 */
	public static String getSinaUrl(String shareText) {
		if (shareText == null) {
			return "";
		}
		// Matches the first http or https link and stops at the first character outside the
		// allowed set, so a space or a CJK character ends it.
		Matcher matcher = Pattern.compile("https?://[A-Za-z0-9\\-._~:/?#\\[\\]@!$&'()*+,;=%]+").matcher(shareText);
		return matcher.find() ? matcher.group() : "";
	}

	public static void openUrl(Context context, String url) {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		// A context that is not an activity needs FLAG_ACTIVITY_NEW_TASK to start an activity.
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}

	public static void callPhone(String tel, Context context) {
		// ACTION_DIAL opens the dialer with the number filled in; it does not place the call.
		Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + tel));
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}

	/**************** 图片、网页 ****************/

	/**
	 * 指定宽高的图片地址
	 */
	public static String getFullImgURL(String url, int w, int h, int type) {
		if (TextUtils.isEmpty(url)) {
			return "";
		}
		// Joins with "&" when the URL already has a query, so "a.jpg?x=1" with 90, 65, 1 gives
		// "a.jpg?x=1&w=90&h=65&t=1".
		return url + (url.contains("?") ? "&" : "?") + "w=" + w + "&h=" + h + "&t=" + type;
	}

	/**
	 * 全屏查看的图片地址
	 */
	public static String getNormalImgURL(String url, Context context) {
		// Asks for the full screen size in pixels, with type 1.
		return getFullImgURL(url, getWidth(context), getHeight(context), 1);
	}

	/**
	 * 网页内容适配屏幕宽度
	 */
	public static String getMatchScreenHTML(String html) {
		if (html == null) {
			html = "";
		}
		// The device-width viewport and max-width on images keep the content within the screen
		// width.
		return "<html><head><meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0, user-scalable=no\"/>"
				+ "<style>body{margin:8px;word-wrap:break-word;}img{max-width:100%;height:auto;}</style></head><body>"
				+ html + "</body></html>";
	}

	/**
	 * 会员卡背景：颜色值（#RRGGBB 或 RRGGBB），其他值不改变背景
	 */
	public static void setSelectedVipCardBg(String color, View view) {
		if (TextUtils.isEmpty(color) || view == null) {
			return;
		}
		// A missing "#" is added, so "FF0000" and "#FF0000" both work; values that
		// Color.parseColor rejects are logged and leave the background unchanged.
		String value = color.startsWith("#") ? color : "#" + color;
		try {
			view.setBackgroundColor(Color.parseColor(value));
		} catch (IllegalArgumentException e) {
			println("setSelectedVipCardBg:" + color);
		}
	}

	/**
	 * 折扣：整数部分大字，小数部分小字
	 */
	public static CharSequence getScore(String discount, int color, int bigSize, int smallSize) {
		SpannableString ss = new SpannableString(discount);
		// For "8.5", the color covers the whole text, bigSize covers "8" and smallSize covers
		// ".5"; without a dot the whole text is big. The true flag means the sizes are in dp.
		int dot = discount.indexOf(".");
		if (dot == -1) {
			dot = discount.length();
		}
		ss.setSpan(new ForegroundColorSpan(color), 0, discount.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		ss.setSpan(new AbsoluteSizeSpan(bigSize, true), 0, dot, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		if (dot < discount.length()) {
			ss.setSpan(new AbsoluteSizeSpan(smallSize, true), dot, discount.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		return ss;
	}

	public static String getWeiXin() {
		return WEIXIN_APP_ID;
	}

	public static String getQQid() {
		return QQ_APP_ID;
	}

	public static String getQQkey() {
		return QQ_APP_KEY;
	}

	/**************** 时间（服务器格式 yyyy-MM-dd HH:mm:ss） ****************/

	/**
	 * 解析服务器时间，不能解析时为null
	 */
	public static Date getDate(String date) {
		if (TextUtils.isEmpty(date)) {
			return null;
		}
		try {
			return new SimpleDateFormat(DATE_FORMAT, Locale.CHINA).parse(date);
		} catch (ParseException e) {
			println("getDate:" + date);
			return null;
		}
	}

	/**
	 * 服务器时间按pattern显示，不能解析时原样返回
	 */
	public static String formatDateTime(String date, String pattern) {
		Date d = getDate(date);
		if (d == null) {
			// Text that cannot be parsed is returned as it came, and null becomes "".
			return date == null ? "" : date;
		}
		return new SimpleDateFormat(pattern, Locale.CHINA).format(d);
	}

	public static String getToday() {
		return new SimpleDateFormat(DATE_FORMAT, Locale.CHINA).format(new Date());
	}

	/**
	 * @return 当前时间减time的符号：负数 - time还没到，0 - 相同或不能解析
	 */
	public static int checkTime(String time) {
		Date d = getDate(time);
		if (d == null) {
			return 0;
		}
		// Date.compareTo returns -1, 0 or 1, so a future time gives -1.
		return new Date().compareTo(d);
	}

	/**
	 * 开始时间加上wt分钟
	 */
	public static Date getendDate(Date start, int wt) {
		if (start == null) {
			return null;
		}
		Calendar cal = Calendar.getInstance();
		cal.setTime(start);
		// Calendar carries minutes over into hours and days, and a negative wt moves the date
		// earlier.
		cal.add(Calendar.MINUTE, wt);
		return cal.getTime();
	}

	/**
	 * 倒计时 HH:mm:ss，到时间后为""
	 */
	public static String countdown(Date now, Date end) {
		// When now is at or after end, the result is "".
		if (now == null || end == null || !now.before(end)) {
			return "";
		}
		long seconds = (end.getTime() - now.getTime()) / 1000;
		// Hours do not wrap at 24, so 90000 seconds gives "25:00:00".
		return String.format(Locale.CHINA, "%02d:%02d:%02d", seconds / 3600, seconds % 3600 / 60, seconds % 60);
	}

	/**
	 * 分钟数显示为 X小时Y分钟
	 */
	public static String minuteToHour(int minutes) {
		if (minutes < 60) {
			return minutes + "分钟";
		}
		// For example, 125 gives "2小时5分钟" and 60 gives "1小时0分钟".
		return minutes / 60 + "小时" + minutes % 60 + "分钟";
	}

	/**
	 * 两个时间之间的时长，不能解析时为""
	 */
	public static String getTimeDifference(String start, String end) {
		Date s = getDate(start);
		Date e = getDate(end);
		if (s == null || e == null) {
			return "";
		}
		// Integer division drops partial minutes, and a negative span is clamped to 0.
		long minutes = (e.getTime() - s.getTime()) / 60000;
		if (minutes < 0) {
			minutes = 0;
		}
		return minuteToHour((int) minutes);
	}

	/**
	 * 距结束时间还剩 X天Y小时
	 */
	public static String daysBetweenWithHour(String end) {
		Date e = getDate(end);
		if (e == null) {
			return "";
		}
		// Partial hours are dropped, and an end that has passed shows "0天0小时"; 50 hours gives
		// "2天2小时".
		long hours = (e.getTime() - System.currentTimeMillis()) / 3600000;
		if (hours < 0) {
			hours = 0;
		}
		return hours / 24 + "天" + hours % 24 + "小时";
	}

	/**
	 * 有效期 yyyy.MM.dd-yyyy.MM.dd
	 */
	public static CharSequence getTimeInfo(String st, String et) {
		// Each side is formatted on its own, so a side that cannot be parsed appears as given.
		return formatDateTime(st, "yyyy.MM.dd") + "-" + formatDateTime(et, "yyyy.MM.dd");
	}

	/**************** 定位 ****************/

	public void setOnCallBackListener(CoCallBack callBack) {
		this.callBack = callBack;
	}

	/**
	 * 请求一次定位，结果在主线程交给CoCallBack：有位置时getCoordinate，没有时restart
	 */
	public void getCoordinate(Activity activity, int locateMode) {
		final BaiduLocationAPI api = BaiduLocationAPI.getInstance(activity.getApplicationContext());
		final Handler handler = new Handler(Looper.getMainLooper());
		api.requestLocationInfo(new BaiduLocationAPI.SuccessLocationListenner() {
			@Override
			public void onReceiveLocation(final BDLocation location) {
				// Location is stopped after the first result, so each call gives at most one
				// callback.
				api.stop();
				// The result is posted to the main looper, so CoCallBack implementations may
				// update views.
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (callBack == null) {
							return;
						}
						// A null location or 0,0 coordinates count as failure and call restart.
						if (location == null || (location.getLatitude() == 0 && location.getLongitude() == 0)) {
							callBack.restart();
						} else {
							callBack.getCoordinate(location.getLatitude(), location.getLongitude());
						}
					}
				});
			}
		});
	}

	/**
	 * 彩色图片转成黑白（灰度）图片
	 */
	public static Bitmap convertToBlackWhite(Bitmap bmp) {
		// Draws into a new ARGB_8888 bitmap of the same size and leaves the source unchanged.
		Bitmap gray = Bitmap.createBitmap(bmp.getWidth(), bmp.getHeight(), Bitmap.Config.ARGB_8888);
		ColorMatrix matrix = new ColorMatrix();
		// Saturation 0 turns each pixel into its luminance-weighted gray.
		matrix.setSaturation(0);
		Paint paint = new Paint();
		paint.setColorFilter(new ColorMatrixColorFilter(matrix));
		new Canvas(gray).drawBitmap(bmp, 0, 0, paint);
		return gray;
	}

	/**
	 * restart is called when no usable position arrived, and getCoordinate when one did.
	 */
	public interface CoCallBack {
		void restart();

		void getCoordinate(double lat, double lng);
	}

	private static String afterProtocol(String url) {
		int index = url.indexOf("://");
		// Without "://", the whole string is treated as host and path.
		return index == -1 ? url : url.substring(index + 3);
	}

	/**
	 * Returns the earliest index of any of the given characters, or -1 when none occurs.
	 */
	private static int indexOfAny(String str, String chars) {
		int result = -1;
		for (int i = 0; i < chars.length(); i++) {
			int index = str.indexOf(chars.charAt(i));
			if (index != -1 && (result == -1 || index < result)) {
				result = index;
			}
		}
		return result;
	}
}
