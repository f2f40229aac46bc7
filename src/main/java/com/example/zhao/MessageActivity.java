/*
 * Lists message posts from a server with paging and filters chosen from popup lists, under an ad
 * pager that slides itself. Each request goes out through HttpControll, and a reply is matched by
 * its broadcast action against this class's name plus a URL constant, then routed to
 * handleMessage, handlePopurListInfo or handleAd. The filter fields, currentPage and totalPages
 * are shared state that requestMessage reads on every call. selectTab records which popup is open
 * and decides what choiceItem does with a picked name. initPagerView sizes the pager and its
 * indicator from ads_url, so it runs only after the ads are stored.
 */
package com.example.zhao;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.example.zhao.XListview.XListView;
import com.example.zhao.adapter.AdPagerAdapter;
import com.example.zhao.adapter.MessageRootAdapter;
import com.example.zhao.constant.UrlConstants;
import com.example.zhao.dao.UserDao;
import com.example.zhao.entity.AdInfos;
import com.example.zhao.entity.MessageList;
import com.example.zhao.entity.NormalInfo;
import com.example.zhao.jazzviewpager.JazzyViewPager;
import com.example.zhao.ui.base.BaseActivity;
import com.example.zhao.ui.common.CityPopurWindow;
import com.example.zhao.ui.common.Mdialog;
import com.example.zhao.ui.common.MpopurWindow;
import com.example.zhao.ui.common.Mtoast;
import com.example.zhao.utils.JsonParse.JsonParseControll;
import com.example.zhao.utils.ScreenUtils;
import com.example.zhao.utils.http.HttpControll;
import com.garrebex.zhao1.R;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;

/**
 * 信息主业面
 */
public class MessageActivity extends BaseActivity implements View.OnClickListener,AdapterView.OnItemClickListener,XListView.IXListViewListener,AdapterView.OnItemLongClickListener{

