/*
 * Shows one dish's details in a list header above its paged comments, with previous and next
 * buttons that step through the dishes FoodChildActivity loaded. The dish is always looked up in
 * FoodChildActivity.infos by currentIndex, so that list must still hold its rows while this screen
 * is open. Loading runs in two steps: requestFood posts the detail request, and only a successful
 * detail reply makes handleFood fill the header and call requestComment, whose reply handleComment
 * pages into comments. One receiver tells the two replies apart by their action.
 */
package com.example.zhao;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Paint;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.zhao.XListview.XListView;
import com.example.zhao.adapter.CommentListAdapter;
import com.example.zhao.constant.UrlConstants;
import com.example.zhao.entity.FoodComment;
import com.example.zhao.entity.FoodInfo;
import com.example.zhao.entity.FoodList;
import com.example.zhao.ui.base.BaseActivity;
import com.example.zhao.ui.common.Mdialog;
import com.example.zhao.ui.common.Mtoast;
import com.example.zhao.utils.ImageLoador;
import com.example.zhao.utils.JsonParse.JsonParseControll;
import com.example.zhao.utils.http.HttpControll;
import com.garrebex.zhao1.R;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;

public class FoodDetailActivity extends BaseActivity implements View.OnClickListener,XListView.IXListViewListener {
	private String className = this.getClass().getName();
	private Context mContext;
	private Button btn_back,btn_previous,btn_collect,btn_next;
	private BroadcastReceiver receiver;
	/**
	 * Each action is this class's name joined to a URL constant, one for the detail reply and one
	 * for the comment reply.
	 */
	private String foodUrl = className+UrlConstants.FOODDETAILS;
	private String commentUrl = className+UrlConstants.FOODCOMMENTS;
	private TextView tv_title,tv_orgin,tv_do;
	private ImageView imgV_photo;
	private XListView xListView;
	private CommentListAdapter adapter;
	private View headerView;
	
	private FoodList foodRoot;
	private FoodInfo foodInfo;
	private ArrayList<FoodComment> comments;
	
