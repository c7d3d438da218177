/*
 * Keeps at most one progress dialog and one edit dialog in fields, and closes the previous one
 * before building the next. Every progress variant goes through showProgress, which sets the text,
 * the optional cancel button and cancelability. The variants that take a cancel hook attach it
 * after the dialog is shown. The alert builders keep no reference, and closing the kept dialogs is
 * the caller's job through the dismiss methods.
 */
package com.garravio.brinotra.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.garravio.brinotra.R;
import com.garravio.brinotra.widget.MyEditText;

/**
 * 加载框、提示框和输入框。每个实例最多持有一个加载框和一个输入框。
 */
public class LoadingDialog {

	private Dialog progressDialog;
	private Dialog editDialog;

	public LoadingDialog() {
	}

	// 加载框

	public void progressDialogShow(Context context) {
		// The text comes from the loading_dialog_default_text string resource. The dialog cannot
		// be cancelled by the user.
		showProgress(context, context.getString(R.string.loading_dialog_default_text), false, null);
	}

	public void progressDialogShow(Context context, String msg) {
		showProgress(context, msg, false, null);
	}

	/**
	 * 返回键可取消，取消时回调 cancelListener
	 */
	public void progressDialogShow(Context context, String msg, DialogInterface.OnCancelListener cancelListener) {
		// Passes null as the button listener, so no 取消 button appears and only the back key
		// cancels. The listener is attached after show, which still works because a cancel can
		// only come from the user.
		showProgress(context, msg, true, null);
		progressDialog.setOnCancelListener(cancelListener);
	}

	/**
	 * 返回键可关闭
	 */
	public void progressDialogShowIsCancelable(Context context, String msg) {
		showProgress(context, msg, true, null);
	}

	public void progressDialogShowIsCancelable(Context context, View.OnClickListener cancelListener) {
		// Fills in the default text and then takes the button-and-back-key path below.
		progressDialogShowIsCancelable(context, context.getString(R.string.loading_dialog_default_text), cancelListener);
	}

	/**
	 * 带“取消”按钮；点按钮或按返回键都回调 cancelListener，由调用方关闭加载框
	 */
	public void progressDialogShowIsCancelable(Context context, String msg, final View.OnClickListener cancelListener) {
		showProgress(context, msg, true, cancelListener);
		// Looked up again so the back-key path passes onClick the same button view a tap would.
		// The listener cannot tell the two paths apart.
		final View cancel = progressDialog.findViewById(R.id.loading_dialog_cancel);
		progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				cancelListener.onClick(cancel);
			}
		});
	}

	private void showProgress(Context context, String msg, boolean cancelable, View.OnClickListener cancelListener) {
		// Closing the old dialog first means the field never drops a dialog that is still showing.
		progressDialogDismiss();
		progressDialog = new Dialog(context);
		progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		progressDialog.setContentView(R.layout.loading_dialog);
		((TextView) progressDialog.findViewById(R.id.loading_dialog_text)).setText(msg);
		if (cancelListener != null) {
			View cancel = progressDialog.findViewById(R.id.loading_dialog_cancel);
			cancel.setVisibility(View.VISIBLE);
			cancel.setOnClickListener(cancelListener);
		}
		// With cancelable false, the back key does nothing. Touching outside never closes any of
		// these dialogs.
		progressDialog.setCancelable(cancelable);
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.show();
	}

	public void progressDialogDismiss() {
		// The isShowing check makes repeat calls, and calls made before anything was shown, do
		// nothing.
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}

	/**
	 * Another name for progressDialogDismiss.
	 */
	public void progressDialogClose() {
		progressDialogDismiss();
	}

	// 提示框

	public void alertDialog(Context context, String title, String msg, String button) {
		// The button has no listener, so it only closes the dialog. This builder does not block
		// the back key.
		new AlertDialog.Builder(context)
				.setTitle(title)
				.setMessage(msg)
				.setPositiveButton(button, null)
				.show();
	}

	/**
	 * 一个按钮，点击回调 callback(1)
	 */
	public void alertDialogCallback(Context context, String title, String msg, String button, final CallbackListener listener) {
		// The back key cannot close the dialog, so the user has to press the button.
		new AlertDialog.Builder(context)
				.setTitle(title)
				.setMessage(msg)
				.setCancelable(false)
				.setPositiveButton(button, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						listener.callback(1);
					}
				})
				.show();
	}

	/**
	 * 两个按钮：button1 回调 callback(1)，button2 回调 callback(2)
	 */
	public void alertDialogCallback(Context context, String title, String msg, String button1, String button2, final CallbackListener listener) {
		// The back key is off, so the user has to pick one of the two buttons.
		new AlertDialog.Builder(context)
				.setTitle(title)
				.setMessage(msg)
				.setCancelable(false)
				.setPositiveButton(button1, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						listener.callback(1);
					}
				})
				.setNegativeButton(button2, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						listener.callback(2);
					}
				})
				.show();
	}

	// 输入框

	/**
	 * 无标题的输入框。确定回调 EditCallback(1, edit)，取消回调 EditCallback(0, edit)；
	 * 输入框不会自己关闭，由调用方调用 editDialogDismiss()。
	 * cancelable 为 true 时返回键也可关闭。
	 */
	public void alertEditDialogDoNotShowTitleCallback(Context context, String msg, String text, String button, boolean cancelable,
			final EditCallbackListener listener) {
		// Replaces any edit dialog that is still showing.
		editDialogDismiss();
		editDialog = new Dialog(context);
		editDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		editDialog.setContentView(R.layout.loading_edit_dialog);
		((TextView) editDialog.findViewById(R.id.edit_dialog_prompt)).setText(msg);
		final MyEditText edit = (MyEditText) editDialog.findViewById(R.id.edit_dialog_edit);
		edit.setText(text);
		// Puts the cursor after the prefilled text, so "abc" leaves the selection at 3.
		edit.setSelection(edit.length());
		Button ok = (Button) editDialog.findViewById(R.id.edit_dialog_ok);
		ok.setText(button);
		ok.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Hands over the live field, so the listener reads the text as it is when the
				// button is tapped.
				listener.EditCallback(1, edit);
			}
		});
		editDialog.findViewById(R.id.edit_dialog_cancel).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				listener.EditCallback(0, edit);
			}
		});
		// Touching outside never closes the dialog, whatever cancelable is.
		editDialog.setCancelable(cancelable);
		editDialog.setCanceledOnTouchOutside(false);
		editDialog.show();
	}

	public void editDialogDismiss() {
		if (editDialog != null && editDialog.isShowing()) {
			editDialog.dismiss();
		}
	}

	/**
	 * type is 1 or 2, as sent by the alertDialogCallback builders above.
	 */
	public interface CallbackListener {
		void callback(int type);
	}

	public interface EditCallbackListener {
		void EditCallback(int flag, MyEditText edit);
	}
}
