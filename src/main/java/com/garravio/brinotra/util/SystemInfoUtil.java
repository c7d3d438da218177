/*
 * Collects device and app facts and offers two input helpers. Each getter reads one platform
 * source: network interfaces, the package manager, secure settings, Build fields or the Wi-Fi
 * service. The text getters turn a null value or a caught failure into "", and getSDKCode returns
 * its int directly. closeBoard hides the soft keyboard for the focused view, and sendKeyCode
 * injects a key event on a new thread. No state is kept between calls.
 */
package com.garravio.brinotra.util;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Enumeration;

/**
 * Device and app facts sent with every request. Text values are "" when unknown, never null.
 */
public class SystemInfoUtil {

	/** 点击空闲关闭软键盘 */
	public static void closeBoard(Activity activity) {
		// With no focused view there is no window token to pass, so the keyboard is left as it is.
		View view = activity.getCurrentFocus();
		if (view != null) {
			InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}

	/** Sends a key press (e.g. KEYCODE_DPAD_DOWN to move focus) from a background thread. */
	public static void sendKeyCode(final int keyCode) {
		// The key press runs on a fresh thread, so this returns at once. Any exception inside is
		// printed and dropped, and the caller gets no result back.
		new Thread() {
			public void run() {
				try {
					new Instrumentation().sendKeyDownUpSync(keyCode);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}.start();
	}

	/** The first non-loopback IPv4 address of this device. */
	public static String getIpAddress(Context context) {
		try {
			Enumeration<NetworkInterface> interfaces = NetworkInterface.getNetworkInterfaces();
			// getNetworkInterfaces may return null when no interfaces are found, and the null
			// check then goes straight to the empty result.
			while (interfaces != null && interfaces.hasMoreElements()) {
				Enumeration<InetAddress> addresses = interfaces.nextElement().getInetAddresses();
				while (addresses.hasMoreElements()) {
					InetAddress address = addresses.nextElement();
					// Loopback and IPv6 addresses are skipped. The first match in enumeration
					// order wins, so a device with several active interfaces returns whichever one
					// the system lists first.
					if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
						return address.getHostAddress();
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Reached when no address matched or the enumeration threw.
		return "";
	}

	/**
	 * Looks up this app's own package and returns null only when the package manager reports the
	 * name as not found; both version getters map that null to "".
	 */
	private static PackageInfo getPackageInfo(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			return null;
		}
	}

	public static String getVersionCode(Context context) {
		PackageInfo info = getPackageInfo(context);
		// The int version code becomes text, e.g. 42 becomes "42".
		return info == null ? "" : String.valueOf(info.versionCode);
	}

	public static String getVersionName(Context context) {
		PackageInfo info = getPackageInfo(context);
		return info == null || info.versionName == null ? "" : info.versionName;
	}

	/** The device's ANDROID_ID. */
	public static String getUniqueID(Context context) {
		// A null ANDROID_ID becomes "" so callers can send it without a null check.
		String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		return id == null ? "" : id;
	}

	public static String getMODEL() {
		return Build.MODEL == null ? "" : Build.MODEL;
	}

	public static String getRELEASE() {
		return Build.VERSION.RELEASE == null ? "" : Build.VERSION.RELEASE;
	}

	public static int getSDKCode() {
		return Build.VERSION.SDK_INT;
	}

	/** The Wi-Fi MAC address the system reports. */
	public static String getMacAddress(Context context) {
		try {
			// The Wi-Fi service is taken from the application context rather than the caller's.
			// Missing connection info, a null MAC or any thrown exception yields "".
			WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
			WifiInfo info = wifi.getConnectionInfo();
			if (info != null && info.getMacAddress() != null) {
				return info.getMacAddress();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}
}
