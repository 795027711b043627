// Stand-in for xUtils 2 (com.lidroid.xutils), which no registry serves: one request, run on a worker
// thread through HttpURLConnection (so the JVM's proxy setting applies), its callbacks posted to the main thread.
package com.lidroid.xutils.http;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpHandler<T> implements Runnable {

	private final HttpRequest.HttpMethod method;
	private final String url;
	private final RequestParams params;
	/** Where a download goes; without it the result is the body as a String. */
	private final File target;
	private final RequestCallBack<T> callBack;
	private final Handler mainHandler = new Handler(Looper.getMainLooper());

	public HttpHandler(HttpRequest.HttpMethod method, String url, RequestParams params, File target,
			RequestCallBack<T> callBack) {
		this.method = method;
		this.url = url;
		this.params = params;
		this.target = target;
		this.callBack = callBack;
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				HttpHandler.this.callBack.onStart();
			}
		});
	}

	/** Opens the request (POST parameters form-encoded in the body, GET ones in the query); fails on a non-2xx answer. */
	public static HttpURLConnection connect(HttpRequest.HttpMethod method, String url, RequestParams params)
			throws IOException {
		String form = params == null ? "" : params.toFormString();
		boolean post = method == HttpRequest.HttpMethod.POST;
		if (!post && form.length() > 0) {
			url += (url.contains("?") ? "&" : "?") + form;
		}
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(15000);
		conn.setReadTimeout(15000);
		if (post) {
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			OutputStream out = conn.getOutputStream();
			out.write(form.getBytes("UTF-8"));
			out.close();
		}
		int code = conn.getResponseCode();
		if (code / 100 != 2) {
			conn.disconnect();
			throw new IOException("HTTP " + code + " " + url);
		}
		return conn;
	}

	/** Copies the stream into out and closes the stream. */
	public static void copy(InputStream in, OutputStream out) throws IOException {
		try {
			byte[] buffer = new byte[8192];
			for (int n; (n = in.read(buffer)) > 0;) {
				out.write(buffer, 0, n);
			}
		} finally {
			in.close();
		}
	}

	@Override
	@SuppressWarnings("unchecked")
	public void run() {
		try {
			HttpURLConnection conn = connect(method, url, params);
			final Object result;
			if (target != null) {
				target.getParentFile().mkdirs();
				FileOutputStream out = new FileOutputStream(target);
				copy(conn.getInputStream(), out);
				out.close();
				result = target;
			} else {
				ByteArrayOutputStream body = new ByteArrayOutputStream();
				copy(conn.getInputStream(), body);
				result = body.toString("UTF-8");
			}
			mainHandler.post(new Runnable() {
				@Override
				public void run() {
					callBack.onSuccess(new ResponseInfo<T>((T) result));
				}
			});
		} catch (final IOException e) {
			mainHandler.post(new Runnable() {
				@Override
				public void run() {
					callBack.onFailure(new HttpException(e.toString()), e.toString());
				}
			});
		}
	}
}
