/*
 * Classifies scanned text and acts on it through the stored context. resolveResult splits the
 * query of a "/qr" code into key/value pairs and records its mid through MallData; any other text
 * is passed to checkOther. checkOther tries isUrl, isPhoneNumber and isEMail in that order, and
 * each starts an activity on a match. search opens QRCodeActivity with the text only when none of
 * the three returned true.
 */
package com.garravio.brinotra.qr;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.garravio.brinotra.data.MallData;
import com.garravio.brinotra.util.Common;

import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class QRCodeUtil {
    private Context context;

    public QRCodeUtil(Context context) {
        this.context = context;
    }
    /**
     * 判断是否是邮箱，电话，网址
     *
     **/
    public void checkOther(String str) {
        // Short-circuit order matters: a string that opens as a URL never reaches the phone or
        // e-mail tests, but if the URL activity fails to start, isUrl returns false and the other
        // tests still run.
        if (!isUrl(str) && !isPhoneNumber(str) && !isEMail(str)) {
            search(str);
        }
    }



    /**
     * 接收扫描二维码结果，并解析键值对
     **/
    public HashMap<String, String> resolveResult(String result)   {

        HashMap<String, String> qrMap = new HashMap<>();

        if (result.contains("/qr")) {

            String str = result
                    .substring(result.indexOf("?") + 1, result.length());
            Common.println(":::" + str.indexOf("?") + "str:" + str);

            String[] s = str.split("&");

            for (int i = 0; i < s.length; i++) {
                // A segment without "=" (or a link with no query) holds no key and is skipped.
                if (s[i].indexOf("=") < 0) {
                    continue;
                }
                // Split at the first "=", so a=b=c gives key a and value b=c; a repeated key keeps
                // its last value, and values are not URL-decoded.
                String key = s[i].substring(0, s[i].indexOf("="));
                String value = s[i].substring(s[i].indexOf("=") + 1, s[i].length());
                qrMap.put(key, value);

                Common.println("key:" + key + ":value:" + value);
            }

            String mallId = qrMap.get("mid");

            if (!TextUtils.isEmpty(mallId)) {
                MallData.setMid(context, mallId);
            }

        } else {
            // Other input is acted on through checkOther, and an empty map is returned.
            checkOther(result);
        }
        return qrMap;
    }

    /**
     * 判断是否是网址
     **/
    public boolean isUrl(String str) {
        boolean opened = false;

        String regEx = "^http://([\\w-]+\\.)+(/*+./?)*$";

        Pattern pattern = Pattern.compile(regEx);
        Matcher matcher = pattern.matcher(str);

        if (matcher.matches()) {

            Intent it = new Intent(Intent.ACTION_VIEW, Uri.parse(str));

            try {
                context.startActivity(it);
                opened = true;
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else {
            System.out.println("网址有误");
        }
        return opened;

    }

    /**
     * 判断是否是电话号码
     **/
    public boolean isPhoneNumber(String str) {
        boolean opened = false;

        // Eleven digits starting with 13x, 15x where x is not 4, or 18x where x is 0 or 5–9;
        // 13812345678 matches and 14812345678 does not. The ^ and $ anchors make find() require
        // the whole string.
        String zhengze = "^((13[0-9])|(15[^4,\\D])|(18[0,5-9]))\\d{8}$";

        Pattern pattern = Pattern.compile(zhengze);
        Matcher matcher = pattern.matcher(str);

        if (matcher.find()) {

            // ACTION_DIAL fills in the dialer rather than placing the call.
            Intent it = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + str));
            context.startActivity(it);
            opened = true;
        } else {
            System.out.println("电话号码有误");

        }
        return opened;

    }

    /**
     * 判断是否是邮箱
     **/
    public boolean isEMail(String str) {
        boolean opened = true;

        Pattern pattern = Pattern.compile("\\w+@(\\w+.)+[a-z]{2,3}");
        Matcher matcher = pattern.matcher(str);
        matcher.matches();

        if (matcher.matches()) {
            // The address fills the recipient, the subject and the body, and the chooser lets the
            // user pick a mail app.
            Intent it = new Intent(Intent.ACTION_SEND);
            it.setType("plain/text");// 设置邮件格式
            it.putExtra(Intent.EXTRA_EMAIL, new String[]{str});// 接收人
            it.putExtra(Intent.EXTRA_SUBJECT, str);// 主题
            it.putExtra(Intent.EXTRA_TEXT, str);// 邮件内容
            context.startActivity(Intent.createChooser(it, "发送邮件..."));
        } else {
            System.out.println("邮箱有误");
            opened = false;
        }
        return opened;

    }

    /**
     * 搜素功能
     **/
    public void search(String str) {
        // context is cast to Activity, so this path needs the util to have been built with an
        // Activity; an empty string starts nothing.
        Intent intent = new Intent((Activity) context, QRCodeActivity.class);
        intent.putExtra("str", str);
        if (!TextUtils.isEmpty(str)) {
            ((Activity) context).startActivity(intent);
        }

    }
}
