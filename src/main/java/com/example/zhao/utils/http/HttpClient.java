package com.example.zhao.utils.http;

import android.os.Handler;
import android.os.Looper;

import com.example.zhao.constant.UrlConstants;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;

public class HttpClient {

	/**
	 * One client serves every request, so a timeout set here applies to all later requests.
	 */
	private static AsyncHttpClient client = new AsyncHttpClient(); // 实例化对象

	/**
	 * loopj holds a handler only weakly while its replies wait for the main thread, so a handler
	 * that nobody else holds could be collected and its reply lost. Each request and its handler
	 * are kept here until the request has finished and the main thread has run the replies it
	 * queued.
	 */
	private static ArrayList<Object[]> running = new ArrayList<Object[]>();

	private static void keep(RequestHandle request, JsonHttpResponseHandler handler) {
		for (final Object[] kept : running) {
			if (((RequestHandle) kept[0]).isFinished()) {
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						running.remove(kept);
					}
				});
			}
		}
		running.add(new Object[] { request, handler });
	}

	// 获取绝对路径
	private static String getAbsolutePath(String uri) {
		// The uri is appended directly, so it must carry its own leading separator.
		return UrlConstants.HOST_URL + uri;
	}

	public static void get(String uri, RequestParams params,
			JsonHttpResponseHandler jsonControll) {
		// 15000 ms, that is 15 seconds.
		client.setTimeout(15000);
		keep(client.get(getAbsolutePath(uri), params, jsonControll), jsonControll);
		
	}

	public static void post(String uri, RequestParams params,
			JsonHttpResponseHandler jsonControll) {
		client.setTimeout(15000);
		keep(client.post(getAbsolutePath(uri), params, jsonControll), jsonControll);
		
	}

}
