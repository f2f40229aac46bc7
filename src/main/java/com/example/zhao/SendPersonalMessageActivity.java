/*
 * Form for publishing a post of type "0" or "1": five non-editable fields each open a popup list,
 * one field holds the phone, one holds free text, and the send button posts all of it. The int
 * selectItem records which picker is open (1 job, 2 province, 3 city, 4 salary, 5 caixi) and
 * steers requestPopurListInfo, handlePopurListInfo and choiceItem. Lists are fetched over HTTP and
 * cached in their own ArrayLists. The receiver matches broadcasts whose action is this class name
 * followed by a request URL and hands their extras to the handlers. Chosen values live in plain
 * string fields, which checkIsNull and requestSend read.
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
import com.example.zhao.dao.UserDao;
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

public class SendPersonalMessageActivity extends BaseActivity implements
		View.OnClickListener {
	private Context mContext;
	private BroadcastReceiver receiver;
	private TextView tv_title, tv_introduce;

	private Button btn_back, btn_send;
	private EditText edt_job, edt_province, edt_price, edt_city, edt_tel,
			edt_introduce, edt_caixi;

	private MpopurWindow mpopurWindow;

	private String className = getClass().getName();
	/**
	 * Action the send reply is matched on. The jsessionid is read once, when the activity object
	 * is built, so this and uri_message both carry the session value current at that moment.
	 */
	private String url_Message = className + UrlConstants.SENDPERSONALMESSAGE
			+ ";jsessionid=" + UserDao.getValue("jsessionid");
	/**
	 * URL that requestSend actually posts to; unlike url_Message it has no class-name prefix.
	 */
	private String uri_message = UrlConstants.SENDPERSONALMESSAGE
			+ ";jsessionid=" + UserDao.getValue("jsessionid");
	private String url_job = className + UrlConstants.GETJOBMESSAGE;
	private String url_province = className + UrlConstants.GETPROVINCE;
	private String url_city = className + UrlConstants.GETCITY;
	private String url_salary = className + UrlConstants.GETSALARY;
	private String url_caixi = className + UrlConstants.GETALLCAIXI;

	// 数据
	private ArrayList<NormalInfo> provinceInfo, cityInfo, jobInfo, salaryInfo,
			caiInfo;
	/**
	 * Selected values for each picker. They start empty even though the fields show placeholder
	 * text, so checkIsNull fails until a real choice is made.
	 */
	private String province = "", city = "", job = "", salary = "", caixi = "";
	private int selectItem = 0;
	private String type = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_send_personal_message);
		initView();
		instanceView();
	}

	@Override
	protected void initView() {
		mContext = this;
		// Expected to be "0" or "1" as passed by SendMessageActivity; here "1" only changes the
		// description label below.
		type = getIntent().getStringExtra("type");
		tv_title = (TextView) findViewById(R.id.tv_titlechild);
		btn_back = (Button) findViewById(R.id.btn_titlechild_back);
		edt_job = (EditText) findViewById(R.id.edt_sendPersonalMessage_job);
		edt_caixi = (EditText) findViewById(R.id.edt_sendPersonalMessage_caixi);
		edt_province = (EditText) findViewById(R.id.edt_sendPersonalMessage_province);
		edt_city = (EditText) findViewById(R.id.edt_sendPersonalMessage_city);
		edt_price = (EditText) findViewById(R.id.edt_sendPersonalMessage_price);
		edt_tel = (EditText) findViewById(R.id.edt_sendPersonalMessage_tel);
		edt_introduce = (EditText) findViewById(R.id.edt_sendPersonalMessage_introduce);
		btn_send = (Button) findViewById(R.id.btn_sendMessage);
		tv_introduce = (TextView) findViewById(R.id.tv_sendPersonalMessage_introduce);

		btn_back.setOnClickListener(this);
		btn_send.setOnClickListener(this);

		tv_title.setText("个人发布");
		if (type.equals("1")) {
			tv_introduce.setText("职位简介");
		}
		// The picker fields take no focus, so a tap fires onClick and opens the popup rather than
		// the keyboard.
		edt_job.setFocusable(false);
		edt_caixi.setFocusable(false);
		edt_province.setFocusable(false);
		edt_city.setFocusable(false);
		edt_price.setFocusable(false);

		edt_job.setOnClickListener(this);
		edt_caixi.setOnClickListener(this);
		edt_province.setOnClickListener(this);
		edt_city.setOnClickListener(this);
		edt_price.setOnClickListener(this);

		edt_job.setText("选择职位");
		edt_caixi.setText("选择菜系");
		edt_province.setText("选择省份");
		edt_city.setText("选择城市");
		edt_price.setText("选择薪资");

		mpopurWindow = new MpopurWindow(mContext);
		provinceInfo = new ArrayList<NormalInfo>();
		cityInfo = new ArrayList<NormalInfo>();
		jobInfo = new ArrayList<NormalInfo>();
		salaryInfo = new ArrayList<NormalInfo>();
		caiInfo = new ArrayList<NormalInfo>();
	}

	public void instanceView() {
		// Prefills the phone from the stored user; the field stays editable.
		edt_tel.setText(UserDao.getUser().getPhone());
	}

	/**
	 * Province and city go out as names, while job, salary and caixi are turned back into ids by a
	 * linear search of the cached lists; salary is matched on getSalary() rather than getName().
	 * When nothing matches, for example because a list never loaded, that id is sent as an empty
	 * string.
	 */
	public void requestSend() {
		RequestParams params = new RequestParams();
		params.put("type", type);
		params.put("province", province);
		params.put("city", city);
		String jobId = "", salaryId = "", caixiId = "";
		for (int i = 0; i < jobInfo.size(); i++) {
			if (jobInfo.get(i).getName().equals(job)) {
				jobId = jobInfo.get(i).getId();
				break;
			}
		}
		for (int i = 0; i < salaryInfo.size(); i++) {
			if (salaryInfo.get(i).getSalary().equals(salary)) {
				salaryId = salaryInfo.get(i).getId();
				break;
			}
		}
		for (int i = 0; i < caiInfo.size(); i++) {
			if (caiInfo.get(i).getName().equals(caixi)) {
				caixiId = caiInfo.get(i).getId();
				break;
			}
		}
		params.put("jobId", jobId);
		params.put("salaryId", salaryId);
		params.put("caixiId", caixiId);
		params.put("phone", edt_tel.getText().toString());
		params.put("accountId", UserDao.getUser().getId());
		params.put("describe", edt_introduce.getText().toString());

		// The reply reaches handleSend, which also closes the dialog shown by onClick.
		HttpControll.newInstance().post(mContext, uri_message, params);
	}

	/**
	 * Code 0 means success: the stored value isrefreshMessage is set to "true" and the screen
	 * closes. Any other code keeps the form open so the user can retry. The progress dialog is
	 * dismissed on both paths.
	 */
	public void handleSend(Bundle bundle) {
		int code = bundle.getInt("code");
		if (code == 0) {
			Mtoast.show(mContext, "发布成功");
			UserDao.saveValue("isrefreshMessage", "true");
			finish();
			overridePendingTransition(R.anim.splash_fade_in,
					R.anim.splash_fade_out);
		} else {
			Mtoast.show(mContext, "发布失败");
		}
		Mdialog.dismiss();
	}

	/**
	 * Picks the list URL from the current selectItem. Only the city request carries a parameter:
	 * the id of the cached province whose name equals the chosen one. With no province chosen, or
	 * no match, no provinceId is added.
	 */
	public void requestPopurListInfo() {
		RequestParams params = new RequestParams();
		switch (selectItem) {
		case 1:
			HttpControll.newInstance().post(mContext,
					UrlConstants.GETJOBMESSAGE, params);
			break;
		case 2:
			HttpControll.newInstance().post(mContext, UrlConstants.GETPROVINCE,
					params);
			break;
		case 3:
			for (int i = 0; i < provinceInfo.size(); i++) {
				if (provinceInfo.get(i).getName().equals(province)) {
					params.put("provinceId", provinceInfo.get(i).getId());
					break;
				}
			}
			HttpControll.newInstance().post(mContext, UrlConstants.GETCITY,
					params);
			break;
		case 4:
			HttpControll.newInstance().post(mContext, UrlConstants.GETSALARY,
					params);
			break;
		case 5:
			HttpControll.newInstance().post(mContext,
					UrlConstants.GETALLCAIXI, params);
		default:
			break;

		}
	}

	/**
	 * listType comes from the broadcast action, not from selectItem. The cached list is always
	 * refreshed, but the popup is only refilled when the same picker is still open. For example,
	 * if the job list arrives after the user has switched to province (selectItem 2), jobInfo is
	 * cached silently and shown on the next job tap.
	 */
	public void handlePopurListInfo(Bundle bundle, int listType) {
		int code = bundle.getInt("code");
		String data = bundle.getString("data");
		if (code == 0) {
			switch (listType) {
			case 1:
				jobInfo.clear();
				jobInfo.addAll(JsonParseControll.getInstance()
						.parseNormalInfo(data));
				if (selectItem == 1) {
					mpopurWindow.instanceListView(jobInfo, false);
				}
				break;
			case 2:
				provinceInfo.clear();
				provinceInfo.addAll(JsonParseControll.getInstance()
						.parseNormalInfo(data));
				if (selectItem == 2) {
					mpopurWindow.instanceListView(provinceInfo, false);
				}
				break;
			case 3:
				cityInfo.clear();
				cityInfo.addAll(JsonParseControll.getInstance()
						.parseNormalInfo(data));
				if (selectItem == 3) {
					mpopurWindow.instanceListView(cityInfo, false);
				}
				break;
			case 4:
				salaryInfo.clear();
				salaryInfo.addAll(JsonParseControll.getInstance()
						.parseNormalInfo(data));
				if (selectItem == 4) {
					mpopurWindow.instanceListView(salaryInfo, false);
				}
				break;
			case 5:
				caiInfo.clear();
				caiInfo.addAll(JsonParseControll.getInstance()
						.parseNormalInfo(data));
				if (selectItem == 5) {
					mpopurWindow.instanceListView(caiInfo, false);
				}
			default:
				break;
			}
		} else {
			Mtoast.show(mContext);
		}
	}

	/**
	 * The 不限 entry is stored as an empty string, so picking it leaves the field blank and makes
	 * checkIsNull refuse sending.
	 */
	public void choiceItem(String name) {
		if (name.equals("不限")) {
			name = "";
		}
		switch (selectItem) {
		case 1:
			job = name;
			edt_job.setText(name);
			break;
		case 2:
			province = name;
			edt_province.setText(name);
			// A city picked under the old province no longer belongs to it.
			city = "";
			edt_city.setText("选择城市");
			break;
		case 3:
			city = name;
			edt_city.setText(name);
			break;
		case 4:
			salary = name;
			edt_price.setText(name);
			break;
		case 5:
			caixi = name;
			edt_caixi.setText(name);
		default:
			break;
		}
		mpopurWindow.dismiss();
	}

	/**
	 * Routes each reply action to its handler, using the same numbers as selectItem.
	 */
	@Override
	protected void registerReceiver() {
		IntentFilter filter = new IntentFilter();
		filter.addAction(url_Message);
		filter.addAction(url_job);
		filter.addAction(url_province);
		filter.addAction(url_city);
		filter.addAction(url_salary);
		filter.addAction(url_caixi);
		receiver = new BroadcastReceiver() {

			@Override
			public void onReceive(Context context, Intent intent) {
				if (intent.getAction().equals(url_Message)) {
					handleSend(intent.getExtras());
				} else if (intent.getAction().equals(url_job)) {
					handlePopurListInfo(intent.getExtras(), 1);
				} else if (intent.getAction().equals(url_province)) {
					handlePopurListInfo(intent.getExtras(), 2);
				} else if (intent.getAction().equals(url_city)) {
					handlePopurListInfo(intent.getExtras(), 3);
				} else if (intent.getAction().equals(url_salary)) {
					handlePopurListInfo(intent.getExtras(), 4);
				} else if (intent.getAction().equals(url_caixi)) {
					handlePopurListInfo(intent.getExtras(), 5);
				}

			}
		};
		// From API 33 on, the not-exported flag keeps broadcasts from other apps out of this
		// receiver.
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
	 * True when any required value is missing. Picker values are checked through their string
	 * fields, and the phone and description through the current text of their fields.
	 */
	public boolean checkIsNull() {
		return StringUtils.isEmpty(job) || StringUtils.isEmpty(province)
				|| StringUtils.isEmpty(city) || StringUtils.isEmpty(salary)
				|| StringUtils.isEmpty(edt_tel.getText().toString())
				|| StringUtils.isEmpty(edt_introduce.getText().toString())
				|| StringUtils.isEmpty(caixi);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == btn_back.getId()) {
			finish();
			overridePendingTransition(R.anim.splash_fade_in,
					R.anim.splash_fade_out);
		} else if (v.getId() == btn_send.getId()) {
			// The dialog shown here is closed in handleSend.
			if (!checkIsNull()) {
				Mdialog.show(mContext);
				requestSend();
			} else {
				Mtoast.show(mContext, "请填全信息");
			}
		} else if (v.getId() == edt_job.getId()) {
			selectItem = 1;
			mpopurWindow.show(edt_job, job);
			// Cached lists are reused. An empty list, including one whose earlier request failed,
			// triggers a new request.
			if (jobInfo.isEmpty()) {
				requestPopurListInfo();
			} else {
				mpopurWindow.instanceListView(jobInfo, false);
			}
		} else if (v.getId() == edt_province.getId()) {
			selectItem = 2;
			mpopurWindow.show(edt_province, province);
			if (provinceInfo.isEmpty()) {
				requestPopurListInfo();
			} else {
				mpopurWindow.instanceListView(provinceInfo, false);
			}
		} else if (v.getId() == edt_city.getId()) {
			// The city list depends on the chosen province, so it is cleared and refetched on
			// every open instead of reusing the cache.
			selectItem = 3;
			mpopurWindow.show(edt_city, city);
			cityInfo.clear();
			requestPopurListInfo();
		} else if (v.getId() == edt_price.getId()) {
			selectItem = 4;
			mpopurWindow.show(edt_price, salary);
			if (salaryInfo.isEmpty()) {
				requestPopurListInfo();
			} else {
				mpopurWindow.instanceListView(salaryInfo, false);
			}
		} else if (v.getId() == edt_caixi.getId()) {
			selectItem = 5;
			mpopurWindow.show(edt_caixi, caixi);
			if (caiInfo.isEmpty()) {
				requestPopurListInfo();
			} else {
				mpopurWindow.instanceListView(caiInfo, false);
			}
		}

	}

}
