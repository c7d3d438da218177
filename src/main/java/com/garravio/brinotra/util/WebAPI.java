/*
 * Sends the app's HTTP requests in two ways: Volley POSTs whose callbacks receive the response,
 * and background-thread POSTs through HttpConnection whose reply reaches a Handler as a Message.
 * Before sending, both paths add the same session, device, location and screen fields to the
 * caller's parameters. They then add a signature "_sg" computed over all of those fields, the
 * stored "API_Token" preference and the lowercased URL. The Volley path signs lazily inside
 * getParams, while the Handler path signs on the calling thread before its worker starts. The
 * upload methods instead stream raw bytes over HttpURLConnection and block the caller.
 */
package com.garravio.brinotra.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.garravio.brinotra.connection.HttpConnection;
import com.garravio.brinotra.data.SharedPreferencesData;
import com.garravio.brinotra.data.UserData;
import com.garravio.brinotra.location.BaiduLocationAPI;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class WebAPI {

	private Context context;
	private final int USER_INFO=1001;
	private RequestQueue requestQueue;
	/**
	 * Shared instance kept for the life of the process. getInstance builds it with the first
	 * Context passed and returns that same object on every later call, whatever context those
	 * calls pass.
	 */
	private static WebAPI api=null;
	
	public WebAPI(Context context){
		this.context=context;
		requestQueue= Volley.newRequestQueue(context);
	}
	public static WebAPI getInstance(Context context){
		if(api==null){
			api=new WebAPI(context);
		}
		return api;
	}
	
	/**
	 * Sends one parameter named "b" holding value, plus the screen-size fields and the stored mid,
	 * and delivers the reply to mHandler under what.
	 */
	public  void getPhoneKey(int what,Handler mHandler,String uri,String value){
		
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("b", value));
		
		 postData(what,mHandler,uri,params);
		
	}
	
	/**
	 * The requestPost overloads differ only in their defaults. A mid of -1 means the stored mid
	 * from Common.getMid, isSize defaults to true, and isParams defaults to true, which adds and
	 * signs the system fields.
	 */
	public void  requestPost(int mid,String url,Map<String, String> params,boolean isSize,Response.Listener<String> listener,Response.ErrorListener errorListener){
		request(mid,url, isSize, params, listener, errorListener,true);
	}
	
	public void  requestPost(String url,Map<String, String> params,boolean isSize,Response.Listener<String> listener,Response.ErrorListener errorListener){
		request(-1,url, isSize, params, listener, errorListener,true);
	}

	public void  requestPost(int mid,String url,Map<String, String> params,Response.Listener<String> listener,Response.ErrorListener errorListener){
		request(mid,url, true, params, listener, errorListener,true);
	}
	public void  requestPost(String url,Map<String, String> params,Response.Listener<String> listener,
			Response.ErrorListener errorListener){
		Common.println("requestPost");
		request(-1,url, true, params, listener, errorListener,true);
	}

	public void  requestPost(String url,Map<String, String> params,boolean isSize,Response.Listener<String> listener,Response.ErrorListener errorListener,boolean isParams){
		request(-1,url, isSize, params, listener, errorListener,isParams);
	}
	/**
	 * Posts with no body parameters and no signing. The retry policy gives a 30000 ms timeout, one
	 * retry and a 0.1 backoff, so the retry waits 30000 + 30000 × 0.1 = 33000 ms.
	 */
	public void  requestPost(String url,Response.Listener<String> listener,Response.ErrorListener errorListener){
		StringRequest postRequest = new StringRequest(Request.Method.POST, url, listener, errorListener){};
		postRequest.setRetryPolicy(new DefaultRetryPolicy(30000,1,0.1f));
		postRequest.setTag(url);
		requestQueue.add(postRequest);
		requestQueue.start();
		
	}
	public void cancelAll(Context context){
		requestQueue.cancelAll(context);
	}
	/**
	 * Each request built here is tagged with its own URL, so passing a URL cancels every pending
	 * request to it. A null tag is ignored.
	 */
	public void cancelAllByTag(Object tag){
		if(tag!=null){
			requestQueue.cancelAll(tag);
		}
	}
	/**
	 * log runs at once, before any system field exists, so it prints only the caller's fields.
	 * Volley calls getParams later, on its own thread, while building the body. At that point the
	 * system fields and signature are written into the caller's map, so the map that is sent is
	 * the map that was signed.
	 */
	private void request(final int mid,final String url,final boolean isSize,final Map<String, String> params,Response.Listener<String> listener,Response.ErrorListener errorListener,final boolean isParams){
		log(url,params);
		StringRequest postRequest = new StringRequest(Request.Method.POST, url, listener, errorListener){
            @Override
            protected Map<String, String> getParams() {
                if (isParams){
                    setSystemParams(mid,context,url,params, isSize);
                }
                return params;
            }
        };
		postRequest.setRetryPolicy(new DefaultRetryPolicy(30000,1,0.1f));
		postRequest.setTag(url);
		requestQueue.add(postRequest);
		requestQueue.start();
	}
	/**
	 * Builds key=val pairs joined by "&" for printing only. Entries with a null key or value are
	 * left out and reported on their own line. Example: {a=1, b=null} prints "url?a=1" plus a line
	 * naming b.
	 */
	private void log(String url,Map<String, String> params){
		StringBuilder sb =new StringBuilder();
		Iterator iterator = params.entrySet().iterator();
		while(iterator.hasNext()){
			Map.Entry entry=(Map.Entry)iterator.next();
			if(entry.getKey()!=null && entry.getValue()!=null){
				String key = entry.getKey().toString();
				String val = entry.getValue().toString();
				sb.append(key+"="+val+"&");
			}else{
				Common.println("空值:"+entry.getKey());
			}
		}
		// Drops the trailing "&". An empty map leaves the builder empty, and nothing is removed.
		if (sb.length()>0){
			sb = sb.delete(sb.length() - 1, sb.length());
		}
		Common.println("传入参数:"+url+"?"+sb.toString());
	}

	/**
	 * The postData overloads default mid to -1 and isSize to true. Every overload except the
	 * two-argument form goes through post.
	 */
	public void  postData(int what,Handler mHandler,String uri,
						 List<BasicNameValuePair> params){

		post(-1,what,mHandler,uri,params,true);

	}
	
	public void  postData(int mid,int what,Handler mHandler,String uri,
							 List<BasicNameValuePair> params){
		
		post(mid,what,mHandler,uri,params,true);
		
	}

	public void  postData(int what,Handler mHandler,String uri,
						  List<BasicNameValuePair> params,boolean isSize){

		post(-1,what,mHandler,uri,params,isSize);
	}

	/**
	 * Blocks the calling thread until HttpConnection returns the reply. The list is extended with
	 * the system fields and signature first.
	 */
	public String postData(List<BasicNameValuePair> params,final String uri){
		setSystemParamsInfo(-1,context,uri, params,true);
		return new HttpConnection(context).httpPostData(uri,params);
	}

	/**
	 * Signs on the calling thread, then runs the request on a new thread so the caller does not
	 * block. The caller's list is extended in place, so passing the same list again would carry
	 * every added key twice.
	 */
	private void  post(final int mid,final int what,final Handler mHandler,final String uri,
						  final List<BasicNameValuePair> params,final boolean isSize){
		
		//传入参数
		setSystemParamsInfo(mid,context,uri, params,isSize);
		
		new Thread(new Runnable(){
			public void run() {
	
				Looper.prepare();
				
				HttpConnection conn=new HttpConnection(context);
				String str = conn.httpPostData(uri, params);
				String params_value="";

				// Each BasicNameValuePair prints as name=value, so pairs a=1 and b=2 log as
				// "a=1&b=2&".
				for(int i=0;i<params.size();i++){
					
					params_value+=params.get(i)+"&";
					
				}

				Common.println("请求参数:"+uri+"?"+params_value+"\n返回参数:"+str);

				// The reply goes to mHandler's thread as a Message. Its what is the caller's code,
				// and its Bundle holds the reply string under "str".
				Message msg = new Message();
				msg.what=what;
				Bundle bundle = new Bundle();
				bundle.putString("str", str);
				msg.setData(bundle);
				mHandler.sendMessage(msg);
				
				// Nothing waits on this thread's looper, so it is quit first and the thread ends.
				Looper.myLooper().quit();
				Looper.loop();
				
			}
		}).start();
	}


	/**
	 * Posts an empty map, so only the system fields and signature are sent. When the reply's "m"
	 * is 1, the values of "n", "mb" and "g" are stored as name, phone and sex, and optString gives
	 * "" for a missing key. A missing or non-numeric "m" throws JSONException, which is printed,
	 * and nothing is stored.
	 */
	public void getUserInfo(){
		Map<String, String> map=new HashMap<String, String>();
		WebAPI.getInstance(context).requestPost(Constant.USER_INFO_CACHE, map, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				try {
					JSONObject jsonObject=new JSONObject(response);
					if(jsonObject.getInt("m")==1){
						UserData.setUserName(context, jsonObject.optString("n"));
						UserData.setUserPhone(context, jsonObject.optString("mb"));
						UserData.setUserSex(context, jsonObject.optString("g"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				Common.println("error:"+error.getMessage());
			}
		});

	}

	private void setSystemParamsInfo(int mid,Context context,String url,List<BasicNameValuePair> params,boolean isSize){
		BaiduLocationAPI mBaidu=BaiduLocationAPI.getInstance(context.getApplicationContext());
		String id = UserData.getUserUID(context);
		String token = UserData.getUserToken(context);
		String ip = SystemInfoUtil.getIpAddress(context);
		params.add(new BasicNameValuePair("t2",token));
		params.add(new BasicNameValuePair("_s","1"));
		params.add(new BasicNameValuePair("_ip", ip));
		params.add(new BasicNameValuePair("m", id));
		// -1 selects the stored value from Common.getMid. Any other mid is sent as its decimal
		// text, so 5 becomes "5".
		if(mid==-1){
			params.add(new BasicNameValuePair("mid", Common.getMid(context)));
		}else{
			params.add(new BasicNameValuePair("mid", ""+mid));
		}
		// Without a location fix or a city, placeholders are sent: an empty city and address, and
		// "0" for both coordinates.
		if (mBaidu.mBDLocation != null && mBaidu.mBDLocation.getCity() != null) {
			params.add(new BasicNameValuePair("_c", mBaidu.mBDLocation.getCity()));
			params.add(new BasicNameValuePair("_lo", mBaidu.mBDLocation.getLongitude() + ""));
			params.add(new BasicNameValuePair("_la", mBaidu.mBDLocation.getLatitude() + ""));
			params.add(new BasicNameValuePair("_addr", mBaidu.mBDLocation.getAddrStr() + ""));
		}else{
			params.add(new BasicNameValuePair("_c",""));
			params.add(new BasicNameValuePair("_lo", "0"));
			params.add(new BasicNameValuePair("_la", "0"));
			params.add(new BasicNameValuePair("_addr", ""));
		}
		params.add(new BasicNameValuePair("_av", SystemInfoUtil.getVersionCode(context)));
		params.add(new BasicNameValuePair("_avn", SystemInfoUtil.getVersionName(context)));
		params.add(new BasicNameValuePair("_i", SystemInfoUtil.getUniqueID(context)));
		params.add(new BasicNameValuePair("_pm", SystemInfoUtil.getMODEL()));
		params.add(new BasicNameValuePair("_pv", SystemInfoUtil.getRELEASE()));

		// Screen width and height are added only when isSize is true, so only then do they take
		// part in the signature.
		if(isSize){
			params.add(new BasicNameValuePair("_sw", String.valueOf(Common.getWidth(context))));
			params.add(new BasicNameValuePair("_sh", String.valueOf(Common.getHeight(context))));
		}

		params.add(new BasicNameValuePair("_ma", "1"));
		params.add(new BasicNameValuePair("_ml", "1"));
		params.add(new BasicNameValuePair("_x", ""));
		params.add(new BasicNameValuePair("_y", ""));
		params.add(new BasicNameValuePair("_mc", SystemInfoUtil.getMacAddress(context)));

		String at=String.valueOf(Common.checkMall(context));

		params.add(new BasicNameValuePair("_at", at));
		StringBuilder query = new StringBuilder();

		for (BasicNameValuePair pair : params) {
			String value = "";
			if (pair.getValue() != null) {
				value = pair.getValue();
			}
			query.append(String.format("%s=%s&", pair.getName(), value));
		}
		// Removes the trailing "&". The list cannot be empty here, because the fields above were
		// always added.
		if (query.length()>0){
			query = query.delete(query.length() - 1, query.length());
		}
		String aouth_token = SharedPreferencesData.getInstance(context).getSharedPreferences("API_Token");

		String signText = String.format("%s%s%s", query.toString(), aouth_token, url.toLowerCase());

		String sign = Common.md5shot(signText);

		params.add(new BasicNameValuePair("_sg", sign));


	}

	/**
	 * Map counterpart of setSystemParamsInfo, used by the Volley path. Keys are put rather than
	 * appended, so a caller key with the same name is overwritten, and a second call replaces
	 * values instead of duplicating them. The signed text follows the map's own iteration order
	 * and skips null values rather than writing them empty.
	 */
	private void setSystemParams(int mid,Context context,String url,Map<String, String> params,boolean isSize){
		BaiduLocationAPI mBaidu=BaiduLocationAPI.getInstance(context.getApplicationContext());
		String ip = SystemInfoUtil.getIpAddress(context);
		params.put("t2",UserData.getUserToken(context));
		params.put("_s","1");
		params.put("_ip", ip);
		params.put("m", UserData.getUserUID(context));
		if(mid==-1){
			params.put("mid", Common.getMid(context));
		}else{
			params.put("mid", ""+mid);
		}
		if (mBaidu.mBDLocation != null && mBaidu.mBDLocation.getCity() != null) {
			params.put("_c", mBaidu.mBDLocation.getCity());
			params.put("_lo", mBaidu.mBDLocation.getLongitude() + "");
			params.put("_la", mBaidu.mBDLocation.getLatitude() + "");
			params.put("_addr", mBaidu.mBDLocation.getAddrStr() + "");
		}else{
			params.put("_c","");
			params.put("_lo", "0");
			params.put("_la", "0");
			params.put("_addr", "");
		}
		params.put("_av", SystemInfoUtil.getVersionCode(context));
		params.put("_avn", SystemInfoUtil.getVersionName(context));
		params.put("_i", SystemInfoUtil.getUniqueID(context));
		params.put("_pm", SystemInfoUtil.getMODEL());
		params.put("_pv", SystemInfoUtil.getRELEASE());

		// If the width or height lookup throws, the exception is printed and the request goes on
		// with whichever of the two was put before the failure.
		if(isSize){
			try {
				params.put("_sw", String.valueOf(Common.getWidth(context)));
				params.put("_sh", String.valueOf(Common.getHeight(context)));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		params.put("_ma", "1");
		params.put("_ml", "1");
		params.put("_x", "");
		params.put("_y", "");
		params.put("_mc", SystemInfoUtil.getMacAddress(context));

		String at=String.valueOf(Common.checkMall(context));

		params.put("_at", at);
		// A retry calls getParams again: the last signature is no part of the new one.
		params.remove("_sg");
		StringBuilder query = new StringBuilder();

		Iterator iterator = params.entrySet().iterator();
		while(iterator.hasNext()){
			Map.Entry entry=(Map.Entry)iterator.next();
			if(entry.getKey()!=null && entry.getValue()!=null){
				String key = entry.getKey().toString();
				String val = entry.getValue().toString();
				query.append(key+"="+val+"&");
			}else{
				Common.println("空值:"+entry.getKey());
			}
		}
		if (query.length()>0){
			query = query.delete(query.length() - 1, query.length());
		}
		String aouth_token = SharedPreferencesData.getInstance(context).getSharedPreferences("API_Token");

		String signText = String.format("%s%s%s", query.toString(), aouth_token, url.toLowerCase());

		String sign = Common.md5shot(signText);

		params.put("_sg", sign);
		Common.println("请求参数:"+url+"?"+query.toString());
	}
	/**
	 * Sends the file's bytes as the raw POST body and returns "mc/" followed by the response body,
	 * or "" if any step throws. The name sent is the text after the last "/" with spaces removed;
	 * a path with no "/" is used whole. The call blocks the current thread.
	 */
	public String uploadFile(String imgFilePath,String folder) {
		String fileName = imgFilePath.substring(imgFilePath.lastIndexOf("/") + 1);

		String uploadAPIURL = "http://upload.shop-api.example/uploadstream/uploadimages" + "?fileFolder=" + folder + "&filename=" + fileName.replace(" ", "");

		try {
			URL url = new URL(uploadAPIURL);
			HttpURLConnection con = (HttpURLConnection) url.openConnection();
			con.setDoInput(true);
			con.setDoOutput(true);
			con.setUseCaches(false);
			con.setRequestMethod("POST");
			con.setRequestProperty("Connection", "Keep-Alive");

			con.setRequestProperty("Charset", "UTF-8");

			con.setRequestProperty("Content-Type", "binary/octet-stream");

			DataOutputStream outputStream = new DataOutputStream(con.getOutputStream());
			File uploadFile = new File(imgFilePath);
			Common.println("imgFilePath:".concat(imgFilePath).concat(":folder:").concat(folder).concat(":uploadAPIURL:")
					.concat(uploadAPIURL).concat(":fileName:").concat(fileName).concat(":uploadFile:").concat(uploadFile.toString()));
			FileInputStream fStream = new FileInputStream(uploadFile);
			// Copies 1024 bytes at a time. The last read may fill only part of the buffer, which
			// is why the read length is passed to write.
			int bufferSize = 1024;

			byte[] buffer = new byte[bufferSize];
			int length = -1;
			while ((length = fStream.read(buffer)) != -1) {
				outputStream.write(buffer, 0, length);
			}

			fStream.close();
			outputStream.flush();


			InputStream inputStream = con.getInputStream();
			StringBuffer responseBuffer = new StringBuffer();
			int ch;

			// Each response byte becomes one char, so the body is read as single-byte text.
			while ((ch = inputStream.read()) != -1) {
				responseBuffer.append((char) ch);
			}
			outputStream.close();


			return "mc/" + responseBuffer.toString();
		}

		catch (Exception e) {

			e.printStackTrace();
		}

		return "";
	}


	/**
	 * Same upload as uploadFile, but the body is the bitmap compressed in memory to JPEG at the
	 * given quality. imgFilePath supplies only the file name, and the file itself is not read.
	 * Exceptions are logged and yield "".
	 */
	public String uploadBitmap(String imgFilePath,String folder, Bitmap bitmap, int quality) {
		String fileName = imgFilePath.substring(imgFilePath.lastIndexOf("/") + 1);

		String uploadAPIURL = "http://upload.shop-api.example/uploadstream/uploadimages" + "?fileFolder=" + folder + "&filename=" + fileName.replace(" ", "");

		try {
			URL url = new URL(uploadAPIURL);
			HttpURLConnection con = (HttpURLConnection) url.openConnection();
			con.setDoInput(true);
			con.setDoOutput(true);
			con.setUseCaches(false);
			con.setRequestMethod("POST");
			con.setRequestProperty("Connection", "Keep-Alive");

			con.setRequestProperty("Charset", "UTF-8");

			con.setRequestProperty("Content-Type", "binary/octet-stream");

			DataOutputStream outputStream = new DataOutputStream(con.getOutputStream());

			ByteArrayOutputStream baos=new ByteArrayOutputStream();
			bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
			byte [] byte_arr= baos.toByteArray();
			outputStream.write(byte_arr);

			outputStream.flush();

			InputStream inputStream = con.getInputStream();
			StringBuffer responseBuffer = new StringBuffer();
			int ch;
			while ((ch = inputStream.read()) != -1) {
				responseBuffer.append((char) ch);
			}
			outputStream.close();

			return "mc/" + responseBuffer.toString();
		}

		catch (Exception e) {
			Log.e("123", e.toString());
		}

		return "";
	}
}
