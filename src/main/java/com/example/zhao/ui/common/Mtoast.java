/*
 * Short-duration toasts; the one-argument form supplies the text shown when a request fails.
 */
package com.example.zhao.ui.common;

import android.content.Context;
import android.widget.Toast;

public class Mtoast {
	/**
	 * Shows the general failure text.
	 */
	public static void show(Context context) {
		show(context, "网络不给力，请稍后再试");
	}

	public static void show(Context context, String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}
}
