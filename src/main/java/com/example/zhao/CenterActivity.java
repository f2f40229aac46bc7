/*
 * Runs the personal center tab: a login form while the stored "logining" flag is not "true",
 * otherwise a body with two sub-tabs, one for starting a new posting and one listing the user's
 * own postings in a paged pull-to-refresh list. Login is posted through HttpControll and answered
 * by a broadcast that the receiver routes to handleLogin. Logout, message paging and deletion use
 * HttpClient callbacks directly. Every login state change passes through isVisibleCenter.
 * currentPage and totalPages are shared between onRefresh, onLoadMore and the message callbacks.
 */
package com.example.zhao;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.example.zhao.XListview.XListView;
import com.example.zhao.adapter.MessageRootAdapter;
import com.example.zhao.constant.UrlConstants;
import com.example.zhao.dao.UserDao;
import com.example.zhao.entity.MessageList;
import com.example.zhao.ui.base.BaseActivity;
import com.example.zhao.ui.common.Mdialog;
import com.example.zhao.ui.common.Mtoast;
import com.example.zhao.utils.JsonParse.JsonParseControll;
import com.example.zhao.utils.StringUtils;
import com.example.zhao.utils.http.HttpClient;
import com.example.zhao.utils.http.HttpControll;
import com.garrebex.zhao1.R;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * @Tiltle 个人中心
 * 
 */
