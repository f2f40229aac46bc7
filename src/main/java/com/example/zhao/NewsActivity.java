/*
 * Shows news in a paged list that can be refreshed by pulling. Each page is requested by posting
 * currentPage to the news URL, and a receiver on an action made of this class's name and that URL
 * passes the reply to handleNews. On code 0, handleNews stores totalPages, clears the list for
 * page 1 or appends for later pages, then resets the list state and passes it both page counts.
 * Refresh returns to page 1; load-more advances the page, and a failed load-more steps it back.
 * Tapping an item opens NewsDetailActivity with that item.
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

import com.example.zhao.XListview.XListView;
import com.example.zhao.adapter.NewsListAdapter;
import com.example.zhao.constant.UrlConstants;
import com.example.zhao.entity.NewsList;
import com.example.zhao.ui.base.BaseActivity;
import com.example.zhao.ui.common.Mtoast;
import com.example.zhao.utils.JsonParse.JsonParseControll;
import com.example.zhao.utils.http.HttpControll;
import com.garrebex.zhao1.R;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;

public class NewsActivity extends BaseActivity implements AdapterView.OnItemClickListener ,XListView.IXListViewListener
{
	private String className = getClass().getName();
	private Context mContext;
	/**
	 * Built during field initialization; this works because className is declared and initialized
	 * above it.
	 */
	private String urlNews = className+UrlConstants.NEWSLIST;
	private int currentPage = 1;
	private int totalPages = 1;
	private BroadcastReceiver receiver;
	private NewsListAdapter adapter;
	private XListView xListView;
	/**
	 * Created once in initView and handed to the adapter; handleNews only clears and appends it,
	 * never replaces it.
	 */
	private ArrayList<NewsList> infos;
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_news);
		initView();
		requestNews();
	}

	@Override
	protected void initView()
	{
		mContext = this;
		xListView = (XListView) findViewById(R.id.list_news);
		infos = new ArrayList<NewsList>();
		adapter = new NewsListAdapter(mContext, infos);
		xListView.setAdapter(adapter);
		xListView.setOnItemClickListener(this);
		xListView.setRefreshing();
		xListView.setXListViewListener(this);
	}
	
	public void requestNews(){
		RequestParams params = new RequestParams();
		params.put("currentPage", currentPage+"");
		HttpControll.newInstance().post(mContext, UrlConstants.NEWSLIST, params);
	}
	
	public void handleNews(Bundle bundle){
		int code = bundle.getInt("code");
		String data = bundle.getString("data");
		if(code == 0){
			// A totalPages of 0 means the server has no items; the divider is reset for that case
			// and a toast is shown.
			totalPages = bundle.getInt("totalPages");
			if(totalPages == 0){
				xListView.resetDivider(true);
				Mtoast.show(mContext,"找不到数据");
			}else{
				xListView.resetDivider(false);
			}
			// Page 1 replaces the earlier items; later pages append, so loading page 3 after page
			// 2 adds page 3's items after the existing ones.
			if(currentPage == 1){
				infos.clear();
			}
			infos.addAll(JsonParseControll.getInstance().parseNews(data));
		}else{
			Mtoast.show(mContext);
			// Undoes onLoadMore's increment so the next load-more asks for the same page again;
			// page 1 is never lowered.
			if (currentPage > 1) {
				currentPage--;
			}
		}
		
		xListView.resetState();
		// Runs on both paths with the counts as they stand after any rollback above.
		xListView.IsPullEnable(totalPages,currentPage);
	}
	
	
	@Override
	protected void registerReceiver()
	{
		IntentFilter filter = new IntentFilter();
		filter.addAction(urlNews);
		receiver = new BroadcastReceiver()
		{
			
			@Override
			public void onReceive(Context context, Intent intent)
			{
				if(intent.getAction().equals(urlNews)){
					handleNews(intent.getExtras());
				}
			}
		};
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(receiver,filter);
		}
	}

	@Override
	protected void unregisterReceiver()
	{
		unregisterReceiver(receiver);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// position 0 is the list header
		if(position > 0){
			// Subtracts one because position 0 is the header, so row 1 maps to infos index 0.
			jump(position-1);
		}
	}
	
	private void jump(int position){
		Intent intent = new Intent(mContext,NewsDetailActivity.class);
		intent.putExtra("newsInfo", infos.get(position));
		startActivity(intent);
		overridePendingTransition(R.anim.splash_fade_in,R.anim.splash_fade_out);
	}

	@Override
	public void onRefresh()
	{
		// Resetting to page 1 makes handleNews clear the old items before adding the new ones.
		currentPage = 1;
		requestNews();
	}

	@Override
	public void onLoadMore()
	{
		// Advanced before the request; handleNews rolls it back if the reply fails.
		currentPage++;
		requestNews();
	}

}
