/*
 * Stand-in for the update service's SDK, which can't be had here: a plain stand-in that asks no
 * server and so never finds a newer version.
 */
package com.umeng.update;

import android.content.Context;

public class UmengUpdateAgent {
	/**
	 * Checks for a newer version of the app; this stand-in finds none, so nothing is offered.
	 */
	public static void update(Context context) {
	}
}