	/**
	 * Index into FoodChildActivity.infos of the dish on screen; previous and next move it, and
	 * clickN keeps it in range.
	 */
	private int currentIndex = 0;
	/**
	 * Comment page last requested; details themselves are not paged.
	 */
	private int currentPage = 1;
	private int totalPages = 1;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_food_detail);
		initView();
		requestFood();
	}

	@Override
	protected void initView() {
		// Only the index extra is read; the dish comes from the shared list, so the index must lie
		// within it.
		currentIndex = getIntent().getIntExtra("currentIndex", 0);
		foodRoot = FoodChildActivity.infos.get(currentIndex);
		mContext = this;
		tv_title = (TextView) findViewById(R.id.tv_titlechild);
		btn_back = (Button) findViewById(R.id.btn_titlechild_back);
		btn_previous = (Button) findViewById(R.id.btn_foodDetails_previous);
		btn_collect = (Button) findViewById(R.id.btn_foodDetails_share);
		btn_next = (Button) findViewById(R.id.btn_foodDetails_next);
		xListView = (XListView) findViewById(R.id.list_food_coment);
		headerView = LayoutInflater.from(mContext).inflate(R.layout.list_fooddetail_top, null);
		tv_orgin = (TextView) headerView.findViewById(R.id.tv_fooddetail_orgin);
		tv_do = (TextView) headerView.findViewById(R.id.tv_fooddetail_do);
		imgV_photo = (ImageView) headerView.findViewById(R.id.imgV_foodDetails_photo);
		
		btn_back.setOnClickListener(this);
		btn_previous.setOnClickListener(this);
		btn_collect.setOnClickListener(this);
		btn_next.setOnClickListener(this);
		
		tv_title.setText(foodRoot.getName());
		tv_orgin.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		tv_do.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		comments = new ArrayList<FoodComment>();
		
		
		xListView.addHeaderView(headerView);
		adapter = new CommentListAdapter(mContext, comments);
		xListView.setAdapter(adapter);
		
		// Hidden until instanceView has detail content to put in it.
		headerView.setVisibility(View.GONE);
		xListView.setPullRefreshEnable(true);
		xListView.resetDivider(true);
		xListView.setXListViewListener(this);
	}
	
	public void instanceView(){
		headerView.setVisibility(View.VISIBLE);
		
		tv_title.setText(foodInfo.getName());
		tv_orgin.setText(foodInfo.getMaterial());
		tv_do.setText(foodInfo.getCook());
		ImageLoador.displayWithRotation(foodInfo.getImgSrc(), imgV_photo);
	}

	public void requestFood(){
		// Looked up again on each request because previous and next change currentIndex.
		foodRoot = FoodChildActivity.infos.get(currentIndex);
		// The loading dialog shown here is closed in handleFood whatever the reply code.
		Mdialog.show(mContext);
		RequestParams params = new RequestParams();
		params.put("id", foodRoot.getId());
		HttpControll.newInstance().post(mContext, UrlConstants.FOODDETAILS,params);
	}
	
	public void handleFood(Bundle bundle) {
		int code = bundle.getInt("code");
		String data = bundle.getString("data");
		if (code == 0) {
			foodInfo = JsonParseControll.getInstance()
				.parseCaiXiDetail(data);
			instanceView();

			// Comments are asked for only after the details load, using the current page; clickN
			// and onRefresh set it to 1 before this runs.
			requestComment();
		}else{
			Mtoast.show(mContext);
			// On failure no comment request follows, so the list's pull state is reset here
			// instead.
			xListView.resetState();
		}
		Mdialog.dismiss();
	}
	
	public void requestComment(){
		foodRoot = FoodChildActivity.infos.get(currentIndex);
		RequestParams params = new RequestParams();
		// The dish id is sent under caipuId, unlike the caixiId key the category list uses.
		params.put("caipuId", foodRoot.getId());
		params.put("currentPage", currentPage + "");
		HttpControll.newInstance().post(mContext, UrlConstants.FOODCOMMENTS,params);
	}
	
	/**
	 * Same paging rules as the dish list: page 1 replaces the comments, later pages append, and a
	 * failed load-more steps currentPage back by one.
	 */
	public void handleComment(Bundle bundle) {
		int code = bundle.getInt("code");
		String data = bundle.getString("data");
		if (code == 0) {
			totalPages = bundle.getInt("totalPages");
			if(totalPages ==0){
				xListView.resetDivider(true);
			}else{
				xListView.resetDivider(false);
			}
			if(currentPage == 1)
				comments.clear();
			comments.addAll(JsonParseControll.getInstance()
					.parseFoodComments(data));
			adapter.notifyDataSetChanged();
		}else{
			Mtoast.show(mContext);
			if (currentPage > 1) {
				currentPage--;
			}
		}
		xListView.resetState();
		xListView.IsPullEnable(totalPages, currentPage);
	}

	@Override
	protected void registerReceiver() {
		IntentFilter filter = new IntentFilter();
		filter.addAction(foodUrl);
		filter.addAction(commentUrl);
		receiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				// One receiver serves both requests; the action decides which handler gets the
				// extras.
				if(intent.getAction().equals(foodUrl))
					handleFood(intent.getExtras());
				else if(intent.getAction().equals(commentUrl))
					handleComment(intent.getExtras());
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

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if(id == btn_back.getId()){
			finish();
			overridePendingTransition(R.anim.splash_fade_in,R.anim.splash_fade_out);
		}
		else if(id == btn_previous.getId()){
			// The index moves first and clickN clamps it; with 5 dishes, next at index 4 gives 5,
			// which clickN resets to 4 with a toast and no request.
			currentIndex--;
			clickN();
		}else if(id == btn_collect.getId()){
			
		}else if(id == btn_next.getId()){
			currentIndex++;
			clickN();
		}
	}

	public void clickN(){
		// Out-of-range moves are undone and send no request, so the dish on screen stays the same.
		if(currentIndex<0){
			currentIndex = 0;
			Mtoast.show(mContext,"已经到第一页了");
		}
		else if(currentIndex >=FoodChildActivity.infos.size()){
			currentIndex = FoodChildActivity.infos.size()-1;
			Mtoast.show(mContext,"已经到最后一页了");
		}
		else{
			// comments of the newly shown dish start from the first page
			currentPage = 1;
			requestFood();
		}
	}
	
	@Override
	public void onRefresh() {
		// Reloads the details, which chains a comment request from page 1.
		currentPage = 1;
		requestFood();
	}

	@Override
	public void onLoadMore() {
		// Only the next comment page is fetched; the header stays as it is.
		currentPage++;
		requestComment();
	}
}