	/**
	 * bmpW is the indicator's step width, and currIndex is the last selected ad page;
	 * MyPagerListener animates from one to the other.
	 */
	private int bmpW, currIndex = 0;
	private Context mContext;
	/**
	 * The receiver compares each incoming action with these strings to decide which handler runs.
	 */
	private String className = getClass().getName();
	private String adUrl = className + UrlConstants.GETAD;
	private String messageUrl = className + UrlConstants.MESSAGEROOT_LIST;
	private String provinceUrl = className + UrlConstants.GETPROVINCE;
	private String jobUrl = className + UrlConstants.GETJOBMESSAGE;
	private String salaryUrl = className + UrlConstants.GETSALARY;
	private String caixiUrl = className + UrlConstants.GETALLCAIXI;
	private String messagekeyUrl = className + UrlConstants.GETMESSAGEBYKEY;
	private String cityUrl = className + UrlConstants.GETCITY;
	/**
	 * currentPage is the page last requested; totalPages comes from the last successful reply, and
	 * IsPullEnable uses both.
	 */
	private int currentPage= 1;
	private int totalPages = 1;
	/**
	 * An empty string means "no filter"; type becomes "0" or "1" in choiceItem.
	 */
	private String type = "";
	private String province = "";
	private String city  ="";
	private String job = "";
	private String salary = "";
	private String caixi = "";
	private ArrayList<MessageList> infos ;
	/**
	 * popurInfo holds the fixed type options; the other lists cache fetched choices, and an empty
	 * one makes its tab fetch again.
	 */
	private ArrayList<NormalInfo> popurInfo;
	private ArrayList<NormalInfo> provinceInfos;
	private ArrayList<NormalInfo> cityInfos;
	private ArrayList<NormalInfo> jobInfos;
	private ArrayList<NormalInfo> salaryInfos;
	private ArrayList<NormalInfo> caixiInfos;
	private ArrayList<AdInfos> ads_url;
	private MpopurWindow mpopurWindow;
	private CityPopurWindow cityPopurWindow;
	/**
	 * Values 1 to 5 match the five top buttons; 6 means the city list opened after a province was
	 * picked.
	 */
	public int selectTab = 0;
	private Button btn_item1,btn_item2,btn_item3,btn_item4,btn_item5;
	private JazzyViewPager viewPager;
	private TextView tv_indicate;
	public XListView xListView;
	private MessageRootAdapter adapter;
	private BroadcastReceiver receiver;
	private AdPagerAdapter pagerAdapter;
	private ImageView[] ads_image;
	private ViewGroup pagerParent;
	private Handler mHandler;
	private ProgressBar pBar;
	/**
	 * Decides which request onRefresh and onLoadMore repeat; requestMessageByKey sets it, and
	 * requestMessage and choiceItem clear it.
	 */
	private boolean isKeySearch = false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_message);
		initView();
		// The list request and the ad request go out here; their replies come back through the
		// receiver.
		onRefresh();
		requestAd();
	}
	@Override
	protected void initView() {
		mContext = this;
		
		xListView = (XListView)findViewById(R.id.list_message_root);
		infos = new ArrayList<MessageList>();
		adapter = new MessageRootAdapter(mContext, infos);
		xListView.setOnItemClickListener(MessageActivity.this);
		xListView.setAdapter(adapter);
		xListView.setXListViewListener(MessageActivity.this);
		// Shows the refreshing state until the first reply calls resetState.
		xListView.setRefreshing();
		// The progress bar belongs to the parent activity's layout, so this screen must be hosted
		// inside a parent; otherwise getParent() is null and this line throws.
		pBar = (ProgressBar)getParent().findViewById(R.id.proB_title);
		btn_item1 = (Button)findViewById(R.id.btn_tab_top1);
		btn_item2 = (Button)findViewById(R.id.btn_tab_top2);
		btn_item3 = (Button)findViewById(R.id.btn_tab_top3);
		btn_item4 = (Button)findViewById(R.id.btn_tab_top4);
		btn_item5 = (Button)findViewById(R.id.btn_tab_top5);
		btn_item1.setOnClickListener(this);
		btn_item2.setOnClickListener(this);
		btn_item3.setOnClickListener(this);
		btn_item4.setOnClickListener(this);
		btn_item5.setOnClickListener(this);
		viewPager = (JazzyViewPager)findViewById(R.id.viewpager_head);
		tv_indicate = (TextView)findViewById(R.id.tv_indicate);
		mpopurWindow = new MpopurWindow(mContext);
		cityPopurWindow = new CityPopurWindow(mContext);
		popurInfo = new ArrayList<NormalInfo>();
		provinceInfos = new ArrayList<NormalInfo>();
		cityInfos = new ArrayList<NormalInfo>();
		jobInfos = new ArrayList<NormalInfo>();
		salaryInfos = new ArrayList<NormalInfo>();
		caixiInfos = new ArrayList<NormalInfo>();
		pagerParent = (ViewGroup)findViewById(R.id.viewpagerParent);
		ads_url = new ArrayList<AdInfos>();
		viewPager.setTransitionEffect(JazzyViewPager.TransitionEffect.CubeOut);
        viewPager.setOnPageChangeListener(new MyPagerListener());
        // ads_url starts with one entry, and handleAd keeps one when the reply has no ads, so its
        // size is always at least 1.
        AdInfos info =  new AdInfos();
        ads_url.add(info);
		}
	/**
	 * Rebuilds the ad pager from ads_url, with one inflated ImageView per ad. The indicator bar is
	 * hidden for a single ad and shown for several.
	 */
	public void initPagerView(){
		if(ads_url.size()>1){
			tv_indicate.setVisibility(View.VISIBLE);
		}else{
			tv_indicate.setVisibility(View.GONE);
		}
		ads_image = new ImageView[ads_url.size()];

		for(int i =0;i<ads_url.size();i++){
			ads_image[i] = (ImageView)LayoutInflater.from(mContext).inflate(R.layout.imagead, null);
		}

		// The indicator's width is the screen width split evenly across the ads; for example, 1080
		// px over 3 ads gives 360 px.
		LinearLayout.LayoutParams indicatorParams = new LinearLayout.LayoutParams(ScreenUtils.ScreenWidth(mContext)/ads_url.size(), ScreenUtils.dip2px(mContext, 4));
		tv_indicate.setLayoutParams(indicatorParams);
		pagerAdapter = new AdPagerAdapter(mContext, ads_image, ads_url,viewPager,pagerParent);
		viewPager.setAdapter(pagerAdapter);
		// bmpW is the indicator's width, the step it moves by per page.
		bmpW = ScreenUtils.ScreenWidth(MessageActivity.this)/ads_url.size();
		mHandler = new Handler(new Handler.Callback() {

			@Override
			public boolean handleMessage(Message msg) {
				// Message 1 slides to the next ad and re-queues itself every 2000 ms after the
				// first 5000 ms delay. Any other what value is left unhandled.
				if(msg.what==1){
					slidePagerView();
					mHandler.sendEmptyMessageDelayed(1, 2000);
					return true;
				}else{
					return false;
				}
			}
		});
		// Auto-sliding starts only when there is more than one ad to move between.
		if(ads_url.size()>1){
			mHandler.sendEmptyMessageDelayed(1, 5000);
		}

	}
	/**
	 * The list is cleared first, so opening the type tab again does not add the two options twice.
	 */
	public void initTypeData(){
		popurInfo.clear();
		NormalInfo info1 = new NormalInfo();
		info1.setId("0");
		info1.setName("个人");
		NormalInfo info2 = new NormalInfo();
		info2.setId("1");
		info2.setName("企业");
		popurInfo.add(info1);
		popurInfo.add(info2);
	}
	/**
	 * Sends every filter with the current page, and city only when a province is set. A city left
	 * over after the province is cleared to "" is therefore not sent.
	 */
	public void requestMessage(){
		isKeySearch = false;
		RequestParams params = new RequestParams();
	    params.put("currentPage", currentPage+"");
		params.put("type", type);
		params.put("province", province);
		if(!province.equals("")){
			params.put("city", city);
		}
		params.put("jobName", job);
		params.put("salaryName", salary);
		params.put("caixiName", caixi);
		HttpControll.newInstance().post(mContext, UrlConstants.MESSAGEROOT_LIST, params);
	}
	
	/**
	 * Sends only the page and the key stored under "messageKey"; the filter fields are not sent.
	 */
	public void requestMessageByKey(){
		isKeySearch = true;
		RequestParams params = new RequestParams();
		 params.put("currentPage", currentPage+"");
		 params.put("key",UserDao.getValue("messageKey"));
		HttpControll.newInstance().post(mContext, UrlConstants.GETMESSAGEBYKEY, params);
	}
	
	public void requestAd(){
		RequestParams params = new RequestParams();
		HttpControll.newInstance().post(mContext, UrlConstants.GETAD, params);
	}
	
	/**
	 * On code 0, totalPages is stored, and page 1 clears the rows before the parsed ones are
	 * appended, so a refresh replaces the list and a load-more extends it. On failure, currentPage
	 * steps back: if page 3 fails it becomes 2, and the next load-more asks for 3 again. In every
	 * case the list state is reset, paging is enabled or disabled from totalPages and currentPage,
	 * and the dialog is closed.
	 */
	public void handleMessage(Bundle bundle){
		int code = bundle.getInt("code");
		String data= bundle.getString("data");
		if(code == 0){
			totalPages = bundle.getInt("totalPages");
			if(totalPages == 0){
				xListView.resetDivider(true);
				Mtoast.show(mContext, "找不到数据");
			}else{
				xListView.resetDivider(false);
			}
			if(currentPage == 1){
				infos.clear();
				adapter.notifyDataSetChanged();
			}
			infos.addAll(JsonParseControll.getInstance().parseMessage(data));
		}else{
			Mtoast.show(mContext);
			if (currentPage > 1) {
				currentPage--;
			}
		}
		xListView.resetState();
		xListView.IsPullEnable(totalPages,currentPage);
		Mdialog.dismiss();
	}
	/**
	 * Key-search replies are read exactly like list replies.
	 */
	public void handleMessageByKey(Bundle bundle){
		handleMessage(bundle);
	}
	
	/**
	 * On success the ads are replaced and the pager is rebuilt; on failure the current ads and
	 * pager stay as they are.
	 */
	public void handleAd(Bundle bundle){
		int code = bundle.getInt("code");
		String data= bundle.getString("data");
		if(code == 0){
			ads_url.clear();
			ads_url.addAll(JsonParseControll.getInstance().parseAd(data));
			if (ads_url.isEmpty()) {
				ads_url.add(new AdInfos());
			}
			initPagerView();
		}else{
			Mtoast.show(mContext);
		}
	}
	
	/**
	 * selectTab picks the endpoint. Tab 1 sends nothing because its options are built locally.
	 */
	public void requestPopurListInfo(){
		RequestParams params = new RequestParams();
		switch (selectTab) {
		case 2:
			HttpControll.newInstance().post(mContext, UrlConstants.GETPROVINCE, params);
			break;
		case 3:
			HttpControll.newInstance().post(mContext, UrlConstants.GETJOBMESSAGE, params);
			break;
		case 4:
			HttpControll.newInstance().post(mContext, UrlConstants.GETSALARY, params);
			break;
		case 5:
			HttpControll.newInstance().post(mContext, UrlConstants.GETALLCAIXI, params);
			break;
		case 6:
			// Looks up the chosen province's id by name; if no name matches, the city request is
			// posted without provinceId.
			for(int i=0;i<provinceInfos.size();i++){
				if(provinceInfos.get(i).getName().equals(province)){
					params.put("provinceId", provinceInfos.get(i).getId());
					break;
				}
			}
			HttpControll.newInstance().post(mContext, UrlConstants.GETCITY, params);
			break;
		default:
			break;
		}
	}
	
	/**
	 * listType says which list this response belongs to, and selectTab is the list that is open
	 * now. The response is always cached, but it fills the popup only if that list is still open,
	 * so a late reply never replaces another list.
	 */
	public void handlePopurListInfo(Bundle bundle,int listType){
		int code = bundle.getInt("code");
		String data= bundle.getString("data");
		if(code == 0){
			switch (listType) {
			case 2:
				provinceInfos.clear();
				provinceInfos.addAll(JsonParseControll.getInstance().parseNormalInfo(data));
				if(selectTab == 2){
					mpopurWindow.instanceListView(provinceInfos,true);
				}
				break;
			case 3:
				jobInfos.clear();
				jobInfos.addAll(JsonParseControll.getInstance().parseNormalInfo(data));
				if(selectTab == 3){
					mpopurWindow.instanceListView(jobInfos,true);
				}
				break;
			case 4:
				salaryInfos.clear();
				salaryInfos.addAll(JsonParseControll.getInstance().parseNormalInfo(data));
				if(selectTab == 4){
					mpopurWindow.instanceListView(salaryInfos,true);
				}
				break;
			case 5:
				caixiInfos.clear();
				caixiInfos.addAll(JsonParseControll.getInstance().parseNormalInfo(data));
				if(selectTab == 5){
					mpopurWindow.instanceListView(caixiInfos,true);
				}
				break;
			// The city list is shown only while the main popup is still open. The city popup is
			// opened under btn_item3 only if it is not already showing, and then it is filled.
			case 6:
				// Hides the progress bar that choiceItem showed before requesting cities.
				pBar.setVisibility(View.INVISIBLE);
				cityInfos.clear();
				cityInfos.addAll(JsonParseControll.getInstance().parseNormalInfo(data));
				if(selectTab == 6){
					if(mpopurWindow.mPopupWindow.isShowing()){
						if(cityPopurWindow.mPopupWindow==null || !cityPopurWindow.mPopupWindow.isShowing()){
							cityPopurWindow.show(btn_item3, city);
						}
						cityPopurWindow.instanceListView(cityInfos,true);
					}
				}
				break;
			default:
				break;
			}
		}else{
			// On failure both popups close and the progress bar is hidden, so nothing is left
			// waiting for this reply.
			pBar.setVisibility(View.INVISIBLE);
			Mtoast.show(mContext);
			mpopurWindow.dismiss();
			cityPopurWindow.dismiss();
		}
	}
	
	@Override
	protected void registerReceiver() {
		IntentFilter filter = new IntentFilter();
		filter.addAction(messageUrl);
		filter.addAction(provinceUrl);
		filter.addAction(jobUrl);
		filter.addAction(salaryUrl);
		filter.addAction(caixiUrl);
		filter.addAction(messagekeyUrl);
		filter.addAction(adUrl);
		filter.addAction(cityUrl);
		// The numbers passed to handlePopurListInfo are the selectTab values of the lists they
		// fill.
		receiver = new BroadcastReceiver() {

			@Override
			public void onReceive(Context context, Intent intent) {
				if(intent.getAction().equals(messageUrl)){
					handleMessage(intent.getExtras());
				}else if(intent.getAction().equals(provinceUrl)){
					handlePopurListInfo(intent.getExtras(), 2);
				}else if(intent.getAction().equals(jobUrl)){
					handlePopurListInfo(intent.getExtras(), 3);
				}else if(intent.getAction().equals(salaryUrl)){
					handlePopurListInfo(intent.getExtras(), 4);
				}else if(intent.getAction().equals(caixiUrl)){
					handlePopurListInfo(intent.getExtras(), 5);
				}else if(intent.getAction().equals(cityUrl)){
					handlePopurListInfo(intent.getExtras(), 6);
				}else if(intent.getAction().equals(messagekeyUrl)){
					handleMessageByKey(intent.getExtras());
				}else if(intent.getAction().equals(adUrl)){
					handleAd(intent.getExtras());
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
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The ads' slide message queues itself again and again, so it is taken off with the screen.
		if (mHandler != null) {
			mHandler.removeMessages(1);
		}
	}
	@Override
	public void onClick(View v) {
		// selectTab is set before each popup opens, so a late reply can check it is still wanted.
		// The current value of that filter is passed to show.
		if(v.getId()==btn_item1.getId()){
			selectTab = 1;
			mpopurWindow.show(btn_item1,type);
			initTypeData();
			mpopurWindow.instanceListView(popurInfo,true);
		}else if(v.getId()==btn_item2.getId()){
			selectTab = 2;
			mpopurWindow.show(btn_item2,province);
			if(provinceInfos.isEmpty()){
				requestPopurListInfo();
			}else{
				mpopurWindow.instanceListView(provinceInfos,true);
			}
		}else if(v.getId()==btn_item3.getId()){
			selectTab = 3;
			mpopurWindow.show(btn_item3,job);
			if(jobInfos.isEmpty()){
				requestPopurListInfo();
			}else{
				mpopurWindow.instanceListView(jobInfos,true);
			}
		}else if(v.getId()==btn_item4.getId()){
			selectTab = 4;
			mpopurWindow.show(btn_item4,salary);
			if(salaryInfos.isEmpty()){
				requestPopurListInfo();
			}else{
				mpopurWindow.instanceListView(salaryInfos,true);
			}
		}else if(v.getId()==btn_item5.getId()){
			selectTab = 5;
			mpopurWindow.show(btn_item5,caixi);
			if(caixiInfos.isEmpty()){
				requestPopurListInfo();
			}else{
				mpopurWindow.instanceListView(caixiInfos,true);
			}
		}
	}

	/**
	 * "不限" becomes "", which clears that filter. Every pick except a non-empty province closes the
	 * popup and reloads from page 1.
	 */
	public void choiceItem(String name){
		isKeySearch = false;
		if(name.equals("不限")){
			name = "";
		}
		switch (selectTab) {
		case 1:
			// The first character maps to the ids of the two options built in initTypeData: "个"
			// gives "0" and "企" gives "1".
			if(name.startsWith("个")){
				type = "0";
			}else if(name.startsWith("企")){
				type = "1";
			}else{
				type = "";
			}
			mpopurWindow.dismiss();
			xListView.setRefreshing();
			onRefresh();
			break;
		case 2:
			// A non-empty province switches to the city step (selectTab 6) instead of reloading.
			// For the same province, cached cities are shown directly; a new province is stored
			// and its cities are fetched.
			if(!name.equals("")){
				selectTab = 6;
				if(province.equals(name)){
					if(cityInfos.isEmpty()){
						province = name;
						pBar.setVisibility(View.VISIBLE);
						requestPopurListInfo();
					}else{
						cityPopurWindow.show(btn_item3, city);
						cityPopurWindow.instanceListView(cityInfos,true);
					}
				}else{
					province = name;
					pBar.setVisibility(View.VISIBLE);
					requestPopurListInfo();
				}
			}else{
				// Clearing the province reloads at once; requestMessage then leaves out the city.
				province = name;
				mpopurWindow.dismiss();
				xListView.setRefreshing();
				onRefresh();
			}
			break;
		case 3:
			job = name;
			mpopurWindow.dismiss();
			xListView.setRefreshing();
			onRefresh();
			break;
		case 4:
			salary = name;
			mpopurWindow.dismiss();
			xListView.setRefreshing();
			onRefresh();
			break;
		case 5:
			caixi = name;
			mpopurWindow.dismiss();
			xListView.setRefreshing();
			onRefresh();
			break;
		case 6:
			// Picking a city finishes the two-step choice, so both popups close and the list
			// reloads.
			city = name;
			mpopurWindow.dismiss();
			xListView.setRefreshing();
			onRefresh();
			cityPopurWindow.dismiss();
			break;
		default:
			break;
		}
	}





	/**
	 * Slides the indicator bar under the ad pager to the newly selected page.
	 */
	class MyPagerListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageSelected(int position) {
			int start = bmpW * currIndex;
			Animation animation;
			// With 3 ads and bmpW 360, moving from page 2 back to 0 animates from 720 to 0, and
			// moving from 0 to 1 animates from 0 to 360.
			if(currIndex==ads_url.size()-1&&position==0){
				animation = new TranslateAnimation(start,0, 0, 0);
			}else{
				animation = new TranslateAnimation(start, start+ bmpW*(position-currIndex), 0, 0);
			}
			// currIndex is updated before the next selection so that selection starts from this
			// page.
			currIndex = position;
			animation.setFillAfter(true);// True:图片停在动画结束位置
			animation.setDuration(300);
			tv_indicate.startAnimation(animation);
		}

	}

	/**
	 * Advances one page and wraps from the last page to the first; with 3 ads, index 2 goes to 0.
	 */
	public void slidePagerView(){
		int index = viewPager.getCurrentItem();
		if(index==ads_url.size()-1){
			index = 0;
		}else{
			index+=1;
		}
		viewPager.setCurrentItem(index, true);
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
		// List positions are offset by one: position 0 is ignored, and position 1 maps to
		// infos[0].
		if(position>0){
			jump(infos.get(position-1));
		}
	}
	
	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		// Returning true consumes the long press without doing anything else.
		return true;
	}
	
	/**
	 * Switches the parent's tab host to tab index 3, so the parent must be a MainActivity.
	 */
	public void jumpToLogin(){
		((MainActivity) getParent()).mTabHost.setCurrentTab(3);
	}
	
	public void jump(MessageList info){
		Intent intent ;
		// Type "0" opens the personal detail screen; any other type opens the company screen. Both
		// receive the post's id.
		if(info.getType().equals("0")){
			intent = new Intent(mContext, MessagePersonalActivity.class);
		}else{
			intent = new Intent(mContext, MessageCompanyActivity.class);
		}
		intent.putExtra("id", info.getId());
		startActivity(intent);
		overridePendingTransition(R.anim.splash_fade_in, R.anim.splash_fade_out);
	}


	@Override
	protected void onResume() {
		super.onResume();
	}
	@Override
	protected void onPause() {
		// The progress bar lives in the parent, so it is hidden here to keep it from staying
		// visible after this screen pauses.
		pBar.setVisibility(View.INVISIBLE);
		super.onPause();
	}
	
	@Override
	public void onRefresh() {
		// Always starts again from page 1 and repeats whichever kind of search was last made.
		currentPage = 1;
		if(!isKeySearch){
			requestMessage();
		}else{
			requestMessageByKey();
		}
	}
	@Override
	public void onLoadMore() {
		// Only a stored "logining" value of "true" allows the next page. currentPage is raised
		// before the request, and handleMessage lowers it again on failure. Otherwise a login
		// prompt is shown and the list's loading state is reset.
		if(UserDao.getValue("logining").equals("true")){
			currentPage++;
			if(!isKeySearch){
				requestMessage();
			}else{
				requestMessageByKey();
			}
		}else{
			Mdialog.showAlertLoginDialog(mContext);
			xListView.resetState();
		}
	}
}
