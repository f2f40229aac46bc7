package com.example.zhao.utils.http;

import android.content.Context;
import android.content.Intent;

import com.example.zhao.applicant.BaseApplication;
import com.example.zhao.constant.UrlConstants;
import com.example.zhao.dao.UserDao;
import com.example.zhao.entity.UserInfo;
import com.example.zhao.ui.common.Mdialog;
import com.example.zhao.ui.common.Mtoast;
import com.example.zhao.utils.JsonParse.JsonParseControll;
import com.example.zhao.utils.NetWrokUtils;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.json.JSONObject;

/**
 * 
 * @功能简介：网络请求的相关内容。
 */
public class HttpControll extends JsonHttpResponseHandler {
	/**
	 * Use one instance per request. These fields remember the request so a failure can resend it
	 * and the reply can be routed to the caller.
	 */
	private Context mContext;
	private boolean isGet = true;
	private String uri;
	private RequestParams params;
	/** Resends made after failures; at MaxResends the failure goes to the caller. */
	private int resends = 0;
	private static final int MaxResends = 2;

	/**
	 * Broadcast as code when a request fails: no network is available, or the resends are used
	 * up. It differs from -1, the value read when a reply lacks a code.
	 */
	public static int NetWorkFailure = -2;

	private HttpControll() {

	}

	public static HttpControll newInstance() {
		return new HttpControll();
	}

	public void get(Context mContext, String uri, RequestParams params) {
		this.mContext = mContext;
		isGet = true;
		this.uri = uri;
		this.params = params;
		HttpClient.get(uri, params, this);
		// Params must be non-null here.
		System.out.println("请求的参数----" + params.toString());
	}

	public void post(Context mContext, String uri, RequestParams params) {
		this.mContext = mContext;
		isGet = false;
		this.uri = uri;
		this.params = params;
		HttpClient.post(uri, params, this);
		System.out.println("请求的参数----" + params.toString());
	}

	@Override
	public void onFailure(Throwable error, String content) {
		handleNetWorkFailure();
		System.out.println("失败返回--" + content);
	}

	/**
	 * loopj 1.4.4 ends here, not in onFailure(Throwable, String), when a failed request brings no
	 * text body: no answer at all, or an error status with a JSON body.
	 */
	@Override
	public void onFailure(Throwable error) {
		onFailure(error, (String) null);
	}

	@Override
	public void onSuccess(int statusCode, JSONObject response) {
		handleData(response);
		// 登录返回的数据含有jsessionid，不输出
		System.out.println("类名为---" + mContext.getClass().getName() + "---url为"
				+ uri + "---接收到的数据为---"
				+ (uri.equals(UrlConstants.USERLOGIN) ? "[hidden]" : response));
	}

	/**
	 * 数据处理 调用ParseService方法
	 */
	private void handleData(JSONObject response) {
		int code = response.optInt("code", -1);
		int totalPages = response.optInt("totalPages", -1);
		String msg = response.optString("msg", "erro");
		// Only code 0 counts as success. Any other code shows msg and closes the dialog without
		// sending a broadcast.
		if (code == 0) {
			if (uri.equals(UrlConstants.USERLOGIN)) {
				// Session and login flags are saved before the broadcast, so receivers see the
				// stored user.
				String jsessionid = response.optString("jsessionid", "erro");
				UserDao.saveValue("jsessionid", jsessionid);
				UserDao.saveValue("logining", "true");
				UserDao.saveValue("autologin", "true");
				UserInfo info = JsonParseControll.getInstance().parseLogin(
						response.optString("data", "erro"));
				UserDao.saveUser(info);
			} else if (uri.equals(UrlConstants.EXITUSERLOGIN)) {
				UserDao.saveValue("logining", "false");
				UserDao.saveValue("autologin", "false");
			}
			// The action is the caller's class name followed by the uri. A receiver must register
			// exactly that string.
			Intent data = new Intent(mContext.getClass().getName() + uri);
			data.putExtra("code", code);
			data.putExtra("data", response.optString("data", "erro"));
			data.putExtra("totalPages", totalPages);
			mContext.sendBroadcast(data);
		} else {
			Mtoast.show(mContext, msg);
			Mdialog.dismiss();
		}
	}

	private void handleNetWorkFailure() {
		// While a network is available, the same stored request is resent, at most MaxResends
		// times.
		if (NetWrokUtils.isNetAvailable(BaseApplication.mContext) && resends++ < MaxResends) {
			if (isGet) {
				get(mContext, uri, params);
			}else {
				post(mContext, uri, params);
			}
		} else {
			// When offline or out of resends, only code is broadcast, without data or totalPages.
			Mtoast.show(mContext);
			Intent data = new Intent(mContext.getClass().getName() + uri);
			data.putExtra("code", NetWorkFailure);
			mContext.sendBroadcast(data);
		}
	}


}
