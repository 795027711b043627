/*
 * Shared helpers: channel-tag checks, network and device lookups, reply checking, list selection,
 * manifest reading, and the POST request and order creation that the payment classes build on.
 * loadData sends each request as a form POST through a new HttpUtils and passes the reply to the
 * given callback. saveOrder is the common first step of QRCodePay, AliPay and WangXunPay: it posts
 * the order fields and passes only the order number on to the caller's callback.
 */
package com.lorvirel.edu.lexue.frontend.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.JSONPath;
import com.lorvirel.edu.lexue.frontend.bean.Product;
import com.lorvirel.edu.lexue.frontend.hongen.english.R;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.lang.reflect.Method;
import java.util.Random;

public class GlobalMethod {

	/**
	 * 由渠道标记得出合作方 logo：含 7PO 为 1，HDP 为 2，MIUI 为 3，其余为 0
	 */
	public static void initUpdateTagAndCollboratLogoIndext(Context context) {
		// The first match wins, in the order 7PO, HDP, MIUI, so a tag containing both 7PO and HDP
		// gives 1, and an empty tag gives 0.
		String tag = UpdateTagSingleton.getUPDATE_TAG(context);
		if (tag.contains("7PO")) {
			ConstantUtil.COLLBORAT_LOGO_INDEXT = 1;
		} else if (tag.contains("HDP")) {
			ConstantUtil.COLLBORAT_LOGO_INDEXT = 2;
		} else if (tag.contains("MIUI")) {
			ConstantUtil.COLLBORAT_LOGO_INDEXT = 3;
		} else {
			ConstantUtil.COLLBORAT_LOGO_INDEXT = 0;
		}
	}

	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getActiveNetworkInfo();
		// True only when an active network exists and reports that it is connected; no active
		// network gives false.
		return info != null && info.isConnected();
	}

	public static void showToast(Context context, int resId) {
		Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
	}

	public static void showToast(Context context, String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}

	public static String getMacAddress(Context context) {
		WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		WifiInfo info = wifi.getConnectionInfo();
		// Returns "" when there is no connection info.
		return info != null ? info.getMacAddress() : "";
	}

	/**
	 * 应答是否成功：{"code":"200", …}
	 */
	public static boolean isSucceedForHttpResponse(String result) {
		try {
			// A null or non-JSON body gives false, as does any code other than "200"; for example
			// {"code":"500"} is false, and a plain-text error page fails to parse and is also
			// false.
			JSONObject json = JSON.parseObject(result);
			return json != null && "200".equals(json.getString("code"));
		} catch (JSONException e) {
			return false;
		}
	}

	/**
	 * 清除abslistview的当前焦点位置
	 */
	public static void clearAbsListViewSelectionInt(AbsListView absListView) {
		// Passes -1, the list's invalid position, to the shared reflective helper.
		setSelectionInt(absListView, -1);
	}

	/**
	 * delay 毫秒后把 abslistview 的焦点位置设为 position
	 */
	public static void clearAbsListViewSelectionInt(final AbsListView absListView, long delay, final int position) {
		// The change runs later on the list's UI thread, after delay milliseconds.
		absListView.postDelayed(new Runnable() {
			@Override
			public void run() {
				setSelectionInt(absListView, position);
			}
		}, delay);
	}

	private static void setSelectionInt(AbsListView absListView, int position) {
		// Calls setSelectionInt on the list through reflection; any
		// failure is only printed.
		try {
			// Scans every method that AbsListView declares and invokes each one named
			// setSelectionInt with the position; the loop does not stop after the first match.
			Method[] flds = AbsListView.class.getDeclaredMethods();
			for (Method f : flds) {
				if ("setSelectionInt".equals(f.getName())) {
					f.setAccessible(true);
					f.invoke(absListView, position);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static String getVersionName(Context context) {
		try {
			// Returns "" if the package cannot be found.
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}

	/**
	 * 清单中 application 的 meta-data 值，没有时为 null
	 */
	public static Object getMetaDataValue(Context context, String name) {
		try {
			ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(),
					PackageManager.GET_META_DATA);
			// A missing meta-data bundle or a missing key gives null, and so does a failed package
			// lookup.
			return info.metaData != null ? info.metaData.get(name) : null;
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}

	public static void loadData(String url, RequestParams params, RequestCallBack<String> callBack) {
		// Each call builds a new HttpUtils and sends the params as a POST; the callback runs when
		// the request finishes.
		new HttpUtils().send(HttpRequest.HttpMethod.POST, url, params, callBack);
	}

	/**
	 * 生成订单（GET_ORDER_NUMBER）；订单号交给 callBack.onSuccess，失败时先提示 orderFail
	 */
	public static void saveOrder(final Activity activity, Product orderPro, final RequestCallBack<String> callBack) {
		RequestParams orderParams = new RequestParams();
		orderParams.addBodyParameter(Param.Key.pid, orderPro.pid);
		orderParams.addBodyParameter(Param.Key.huanId, ConstantUtil.HUAN_ID);
		orderParams.addBodyParameter(Param.Key.price, String.valueOf(orderPro.getPrice()));
		orderParams.addBodyParameter(Param.Key.clientCode, UpdateTagSingleton.getEDU_VERSIONS());
		orderParams.addBodyParameter(Param.Key.paymode, orderPro.getPaymode());
		// A product whose mediaProperty matches the zone value, ignoring case, is ordered as a
		// class purchase; any other product uses the default buy type.
		orderParams.addBodyParameter(Param.Key.buyType, Param.Value.mediaProperty_zone.equalsIgnoreCase(orderPro
				.getMediaProperty()) ? Param.Value.buyType_class : Param.Value.buyType);
		orderParams.addBodyParameter(Param.Key.channel, UpdateTagSingleton.getUPDATE_TAG(activity));
		// The version field here carries the client code string, the same value that is sent as
		// clientCode.
		orderParams.addBodyParameter(Param.Key.version, UpdateTagSingleton.getEDU_VERSIONS());
		loadData(Param.Url.getUrl(activity).GET_ORDER_NUMBER, orderParams, new RequestCallBack<String>() {
			@Override
			public void onStart() {
				DialogUtil.showProgressDialog(activity);
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				DialogUtil.cancelProgressDialog();
				showToast(activity, R.string.orderFail);
				callBack.onFailure(error, msg);
			}

			@Override
			public void onSuccess(ResponseInfo<String> response) {
				// The dialog closes before the reply is checked; a failed reply then reaches
				// onFailure, whose cancel call finds no dialog and does nothing.
				DialogUtil.cancelProgressDialog();
				// the order is wrapped twice under "info"
				Object orderNum = isSucceedForHttpResponse(response.result)
						? JSONPath.read(response.result, "$.info.info.orderNum") : null;
				if (orderNum == null) {
					onFailure(new HttpException(response.result), response.result);
				} else {
					// The caller gets a ResponseInfo whose result is just the order number as
					// text, not the server's reply.
					callBack.onSuccess(new ResponseInfo<String>(orderNum.toString()));
				}
			}
		});
	}

	public static void setLayerType(View view) {
		view.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
	}

	/** 5 位随机数字 */
	public static String get5RandomNo() {
		// nextInt(90000) returns 0 to 89999, so the result runs from 10000 to 99999 and always has
		// five digits.
		return String.valueOf(10000 + new Random().nextInt(90000));
	}
}
