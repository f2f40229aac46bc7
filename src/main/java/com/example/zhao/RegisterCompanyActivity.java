/*
 * Collects a company's phone, password, name, email, address, introduction, province and city, and
 * posts them as a registration request with type 1. Province and city lists are fetched on demand
 * and shown in one shared popup. selectItem records which of the two lists the popup is serving,
 * so fetched lists and picks land in the right field. Replies are taken from broadcasts whose
 * action is this class name joined to a URL constant, and each is dispatched to its handle method.
 * On success the phone and password go back to the caller as result code 2.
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

import com.example.zhao.constant.UrlConstants;
import com.example.zhao.entity.NormalInfo;
import com.example.zhao.ui.base.BaseActivity;
import com.example.zhao.ui.common.Mdialog;
import com.example.zhao.ui.common.MpopurWindow;
import com.example.zhao.ui.common.Mtoast;
import com.example.zhao.utils.JsonParse.JsonParseControll;
import com.example.zhao.utils.StringUtils;
import com.example.zhao.utils.http.HttpControll;
import com.garrebex.zhao1.R;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;

public class RegisterCompanyActivity extends BaseActivity implements
		View.OnClickListener {
	private String className = this.getClass().getName();
	private Context mContext;
	private Button btn_back, btn_province, btn_city, btn_register;
	private EditText edt_tel, edt_pwd1, edt_pwd2, edt_name, edt_email,
			edt_address, edt_introduce;

	private MpopurWindow mpopurWindow;
	private ArrayList<NormalInfo> provinceInfo;
	private ArrayList<NormalInfo> cityInfo;
	/**
	 * Each action joins the full class name to a URL constant, for example className + GETCITY, so
	 * the receiver matches only broadcasts tagged with these exact strings.
	 */
	private String urlRegister = className + UrlConstants.USERREGISTER;
	private String urlProvince = className + UrlConstants.GETPROVINCE;
	private String urlCity = className + UrlConstants.GETCITY;

	private BroadcastReceiver receiver;
	/**
	 * Set by onClick before the popup opens and read by choiceItem and the list handlers; it keeps
	 * its last value after a pick.
	 */
	private int selectItem = 0;// 0取消，1省，2城市

	/**
	 * Chosen names, sent as names rather than ids; empty means nothing is chosen yet, which
	 * checkRegister rejects.
	 */
	private String province = "";
	private String city = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register_company);
		initView();
	}

	@Override
	protected void initView() {
		mContext = this;
		btn_back = (Button) this.findViewById(R.id.btn_titlechild_back);

		btn_province = (Button) this.findViewById(R.id.btn_register_select1);
		btn_city = (Button) this.findViewById(R.id.btn_register_select2);
		btn_register = (Button) this.findViewById(R.id.btn_register);

		edt_tel = (EditText) this.findViewById(R.id.edt_register_tel);
		edt_pwd1 = (EditText) this.findViewById(R.id.edt_register_pwd1);
		edt_pwd2 = (EditText) this.findViewById(R.id.edt_register_pwd2);
		edt_name = (EditText) this.findViewById(R.id.edt_register_names);
		edt_email = (EditText) this.findViewById(R.id.edt_register_email);
		edt_address = (EditText) this.findViewById(R.id.edt_register_address);
		edt_introduce = (EditText) this
				.findViewById(R.id.edt_register_introduce);

		btn_back.setOnClickListener(this);
		btn_province.setOnClickListener(this);
		btn_city.setOnClickListener(this);
		btn_register.setOnClickListener(this);

		provinceInfo = new ArrayList<NormalInfo>();
		cityInfo = new ArrayList<NormalInfo>();
		mpopurWindow = new MpopurWindow(mContext);
	}

	/**
	 * Sends the form with type fixed at "1" and the chosen province and city names; only the first
	 * password field is sent, because onClick calls this only after checkRegister has required
	 * both fields to match.
	 */
	public void requestRegister() {
		RequestParams params = new RequestParams();
		params.put("phone", edt_tel.getText().toString());
		params.put("password", edt_pwd1.getText().toString());
		params.put("type", "1");
		params.put("name", edt_name.getText().toString());
		params.put("province", province);
		params.put("city", city);
		params.put("email", edt_email.getText().toString());
		params.put("described", edt_introduce.getText().toString());
		params.put("address", edt_address.getText().toString());
		HttpControll.newInstance().post(mContext, UrlConstants.USERREGISTER,
				params);
	}

	public void requestProvince() {
		RequestParams params = new RequestParams();
		HttpControll.newInstance().post(mContext, UrlConstants.GETPROVINCE,
				params);
	}

	/**
	 * Looks up the id of the chosen province name in the cached provinceInfo. If no entry matches,
	 * for example while province is still empty, the request goes out with no provinceId.
	 */
	public void requestCity() {
		RequestParams params = new RequestParams();
		for (int i = 0; i < provinceInfo.size(); i++) {
			if (provinceInfo.get(i).getName().equals(province)) {
				params.put("provinceId", provinceInfo.get(i).getId());
				break;
			}
		}
		HttpControll.newInstance().post(mContext, UrlConstants.GETCITY, params);
	}

	/**
	 * Code 0 means success: the entered phone and password are returned under result code 2 and
	 * the activity closes, while any other code shows a toast. The dialog opened in onClick is
	 * dismissed on both paths.
	 */
	public void handleRegister(Bundle bundle) {
		int code = bundle.getInt("code");
		String data = bundle.getString("data");
		if (code == 0) {
			System.out.println("注册成功---" + data);
			Intent intent = new Intent();
			intent.putExtra("phone", edt_tel.getText().toString());
			intent.putExtra("pwd", edt_pwd1.getText().toString());
			setResult(2, intent);
			finish();
		} else {
			Mtoast.show(mContext);
		}
		Mdialog.dismiss();
	}

	public void handleProvince(Bundle bundle) {
		int code = bundle.getInt("code");
		String data = bundle.getString("data");
		if (code == 0) {
			// The list is replaced rather than appended, so a repeated fetch leaves no duplicates.
			provinceInfo.clear();
			provinceInfo.addAll(JsonParseControll.getInstance().parseNormalInfo(
					data));
			// The popup is refreshed only if it is still showing provinces; a reply that arrives
			// after the city menu was opened is cached without replacing the city list on screen.
			if (selectItem == 1) {
				mpopurWindow.instanceListView(provinceInfo, false);
			}
		} else {
			Mtoast.show(mContext);
		}
	}

	public void handleCity(Bundle bundle) {
		int code = bundle.getInt("code");
		String data = bundle.getString("data");
		if (code == 0) {
			cityInfo.clear();
			cityInfo.addAll(JsonParseControll.getInstance().parseNormalInfo(data));
			if (selectItem == 2) {
				mpopurWindow.instanceListView(cityInfo, false);
			}
		} else {
			Mtoast.show(mContext);
		}
	}

	/**
	 * Stores the picked name in the field that selectItem points at. The "不限" entry becomes an
	 * empty string, so picking it clears the choice and checkRegister will ask for it again.
	 */
	public void choiceItem(String name) {
		if (name.equals("不限")) {
			name = "";
		}
		switch (selectItem) {
		case 1: // 省
			province = name;
			// A new province makes the old city stale, so city is reset; for example, province A,
			// then city X, then province B leaves city empty until a new city is picked.
			city = "";
			break;
		case 2: // 城市
			city = name;
			break;
		default:
			break;
		}
		mpopurWindow.dismiss();
	}

	@Override
	protected void registerReceiver() {
		IntentFilter filter = new IntentFilter();
		filter.addAction(urlRegister);
		filter.addAction(urlProvince);
		filter.addAction(urlCity);
		receiver = new BroadcastReceiver() {

			@Override
			public void onReceive(Context context, Intent intent) {
				if (intent.getAction().equals(urlRegister)) {
					handleRegister(intent.getExtras());
				} else if (intent.getAction().equals(urlProvince)) {
					handleProvince(intent.getExtras());
				} else if (intent.getAction().equals(urlCity)) {
					handleCity(intent.getExtras());
				}
			}
		};
		// On API 33 and later the export flag is passed, and RECEIVER_NOT_EXPORTED limits delivery
		// to this app's own broadcasts; older versions use the two-argument call.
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
	 * Checks run in a fixed order and stop at the first failure, showing one toast for it; true is
	 * returned only when every check passes. Email format is checked before the completeness
	 * check, and province and city come last.
	 */
	public boolean checkRegister() {
		boolean b = false;
		String pwd1 = edt_pwd1.getText().toString();
		String pwd2 = edt_pwd2.getText().toString();
		if (StringUtils.isEmpty(edt_tel.getText().toString())) {
			Mtoast.show(mContext, "手机号不能为空");
		} else if (!StringUtils.isMobileNO(edt_tel.getText().toString())) {
			Mtoast.show(mContext, "手机号格式错误");
		} else if (StringUtils.isEmpty(pwd1)) {
			Mtoast.show(mContext, "密码不能为空");
		} else if (!(pwd1.equals(pwd2))) {
			Mtoast.show(mContext, "两次密码不正确");
		} else if (!StringUtils.isEmail(edt_email.getText().toString())) {
			Mtoast.show(mContext, "邮箱格式不正确");
		} else if (StringUtils.isEmpty(edt_name.getText().toString())
				|| StringUtils.isEmpty(edt_email.getText().toString())
				|| StringUtils.isEmpty(edt_introduce.getText().toString())
				|| StringUtils.isEmpty(edt_address.getText().toString())) {
			Mtoast.show(mContext, "请填全信息");
		} else if (province.equals("")) {
			Mtoast.show(mContext, "请选择所在省份");
		} else if (city.equals("")) {
			Mtoast.show(mContext, "请选择所在城市");
		} else {
			b = true;
		}
		return b;
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == btn_back.getId()) {
			finish();
			// Called right after finish so the fade animations replace the default closing
			// transition.
			overridePendingTransition(R.anim.splash_fade_in,
					R.anim.splash_fade_out);
		} else if (v.getId() == btn_province.getId()) {
			selectItem = 1;
			mpopurWindow.show(btn_province, province);
			// Provinces are fetched once and then served from the cache; the popup is shown first
			// and filled in when the reply arrives.
			if (provinceInfo.isEmpty()) {
				requestProvince();
			} else {
				mpopurWindow.instanceListView(provinceInfo, false);
			}
		} else if (v.getId() == btn_city.getId()) {
			selectItem = 2;
			mpopurWindow.show(btn_city, city);
			// The city list depends on the current province, so it is fetched on every open
			// instead of being served from the cache.
			requestCity();
		} else if (v.getId() == btn_register.getId()) {
			if (checkRegister()) {
				requestRegister();
				// The dialog stays up until handleRegister dismisses it.
				Mdialog.show(mContext);
			}
		}
	}

}
