/*
 * Shows a company's introduction under a fixed title with a back button, taking it from the
 * MessageList passed in the "info" extra. requestMessage posts through HttpControll, and the
 * receiver routes the broadcast whose action is the class name plus the detail URL constant to
 * handleMessage. handleMessage parses a new MessageList and redraws the text through instanceView.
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

import com.example.zhao.constant.UrlConstants;
import com.example.zhao.entity.MessageList;
import com.example.zhao.ui.base.BaseActivity;
import com.example.zhao.ui.common.Mdialog;
import com.example.zhao.ui.common.Mtoast;
import com.example.zhao.utils.JsonParse.JsonParseControll;
import com.example.zhao.utils.http.HttpControll;
import com.garrebex.zhao1.R;
import com.loopj.android.http.RequestParams;

/**
 * @Tiltle 公司详情
 * 
 */
public class CompanyDetailActivity extends BaseActivity implements View.OnClickListener {
	private Context mContext;
	private String className = getClass().getName();
	/**
	 * The receiver uses this same string as its action filter.
	 */
	private String url_message = className + UrlConstants.COMPANYDETAIL;
	
	private TextView tv_title;
	private TextView tv_content;
	private Button btn_back;
	
	private MessageList info;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_company_detail);
		initView();
		instanceView();
	}

	/******** 初始化 ************************************************************************************/
	protected void initView() {
		mContext = this;
		// Null when the extra is missing; instanceView then leaves the text view as the layout set
		// it.
		info = (MessageList) getIntent().getSerializableExtra("info");
		tv_title = (TextView)findViewById(R.id.tv_titlechild);
		tv_content = (TextView)findViewById(R.id.tv_companyDetail_content);
		btn_back = (Button)findViewById(R.id.btn_titlechild_back);
		btn_back.setOnClickListener(this);
		
		tv_title.setText("公司简介");
		
	}
	public void instanceView(){
		if(info!=null){
			// Appending "" turns a null introduction into the text "null".
			tv_content.setText(info.getCompanyIntroduce()+"");
		}
	}
	
	/******** 请求 ************************************************************************************/
	public void requestMessage(){
		RequestParams params = new RequestParams();
		HttpControll.newInstance().post(mContext,UrlConstants.COMPANYDETAIL, params);
	}
	
	/******** 请求返回处理  ************************************************************************************/
	public void handleMessage(Bundle bundle){
		int code = bundle.getInt("code");
		String data = bundle.getString("data");
		if(code == 0){
			// A successful reply replaces info, and instanceView then shows the new introduction;
			// the dialog is dismissed whatever the code.
			info = JsonParseControll.getInstance().parseMessageInfo(data);
			instanceView();
		}
		else{
			Mtoast.show(mContext);
		}
		Mdialog.dismiss();
	}
	/******** 注册、销毁广播 *********************************************************************/
	private BroadcastReceiver receiver;

	@Override
	protected void registerReceiver() {
		IntentFilter filter = new IntentFilter();
		filter.addAction(url_message);
		receiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				if(intent.getAction().equals(url_message)){
					handleMessage(intent.getExtras());
				}
			}
		};
		// Android 13 and later need the export flag on receivers registered at runtime; not
		// exported keeps other apps from sending to it.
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
		// Only the back button has this listener, so any click closes the screen.
		finish();
	}
}
