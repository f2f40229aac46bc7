package com.example.zhao.ui.base;

import android.app.Activity;
import android.os.Bundle;

/**
 * Screens register their broadcast receiver when created and unregister it when destroyed.
 */
public abstract class BaseActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		registerReceiver();
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver();
		super.onDestroy();
	}

	protected abstract void initView();

	protected abstract void registerReceiver();

	protected abstract void unregisterReceiver();
}
