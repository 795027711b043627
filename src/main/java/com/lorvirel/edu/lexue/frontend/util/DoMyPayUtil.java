/*
 * Runs a two-step payment flow for a Product. getOrderId posts the product details to the
 * order-number URL, unwraps the order from the reply and passes its orderNum to startDoMyPay.
 * startDoMyPay posts for a token, then launches the payment activity through an implicit intent
 * carrying the amount, names, partner id, package name, token and a small huanId/orderNum JSON.
 * The progress dialog opened when the first request starts is closed when either request fails or
 * when the token reply arrives. The payment result returns to the calling Activity under request
 * code 1111.
 */
package com.lorvirel.edu.lexue.frontend.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.os.Handler;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.lorvirel.edu.lexue.frontend.bean.OrderProduct;
import com.lorvirel.edu.lexue.frontend.bean.Product;
import com.lorvirel.edu.lexue.frontend.hongen.english.R;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.util.LogUtils;

public class DoMyPayUtil {

	/**
	 * Sent unchanged as the intent's partnerId extra.
	 */
	private static final String DOMY_PARTNERID = "YOUR_DOMY_PARTNER_ID";
	/**
	 * The action and category together select the payment activity by implicit intent, so no
	 * component class is named.
	 */
	public static final String DOMY_ACTION = "com.hiveview.pay.cashpay";
	public static final String DOMY_CATEGORY = "android.intent.category.DEFAULT";

	/**
	 * 功能：请求服务器，生成订单编号
	 * 
	 * @param orderPro
	 *            : 传过来的orderPro
	 * @param handler
	 *            : handler对象
	 * @return void
	 */
	public static void getOrderId(final Activity context, final Product orderPro,
			final Handler handler) {
		// A null product makes the whole call do nothing: no request, no dialog.
		if (orderPro != null) {
			RequestParams orderParams = new RequestParams();
			orderParams.addBodyParameter("pid", orderPro.pid);
			orderParams.addBodyParameter("huanId", ConstantUtil.HUAN_ID);
			orderParams.addBodyParameter("price",
					String.valueOf(orderPro.getPrice()));
			orderParams.addBodyParameter("clientCode",
					UpdateTagSingleton.getEDU_VERSIONS());
			orderParams.addBodyParameter("paymode", orderPro.getPaymode());
			// buyType判断真实值
			if (orderPro.getMediaProperty() != null
					&& "zone".equalsIgnoreCase(orderPro.getMediaProperty())) {
				orderParams.addBodyParameter("buyType", "class");
			} else {
				orderParams.addBodyParameter("buyType", "product");
			}
			orderParams.addBodyParameter("pageNo", "1");
			orderParams.addBodyParameter("pageSize", "1000");
			orderParams.addBodyParameter("channel",
					UpdateTagSingleton.getUPDATE_TAG(context));
			orderParams.addBodyParameter("version",
					UpdateTagSingleton.getEDU_VERSIONS());

			// Logs the body parameters as a GET-style query string for reading only. buyType is
			// not included in it.
			LogUtils.i("getOrderId request=="
					+ Param.Url.getUrl(context).GET_ORDER_NUMBER
					+ "?pid="
					+ orderPro.pid
					+ "&huanId="
					+ ConstantUtil.HUAN_ID
					+ "&price="
					+ String.valueOf(orderPro.getPrice())
					+ "&clientCode="
					+ UpdateTagSingleton.getEDU_VERSIONS()
					+ "&paymode="
					+ orderPro.getPaymode()
					+ "&pageNo=1&pageSize=1000&channel="
					+ UpdateTagSingleton.getUPDATE_TAG(context)
					+ "&version="
					+ UpdateTagSingleton.getEDU_VERSIONS());

			RequestCallBack<String> callBack = new RequestCallBack<String>() {
				@Override
				public void onStart() {
					// Runs before the request goes out, so the dialog is showing before any reply
					// can arrive.
					DialogUtil.setOnlineButtonText(true);
					DialogUtil.showProgressDialog(context);
				}

				@Override
				public void onFailure(HttpException arg0, String arg1) {
					DialogUtil.cancelProgressDialog();
					GlobalMethod.showToast(context,
							context.getResources().getString(R.string.orderFail));
					DialogUtil.setOnlineButtonText(false);
				}

				@Override
				public void onSuccess(ResponseInfo<String> orderInfo) {

					String orderIds = orderInfo.result;
					// 是否请求成功
					boolean isSucceed = GlobalMethod
							.isSucceedForHttpResponse(orderIds);
					// 请求成功
					if (isSucceed) {
						// The reply holds its payload under two levels of "info". This first level
						// gives a JSON string, the second level gives the order object, and that
						// object is then mapped to OrderProduct.
						orderIds = JSON.parseObject(orderIds).getString("info");
						// 订单编号有值,开始大麦支付
						if (!TextUtils.isEmpty(orderIds)) {
							orderIds = JSON.parseObject(orderIds).getString(
									"info");
							OrderProduct orders = JSON.parseObject(orderIds,
									OrderProduct.class);

							if (!TextUtils.isEmpty(orderIds)) {

								// The progress dialog stays open here and is closed later by
								// startDoMyPay's token callbacks.
								startDoMyPay(context, orders.orderNum,
										orderPro);
							}
						}
					}

				}
			};
			GlobalMethod.loadData(
					Param.Url.getUrl(context).GET_ORDER_NUMBER, orderParams,
					callBack);
		}
	}

