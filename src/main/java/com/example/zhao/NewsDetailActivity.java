/*
 * Shows one news item as a list header (title, date and HTML body in a WebView) with a paged
 * comment list under it. `requestData` and `requestComment` post through `HttpControll`, and the
 * replies come back as broadcasts that the receiver sends to `handleData` or `handleComment`.
 * Comments are only requested from `onPageFinished`, so each body load starts page 1 of the
 * comments again, or whatever page `currentPage` holds. A JavaScript bridge named `showController`
 * lets a tap on any image in the body open `Mdialog.showImageDialog` on the UI thread.
 * `currentPage` and `totalPages` carry paging state between the pull-to-refresh and load-more
 * callbacks and the reply handler.
 */
package com.example.zhao;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;

import com.example.zhao.XListview.XListView;
import com.example.zhao.adapter.CommentListAdapter;
import com.example.zhao.constant.UrlConstants;
import com.example.zhao.entity.FoodComment;
import com.example.zhao.entity.NewsInfo;
import com.example.zhao.entity.NewsList;
import com.example.zhao.ui.base.BaseActivity;
import com.example.zhao.ui.common.Mdialog;
import com.example.zhao.ui.common.Mtoast;
import com.example.zhao.utils.FileUtils;
import com.example.zhao.utils.JsonParse.JsonParseControll;
import com.example.zhao.utils.http.HttpControll;
import com.garrebex.zhao1.R;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;

/**
 * @content 新闻详情
 */
