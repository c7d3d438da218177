package com.garravio.brinotra.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

/**
 * Registers for and sends the app's own login ("com.brinotra.login") and logout
 * ("com.brinotra.login.out") broadcasts.
 */
public class Receiver {
	private static final String LOGIN = "com.brinotra.login";
	private static final String LOGIN_OUT = "com.brinotra.login.out";

	public void registerBoradcastReceiver(Context context, BroadcastReceiver receiver) {
		register(context, receiver, LOGIN);
	}

	public void unRegisterBoradcastReceiver(Context context, BroadcastReceiver receiver) {
		// The same receiver must be passed that was registered; both unregister methods do the
		// same thing.
		unregister(context, receiver);
	}

	public void registerSignOutBoradcastReceiver(Context context, BroadcastReceiver receiver) {
		register(context, receiver, LOGIN_OUT);
	}

	public void unRegisterSignOutBoradcastReceiver(Context context, BroadcastReceiver receiver) {
		unregister(context, receiver);
	}

	public void sendBroadcastReceiver(Context context) {
		send(context, LOGIN);
	}

	public void sendSignOutBroadcastReceiver(Context context) {
		send(context, LOGIN_OUT);
	}

	private void register(Context context, BroadcastReceiver receiver, String action) {
		IntentFilter filter = new IntentFilter(action);
		// The export flag only exists from API 33; RECEIVER_NOT_EXPORTED keeps other apps from
		// sending these actions to the receiver.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			context.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			context.registerReceiver(receiver, filter);
		}
	}

	/** A receiver that is not (or no longer) registered is left as it is. */
	private void unregister(Context context, BroadcastReceiver receiver) {
		try {
			context.unregisterReceiver(receiver);
		} catch (IllegalArgumentException e) {
			// Callers unregister on every path, so a second call is expected.
		}
	}

	private void send(Context context, String action) {
		Intent intent = new Intent(action);
		// Limits delivery to receivers in this app.
		intent.setPackage(context.getPackageName());
		context.sendBroadcast(intent);
	}
}
