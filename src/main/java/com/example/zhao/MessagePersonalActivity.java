/*
 * Shows one personal job posting fetched by the id passed in the launching intent. The views are
 * bound with the body hidden, the id is posted to the personal-message URL and a dialog is shown.
 * A receiver whose action is this class's name followed by that URL constant passes the reply to
 * handleMessage. On code 0 the reply is parsed, written into the labels and revealed; otherwise a
 * toast appears, and the dialog closes either way. The title bar's share button is shown but only
 * displays a notice, and the call button opens the dialer.
 */
package com.example.zhao;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.example.zhao.constant.UrlConstants;
import com.example.zhao.entity.MessageList;
import com.example.zhao.ui.base.BaseActivity;
import com.example.zhao.ui.common.Mdialog;
import com.example.zhao.ui.common.Mtoast;
import com.example.zhao.utils.JsonParse.JsonParseControll;
import com.example.zhao.utils.http.HttpControll;
import com.garrebex.zhao1.R;
import com.loopj.android.http.RequestParams;

public class MessagePersonalActivity extends BaseActivity implements
		View.OnClickListener {
	/**
	 * Class-name prefix of the broadcast action, so this receiver matches only actions built for
	 * this class.
	 */
	private String className = getClass().getName();
	private Context mContext;
	private TextView tv_title;
	private TextView tv_job;
	private TextView tv_caixi;
	private TextView tv_area;
	private TextView tv_price;
	private TextView tv_introduce;
	private TextView tv_time;
	private Button btn_back;
	private Button btn_share;
	private Button btn_call;
	private BroadcastReceiver receiver;
	/**
	 * Parsed posting; null until a code 0 reply arrives, and read by instanceView and the call
	 * click.
	 */
	private MessageList info;
	/**
	 * Replaced in initView by the "id" intent extra, null when that extra is absent, then sent as
	 * the only request parameter.
	 */
	private String id = "";
	private ViewGroup lin_body;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_message_personal);
		initView();
		requestMessage();
		// Shown after the request is sent; handleMessage dismisses it whether the reply succeeded
		// or not.
		Mdialog.show(mContext);
	}

	@Override
	protected void initView() {
		// Set first because requestMessage and Mdialog.show both receive mContext after initView
		// returns.
		mContext = this;
		id = getIntent().getStringExtra("id");
		
		tv_title = (TextView) findViewById(R.id.tv_titlechild);
		lin_body = (ViewGroup) findViewById(R.id.lin_messagePersonal_Body);
		// Hidden until a successful reply has filled the labels.
		lin_body.setVisibility(View.GONE);
		btn_back = (Button) findViewById(R.id.btn_titlechild_back);
		btn_share = (Button) findViewById(R.id.btn_titlechild_share);
		tv_job = (TextView) findViewById(R.id.tv_messagePersonal_job);
		tv_caixi = (TextView) findViewById(R.id.tv_messagePersonal_caixi);
		tv_area = (TextView) findViewById(R.id.tv_messagePersonal_are);
		tv_price = (TextView) findViewById(R.id.tv_messagePersonal_price);
		tv_introduce = (TextView) findViewById(R.id.tv_messagePersonal_introduce);
		tv_time = (TextView) findViewById(R.id.tv_companyMessage_time);
		btn_call = (Button) findViewById(R.id.btn_messageCall);
		
		
		
		btn_back.setOnClickListener(this);
		btn_share.setOnClickListener(this);
		btn_call.setOnClickListener(this);
		
		tv_title.setText("信息详情");
		// The share button in the title bar is made visible on this screen; onClick answers it
		// with a toast only.
		btn_share.setVisibility(View.VISIBLE);
	}
	
	/**
	 * Fills the labels from info, joining province and city with "-"; it must run only after info
	 * has been parsed.
	 */
	public void instanceView() {
		tv_job.setText("职　　位: "+info.getJob());
		tv_caixi.setText("菜　　系: "+info.getCaixi());
		tv_area.setText("地　　区: "+info.getProvince()+"-"+info.getCity());
		tv_price.setText("薪　　资: "+info.getSalary());
		tv_introduce.setText("职位简介: "+info.getDescribe());
		tv_time.setText("发布时间: "+info.getReleaserDate());
		btn_call.setText(""+info.getPhone());
	}

	public void requestMessage() {
		RequestParams params = new RequestParams();
		params.put("id", id);
		HttpControll.newInstance().post(mContext,
				UrlConstants.PERSONALMESSAGE, params);
	}

	/**
	 * Reads an int "code", where 0 is success, and the String "data" payload; any other code only
	 * shows a toast.
	 */
	public void handleMessage(Bundle bundle) {
		int code = bundle.getInt("code");
		String data = bundle.getString("data");
		if (code == 0) {
			info = JsonParseControll.getInstance()
					.parseMessageInfo(data);
			instanceView();
			lin_body.setVisibility(View.VISIBLE);
		} else {
			Mtoast.show(mContext);
		}
		// Placed after both branches so the dialog opened in onCreate always closes.
		Mdialog.dismiss();
	}

	@Override
	protected void registerReceiver() {
		IntentFilter filter = new IntentFilter();
		filter.addAction(className + UrlConstants.PERSONALMESSAGE);
		receiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				if (intent.getAction().equals(
						className + UrlConstants.PERSONALMESSAGE)) {
					handleMessage(intent.getExtras());
				}
			}
		};
		// API 33 and later need an explicit export flag; RECEIVER_NOT_EXPORTED keeps other apps
		// from sending to this receiver.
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

	private String state = "免责提示：以上招聘信息由本站采集。部分尚未核实。如有需要请去电核实招聘信息 ";

	@Override
	public void onClick(View v) {
		if (v.getId() == btn_back.getId()) {
			finish();
			overridePendingTransition(R.anim.splash_fade_in,R.anim.splash_fade_out);
		}else if(btn_share.getId() == v.getId()){
			Mtoast.show(mContext, "目前还没有分享这个功能呢");
		}else if(btn_call.getId() == v.getId()){
			// Builds a tel: URI from the posting's phone; ACTION_DIAL only fills in the dialer and
			// does not place the call.
			Uri uri = Uri.parse("tel:"+info.getPhone());
			Intent it = new Intent(Intent.ACTION_DIAL, uri);
			startActivityForResult(it, 2);
			
		}
	}
}