public class NewsDetailActivity extends BaseActivity implements
		View.OnClickListener, XListView.IXListViewListener {
	/**
	 * `getClass()` gives the runtime class, so a subclass gets its own action names. Field
	 * initialisers run in text order, so this must stay above `urlNews` and `urlComment`, which
	 * read it.
	 */
	private String className = getClass().getName();

	private NewsList newsInfo;

	private Context mContext;

	/** 顶部控件 **/
	private TextView tv_title;
	private Button btn_back;

	/** 头部控件 **/
	private View viewTop;
	private TextView tv_title_child;
	private TextView tv_time;
	private WebView webView;

	private XListView xListView;
	private CommentListAdapter adapter;

	/**
	 * The receiver only reacts to actions equal to the class name followed by the endpoint
	 * constant. This keeps replies to this screen's two requests apart.
	 */
	private String urlNews = className + UrlConstants.NEWSDETAILS;
	private String urlComment = className + UrlConstants.NEWSCOMMENTS;
	private NewsInfo content;

	/**
	 * Backing list shared with the adapter. It is changed in place and never replaced, so the
	 * adapter keeps seeing it.
	 */
	private ArrayList<FoodComment> infos;

	/** 测试 **/
	private String data;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_news_detail);
		initView();
		Mdialog.show(mContext);
		requestData();
	}

	@Override
	protected void initView() {

		/** 测试 **/
		data = "<P><FONT face=宋体><FONT size=3></FONT></FONT>&nbsp;</P>\r\n"
				+ "<P align=center><FONT face=宋体><FONT size=3>注工〔<SPAN lang=EN-US>2009〕4号<?xml:namespace prefix = o ns = \"urn:schemas-microsoft-com:office:office\" /><o:p></o:p></SPAN></FONT></FONT></P>\r\n"
				+ "<P class=MsoNormal style=\"MARGIN: 0cm 0cm 0pt\" align=center><SPAN"
				+ " lang=EN-US style=\"FONT-FAMILY: 宋体 mso-bidi-font-size: 15.0pt\"><o:p></o:p></SPAN></P>\r\n"
				+ "<P class=MsoNormal style=\"MARGIN: 0cm 0cm 0pt\" align=center><SPAN"
				+ " lang=EN-US style=\"FONT-FAMILY: 宋体\"><o:p><FONT face=宋体 size=3></FONT></o:p></SPAN></P>\r\n"
				+ "<P class=MsoNormal style=\"MARGIN: 0cm 0cm 0pt\" align=center><B"
				+ " style=\"mso-bidi-font-weight: normal\"><SPAN style=\"FONT-FAMILY: 宋体 mso-bidi-font-size: 18.0pt\"></SPAN></B><B"
				+ " style=\"mso-bidi-font-weight: normal\"><SPAN lang=EN-US style=\"FONT-FAMILY: 宋体 mso-bidi-font-size: 22.0pt\"><o:p></o:p></SPAN></B><FONT"
				+ " size=3>&nbsp;</FONT></P>\r\n"
				+ "<P class=MsoNormal style=\"MARGIN: 0cm 0cm 0pt\"><SPAN style=\"FONT-FAMILY: 宋体 mso-bidi-font-size: 15.0pt\"><FONT"
				+ " size=3>各省、自治区、直辖市勘察设计注册工程师管理机构，国务院各有关部门、总后基建营房部注册工程师管理机构：</FONT></SPAN></P>\r\n"
				+ "<P class=MsoNormal style=\"MARGIN: 0cm 0cm 0pt\"><SPAN style=\"FONT-FAMILY: 宋体 mso-bidi-font-size: 15.0pt\"></SPAN>&nbsp;</P>\r\n"
				+ "<P class=MsoNormal style=\"MARGIN: 0cm 0cm 0pt\"><FONT size=3><SPAN style=\"FONT-FAMILY: 宋体 mso-bidi-font-size: 15.0pt\">&nbsp;&nbsp;&nbsp; </SPAN><SPAN"
				+ " style=\"FONT-FAMILY: 宋体 mso-bidi-font-size: 15.0pt\">为适应水利水电工程建设的发展，选拔合格的专业技术人员，《注册土木工程师（水利水电工程）资格考试专业考试大纲》已完成了修订，经全国勘察设计注册工程师管理委员会审定，现予以公布。</SPAN></FONT></P>\r\n"
				+ "<P class=MsoNormal style=\"MARGIN: 0cm 0cm 0pt\"><FONT size=3><SPAN style=\"FONT-FAMILY: 宋体 mso-bidi-font-size: 15.0pt\"></SPAN></FONT>&nbsp;</P>\r\n"
				+ "<P class=MsoNormal style=\"MARGIN: 0cm 0cm 0pt\"><FONT size=3><SPAN style=\"FONT-FAMILY: 宋体 mso-bidi-font-size: 15.0pt\">&nbsp;&nbsp;&nbsp; </SPAN></FONT><SPAN style=\"FONT-FAMILY: 宋体 mso-bidi-font-size: 15.0pt\"><FONT"
				+ " size=3>附件：</FONT><A href=\"http://www.pqrc.org.cn/uploadfile/2009_03/09032616507458.doc\" target=_blank><FONT color=#000000 size=3><U>注册土木工程师（水利水电工程）资格考试专业考试大纲</U></FONT></A></SPAN></P>\r\n"
				+ "<P class=MsoNormal style=\"MARGIN: 0cm 0cm 0pt\" align=right><SPAN"
				+ " lang=EN-US style=\"FONT-FAMILY: 宋体 mso-bidi-font-size: 15.0pt\"><o:p><U><FONT size=3></FONT></U></o:p></SPAN></P>\r\n"
				+ "<P class=MsoNormal style=\"MARGIN: 0cm 0cm 0pt\" align=right><SPAN"
				+ " lang=EN-US style=\"FONT-FAMILY: 宋体 mso-bidi-font-size: 15.0pt\"><o:p><U><FONT size=3></FONT></U></o:p></SPAN></P>\r\n"
				+ "<P class=MsoNormal style=\"MARGIN: 0cm 0cm 0pt\" align=right><SPAN"
				+ " lang=EN-US style=\"FONT-FAMILY: 宋体 mso-bidi-font-size: 15.0pt\"><o:p><U><FONT size=3></FONT></U></o:p></SPAN></P>\r\n"
				+ "<P class=MsoNormal style=\"MARGIN: 0cm 0cm 0pt\" align=right><SPAN"
				+ " lang=EN-US style=\"FONT-FAMILY: 宋体 mso-bidi-font-size: 15.0pt\"><o:p><U><FONT size=3></FONT></U></o:p></SPAN></P>\r\n"
				+ "<P class=MsoNormal style=\"MARGIN: 0cm 0cm 0pt\" align=right><SPAN style=\"FONT-FAMILY: 宋体 mso-bidi-font-size: 15.0pt\"><FONT size=3></FONT></SPAN>&nbsp;</P>\r\n"
				+ "<P class=MsoNormal style=\"MARGIN: 0cm 0cm 0pt\" align=right><SPAN style=\"FONT-FAMILY: 宋体 mso-bidi-font-size: 15.0pt\"><FONT size=3></FONT></SPAN>&nbsp;</P>\r\n"
				+ "<P class=MsoNormal style=\"MARGIN: 0cm 0cm 0pt\" align=right><SPAN style=\"FONT-FAMILY: 宋体 mso-bidi-font-size: 15.0pt\"><FONT size=3>二○○九年三月十一日</FONT><SPAN lang=EN-US><SPAN style=\"mso-spacerun: yes\">&nbsp;&nbsp;</SPAN></SPAN></SPAN></P>";
		// Without the extra this stays null, and both requests are then sent without an id.
		newsInfo = (NewsList) getIntent().getSerializableExtra("newsInfo");
		mContext = this;
		/** 界面顶部控件初始化 **/
		tv_title = (TextView) findViewById(R.id.tv_titlechild);
		tv_title.setText("新闻详情");
		btn_back = (Button) findViewById(R.id.btn_titlechild_back);
		btn_back.setOnClickListener(this);

		/** 界面头部布局控件初始化 **/
		viewTop = LayoutInflater.from(mContext).inflate(
				R.layout.list_commenttop, null);
		tv_title_child = (TextView) viewTop.findViewById(R.id.tv_news_title);
		tv_time = (TextView) viewTop.findViewById(R.id.tv_news_time);
		webView = (WebView) viewTop.findViewById(R.id.web_news);
		// Created here on the main thread, so runnables posted from the JavaScript bridge run
		// where views may be touched.
		mHandler = new Handler();
		webView.getSettings().setJavaScriptEnabled(true); // 启用JavaScript
		webView.getSettings().setSupportZoom(false); // 不支持缩放
		webView.getSettings().setLayoutAlgorithm(
				WebSettings.LayoutAlgorithm.SINGLE_COLUMN); // 支持自适应
		// The name must match `window.showController` in the script injected by
		// `addImageClickListener`.
		webView.addJavascriptInterface(new JavaScriptInterface(),
				"showController"); // 给webview添加一个本地javascript的对象
		webView.setWebViewClient(new WebViewClient() {

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Loading the link here and returning true keeps navigation inside this WebView
				// instead of handing it to another app.
				view.loadUrl(url);// 所有链接都重定向到WebView内
				return true;
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				// The injected script must run after the page has loaded, because only then are
				// the img elements in the DOM to receive handlers.
				addImageClickListener();
				/** 网页加载完成后加载评论 **/
				requestComment();
				Mdialog.dismiss();
			}
		});

		/** 布局评论控件初始化 **/
		xListView = (XListView) findViewById(R.id.list_news_coment); // 新闻评论列表
		infos = new ArrayList<FoodComment>();
		adapter = new CommentListAdapter(mContext, infos);
		// The header is added before `setAdapter`, which older ListView versions require.
		xListView.addHeaderView(viewTop);
		xListView.setAdapter(adapter);
		xListView.setXListViewListener(this);
	}

	/** 获取新闻数据请求 **/
	public void requestData() {
		RequestParams params = new RequestParams();
		if (newsInfo != null) {
			params.put("id", newsInfo.getId());
		}
		HttpControll.newInstance().post(mContext, UrlConstants.NEWSDETAILS, params);
	}

	/**
	 * On a failed reply the page never loads and `onPageFinished` never runs, so the loading
	 * dialog has to be closed here instead.
	 */
	public void handleData(Bundle bundle) {
		int code = bundle.getInt("code");
		String data = bundle.getString("data");
		if (code == 0) {
			content = JsonParseControll.getInstance().parseNewsInfo(data);
			instanceView();
		} else {
			Mdialog.dismiss();
		}
	}

	/** 获取评论数据请求 **/
	private int currentPage = 1;
	/**
	 * Both counters start at 1. `onLoadMore` increments `currentPage` before the request, and
	 * `handleComment` undoes that increment on failure.
	 */
	private int totalPages = 1;

	public void requestComment() {
		RequestParams params = new RequestParams();
		params.put("currentPage", currentPage + "");
		if (newsInfo != null) {
			params.put("newsId", newsInfo.getId());
		}
		HttpControll.newInstance().post(mContext, UrlConstants.NEWSCOMMENTS, params);
	}

	/**
	 * A successful reply for page 1 replaces the list, and later pages append to it. On failure,
	 * for example when loading page 3 fails, `currentPage` goes back to 2, so the next load-more
	 * asks for 3 again. Page 1 is never decremented.
	 */
	public void handleComment(Bundle bundle) {
		int code = bundle.getInt("code");
		String data = bundle.getString("data");
		if (code == 0) {
			totalPages = bundle.getInt("totalPages");
			if (totalPages == 0) {
				xListView.resetDivider(true);
			} else {
				xListView.resetDivider(false);
			}
			if (currentPage == 1) {
				infos.clear();
			}
			infos.addAll(JsonParseControll.getInstance().parseFoodComments(data));
			adapter.notifyDataSetChanged();
		} else {
			Mtoast.show(mContext);
			if (currentPage > 1) {
				currentPage--;
			}
		}
		// Runs on success and failure alike, so the list always leaves its refreshing or loading
		// state and recomputes whether more can be pulled.
		xListView.resetState();
		xListView.IsPullEnable(totalPages, currentPage);
	}

	/** 数据填充 **/
	public void instanceView() {
		tv_title_child.setText(content.getTitle());
		tv_time.setText(content.getReleaserDate());
		webView.clearCache(true); // 清除缓存
		// The text of the asset `abc.txt` is put in front of the body HTML, and the two are loaded
		// together as one UTF-8 document.
		webView.loadDataWithBaseURL(
				"",
				FileUtils.getFromAssets(mContext, "abc.txt")
						+ content.getContent(), "text/html", "UTF-8", "");

	}

	// 监听点击的图片
	private void addImageClickListener() {
		// Sets an onclick on every img element that passes the image's src to the Java bridge's
		// `show` method.
		webView.loadUrl("javascript:(function(){"
				+ "var objs = document.getElementsByTagName(\"img\"); "
				+ "for(var i=0;i<objs.length;i++)  " + "{    "
				+ "objs[i].onclick=function()  " + "    {  "
				+ "        window.showController.show(this.src);  " + "    }"
				+ "  }" + "})()");
	}

	private BroadcastReceiver receiver;

	@Override
	protected void registerReceiver() {
		// One receiver handles both reply actions and tells them apart by comparing the action
		// string.
		IntentFilter filter = new IntentFilter();
		filter.addAction(urlNews);
		filter.addAction(urlComment);
		receiver = new BroadcastReceiver() {

			@Override
			public void onReceive(Context arg0, Intent intent) {
				if (intent.getAction().equals(urlNews)) {
					handleData(intent.getExtras());
				} else if (intent.getAction().equals(urlComment)) {
					handleComment(intent.getExtras());
				}
			}
		};
		// From Android 13 the flag can be passed, and `RECEIVER_NOT_EXPORTED` keeps broadcasts
		// from other apps from reaching this receiver.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(receiver, filter);
		}

	}

	@Override
	protected void unregisterReceiver() {
		// Uses the receiver created in `registerReceiver`, so that method must have run first.
		unregisterReceiver(receiver);
	}

	/**
	 * The back button is the only view given this listener, so any click closes the screen.
	 */
	@Override
	public void onClick(View arg0) {
		finish();
	}

	class JavaScriptInterface {
		@JavascriptInterface
		public void show(final String src) {
			// Bridge calls arrive on a WebView background thread, so the dialog is posted to the
			// main-thread handler.
			mHandler.post(new Runnable() {

				@Override
				public void run() {
					System.out.println("点击了----" + src);
					Mdialog.showImageDialog(mContext, src);
				}
			});

		}
	}

	Handler mHandler;

	/**
	 * Resets paging and reloads the whole item. The comments follow from `onPageFinished` once the
	 * new body has loaded.
	 */
	@Override
	public void onRefresh() {
		currentPage = 1;
		requestData();
	}

	/**
	 * Asks for the next page. `handleComment` appends the result or steps the counter back.
	 */
	@Override
	public void onLoadMore() {
		currentPage++;
		requestComment();
	}

}
