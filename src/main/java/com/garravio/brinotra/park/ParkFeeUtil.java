/*
 * Helper that a host activity drives in two steps. parkFee starts the scanner for a result, and
 * the host must pass the returned Intent to onActivityResult, which then opens the payment screen
 * with the scanned text as "parkNumber".
 */
package com.garravio.brinotra.park;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.garravio.brinotra.qr.CaptureActivity;

/**
 * 扫停车票缴费：扫码页以结果码 1234 返回 extra "str"（停车票号），再打开缴费页。
 */
public class ParkFeeUtil {

	private Activity mActivity;

	public ParkFeeUtil(Activity activity) {
		mActivity = activity;
	}

	public void parkFee() {
		mActivity.startActivityForResult(new Intent(mActivity, CaptureActivity.class), 1234);
	}

	public void onActivityResult(Intent data) {
		// No data or an empty "str" ends the flow without opening anything.
		if (data == null || TextUtils.isEmpty(data.getStringExtra("str"))) {
			return;
		}
		Intent intent = new Intent(mActivity, ParkingPaymentActivity.class);
		intent.putExtra("parkNumber", data.getStringExtra("str"));
		mActivity.startActivityForResult(intent, 200);
	}
}
