/*
 * Hosts four main tabs, a left sliding menu and a search dialog. A radio group and the TabHost
 * mirror each other: checking a button selects the tab at the same position and selecting a tab
 * checks the matching button, with the search button visible only on tab 0. onCreate also sends an
 * auto-login request when the stored setting allows it, runs the update check and builds the
 * search dialog ahead of use. Back must be pressed twice within five seconds to exit, and activity
 * results are passed on to the embedded tab activity when it implements
 * OnTabActivityResultListener.
 */
package com.example.zhao;

import android.app.Activity;
import android.app.Dialog;
import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TabHost;

import com.example.zhao.constant.UrlConstants;
import com.example.zhao.dao.UserDao;
import com.example.zhao.ui.common.Mdialog;
import com.example.zhao.ui.common.Mtoast;
import com.example.zhao.utils.ScreenUtils;
import com.example.zhao.utils.UpdateUtils;
import com.example.zhao.utils.http.HttpControll;
import com.garrebex.zhao.AboutUsActivity;
import com.garrebex.zhao1.R;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;

public class MainActivity extends TabActivity implements  View.OnClickListener, RadioGroup.OnCheckedChangeListener, TabHost.OnTabChangeListener, 
AdapterView.OnItemClickListener {

	private Context mContext;
	public TabHost mTabHost;
	private RadioGroup radioGroup;
	private Intent it_Food,it_Message,it_News,it_Login;
	private Button btn_more,btn_search;
	private SlidingMenu menu;
	private ListView list_menu;
	/**
	 * Time of the back press that showed the exit toast; starting at 0 means the first press can
	 * never fall inside the five-second window.
	 */
	private long lastTime = 0;
	private long currentTime = 0;

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		initView();
		initMenu();
		initTab();

		requestLogin();
		UpdateUtils.checkUpdate(MainActivity.this);
		createSearchDialog(mContext);
	}
	public void initView() {
		mContext = MainActivity.this;
		mTabHost = getTabHost();
		btn_more = (Button) findViewById(R.id.btn_title_more);
		btn_search = (Button) findViewById(R.id.btn_title_search);
		radioGroup = (RadioGroup) findViewById(R.id.rdoGrp_main);
		
		btn_more.setOnClickListener(this);
		btn_search.setOnClickListener(this);
		radioGroup.setOnCheckedChangeListener(this);
		radioGroup.check(R.id.radB_head);
	}

	public void initMenu() {
		menu = new SlidingMenu(this);

		menu.setMode(SlidingMenu.LEFT);
		menu.setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);
		// The menu panel is 150 dp wide, converted to pixels for this screen's density.
		menu.setBehindWidth(ScreenUtils.dip2px(mContext, 150));
		menu.setFadeDegree(0.10f);
		menu.attachToActivity(this, SlidingMenu.SLIDING_CONTENT);
		menu.setShadowDrawable(R.drawable.ic_launcher);
		menu.setMenu(R.layout.menu);
		list_menu = (ListView) findViewById(R.id.list_menu);
		// The six labels match by position the cases handled in onItemClick.
		ArrayList<String> datas = new ArrayList<String>();
		datas.add("招聘");
		datas.add("用户商城");
		datas.add("人才拍卖");
		datas.add("个人中心");
		datas.add("意见留言");
		datas.add("关于我们");
		list_menu.setAdapter(new ArrayAdapter<String>(mContext, R.layout.menu_item, datas));
		list_menu.setOnItemClickListener(this);
	}
	
	private void initTab() {
		it_Food = new Intent(mContext,FoodActivity.class);
		it_Message = new Intent(mContext,MessageActivity.class);
		it_News = new Intent(mContext,NewsActivity.class);
		it_Login = new Intent(mContext,CenterActivity.class);
		
		// Tab ids "0" to "3" are the strings onTabChanged compares; tab 0 holds MessageActivity,
		// which the search dialog depends on.
		TabHost.TabSpec tabSpec1 = mTabHost.newTabSpec("0")
				.setContent(it_Message).setIndicator("");
		TabHost.TabSpec tabSpec2 = mTabHost.newTabSpec("1")
				.setContent(it_Food).setIndicator("");
		TabHost.TabSpec tabSpec3 = mTabHost.newTabSpec("2")
				.setContent(it_News).setIndicator("");
		TabHost.TabSpec tabSpec4 = mTabHost.newTabSpec("3")
				.setContent(it_Login).setIndicator("");
		mTabHost.addTab(tabSpec1);
		mTabHost.addTab(tabSpec2);
		mTabHost.addTab(tabSpec3);
		mTabHost.addTab(tabSpec4);
		mTabHost.setOnTabChangedListener(this);
	}


	@Override
	public void onTabChanged(String tabId) {
		if (tabId.equals("0")) {
			radioGroup.check(R.id.radB_head);
		} else if (tabId.equals("1")) {
			radioGroup.check(R.id.radB_knowledge);
		} else if (tabId.equals("2")) {
			radioGroup.check(R.id.radB_personal);
		} else if (tabId.equals("3")) {
			radioGroup.check(R.id.radB_join);
		}
		
		// The search button belongs to the message tab only, so any other tab hides it.
		if(tabId.equals("0")){
			btn_search.setVisibility(View.VISIBLE);
		}else{
			btn_search.setVisibility(View.INVISIBLE);
		}
	}
	
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Each button selects the tab at its own index, the reverse of the mapping in
		// onTabChanged.
		switch (checkedId) {
		case R.id.radB_head:
			mTabHost.setCurrentTab(0);
			break;
		case R.id.radB_knowledge:
			mTabHost.setCurrentTab(1);
			break;
		case R.id.radB_personal:
			mTabHost.setCurrentTab(2);
			break;
		case R.id.radB_join:
			mTabHost.setCurrentTab(3);
			break;
		}
		
		if(checkedId ==R.id.radB_head){
			btn_search.setVisibility(View.VISIBLE);
		}else{
			btn_search.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	public void onClick(View v) {
		if(v.getId() == btn_more.getId()){
			showMenu();
		}else if(v.getId() == btn_search.getId()){
			// The dialog already exists because onCreate builds it before any click can arrive.
			searchDialog.show();
		}
	}
	
	public void showMenu(){
		menu.toggle(true);
	}

	@SuppressWarnings("deprecation")
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The embedded activity of the current tab gets the result first, then the default
		// handling runs.
		Activity subActivity = this.getLocalActivityManager()
				.getCurrentActivity();
		if (subActivity instanceof OnTabActivityResultListener) {
			OnTabActivityResultListener listener = (OnTabActivityResultListener) subActivity;
			listener.onTabActivityResult(requestCode, resultCode, data);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Tab activities implement this to receive results that reach this host activity.
	 */
	public interface OnTabActivityResultListener {
		public void onTabActivityResult(int requestCode, int resultCode,
				Intent intent);
	}

	Dialog searchDialog;
	public void createSearchDialog(Context context) {
		searchDialog = new Dialog(context, R.style.defaultDialog);
		View containView = LayoutInflater.from(context).inflate(R.layout.dialog_search, null);
		Button btn_search = (Button) containView.findViewById(R.id.btn_search);
		final EditText edt_search = (EditText) containView.findViewById(R.id.edt_search);
		btn_search.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				searchDialog.dismiss();
				
				// Switching to tab 0 first makes MessageActivity the current embedded activity,
				// which the two casts below require.
				mTabHost.setCurrentTab(0);
				// The search text is stored under "messageKey" before the message list is
				// refreshed and queried.
				UserDao.saveValue("messageKey", edt_search.getText().toString());
				((MessageActivity)getLocalActivityManager()
						.getCurrentActivity()).xListView.setRefreshing();
				((MessageActivity)getLocalActivityManager()
						.getCurrentActivity()).requestMessageByKey();
				Mdialog.show(mContext, "正在搜索...");
			}
		});

		searchDialog.setContentView(containView);

		Window dialogWindow = searchDialog.getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		// The dialog is 250 dp wide with wrapped height, pinned to the top and pushed 55 dp down.
		lp.width = ScreenUtils.dip2px(context, 250);
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		lp.y = ScreenUtils.dip2px(context, 55);
		lp.gravity = Gravity.TOP;
		searchDialog.onWindowAttributesChanged(lp);
		dialogWindow.setAttributes(lp);
		searchDialog.setCancelable(true);
		searchDialog.setCanceledOnTouchOutside(true);
	}

	public void requestLogin() {
		// Runs only when the stored "autologin" value is the string "true"; it sends the saved
		// user's phone and password to the login URL.
		if (UserDao.getValue("autologin").equals("true")) {
			RequestParams params = new RequestParams();
			params.put("phone", UserDao.getUser().getPhone());
			params.put("password", UserDao.getUser().getPassword());
			HttpControll.newInstance().post(mContext,UrlConstants.USERLOGIN, params);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		System.out.println("点击了菜单-----"+position);
		// Positions follow the labels in initMenu: 0 and 3 switch tabs, 1, 2 and 5 start
		// activities, and 4 only closes the menu.
		switch(position){
		case 0:
			mTabHost.setCurrentTab(0);
			break;
		case 1:
			startActivity(new Intent(mContext,MarketActivity.class));
			break;
		case 2:
			startActivity(new Intent(mContext,TalentSaleActivity.class));
			break;
		case 3:
			mTabHost.setCurrentTab(3);
			break;
		case 5:
			startActivity(new Intent(mContext,AboutUsActivity.class));
			break;
		}
		// The menu is toggled closed after every selection, including positions with no case.
		menu.toggle(true);
	}
	
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Building the options menu opens the sliding menu instead, and returning false keeps the
		// options menu from being shown.
		showMenu();
		return false;
	}
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		boolean returnValue = true;
		// Only back key-down events are used here; everything else takes the default dispatch. A
		// first press at 0 ms stores lastTime and shows the toast; a second at 3000 ms is under
		// 5000 ms, so "logining" is set to "false" and the process exits.
		if (KeyEvent.KEYCODE_BACK == event.getKeyCode() && event.getAction() == KeyEvent.ACTION_DOWN) {
			System.out.println("点击了返回键");
			if(System.currentTimeMillis() - lastTime < 1000 * 5){
				UserDao.saveValue("logining", "false");
				finish();
				System.exit(0);
			}else{
				lastTime = System.currentTimeMillis();
				Mtoast.show(mContext, "再按一次退出");
			}
		} else {
			returnValue = super.dispatchKeyEvent(event);
		}
		// True for a back press, so the default back handling does not also run.
		return returnValue;
	}
}
