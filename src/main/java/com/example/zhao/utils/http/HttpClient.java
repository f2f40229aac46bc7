package com.example.zhao.utils.http;

import com.example.zhao.constant.UrlConstants;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

public class HttpClient {

	/**
	 * One client serves every request, so a timeout set here applies to all later requests.
	 */
	private static AsyncHttpClient client = new AsyncHttpClient(); // 实例化对象

	// 获取绝对路径
	private static String getAbsolutePath(String uri) {
		// The uri is appended directly, so it must carry its own leading separator.
		return new StringBuilder(String.valueOf(UrlConstants.HOST_URL)).append(uri).toString();
	}

	public static void get(String uri, RequestParams params,
			JsonHttpResponseHandler jsonControll) {
		// 15000 ms, that is 15 seconds.
		client.setTimeout(15000);
		client.get(getAbsolutePath(uri), params, jsonControll);
		
	}

	public static void post(String uri, RequestParams params,
			JsonHttpResponseHandler jsonControll) {
		client.setTimeout(15000);
		client.post(getAbsolutePath(uri), params, jsonControll);
		
	}

}
