/*
 * Shows an HTML fragment in a WebView. init inflates the rich_text_webview layout and passes its
 * WebView to setWebView, which sets a white background, passes the HTML through
 * Common.getMatchScreenHTML, uses a single-column layout, turns off zoom and loads the string.
 */
package com.garravio.brinotra.util;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.garravio.brinotra.R;

public class RichWebViewUtil {

    public static View init(Context context, String html) {
        View view = LayoutInflater.from(context).inflate(R.layout.rich_text_webview, null);

        WebView webView = (WebView) view.findViewById(R.id.webview);
        setWebView(context, webView, html);


        return view;
    }

    public static void setWebView(Context context, WebView webView, String html) {
        webView.setBackgroundColor(context.getResources().getColor(R.color.white_bg));
        html = Common.getMatchScreenHTML(html);
        WebSettings settings = webView.getSettings();
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        settings.setSupportZoom(false); //不支持缩放
        settings.setBuiltInZoomControls(false); //设置隐藏
        // The base URL is null, so relative links in the HTML have no origin to resolve against.
        webView.loadDataWithBaseURL(null, html, "text/html", "utf-8", null);


    }

}
