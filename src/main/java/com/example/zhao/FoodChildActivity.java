/*
 * Shows a paged list of dishes for the category passed in the "foodRoot" extra, and opens a detail
 * screen when a row is tapped. onCreate builds the views and sends the first page request. Replies
 * arrive as broadcasts whose action is this class's name joined to the list URL constant, and
 * handleFood merges them into the static infos list that the adapter wraps. Refresh resets to page
 * 1 and load-more moves to the next page, so currentPage names the page last asked for.
 * FoodDetailActivity reads infos directly by index.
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
import com.example.zhao.adapter.FoodRootAdapter;
import com.example.zhao.constant.UrlConstants;
import com.example.zhao.entity.FoodList;
import com.example.zhao.ui.base.BaseActivity;
import com.example.zhao.ui.common.Mtoast;
import com.example.zhao.utils.JsonParse.JsonParseControll;
import com.example.zhao.utils.http.HttpControll;
import com.garrebex.zhao1.R;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;

public class FoodChildActivity extends BaseActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener,XListView.IXListViewListener {
	private String className = this.getClass().getName();
	private Context mContext;
	private Button btn_back;
	private BroadcastReceiver receiver;
	/**
	 * Putting the runtime class name in front keeps this action apart from one built the same way
	 * by another class for the same URL constant.
	 */
	private String foodUrl = className + UrlConstants.FOODCHILD_LIST;
	private TextView tv_title;
	private XListView xListView;

	private FoodRootAdapter adapter;
	private FoodList foodRoot;

	/**
	 * Static so FoodDetailActivity can read the loaded rows by index; it is recreated in initView
	 * and cleared in onDestroy.
	 */
	public static ArrayList<FoodList> infos;
	
	private int currentPage = 1;
	private int totalPages = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_food_child);
		initView();
		requestFood();
	}

	@Override
	protected void initView() {
		// The category must arrive as a Serializable "foodRoot" extra; its name titles the screen
		// and its id goes into every page request.
		foodRoot = (FoodList) getIntent().getSerializableExtra("foodRoot");
		mContext = this;
		tv_title = (TextView) findViewById(R.id.tv_titlechild);
		btn_back = (Button) findViewById(R.id.btn_titlechild_back);
		xListView = (XListView) findViewById(R.id.list_food_child);
		tv_title.setText(foodRoot.getName());

		infos = new ArrayList<FoodList>();
		adapter = new FoodRootAdapter(mContext, infos);
		xListView.setAdapter(adapter);

		btn_back.setOnClickListener(this);
		xListView.setOnItemClickListener(this);
		
		xListView.setXListViewListener(this);
		xListView.setRefreshing();
	}

	public void requestFood() {
		RequestParams params = new RequestParams();
		params.put("caixiId", foodRoot.getId());
		// The page number is sent as a string, e.g. "2" after one load-more from the first page.
		params.put("currentPage", currentPage + "");
		HttpControll.newInstance().post(mContext, UrlConstants.FOODCHILD_LIST,
				params);
	}

	/**
	 * Reads code, data and totalPages from a reply. On code 0, page 1 replaces the rows and later
	 * pages are appended. On any other code it shows a toast and undoes a failed load-more, e.g.
	 * page 3 falls back to 2 so the next load-more asks for 3 again.
	 */
	public void handleFood(Bundle bundle) {
		int code = bundle.getInt("code");
		String data = bundle.getString("data");
		if (code == 0) {
			totalPages = bundle.getInt("totalPages");
			// Zero pages means the category has no dishes, so a toast is shown besides the divider
			// change.
			if(totalPages ==0){
				xListView.resetDivider(true);
				Mtoast.show(mContext,"找不到数据");
			}else{
				xListView.resetDivider(false);
			}
			if(currentPage == 1)
				infos.clear();
			infos.addAll(JsonParseControll.getInstance()
					.parseCaiXi(data));
		} else {
			Mtoast.show(mContext);
			if (currentPage > 1) {
				currentPage--;
			}
		}
		xListView.resetState();
		// Paging is re-enabled from the latest totalPages and currentPage whether or not the
		// request succeeded.
		xListView.IsPullEnable(totalPages, currentPage);
	}

	@Override
	protected void registerReceiver() {
		IntentFilter filter = new IntentFilter();
		filter.addAction(foodUrl);
		receiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				if (intent.getAction().equals(foodUrl))
					handleFood(intent.getExtras());
			}
		};
		// From Android 13 a runtime receiver must declare whether it is exported; not exported
		// limits it to broadcasts from this app.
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
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Row 0 has no entry in infos, so positions shift down by one; tapping position 3 opens
		// infos index 2.
		if (position > 0)
			jump(position - 1);
	}

	private void jump(int i) {
		Intent intent = new Intent(mContext, FoodDetailActivity.class);
		intent.putExtra("foodRoot", infos.get(i));
		// The detail screen looks dishes up in infos by this index, so the index matters as much
		// as the item.
		intent.putExtra("currentIndex", i);
		startActivity(intent);
		overridePendingTransition(R.anim.splash_fade_in,
				R.anim.splash_fade_out);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == btn_back.getId())
			finish();
	}

	@Override
	public void onRefresh() {
		currentPage = 1;
		requestFood();
	}

	@Override
	public void onLoadMore() {
		currentPage++;
		requestFood();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		infos.clear();
	}
}
