/*
 * Entry screen for posting: two buttons pick a message type, "0" or "1", and jump checks the login
 * state and the stored user type before opening SendPersonalMessageActivity with that type as the
 * "type" extra. A type mismatch shows a toast instead. A logged-out user gets a toast and is sent
 * to tab 3 of the parent MainActivity's tab host.
 */
package com.example.zhao;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.example.zhao.dao.UserDao;
import com.example.zhao.ui.common.Mtoast;
import com.garrebex.zhao1.R;

public class SendMessageActivity extends Activity implements View.OnClickListener{
	private Context mContext;
	private Button btn_personal,btn_company;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_send_message);
		initView();
	}
	public void initView(){
		mContext = this;
		btn_personal = (Button)findViewById(R.id.btn_sendMessage_personal);
		btn_company = (Button)findViewById(R.id.btn_sendMessage_company);
		btn_personal.setOnClickListener(this);
		btn_company.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		if (v.getId() == btn_personal.getId()) {
			jump("0");
		}else if (v.getId() == btn_company.getId()) {
			jump("1");
		}
	}
	/**
	 * Opens the form only when the stored "type" equals the requested one. For example, a stored
	 * "1" user tapping the personal button calls jump("0"), fails the match and gets the first of
	 * the two mismatch toasts.
	 */
	public void jump(String type){
		if (UserDao.getValue("logining").equals("true")) {
			if (UserDao.getValue("type").equals(type)) {
				Intent intent = new Intent(mContext, SendPersonalMessageActivity.class);
				intent.putExtra("type", type);
				startActivity(intent);
				overridePendingTransition(R.anim.splash_fade_in,
						R.anim.splash_fade_out);
			}else {
				if (type.equals("0")) {
					Mtoast.show(mContext, "亲，你是企业用户，不能发布个人信息哦，请先注册");
				}else {
					Mtoast.show(mContext, "亲，你是个人用户，不能发布企业信息哦，请先注册");
				}
				
			}
		}else {
			Mtoast.show(mContext, "请先登录");
			((MainActivity) getParent()).mTabHost.setCurrentTab(3);
		}
	}
}
