/*
 * Shows one talent-sale record fetched from the server for the id passed in the launching intent.
 * onCreate binds the views, posts that id through HttpControll and shows a Mdialog. The result
 * arrives at the receiver listening on url_sale: handleSale parses the "data" extra into a
 * SaleDetail when "code" is 0, fills the views through instanceView, and dismisses the dialog.
 * initView must run before requestSale because it sets mContext and id, and the request reads
 * both.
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
import android.widget.ImageView;
import android.widget.TextView;

import com.example.zhao.constant.UrlConstants;
import com.example.zhao.entity.SaleDetail;
import com.example.zhao.ui.base.BaseActivity;
import com.example.zhao.ui.common.Mdialog;
import com.example.zhao.utils.ImageLoador;
import com.example.zhao.utils.JsonParse.JsonParseControll;
import com.example.zhao.utils.http.HttpControll;
import com.garrebex.zhao1.R;
import com.loopj.android.http.RequestParams;

public class TalentSaleDetailActivity extends BaseActivity implements
		View.OnClickListener {
	private Context mContext;

	private ImageView imgV_photo;
	private TextView tv_name, tv_job, tv_salary, tv_introduce, tv_title,tv_phone;
	private Button btn_back;
	private SaleDetail info;
	/**
	 * getClass() returns the runtime class, so the action below is the concrete activity's class
	 * name followed by the same URL constant that requestSale posts to.
	 */
	private String className = getClass().getName();
	private String url_sale = className + UrlConstants.TALENTSALEDETAILS;
	private String id = "";
	BroadcastReceiver receiver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_talent_sale_detail);
		initView();
		requestSale();
		Mdialog.show(mContext);
	}

	@Override
	protected void initView() {
		mContext = this;
		// getExtras() returns null when the intent carries no extras, so this screen must be
		// started with an "id" string extra.
		id = this.getIntent().getExtras().getString("id");
		tv_title = (TextView) findViewById(R.id.tv_titlechild);
		btn_back = (Button) findViewById(R.id.btn_titlechild_back);
		btn_back.setOnClickListener(this);
		imgV_photo = (ImageView) findViewById(R.id.imgV_talent_detail);
		tv_name = (TextView) findViewById(R.id.tv_talentDetail_name);
		tv_job = (TextView) findViewById(R.id.tv_talentDetail_job);
		tv_salary = (TextView) findViewById(R.id.tv_talentDetail_price);
		tv_introduce = (TextView) findViewById(R.id.tv_talentDetail_introduce);
		tv_phone = (TextView) findViewById(R.id.tv_talentDetail_phone);
	}

	public void instanceView() {
		// info must already be set; handleSale calls this only right after parsing a successful
		// response.
		ImageLoador.displayWithRotation(info.getImgSrc(), imgV_photo);
		tv_name.setText("姓　　名: " + info.getName());
		tv_job.setText("职　　位: " + info.getJob());
		tv_salary.setText("要求薪资: " + info.getSalary());
		tv_introduce.setText("个人简介: " + info.getResume());
		tv_phone.setText("推荐电话　\n" + info.getPhone());
	}

	public void requestSale() {
		RequestParams params = new RequestParams();
		params.put("id", id);
		HttpControll.newInstance().post(mContext,
				UrlConstants.TALENTSALEDETAILS, params);
	}

	public void handleSale(Bundle bundle) {
		// A code other than 0 leaves info and the views untouched, but the dialog is still
		// dismissed below.
		int code = bundle.getInt("code");
		String data = bundle.getString("data");
		if (code == 0) {
			info = JsonParseControll.getInstance().parseTalentSaleDetail(data);
			instanceView();
		}
		Mdialog.dismiss();
	}

	@Override
	protected void registerReceiver() {
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(url_sale);
		receiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				if (intent.getAction().equals(url_sale)) {
					handleSale(intent.getExtras());
				}
			}
		};
		// Context.RECEIVER_NOT_EXPORTED exists from API 33, so only those versions register the
		// receiver as not exported; older versions use the two-argument form.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(receiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(receiver, intentFilter);
		}
	}

	@Override
	protected void unregisterReceiver() {
		unregisterReceiver(receiver);
	}

	@Override
	public void onClick(View v) {
		finish();
	}

}
