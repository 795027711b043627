// Stand-in for xUtils 2 (com.lidroid.xutils), which no registry serves: sends requests on worker threads.
package com.lidroid.xutils;

import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.File;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class HttpUtils {

	static final ExecutorService EXECUTOR = Executors.newCachedThreadPool(new ThreadFactory() {
		@Override
		public Thread newThread(Runnable r) {
			Thread thread = new Thread(r, "xutils-http");
			thread.setDaemon(true);
			return thread;
		}
	});

	/** Sends the request; onStart, then onSuccess with the body or onFailure, come on the main thread. */
	public <T> HttpHandler<T> send(HttpRequest.HttpMethod method, String url, RequestParams params,
			RequestCallBack<T> callBack) {
		return start(new HttpHandler<T>(method, url, params, null, callBack));
	}

	/** Downloads the url into the file target; onSuccess gets the file. */
	public HttpHandler<File> download(String url, String target, RequestCallBack<File> callBack) {
		return start(new HttpHandler<File>(HttpRequest.HttpMethod.GET, url, null, new File(target), callBack));
	}

	private static <T> HttpHandler<T> start(HttpHandler<T> handler) {
		EXECUTOR.execute(handler);
		return handler;
	}
}
