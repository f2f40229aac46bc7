/*
 * Shows one job posting fetched by the id passed in the launching intent. onCreate binds the views
 * with the body hidden, posts the id to the company-message URL and shows a dialog. A broadcast
 * receiver, whose action joins this class's name with that same URL constant, hands the reply
 * extras to handleMessage. On code 0 the reply is parsed into info, written into the text views
 * and the body is revealed; on any other code a toast is shown, and the dialog is dismissed in
 * both cases. The buttons close the screen, open the dialer with the posting's phone, or open
 * CompanyDetailActivity with info.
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

public class MessageCompanyActivity extends BaseActivity implements View.OnClickListener
{
	/**
	 * Runtime class name, used as the prefix of the broadcast action so the receiver matches only
	 * actions tagged with this class.
	 */
	private String className = getClass().getName();
	private Context mContext;
	private TextView tv_title;
	private TextView tv_job;
	private TextView tv_caixi;
	private TextView tv_area;
	private TextView tv_price;
	private TextView tv_email;
	private TextView tv_name;
	private TextView tv_time;
	private TextView tv_jobintroduce;
	private Button btn_back;
	private Button btn_tab1;
	private Button btn_tab2;
	private Button btn_tab3;
	private Button btn_call;
	private BroadcastReceiver receiver;
	/**
	 * Parsed posting; stays null until a reply with code 0 arrives, and is read by instanceView
	 * and by the call and tab2 clicks.
	 */
	private MessageList info;
	/**
	 * Replaced in initView by the "id" intent extra, which is null if the launching intent has no
	 * such extra.
	 */
	private String id = "";
	private ViewGroup lin_body;
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_message_company);
		initView();
		// The request is sent first, then the dialog is shown; handleMessage dismisses that dialog
		// once the reply has been handled.
		requestMessage();
		Mdialog.show(mContext);
	}

	@Override
	protected void initView()
	{
		// mContext must be set here, before onCreate passes it to requestMessage and Mdialog.show.
		mContext = this;
		id = getIntent().getStringExtra("id");
		
		tv_title = (TextView) findViewById(R.id.tv_titlechild);
		lin_body = (ViewGroup) findViewById(R.id.lin_messageCompany_Body);
		// The body stays hidden until handleMessage has filled the views from a successful reply,
		// so the labels are not shown empty.
		lin_body.setVisibility(View.GONE);
		btn_back = (Button) findViewById(R.id.btn_titlechild_back);
		btn_tab1 = (Button) findViewById(R.id.tv_messageCompany_tab1);
		btn_tab2 = (Button) findViewById(R.id.tv_messageCompany_tab2);
		btn_tab3 = (Button) findViewById(R.id.tv_messageCompany_tab3);
		tv_job = (TextView) findViewById(R.id.tv_companyMessage_job);
		tv_caixi = (TextView) findViewById(R.id.tv_companyMessage_caixi);
		tv_area = (TextView) findViewById(R.id.tv_companyMessage_area);
		tv_price = (TextView) findViewById(R.id.tv_companyMessage_price);
		tv_email = (TextView) findViewById(R.id.tv_companyMessage_email);
		tv_name = (TextView) findViewById(R.id.tv_companyMessage_name);
		tv_time = (TextView) findViewById(R.id.tv_companyMessage_time);
		tv_jobintroduce = (TextView) findViewById(R.id.tv_companyMessage_jobintroduce);
		btn_call = (Button) findViewById(R.id.btn_messageCall);
		
		
		tv_title.setText("信息详情");
		btn_back.setOnClickListener(this);

		// tab1 and tab3 also get this listener, but onClick has no branch for them, so clicks on
		// them do nothing.
		btn_tab1.setOnClickListener(this);
		btn_tab2.setOnClickListener(this);
		btn_tab3.setOnClickListener(this);
		btn_call.setOnClickListener(this);
	}
	
	/**
	 * Writes each posting field after a fixed label; the location joins province and city with
	 * "-". It dereferences info, so it must run only after a successful parse.
	 */
	public void instanceView() {
		tv_job.setText("职　　位: "+info.getJob());
		tv_caixi.setText("菜　　系: "+info.getCaixi());
		tv_area.setText("工作地点: "+info.getProvince()+"-"+info.getCity());
		tv_price.setText("薪　　资: "+info.getSalary());
		tv_name.setText("公司名称: "+info.getCompanyName());
		tv_email.setText("邮　　箱: "+info.getEmail());
		tv_time.setText("发布时间: "+info.getReleaserDate());
		tv_jobintroduce.setText("职位简介: "+info.getDescribe());
		// Concatenating with an empty string turns the phone value into text whatever its type.
		btn_call.setText(""+info.getPhone());
	}

	public void requestMessage() {
		RequestParams params = new RequestParams();
		params.put("id", id);
		HttpControll.newInstance().post(mContext,
				UrlConstants.COMPANYMESSAGE, params);
	}

	/**
	 * Reply extras are an int "code", where 0 means success, and a String "data" holding the
	 * payload that is parsed into a MessageList.
	 */
	public void handleMessage(Bundle bundle) {
		int code = bundle.getInt("code");
		String data = bundle.getString("data");
		if (code == 0) {
			info = JsonParseControll.getInstance().parseMessageInfo(data);
			instanceView();
			lin_body.setVisibility(View.VISIBLE);
		} else {
			Mtoast.show(mContext);
		}
		// Runs on both branches, so the dialog opened in onCreate closes even when the request
		// failed.
		Mdialog.dismiss();
	}

	@Override
	protected void registerReceiver() {
		IntentFilter filter = new IntentFilter();
		filter.addAction(className + UrlConstants.COMPANYMESSAGE);
		receiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				if (intent.getAction().equals(
						className + UrlConstants.COMPANYMESSAGE)) {
					handleMessage(intent.getExtras());
				}
			}
		};
		// From Android 13 (API 33), the receiver is registered with RECEIVER_NOT_EXPORTED so other
		// apps cannot send to it; older versions use the two-argument form.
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
			overridePendingTransition(R.anim.splash_fade_in,R.anim.splash_fade_out);
		}else if(btn_call.getId() == v.getId()){
			// ACTION_DIAL only opens the dialer with the number filled in; the user still has to
			// place the call.
			Uri uri = Uri.parse("tel:"+info.getPhone());
			Intent it = new Intent(Intent.ACTION_DIAL, uri);
			startActivityForResult(it, 2);
			
		}else if(btn_tab2.getId() == v.getId()){
			// Passes the whole parsed posting as the "info" extra, which requires MessageList to
			// be Serializable or Parcelable.
			Intent intent = new Intent(mContext,CompanyDetailActivity.class);
			intent.putExtra("info", info);
			startActivity(intent);
		}
	}
}
