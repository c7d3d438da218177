package com.garravio.brinotra.util;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.garravio.brinotra.user.checkin.MySignGiftListActivity;

/**
 * 签到：由ShowSignDialog判断是否在室内后提交，成功时弹出签到结果。
 */
public class SignUtil {

	/**
	 * 自动签到（签到类型为1时，登录或读到商场配置后）。
	 */
	public static void sign(Context context, StartActivityUtil.SignSuccessLinstener linstener) {
		// Automatic and clicked check-in share one path, so both show the same result dialog and
		// report success the same way.
		clickSign(context, linstener);
	}

	/**
	 * The result dialog shows only on success; closing it reports the success to linstener (may be
	 * null), and its record link opens the check-in gift list.
	 */
	public static void clickSign(final Context context, final StartActivityUtil.SignSuccessLinstener linstener) {
		final ShowSignDialog showSignDialog = new ShowSignDialog();
		// Both buttons dismiss the dialog before telling the listener, so the listener runs with
		// the dialog gone; only the second also opens the gift list.
		showSignDialog.indoorAndSign(context, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showSignDialog.dialogDismiss();
				if (linstener != null) {
					linstener.onSignSuccess();
				}
			}
		}, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showSignDialog.dialogDismiss();
				if (linstener != null) {
					linstener.onSignSuccess();
				}
				context.startActivity(new Intent(context, MySignGiftListActivity.class));
			}
		});
	}

}
