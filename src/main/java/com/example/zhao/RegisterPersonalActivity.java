/*
 * Registers a user by phone and password, with the account type read from the intent extra "type".
 * Two dropdown buttons share one popup, and selectItem records which list is open, so fetched
 * lists and picks land in the right fields. Both lists are cached after their first fetch. For
 * type 0 the chosen names are turned into ids before the request is posted. Replies come as
 * broadcasts whose action joins this class name to a URL constant, and success returns the phone
 * and password to the caller as result code 2.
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

public class RegisterPersonalActivity extends BaseActivity implements
		View.OnClickListener {
	private String className = this.getClass().getName();
	private Context mContext;

	private Button btn_back, btn_select1, btn_select2, btn_register;
	private EditText edt_tel, edt_pwd1, edt_pwd2;
	private TextView tv_title;
	private BroadcastReceiver receiver;
	/**
	 * The class-name prefix means the receiver matches only broadcasts tagged with these exact
	 * action strings.
	 */
	private String urlRegister = className + UrlConstants.USERREGISTER;
	private String urlCaixi = className + UrlConstants.GETALLCAIXI;
	private String urlZhiWei = className + UrlConstants.GETJOBMESSAGE;
	private ArrayList<NormalInfo> caiXiInfo;
	private ArrayList<NormalInfo> zhiweiInfo;
	/**
	 * Chosen names, empty until a pick is made or after "不限" is chosen; checkRegister needs both
	 * to be non-empty.
	 */
	private String caixi = "";
	private String zhiwei = "";
	private int type = 0;// 0个人，1机构
	private int selectItem = 0;// 选中的下拉框，0取消，1菜系信息，2职位信息
	private MpopurWindow mpopurWindow;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register_personal);
		initView();
	}

	@Override
	protected void initView() {
		mContext = this;
		// Defaults to 0 when the extra is missing; a value of 1 changes only the two button labels
		// here.
		type = getIntent().getIntExtra("type", 0);

		btn_back = (Button) this.findViewById(R.id.btn_titlechild_back);
		tv_title = (TextView) this.findViewById(R.id.tv_titlechild);
		btn_select1 = (Button) this.findViewById(R.id.btn_register_select1);
		btn_select2 = (Button) this.findViewById(R.id.btn_register_select2);
		btn_register = (Button) this.findViewById(R.id.btn_register);
		edt_tel = (EditText) this.findViewById(R.id.edt_register_tel);
		edt_pwd1 = (EditText) this.findViewById(R.id.edt_register_pwd1);
		edt_pwd2 = (EditText) this.findViewById(R.id.edt_register_pwd2);
		btn_select1.setOnClickListener(this);
		btn_select2.setOnClickListener(this);
		btn_back.setOnClickListener(this);
		btn_register.setOnClickListener(this);
		if (type == 1) {
			btn_select1.setText("公司名称");
			btn_select2.setText("地区选择");
		}
		tv_title.setText("注册");

		caiXiInfo = new ArrayList<NormalInfo>();
		zhiweiInfo = new ArrayList<NormalInfo>();
		mpopurWindow = new MpopurWindow(mContext);
	}

	/**
	 * For type 0 each chosen name is matched against its cached list to find an id, and a name
	 * with no match sends an empty id. Other types send only phone, password and type.
	 */
	public void requestRegister() {
		RequestParams params = new RequestParams();
		params.put("phone", edt_tel.getText().toString());
		params.put("password", edt_pwd1.getText().toString());
		params.put("type", type + "");
		if (type == 0) {
			String caixiId = "";
			String jobId = "";
			for (int i = 0; i < caiXiInfo.size(); i++) {
				if (caiXiInfo.get(i).getName().equals(caixi)) {
					caixiId = caiXiInfo.get(i).getId();
					break;
				}
			}
			for (int i = 0; i < zhiweiInfo.size(); i++) {
				if (zhiweiInfo.get(i).getName().equals(zhiwei)) {
					jobId = zhiweiInfo.get(i).getId();
					break;
				}
			}
			params.put("caixiId", caixiId);
			params.put("jobId", jobId);
		}
		HttpControll.newInstance().post(mContext, UrlConstants.USERREGISTER,
				params);
	}

	public void requestCaixi() {
		RequestParams params = new RequestParams();
		HttpControll.newInstance().post(mContext, UrlConstants.GETALLCAIXI,
				params);
	}

	public void requestZhiwei() {
		RequestParams params = new RequestParams();
		HttpControll.newInstance()
				.post(mContext, UrlConstants.GETJOBMESSAGE, params);
	}

	/**
	 * On code 0 the phone and password are returned under result code 2 and the activity closes;
	 * otherwise a toast is shown. The dialog is dismissed either way.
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

	/**
	 * The parameter selectItem names the list the reply belongs to (1 is caixi, anything else is
	 * zhiwei), while this.selectItem is the popup currently open. The popup is refreshed only when
	 * the two agree, so a late reply is cached without replacing the list on screen.
	 */
	public void handleDownList(Bundle bundle, int selectItem) {
		int code = bundle.getInt("code");
		String data = bundle.getString("data");
		if (code == 0) {
			if (selectItem == 1) {
				// The list is replaced rather than appended, so a repeated fetch leaves no
				// duplicates.
				caiXiInfo.clear();
				caiXiInfo.addAll(JsonParseControll.getInstance()
						.parseNormalInfo(data));
				if (this.selectItem == 1) {
					mpopurWindow.instanceListView(caiXiInfo, false);
				}
			} else {
				zhiweiInfo.clear();
				zhiweiInfo.addAll(JsonParseControll.getInstance()
						.parseNormalInfo(data));
				if (this.selectItem == 2) {
					mpopurWindow.instanceListView(zhiweiInfo, false);
				}
			}

		} else {
			Mtoast.show(mContext);
		}
	}

	/**
	 * Writes the picked name to the field for the open popup, with "不限" stored as empty. When
	 * selectItem is 0 nothing is stored, but the popup still closes.
	 */
	public void choiceItem(String name) {
		if (name.equals("不限")) {
			name = "";
		}
		switch (selectItem) {
		case 1:
			caixi = name;
			break;
		case 2:
			zhiwei = name;
			break;
		}
		mpopurWindow.dismiss();
	}

	@Override
	protected void registerReceiver() {
		IntentFilter filter = new IntentFilter();
		filter.addAction(urlRegister);
		filter.addAction(urlCaixi);
		filter.addAction(urlZhiWei);
		receiver = new BroadcastReceiver() {

			@Override
			public void onReceive(Context context, Intent intent) {
				if (intent.getAction().equals(urlRegister)) {
					handleRegister(intent.getExtras());
				} else if (intent.getAction().equals(urlCaixi)) {
					handleDownList(intent.getExtras(), 1);
				} else if (intent.getAction().equals(urlZhiWei)) {
					handleDownList(intent.getExtras(), 2);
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

	/**
	 * Stops at the first failing check and shows its toast. Both dropdown choices are required
	 * whatever the type.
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
		} else if (StringUtils.isEmpty(caixi) || StringUtils
						.isEmpty(zhiwei)) {
			Mtoast.show(mContext, "请填全信息");
		} else {
			b = true;
		}
		return b;
	}

	@Override
	public void onClick(View v) {
		if (btn_back.getId() == v.getId()) {
			finish();
			overridePendingTransition(R.anim.splash_fade_in,
					R.anim.splash_fade_out);
		} else if (btn_register.getId() == v.getId()) {
			if (checkRegister()) {
				requestRegister();
				// The dialog stays up until handleRegister dismisses it.
				Mdialog.show(mContext);
			}
		} else if (btn_select1.getId() == v.getId()) {
			selectItem = 1;
			mpopurWindow.show(btn_select1, caixi);
			// The list is fetched only the first time; later opens reuse the cache. The popup is
			// shown first and filled in when the reply arrives.
			if (caiXiInfo.isEmpty()) {
				requestCaixi();
			} else {
				mpopurWindow.instanceListView(caiXiInfo, false);
			}
		} else if (btn_select2.getId() == v.getId()) {
			selectItem = 2;
			mpopurWindow.show(btn_select2, zhiwei);
			if (zhiweiInfo.isEmpty()) {
				requestZhiwei();
			} else {
				mpopurWindow.instanceListView(zhiweiInfo, false);
			}
		}
	}
}