public class CenterActivity extends BaseActivity implements
		View.OnClickListener, XListView.IXListViewListener, AdapterView.OnItemClickListener,
		MainActivity.OnTabActivityResultListener, AdapterView.OnItemLongClickListener {
	private Context mContext;
	private String className = getClass().getName();
	/**
	 * Broadcast action strings are the class name joined to a URL constant; registerReceiver
	 * filters on whatever these fields hold when the filter is built.
	 */
	private String url_Login = className + UrlConstants.USERLOGIN;//登陆
	private String url_Exitlogin = className + UrlConstants.EXITUSERLOGIN;//退出
	/**
	 * Rebuilt on every requestMessage call from the message URL plus the stored session id.
	 */
	private String url_message = "";//消息
	/**
	 * Created in initView and used to delay resetting the list's pull state after a message reply.
	 */
	private Handler handler;
	
	
	/**
	 * One-based page to ask for next; set to 1 on refresh and on each login, raised by onLoadMore,
	 * and lowered again when a later page fails.
	 */
	private int currentPage = 1;
	/**
	 * Page count from the last successful message reply; it is passed with currentPage to
	 * IsPullEnable and is 0 when the server reports no postings.
	 */
	private int totalPages = 1;
	
	//登陆
	private ViewGroup viewG_login;
	private EditText edt_tel;
	private EditText edt_pwd;
	private Button btn_personal;
	private Button btn_company;
	private Button btn_login;
	//收信箱
	private ViewGroup viewG_center_body;
	 /**
	  * btn_send and btn_sended act as two tabs: the one whose panel is showing gets the blue
	  * background and the other gets white.
	  */
	 Button btn_send;
     Button btn_sended;
    private ViewGroup viewG_center_sended;
    private TextView tv_toast;
    private XListView xListView;
    private MessageRootAdapter adapter;
    private ArrayList<MessageList> infos;
    private Button btn_exitLogin;
    //发信箱
    private ViewGroup viewG_center_send;
    private Button btn_company_send;
    private Button btn_personal_send;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_center);
		initView();
	}

	/******** 初始化 ************************************************************************************/
	protected void initView() {
		// A Handler made with no arguments is bound to the thread running onCreate, so runnables
		// posted from the HTTP callbacks run on that thread.
		handler = new Handler();
		mContext = this;
		viewG_login = (ViewGroup)findViewById(R.id.lin_center_login);
		edt_tel = (EditText)findViewById(R.id.edt_login_tel);
		edt_pwd = (EditText)findViewById(R.id.edt_login_pwd);
		btn_personal = (Button)findViewById(R.id.btn_personl_register);
		btn_company = (Button)findViewById(R.id.btn_company_register);
		btn_login = (Button)findViewById(R.id.btn_login);
		btn_personal.setOnClickListener(this);
		btn_company.setOnClickListener(this);
		btn_login.setOnClickListener(this);
		//收信箱
		viewG_center_body = (ViewGroup)findViewById(R.id.lin_center_body);
		btn_send = (Button)findViewById(R.id.tv_messageCompany_tab2);
		btn_sended = (Button)findViewById(R.id.tv_messageCompany_tab3);
		btn_send.setOnClickListener(this);
		btn_sended.setOnClickListener(this);
		btn_send.setText("发布信息");
		btn_sended.setText("已发布信息");
		btn_send.setBackgroundColor(getResources().getColor(R.color.blue));
		btn_sended.setBackgroundColor(getResources().getColor(R.color.white));
		viewG_center_sended = (ViewGroup)findViewById(R.id.lin_center_sended);
		xListView = (XListView)findViewById(R.id.list_center_message);
		tv_toast = (TextView)findViewById(R.id.tv_center_toast);
		btn_exitLogin = (Button)findViewById(R.id.btn_exitLogin);
		btn_exitLogin.setOnClickListener(this);
		// The adapter holds this same list object, so each change to infos needs
		// notifyDataSetChanged before it shows on screen.
		infos = new ArrayList<MessageList>();
		adapter = new MessageRootAdapter(mContext, infos);
		xListView.setAdapter(adapter);
		xListView.setXListViewListener(this);
		xListView.setRefreshing();
		xListView.setOnItemClickListener(this);
		xListView.setOnItemLongClickListener(this);
		
		// Must run after the list and the login and body panels are found, because a stored login
		// at start shows the body and fires the first message request at once.
		isVisibleCenter();
		//发信箱
		viewG_center_send = (ViewGroup)findViewById(R.id.lin_center_send);
		btn_company_send = (Button)findViewById(R.id.btn_sendMessage_company);
		btn_personal_send = (Button)findViewById(R.id.btn_sendMessage_personal);
		btn_company_send.setOnClickListener(this);
		btn_personal_send.setOnClickListener(this);
		
	}
	
	/**
	 * 登录成功后 进行显示的控制 
	 */
	public void isVisibleCenter(){
		// UserDao.getValue must not return null here, since equals is called on its result; any
		// value other than "true", including "false", shows the login form.
		if(UserDao.getValue("logining").equals("true")){
			viewG_login.setVisibility(View.GONE);
			viewG_center_body.setVisibility(View.VISIBLE);
			xListView.setRefreshing();
			// A new login lists its own postings from the first page.
			currentPage = 1;
			requestMessage();
		}else{
			viewG_center_body.setVisibility(View.GONE);
			viewG_login.setVisibility(View.VISIBLE);
		}
	}
	
	/******** 请求 ************************************************************************************/
	public void requestLogin(){
		// Sends the two fields as typed; onClick calls this only after checkNull passes and the
		// progress dialog is shown, and handleLogin dismisses that dialog.
		RequestParams params = new RequestParams();
		params.put("phone", edt_tel.getText().toString());
		params.put("password", edt_pwd.getText().toString());
		HttpControll.newInstance().post(mContext,UrlConstants.USERLOGIN, params);
	}
	public void requestExitLogin(){
		RequestParams params = new RequestParams();
		// The session id goes into the path in the servlet ";jsessionid=" form rather than as a
		// parameter; message loading and deletion build their URLs the same way.
		url_Exitlogin = UrlConstants.EXITUSERLOGIN + ";jsessionid=" + UserDao.getValue("jsessionid");
		HttpClient.post(url_Exitlogin, params, new JsonHttpResponseHandler(){
			@Override
			public void onFailure(Throwable arg0, String arg1) {
				Mtoast.show(mContext);
				Mdialog.dismiss();
			}
			@Override
			public void onSuccess(JSONObject object) {
				// A missing code reads as -1, so only an explicit 0 clears the login; any other
				// answer shows a toast and keeps the body visible.
				int code = object.optInt("code", -1);
				if(code == 0){
					System.out.println("退出登录成功----");
					// Both flags are cleared before isVisibleCenter so that it switches back to
					// the login form instead of reloading messages.
					UserDao.saveValue("logining", "false");
					UserDao.saveValue("autologin", "false");
					isVisibleCenter();
				}else{
					Mtoast.show(mContext);
				}
				Mdialog.dismiss();
			}
		});
	}
	public void requestMessage(){
		// Uses currentPage as it stands, so callers set or move it first: onRefresh and
		// isVisibleCenter set 1, onLoadMore adds one.
		url_message = UrlConstants.GETMESSAGEBYACCOUNTID + ";jsessionid=" + UserDao.getValue("jsessionid");
		RequestParams params = new RequestParams();
		params.put("currentPage", currentPage+"");
		// UserDao.getUser() must not be null here, since getId is called on its result directly.
		params.put("accountId", UserDao.getUser().getId());
		HttpClient.post(url_message, params, new JsonHttpResponseHandler(){
			@Override
			public void onFailure(Throwable arg0, String arg1) {
				super.onFailure(arg0, arg1);
				Mtoast.show(mContext);
				// The failed page is asked for again by the next load more.
				if (currentPage > 1) {
					currentPage--;
				}
				// On failure the pull state is reset at once, while on success the reset goes
				// through the handler after 100 ms.
				xListView.resetState();
				xListView.IsPullEnable(totalPages, currentPage);
			}
			// loopj 1.4.4 sends a failure without a text body (no answer, or a JSON body) here.
			@Override
			public void onFailure(Throwable arg0, JSONObject arg1) {
				onFailure(arg0, (String) null);
			}
			@Override
			public void onSuccess(int arg0, JSONObject object) {
				// Missing fields fall back to -1 for code and "erro" for msg and data, so an
				// answer without a code ends in a toast carrying msg.
				int code = object.optInt("code", -1);
				String msg = object.optString("msg", "erro");
				String data = object.optString("data", "erro");
				if(code == 0){
					System.out.println("获取消息成功----"+data);
					// Three cases follow from the new totalPages: 0 empties the list and shows the
					// empty text, page 1 replaces the list, and a later page appends. Example:
					// with totalPages 3 and currentPage 2, page two's entries are added after page
					// one's.
					totalPages = object.optInt("totalPages", 0);
					   if (totalPages==0){
		                    xListView.resetDivider(true);
		                    tv_toast.setVisibility(View.VISIBLE);
		                    infos.clear();
		                    adapter.notifyDataSetChanged();
		                }else if (currentPage==1&&totalPages>0) {
		                    infos.clear();
		                    adapter.notifyDataSetChanged();
		                    infos.addAll(JsonParseControll.getInstance().parseMessage(data));
		                    tv_toast.setVisibility(View.GONE);
		                    xListView.resetDivider(false);
		                }else if (currentPage>1) {
		                    infos.addAll(JsonParseControll.getInstance().parseMessage(data));
		                    tv_toast.setVisibility(View.GONE);
		                    xListView.resetDivider(false);
		                }
					   adapter.notifyDataSetChanged();
					   // Clearing the flag stops onResume from reloading until the stored value
					   // reads "true" again.
					   UserDao.saveValue("isrefreshMessage", "false");
				}else{
					Mtoast.show(mContext,msg);
				}
				 // Runs whatever the code, so the pull indicator always stops and IsPullEnable
				 // gets the current page with the total from the last successful reply.
				 handler.postDelayed(new Runnable() {
		                public void run() {
		                    xListView.resetState();
		                    xListView.IsPullEnable(totalPages, currentPage);
		                }
		            }, 100L);
			}
		});
	}
	public void requestDelete(final int position){
		RequestParams params = new RequestParams();
		// position is an index into infos taken when the request starts; once the server returns
		// code 0, the entry at that same index is removed.
		params.put("id", infos.get(position).getId());
		String url_deleteMessage = UrlConstants.DELETEMESSAGE + ";jsessionid=" + UserDao.getValue("jsessionid");
		HttpClient.post(url_deleteMessage, params, new JsonHttpResponseHandler(){
			@Override
			public void onFailure(Throwable arg0, String arg1) {
				Mtoast.show(mContext);
				Mdialog.dismiss();
			}
			@Override
			public void onSuccess(JSONObject object) {
				int code = object.optInt("code", -1);
				if(code == 0){
					infos.remove(position);
					adapter.notifyDataSetChanged();
				}else{
					Mtoast.show(mContext);
				}
				Mdialog.dismiss();
			}
		});
	}
	/******** 请求返回处理  ************************************************************************************/
	public void handleLogin(Bundle bundle){
		// Only code 0 calls isVisibleCenter, which switches to the body only if the stored
		// "logining" flag already reads "true"; the dialog is dismissed in every case.
		int code = bundle.getInt("code");
		String data = bundle.getString("data");
		if(code == 0){
			System.out.println("登录成功----"+data);
			isVisibleCenter();
		}
		else{
			Mtoast.show(mContext);
		}
		Mdialog.dismiss();
	}
	/**
	 * Follows handleLogin's pattern for the url_Exitlogin broadcast, while requestExitLogin
	 * handles its own reply through its callback.
	 */
	public void handleExitLogin(Bundle bundle){
		int code = bundle.getInt("code");
		String data = bundle.getString("data");
		if(code == 0){
			System.out.println("退出登录成功----"+data);
			isVisibleCenter();
		}
		else{
			Mtoast.show(mContext);
		}
		Mdialog.dismiss();
	}
	
	/******** 注册、销毁广播 *********************************************************************/
	IntentFilter filter;
	private BroadcastReceiver receiver;

	@Override
	protected void registerReceiver() {
		filter = new IntentFilter();
		filter.addAction(url_Login);
		filter.addAction(url_Exitlogin);
		// One receiver serves both actions by comparing the intent's action with the two URL
		// fields.
		receiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				if(intent.getAction().equals(url_Login)){
					handleLogin(intent.getExtras());
				}
				else if(intent.getAction().equals(url_Exitlogin)){
					handleExitLogin(intent.getExtras());
				}
			}
		};
		// From Android 13 (TIRAMISU), a receiver registered at runtime must state whether it is
		// exported; RECEIVER_NOT_EXPORTED keeps other apps from sending to it.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(receiver, filter);
		}
	}


	@Override
	protected void unregisterReceiver() {
		// Pairs with registerReceiver, the only place the receiver field is set.
		unregisterReceiver(receiver);
	}
	/******** 点击事件  *********************************************************************/
	public void onClick(View v) {
		// Buttons are matched by view id one after another, so the first matching branch wins.
		if (v.getId() == btn_personal.getId()) {
			jump(0);
		} else if (v.getId() == btn_company.getId()) {
			jump(1);
		}else if (v.getId() == btn_login.getId()) {
			if(checkNull()){
				Mdialog.show(mContext);
				requestLogin();
			}else{
				Mtoast.show(mContext, "电话或密码不能为空");
			}
		}else if(v.getId() == btn_exitLogin.getId()){
			Mdialog.show(mContext);
			requestExitLogin();
		}
		else if(btn_send.getId()==v.getId()){
			    viewG_center_send.setVisibility(View.VISIBLE);
	            viewG_center_sended.setVisibility(View.GONE);
	            btn_send.setBackgroundColor(getResources().getColor(R.color.blue));
	            btn_sended.setBackgroundColor(getResources().getColor(R.color.white));
	        }else if(btn_sended.getId()==v.getId()){
	            viewG_center_send.setVisibility(View.GONE);
	            viewG_center_sended.setVisibility(View.VISIBLE);
	            btn_sended.setBackgroundColor(getResources().getColor(R.color.blue));
	            btn_send.setBackgroundColor(getResources().getColor(R.color.white));
	        }else if(btn_company_send.getId()==v.getId()){
	        	jump("1");
	        }else if(btn_personal_send.getId()==v.getId()){
	        	jump("0");
	        }
	}
	/**
	 * @return 如果电话、密码 全部有则返回true，否则返回false
	 */
	public boolean checkNull() {
		boolean b = false;
		if (StringUtils.isEmpty(edt_tel.getText().toString())
				|| StringUtils.isEmpty(edt_pwd.getText().toString())) {
			b = false;
		} else {
			b = true;
		}
		return b;
	}
	/**
	 * @param type 0 代表注册个人  1代表注册公司
	 */
	public void jump(int type) {
		Intent intent = null;
		// Any type other than 0 opens the company registration screen.
		if (type == 0) {
			intent = new Intent(mContext,RegisterPersonalActivity.class);
		} else {
			intent = new Intent(mContext,RegisterCompanyActivity.class);
		}
		// The "type" extra is 0 for both screens.
		intent.putExtra("type", 0);
		// Started from the parent tab activity with request code 2, so the result goes to that
		// activity; onTabActivityResult here reads it when the result code is 2.
		getParent().startActivityForResult(intent, 2);
	}
	/**
	 * 跳转到发布信息
	 * @param type 0代表发布个人 1代表发布公司
	 */
	public void jump(String type){
		// Three outcomes: not logged in shows a toast and switches the parent's tab host to tab
		// index 3; a stored "type" equal to the requested one opens the posting screen; any other
		// stored type shows a toast naming the mismatch.
		if(UserDao.getValue("logining").equals("true")){
			if(UserDao.getValue("type").equals(type)){
				//跳转
				Intent intent = new Intent(mContext, SendPersonalMessageActivity.class);
				intent.putExtra("type", type);
				startActivity(intent);
				this.overridePendingTransition(R.anim.splash_fade_in, R.anim.splash_fade_out);
			}else{
				//提示
				if(type.equals("0")){
					Mtoast.show(mContext, "亲，你是企业用户，不能发布个人信息哦，请先注册");
				}else{
					Mtoast.show(mContext, "亲，你是个人用户，不能发布企业信息哦，请先注册");
				}
				
			}
		}else{
			Mtoast.show(mContext, "请先登录");
			((MainActivity)getParent()).mTabHost.setCurrentTab(3);
		}
	}
	/******** 消息点击事件  ********************************************************************************/
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
		// Row 0 is not a message, so row n maps to infos index n-1; opening a message also clears
		// every delete mark.
		if(position>0){
			 jump1(infos.get(position - 1));
	            for (int i = 0; i < infos.size(); i++) {
	                infos.get(i).setDelete(false);
	            }
	            adapter.notifyDataSetChanged();
		}
	}
	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Returning true consumes the long press, so no item click follows it; row 0 is ignored.
		if(position <= 0){
			return true;
		}
		for (int i = 0; i < infos.size(); i++) {
            infos.get(i).setDelete(false);
        }
        // At most one entry carries the delete mark, because all marks are cleared before the
        // pressed one is set.
        infos.get(position - 1).setDelete(true);
        adapter.notifyDataSetChanged();
        return true;
	}
	public void jump1(MessageList info) {
        Intent intent = null;
        // Type "0" opens the personal message screen and any other value opens the company one;
        // getType must not be null, since equals is called on it.
        if (info.getType().equals("0")) {
            intent = new Intent(mContext,MessagePersonalActivity.class);
        } else {
            intent = new Intent(mContext, MessageCompanyActivity.class);
        }
        intent.putExtra("id", info.getId());
        startActivity(intent);
        this.overridePendingTransition(R.anim.splash_fade_in,R.anim.splash_fade_out);
    }
	@Override
    protected void onResume() {
        super.onResume();
        // A successful message load clears this flag, so a reload happens here only when it has
        // been set back to "true" since then.
        if (UserDao.getValue("isrefreshMessage").equals("true")) {
          xListView.setRefreshing();
          onRefresh();
        }
    }
	/*************下拉、上拉************************************************************************************/
	 @Override
	    public void onRefresh() {
	        // Refresh always restarts at page 1, and the page-1 reply replaces the list contents.
	        currentPage = 1;
	        requestMessage();
	    }

	    @Override
	    public void onLoadMore() {
	        // The counter moves before the request and is rolled back if the request fails.
	        currentPage++;
	        requestMessage();
	    }
	    
	/*************注册返回监听************************************************************************************/
		@Override
		public void onTabActivityResult(int requestCode, int resultCode,
				Intent data) {
			// Only result code 2 is handled; it fills the login form from the "phone" and "pwd"
			// extras.
			if(resultCode == 2){
				System.out.println("接收到注册返回");
				edt_tel.setText(data.getStringExtra("phone"));
				edt_pwd.setText(data.getStringExtra("pwd"));
			}
		}
}
