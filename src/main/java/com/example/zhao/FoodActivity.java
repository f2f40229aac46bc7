/*
 * Shows a paged pull-to-refresh list of food entries and opens FoodChildActivity for the tapped
 * one. onCreate requests page 1 through HttpControll. The reply comes back as a broadcast whose
 * action is the class name plus the food list URL, and handleFood merges it into infos. onRefresh
 * and onLoadMore set currentPage before each request, and handleFood reads it to choose between
 * replacing and appending.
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

public class FoodActivity extends BaseActivity implements AdapterView.OnItemClickListener, XListView.IXListViewListener{
    private Context mContext;
    private XListView xListView;
    private FoodRootAdapter adapter;
    private ArrayList<FoodList> infos;

    private String className = getClass().getName();
    /**
     * The receiver filters on this string, so it must equal the action of the reply broadcast.
     */
    private String foodUrl =className + UrlConstants.FOODROOT_LIST;

    /**
     * One-based page to request next; onRefresh resets it, onLoadMore raises it, and handleFood
     * lowers it again when a later page fails.
     */
    private int currentPage = 1;
    private int totalPages = 1;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_food);
        initView();
        requestFood();
    }
    @Override
    public void initView() {
        mContext = this;
        
        xListView = (XListView) findViewById(R.id.list_food_root);
        infos = new ArrayList<FoodList>();
        adapter = new FoodRootAdapter(mContext, infos);
        xListView.setAdapter(adapter);
        xListView.setOnItemClickListener(this);
        xListView.setXListViewListener(this);
        xListView.setRefreshing();
    }

    /**
     * Appends one empty FoodList and redraws the list.
     */
    public void initData() {
    	FoodList foodRoot = new FoodList();
        infos.add(foodRoot);
        adapter.notifyDataSetChanged();
    }
    public void requestFood() {
    	RequestParams params = new RequestParams();
        params.put("currentPage", currentPage + "");
        HttpControll.newInstance().post(mContext,UrlConstants.FOODROOT_LIST, params);
    }
    public void handleFood(Bundle bundle){
    	int code = bundle.getInt("code");
		String data = bundle.getString("data");
		if (code == 0) {
			// Bundle.getInt gives 0 when the key is absent, which is treated the same as no data.
			totalPages = bundle.getInt("totalPages");
            if (totalPages == 0) {
                xListView.resetDivider(true);
                Mtoast.show(mContext, "找不到数据");
            } else {
                xListView.resetDivider(false);
            }
            // Example: with pages 1 and 2 shown, a refresh sets currentPage to 1 and this reply
            // clears both pages before adding the new first page; a page-2 reply is appended after
            // page 1 instead.
            if (currentPage == 1) {
                infos.clear();
            }
            // Parsing runs even when totalPages is 0, so whatever the data field holds is still
            // appended.
            infos.addAll(JsonParseControll.getInstance().parseCaiXi(data));
		} else {
			Mtoast.show(mContext);
			// A failed later page rolls currentPage back so the next load more asks for the same
			// page again; page 1 never drops below 1.
			if (currentPage > 1) {
				currentPage--;
			}
		}
		// Runs after success and failure alike, stopping the pull indicator and passing the
		// current page and total to IsPullEnable.
		xListView.resetState();
        xListView.IsPullEnable(totalPages, currentPage);
    }

    @Override
    protected void registerReceiver() {
    	IntentFilter filter = new IntentFilter();
		filter.addAction(foodUrl);
		receiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				if(intent.getAction().equals(foodUrl)){
					handleFood(intent.getExtras());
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

    private BroadcastReceiver receiver;

    @Override
    protected void unregisterReceiver() {
        unregisterReceiver(receiver);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Row 0 is not a food entry, so row n opens infos index n-1.
        if (position > 0) {
            jump(position - 1);
        }
    }

    /**
     * @param i 下标
     */
    private void jump(int i) {
    	Intent intent = new Intent(mContext, FoodChildActivity.class);
    	// The whole FoodList entry travels as an extra, which putExtra accepts only because
    	// FoodList is Serializable or Parcelable.
    	intent.putExtra("foodRoot", infos.get(i));
        startActivity(intent);
        this.overridePendingTransition(R.anim.splash_fade_in, R.anim.splash_fade_out);
    }
	@Override
	public void onRefresh() {
		// Restarting at page 1 makes handleFood clear the list when the reply arrives.
		currentPage = 1;
        requestFood();
	}
	@Override
	public void onLoadMore() {
		// The counter moves before the request and is rolled back if the request fails.
		currentPage++;
        requestFood();
	}
}
