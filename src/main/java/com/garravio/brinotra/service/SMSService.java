/*
 * A bound service that keeps an SMS-received receiver registered for its whole lifetime. The
 * receiver joins each message's body parts and passes the first standalone run of 4 to 6 digits to
 * the listener set on the service returned by MsgBinder. Messages with no such run, or that arrive
 * before a listener is set, are dropped.
 */
package com.garravio.brinotra.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import android.provider.Telephony;
import android.telephony.SmsMessage;

import com.garravio.brinotra.util.Common;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 短信验证码服务:绑定期间监听收到的短信,取出其中的验证码(4到6位数字)交给监听者。
 * 广播在主线程回调,所以结果可以直接写入输入框。
 */
public class SMSService extends Service {

	/**
	 * The lookarounds stop a match inside a longer number: "code 1234567" matches nothing, while
	 * "code 4821." yields 4821.
	 */
	private static final Pattern CODE_PATTERN = Pattern.compile("(?<!\\d)(\\d{4,6})(?!\\d)");

	private OnServiceResultListener onServiceResultListener;

	private MsgBinder binder = new MsgBinder();

	@Override
	public void onCreate() {
		super.onCreate();
		IntentFilter filter = new IntentFilter(Telephony.Sms.Intents.SMS_RECEIVED_ACTION);
		// High priority places this receiver early among the receivers of the same broadcast.
		filter.setPriority(IntentFilter.SYSTEM_HIGH_PRIORITY);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			// Exported on Android 13 and later because the SMS broadcast comes from the system,
			// not from this app.
			registerReceiver(smsReceiver, filter, Context.RECEIVER_EXPORTED);
		} else {
			registerReceiver(smsReceiver, filter);
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}

	@Override
	public void onDestroy() {
		// Pairs with the registration in onCreate, so the receiver lives exactly as long as the
		// service.
		unregisterReceiver(smsReceiver);
		super.onDestroy();
	}

	public void setOnServiceResultListener(OnServiceResultListener onServiceResultListener) {
		this.onServiceResultListener = onServiceResultListener;
	}

	private BroadcastReceiver smsReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			SmsMessage[] messages = Telephony.Sms.Intents.getMessagesFromIntent(intent);
			if (messages == null) {
				return;
			}
			StringBuilder body = new StringBuilder();
			for (SmsMessage message : messages) {
				if (message != null && message.getMessageBody() != null) {
					body.append(message.getMessageBody());
				}
			}
			Common.println("SMSService:" + body);
			Matcher matcher = CODE_PATTERN.matcher(body);
			if (matcher.find() && onServiceResultListener != null) {
				onServiceResultListener.onResult(matcher.group(1));
			}
		}
	};

	public class MsgBinder extends Binder {
		public SMSService getService() {
			return SMSService.this;
		}
	}

}
