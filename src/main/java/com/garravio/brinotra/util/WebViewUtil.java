/*
 * Decides whether a link stays in the current WebView, and rewrites links whose host belongs to
 * four fixed domains. getUrl rebuilds such a link from scheme, host and path, re-encodes each
 * query value as UTF-8, and appends the session fields that getUrlParameter finds missing.
 * getRedirectUrl decodes a redirect first and carries its fragment across that rewrite. Links to
 * other hosts pass through unchanged, except that a "?" is added when absent.
 */
package com.garravio.brinotra.util;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.garravio.brinotra.data.UserData;
import com.garravio.brinotra.widget.home.HomeWidgetUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public class WebViewUtil {

    /**
     * 是否在当前WebView中加载该url
     */
    public static boolean isLoadUrl(Activity mActivity,String url){
        // A URL with the custom scheme compared below is never loaded here. Any other URL loads
        // unless its text contains "_targetType". In that case, only a value equal to
        // HomeWidgetUtil.CHECK_IN_WEB_VIW loads it. An absent, empty or "null" value counts as -1,
        // and a non-numeric value throws NumberFormatException from parseInt.
        boolean isLoad=false;
        if(!Common.getProtocol(url).equals("mallcooapp")){
            String query = Common.getQuery(url);
            Map<String, String> params = Common.getParseParameters(query);
            if(url.contains("_targetType")){
                String targetTypeStr = params.get("_targetType");
                int targetType = -1;
                if (!TextUtils.isEmpty(targetTypeStr) && !targetTypeStr.equals("null")) {
                    targetType = Integer.parseInt(targetTypeStr);
                }
                if(targetType==HomeWidgetUtil.CHECK_IN_WEB_VIW){
                    isLoad=true;
                }
            }else{
                isLoad=true;
            }
        }
        return isLoad;
    }

    /**
     * 获得url
     */
    public static  String getUrl(Context context,String url){
        Common.println("getUrl:url:" + url);
        String protocol = Common.getProtocol(url);
        String host =Common.getHost(url);
        String path = Common.getPath(url);
        // The link is rebuilt from scheme, host and path only. For a listed host, the query is
        // then rebuilt from the parsed parameters; any other host keeps the URL as passed.
        String targetUrl = protocol + "://" + host + path;
        String urlParameter="";
        if(isHostOf(host, "lapp.partner-a.example") ||
                isHostOf(host, "wxapp.partner-b.example")||
                isHostOf(host, "shop-api.example")||
                isHostOf(host, "m.partner-c.example")){
            Common.println("getUrl:" + targetUrl);
            String queryStr = Common.getQuery(url);
            Map<String, String> params = Common.getParseParameters(queryStr);
            Set<String> keys = params.keySet();
            Iterator<String> iterator = keys.iterator();
            String keyStr = "";
            while (iterator.hasNext()) {
                String key = iterator.next();
                String value = params.get(key);
                try {
                    // Each value is URL-encoded as UTF-8, so a space becomes "+" and "&" becomes
                    // "%26".
                    value = URLEncoder.encode(value, "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                keyStr += key + "=" + value + "&";
            }
            if (!TextUtils.isEmpty(keyStr)) {
                Common.println("qqqqqqqqqqqqqqq:" + keyStr);
            }
            Common.println("wwwwwwwwwwwwwwwwwwwww:" + keyStr);
            // keyStr still ends with "&", so the session fields join directly: "a=1&" plus
            // "_type=1&_at=0" gives "a=1&_type=1&_at=0".
            urlParameter = getUrlParameter(context, keyStr);
            keyStr += urlParameter;
            Common.println("eeeeeeeeeeeeeeeeeeeeee:" + keyStr);
            url = targetUrl + "?" + keyStr;
        }
        Common.println("rrrrrrrrrrrrrrrrrrrr:url:" + url);
        if(!url.contains("?")){
            url+="?";
        }
        return url;
    }

    private static boolean isHostOf(String host, String domain) {
        if (host == null) {
            return false;
        }
        String name = host.toLowerCase(Locale.US);
        int colon = name.indexOf(':');
        if (colon > -1) {
            name = name.substring(0, colon);
        }
        return name.equals(domain) || name.endsWith("." + domain);
    }

    public static  String getRedirectUrl(Context context,String redirecturl){
        String ref="";
        try {
            // The URL is decoded once before the fragment is read, so an encoded "#" also counts
            // as a fragment marker.
            redirecturl= URLDecoder.decode(redirecturl,"UTF-8");
            Common.println("redirecturl:"+redirecturl);
            if (!TextUtils.isEmpty(Common.getUrlRef(redirecturl))) {
                ref = Common.getUrlRef(redirecturl);
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // The last "#" and everything after it are dropped before the rewrite. ref is appended
        // afterwards, so the fragment follows the new query.
        int index = redirecturl.lastIndexOf("#");
        if (index > -1) {
            redirecturl = redirecturl.substring(0, redirecturl.lastIndexOf("#"));
        }
        redirecturl=getUrl(context,redirecturl);
        if(!TextUtils.isEmpty(ref)){
            redirecturl+="#"+ref;
        }
        Common.println("SSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSS:" + redirecturl);
        return redirecturl;
    }
    /**
     * 获得url追加参数
     */
    private static String getUrlParameter(Context context, String url) {
        // Each check is a plain substring test on the query built so far, so a key that only ends
        // with the name, such as "x_type=", also counts as present. Token, user ID and mid are
        // added only when non-empty; "_type=1" and "_at" are added whenever absent. Example: empty
        // query, empty token, user ID 42, mid 7 and at 0 give
        // "_type=1&_m=42&_uid=42&_mid=7&_at=0".
        String token = UserData.getUserToken(context);
        String userID = UserData.getUserUID(context);
        String mid = Common.getMid(context);
        int at = Common.checkMall(context);
        String urlParams = "";
        if (!url.contains("_type=")) {
            urlParams += "_type=1&";
        }
        if (!url.contains("_token=") && !TextUtils.isEmpty(token)) {
            urlParams += "_token=" + token + "&";
        }
        if (!url.contains("_m=") && !TextUtils.isEmpty(userID)) {
            urlParams += "_m=" + userID + "&";
        }
        if (!url.contains("_uid=") && !TextUtils.isEmpty(userID)) {
            urlParams += "_uid=" + userID + "&";
        }
        if (!url.contains("_mid=") && !TextUtils.isEmpty(mid)) {
            urlParams += "_mid=" + mid + "&";
        }
        if (!url.contains("_at=")) {
            urlParams += "_at=" + at + "&";
        }
        if (!TextUtils.isEmpty(urlParams)) {
            urlParams = urlParams.substring(0, urlParams.length() - 1);
        }
        return urlParams;
    }
}
