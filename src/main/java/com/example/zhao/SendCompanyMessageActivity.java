/*
 * Shows a company posting form whose send button posts to the SENDCOMPANYMESSAGE endpoint through
 * HttpControll. A broadcast receiver listens for the single action built from this class name plus
 * that URL constant and passes the extras to handleSend. The back button closes the screen with a
 * fade transition.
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
import android.widget.EditText;
import android.widget.TextView;

import com.example.zhao.constant.UrlConstants;
import com.example.zhao.ui.base.BaseActivity;
import com.example.zhao.utils.http.HttpControll;
import com.garrebex.zhao1.R;
import com.loopj.android.http.RequestParams;

public class SendCompanyMessageActivity extends BaseActivity implements
		View.OnClickListener {
	/**
	 * Used as the prefix of the receiver action, so only a broadcast tagged with this class name
	 * and SENDCOMPANYMESSAGE is matched.
	 */
	private String className = this.getClass().getName();

	private Context mContext;

	private Button btn_back, btn_send;
	private EditText edt_job, edt_area, edt_price, edt_tel, edt_jobintroduce,
			edt_companyintroduce, edt_email;
	private BroadcastReceiver receiver;

	private TextView tv_title;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_send_company_message);
		initView();
	}

	@Override
	protected void initView() {
		mContext = this;
		tv_title = (TextView) this.findViewById(R.id.tv_titlechild);
		btn_back = (Button) this.findViewById(R.id.btn_titlechild_back);
		edt_job = (EditText) this
				.findViewById(R.id.edt_sendCompanyMessage_job);
		edt_area = (EditText) this
				.findViewById(R.id.edt_sendCompanyMessage_area);
		edt_price = (EditText) this
				.findViewById(R.id.edt_sendCompanyMessage_price);
		edt_tel = (EditText) this
				.findViewById(R.id.edt_sendCompanyMessage_tel);
		edt_jobintroduce = (EditText) this
				.findViewById(R.id.edt_sendCompanyMessage_jobintroduce);
		edt_companyintroduce = (EditText) this
				.findViewById(R.id.edt_sendCompanyMessage_companyintroduce);
		edt_email = (EditText) this
				.findViewById(R.id.edt_sendCompanyMessage_email);

		btn_send = (Button) this.findViewById(R.id.btn_sendMessage);
		btn_back.setOnClickListener(this);
		btn_send.setOnClickListener(this);
		tv_title.setText("企业发布");
	}

	public void requestSend() {
		RequestParams params = new RequestParams();
		HttpControll.newInstance().post(mContext,
				UrlConstants.SENDCOMPANYMESSAGE, params);

	}

	public void handleSend(Bundle bundle) {

	}

	@Override
	protected void registerReceiver() {
		IntentFilter filter = new IntentFilter();
		filter.addAction(className + UrlConstants.SENDCOMPANYMESSAGE);
		receiver = new BroadcastReceiver() {

			@Override
			public void onReceive(Context context, Intent intent) {
				// The action is rebuilt from the same two parts as the filter; if one place
				// changed and the other did not, broadcasts would pass the filter but never reach
				// handleSend.
				if (intent.getAction().equals(
						className + UrlConstants.SENDCOMPANYMESSAGE)) {
					handleSend(intent.getExtras());
				}
			}
		};
		// On API 33 and later RECEIVER_NOT_EXPORTED limits delivery to this app's own broadcasts;
		// older versions use the two-argument call.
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

	@Override
	public void onClick(View v) {
		if (v.getId() == btn_back.getId()) {
			finish();
			// Called right after finish so the fade animations replace the default closing
			// transition.
			overridePendingTransition(R.anim.splash_fade_in,
					R.anim.splash_fade_out);
		} else if (v.getId() == btn_send.getId()) {
			requestSend();
		}
	}

}
