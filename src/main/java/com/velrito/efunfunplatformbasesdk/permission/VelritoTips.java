package com.velrito.efunfunplatformbasesdk.permission;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

/**
 * A dialog with a title, a message and two buttons, built fluently. It cannot be cancelled, so
 * one of the two buttons always answers.
 */
public class VelritoTips {

	/** The two buttons' answers. */
	public interface DoubleListener {
		void onOk();

		void onCancel();
	}

	private final AlertDialog.Builder builder;

	public VelritoTips(Activity activity) {
		// Not cancelable, so back and outside taps do nothing; only a button closes it.
		builder = new AlertDialog.Builder(activity).setCancelable(false);
	}

	public VelritoTips setTitle(String title) {
		builder.setTitle(title);
		return this;
	}

	public VelritoTips setMessage(String message) {
		builder.setMessage(message);
		return this;
	}

	/**
	 * Cancel text goes on the negative button and ok text on the positive one; each click calls
	 * exactly one method of listener.
	 */
	public VelritoTips setOnDoubleListener(String cancelText, String okText, final DoubleListener listener) {
		builder.setNegativeButton(cancelText, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				listener.onCancel();
			}
		});
		builder.setPositiveButton(okText, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				listener.onOk();
			}
		});
		return this;
	}

	/**
	 * Creates and shows a dialog from the current settings on every call.
	 */
	public AlertDialog show() {
		return builder.show();
	}
}
