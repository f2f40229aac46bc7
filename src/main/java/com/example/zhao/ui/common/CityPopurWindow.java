package com.example.zhao.ui.common;

import android.content.Context;

/**
 * The city list, opened beside the province list while that one stays open.
 */
public class CityPopurWindow extends MpopurWindow {
	public CityPopurWindow(Context mContext) {
		super(mContext);
	}
}
