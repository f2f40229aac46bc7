package com.example.zhao.utils;

import android.app.Activity;

import com.umeng.update.UmengUpdateAgent;

public class UpdateUtils {
	/**
	 * Asks the update service for a newer version; it offers one only when it finds one.
	 */
	public static void checkUpdate(Activity activity) {
		UmengUpdateAgent.update(activity);
	}
}