	/**
	 * 功能描述 : 启动大麦支付.
	 * 
	 * @param context
	 *            Context
	 * @param orderNum
	 *            订单编号
	 * @param product
	 *            产品对象
	 * @return void
	 */
	public static void startDoMyPay(final Activity context,
			final String orderNum, final Product product) {

		// All three checks must pass, or nothing is sent. An empty huanId, an empty order number,
		// or a price of zero or less is skipped silently.
		if (!TextUtils.isEmpty(ConstantUtil.HUAN_ID)
				&& !TextUtils.isEmpty(orderNum) && product.price > 0f) {
			RequestParams params = new RequestParams();
			params.addBodyParameter("huanId", ConstantUtil.HUAN_ID);
			params.addBodyParameter("orderNum", orderNum);
			// The float is written as Java prints it, so 10f becomes "10.0" and 9.9f becomes "9.9".
			// The intent's cashAmt below is built the same way, so both carry the same text.
			params.addBodyParameter("cashAmt", String.valueOf(product.price));

			HttpUtils httpUtils = new HttpUtils();
			httpUtils.send(HttpRequest.HttpMethod.POST,
					Param.Url.getUrl(context).GET_DOMY_TOKEN_URL, params,
					new RequestCallBack<String>() {
						@Override
						public void onFailure(HttpException arg0, String arg1) {
							LogUtils.e("获取大麦支付TOKEN失败==" + arg1);
							DialogUtil.cancelProgressDialog();
						}

						@Override
						public void onSuccess(ResponseInfo<String> tokens) {
							LogUtils.i("大麦支付TOKEN已获取");
							DialogUtil.cancelProgressDialog();
							// An empty token body launches nothing, even though the dialog has
							// already been closed above.
							if (!TextUtils.isEmpty(tokens.result)) {

								// 设置扩展附带属性，目前包括用户唯一标识和订单编号
								String appendAttrs = createAppendAttrJson(
										ConstantUtil.HUAN_ID, orderNum);
								Intent intent = new Intent();
								intent.setAction(DOMY_ACTION);
								intent.addCategory(DOMY_CATEGORY);
								intent.putExtra("cashAmt", String.valueOf(product.price));// 订单金额
								intent.putExtra("productName", product.pname);// 产品名称
								intent.putExtra("chargingName", product.paymode);// 计费名称
								// This value is sent as an int, while the other extras are
								// strings.
								intent.putExtra("chargingDuration", -1);// 计费时长
								intent.putExtra("partnerId", DOMY_PARTNERID);// 合作商Id
								intent.putExtra("packageName",
										getPackageName(context));// 包名
								intent.putExtra("appendAttr", appendAttrs);// 设置扩展附带属性
								intent.putExtra("token", tokens.result);// 设置token

								// The payment result is delivered to this Activity's
								// onActivityResult with request code 1111, so that handler has to
								// match the same code.
								context.startActivityForResult(intent, 1111);
							}
						}
					});
		}
	}

	// 获取应用的包名
	private static String getPackageName(Context context) {
		// Reads the name from the application info of the given context, so any context from this
		// app gives the same value.
		ApplicationInfo applicationInfo = context.getApplicationInfo();
		LogUtils.i("本应用的包名=" + applicationInfo.packageName);
		return applicationInfo.packageName;
	}

	/**
	 * 功能描述 : 生成Append json(扩展附带属性).
	 * 
	 * @param huanId
	 *            用户huanId
	 * @param orderNum
	 *            订单编号
	 * @return String(json)
	 */
	private static String createAppendAttrJson(String huanId, String orderNum) {

		// The JSON is built by plain concatenation with no escaping, so both values must be free
		// of quote characters. For example, huanId abc and orderNum 42 give {"huanId" : "abc",
		// "orderNum" : "42"}.
		String appendAttrJson = "{" + "\"huanId\" : \"" + huanId + "\","
				+ " \"orderNum\" : \"" + orderNum + "\"" + "}";

		LogUtils.i("appendAttr Json=" + appendAttrJson);

		return appendAttrJson;
	}

}
