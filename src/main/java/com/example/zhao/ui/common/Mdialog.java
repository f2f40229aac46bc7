/*
 * show closes any open waiting dialog before building a new one from the default style and layout,
 * so the static field refers to at most one. dismiss closes it and clears the field. The login
 * alert and the image dialog are local dialogs, each closed by its own buttons or by a tap.
 */
package com.example.zhao.ui.common;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.zhao.MessageActivity;
import com.example.zhao.utils.ImageLoador;
import com.garrebex.zhao1.R;

/**
 * One waiting dialog at a time, shared by all screens, plus the login alert and the image view.
 */
public class Mdialog {
	private static Dialog dialog;

	public static void show(Context context) {
		show(context, "正在加载...");
	}

	public static void show(Context context, String msg) {
		// Closing the previous one first means a second show never leaves an earlier dialog on
		// screen with nothing pointing at it.
		dismiss();
		dialog = new Dialog(context, R.style.defaultDialog);
		View view = LayoutInflater.from(context).inflate(R.layout.dialog_default, null);
		((TextView) view.findViewById(R.id.tv_dialog_text)).setText(msg);
		dialog.setContentView(view);
		dialog.show();
	}

	public static void dismiss() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		// Cleared even when the dialog was already hidden, so a later dismiss does nothing.
		dialog = null;
	}

	/**
	 * Asks to log in; confirming switches the postings screen's host to the login tab.
	 */
	public static void showAlertLoginDialog(final Context context) {
		final Dialog alert = new Dialog(context, R.style.defaultDialog);
		View view = LayoutInflater.from(context).inflate(R.layout.dialog_alarmlogin, null);
		view.findViewById(R.id.btn_dialog_commit).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Closes the alert before the host switches tabs; the context must be a
				// MessageActivity, which the cast on the next line requires.
				alert.dismiss();
				((MessageActivity) context).jumpToLogin();
			}
		});
		view.findViewById(R.id.btn_dialog_cansel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				alert.dismiss();
			}
		});
		alert.setContentView(view);
		alert.show();
	}

	public static void showImageDialog(Context context, String url) {
		final Dialog imageDialog = new Dialog(context, R.style.defaultDialog);
		View view = LayoutInflater.from(context).inflate(R.layout.image, null);
		ImageView imageView = (ImageView) view.findViewById(R.id.imgV);
		// Uses the no_image fallback, and the view spins until loading ends; tapping the image
		// closes the dialog.
		ImageLoador.displayWithRotation(url, imageView);
		imageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				imageDialog.dismiss();
			}
		});
		imageDialog.setContentView(view);
		imageDialog.show();
	}
}
