/*
 * Shows a market screen with a title, an empty-state text and three category tab buttons, and
 * closes when the back button is tapped. onCreate sets the layout and then calls initView to bind
 * and label the views. The registerReceiver and unregisterReceiver overrides pair up around one
 * receiver whose filter has no actions and whose handler does nothing.
 */
package com.example.zhao;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.example.zhao.ui.base.BaseActivity;
import com.garrebex.zhao1.R;

public class MarketActivity extends BaseActivity implements View.OnClickListener{
	
	private Button btn_back,btn_tab1,btn_tab2,btn_tab3;
	private TextView tv_title,tv_noMessage;
	private Context mContext;
	private BroadcastReceiver receiver;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_market);
		initView();
	}
	@Override
	protected void initView() {
		mContext = this;
		tv_title = (TextView)findViewById(R.id.tv_titlechild);
		tv_noMessage = (TextView)findViewById(R.id.tv_market_noMessage);
		btn_back = (Button)findViewById(R.id.btn_titlechild_back);
		btn_tab1 = (Button)findViewById(R.id.tv_messageCompany_tab1);
		btn_tab2 = (Button)findViewById(R.id.tv_messageCompany_tab2);
		btn_tab3 = (Button)findViewById(R.id.tv_messageCompany_tab3);
		tv_title.setText("用户商城");
		tv_noMessage.setText("暂无商品....");
		btn_back.setOnClickListener(this);
		// Only the first tab is made visible here; the other two keep whatever visibility the
		// layout gives them.
		btn_tab1.setVisibility(View.VISIBLE);
		btn_tab1.setText("瓷器");
		btn_tab2.setText("酱料");
		btn_tab3.setText("冻品");
	}
	@Override
	protected void registerReceiver() {
		IntentFilter filter = new IntentFilter();
		receiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
			
			}
		};
		// From Android 13 on, the flag-taking overload is used so the receiver is registered as
		// not exported.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(receiver, filter);
		}
	}
	@Override
	protected void unregisterReceiver() {
		unregisterReceiver(receiver);
	}
	/**
	 * Only btn_back is given this listener, so any click that arrives here closes the screen.
	 */
	@Override
	public void onClick(View v) {
		finish();
	}
}
