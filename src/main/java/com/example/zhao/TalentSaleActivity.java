/*
 * Paged list screen: requestSale posts the current page number, and the receiver, matching the
 * class-name-prefixed URL action, passes the reply to handleSale. handleSale parses it into infos,
 * the list the adapter was built with. Pull-to-refresh resets to page 1 and load-more advances one
 * page. Tapping a row opens TalentSaleDetailActivity with that entry's id.
 */
package com.example.zhao;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import com.example.zhao.XListview.XListView;
import com.example.zhao.adapter.TalentSaleAdapter;
import com.example.zhao.constant.UrlConstants;
import com.example.zhao.entity.TalentSaleList;
import com.example.zhao.ui.base.BaseActivity;
import com.example.zhao.ui.common.Mtoast;
import com.example.zhao.utils.JsonParse.JsonParseControll;
import com.example.zhao.utils.http.HttpControll;
import com.garrebex.zhao1.R;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;

public class TalentSaleActivity extends BaseActivity implements
		View.OnClickListener,XListView.IXListViewListener,AdapterView.OnItemClickListener{
	private Context mContext;
	private BroadcastReceiver receiver;

	private TextView tv_title,tv_noMessage;
	private Button btn_back;
	private XListView xListView;
	private TalentSaleAdapter adapter;

	private String className = getClass().getName();
	private String url_sale = className+UrlConstants.TALENTSALE;
	
	/**
	 * currentPage is the page last requested; totalPages is replaced by each successful reply.
	 */
	private int currentPage = 1,totalPages = 1;
	
	private ArrayList<TalentSaleList> infos;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_talent_sale);
		initView();
		// The first page is requested at once; onRefresh and onLoadMore reuse the same call after
		// changing currentPage.
		requestSale();
	}

	@Override
	protected void initView() {
		mContext = this;
		tv_title = (TextView) findViewById(R.id.tv_titlechild);
		tv_noMessage = (TextView) findViewById(R.id.tv_market_noMessage);
		btn_back = (Button) findViewById(R.id.btn_titlechild_back);

		tv_title.setText("名厨");
		
		btn_back.setOnClickListener(this);
		
		xListView = (XListView) findViewById(R.id.list_talentSale);
		infos = new ArrayList<TalentSaleList>();
		adapter = new TalentSaleAdapter(mContext, infos);
		xListView.setAdapter(adapter);
		xListView.setRefreshing();
		xListView.setOnItemClickListener(this);
		xListView.setXListViewListener(this);
	}

	public void requestSale(){
		RequestParams params = new RequestParams();
		params.put("currentPage",currentPage+"");
		HttpControll.newInstance().post(mContext,UrlConstants.TALENTSALE,params);
	}
	public void handleSale(Bundle bundle){
		int code = bundle.getInt("code");
		String data = bundle.getString("data");
		if (code == 0) {
			// A total of 0 means no results: the divider is reset and a toast is shown, yet the
			// returned data is still parsed below.
			totalPages = bundle.getInt("totalPages");
			if(totalPages == 0){
				xListView.resetDivider(true);
				Mtoast.show(mContext, "找不到数据");
			}else{
				xListView.setHeaderDividersEnabled(false);
				xListView.setFooterDividersEnabled(true);
			}
			// Page 1 replaces the list; later pages append to it.
			if(currentPage == 1){
				infos.clear();
			}
			infos.addAll(JsonParseControll.getInstance().parseTalentSaleList(data));
			// Lets XListView decide from the two counts whether more pages can be pulled.
			xListView.IsPullEnable(totalPages,currentPage);
		}else {
			Mtoast.show(mContext);
			// Rolls back the increment made by onLoadMore so the next attempt asks for the same
			// page. For example, a failed request for page 3 leaves currentPage at 2, and the next
			// load-more asks for 3 again.
			if (currentPage > 1) {
				currentPage--;
			}
		}
		// Ends the refresh or load-more state in both outcomes.
		xListView.resetState();
	}
	@Override
	protected void registerReceiver() {
		IntentFilter filter = new IntentFilter();
		filter.addAction(url_sale);
		receiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				if (intent.getAction().equals(url_sale)) {
					handleSale(intent.getExtras());
				}
			}
		};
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
	 * Only the back button is registered with this listener, so any click here closes the screen.
	 */
	@Override
	public void onClick(View v) {finish();
	}
	@Override
	public void onRefresh() {
		currentPage = 1;
		requestSale();
	}
	@Override
	public void onLoadMore() {
		currentPage++;
		requestSale();
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Position 0 is not a data row, so it is ignored, and row n maps to infos entry n-1.
		if (position>0) {
			Intent intent = new Intent(mContext, TalentSaleDetailActivity.class);
			intent.putExtra("id",infos.get(position-1).getId());
			startActivity(intent);
		}
		
	}

}
