/*
 * Pays for a product through PaymentBuilderRequest. saveOrder creates the order, and on success
 * the order number, price, product name and notice URL go to a new request bound to the caller's
 * handler. If creating the order fails, this class only logs it, after saveOrder has already shown
 * its toast.
 */
package com.lorvirel.edu.lexue.frontend.util;

import android.app.Activity;
import android.os.Handler;

import com.androids.app.payment.builder.PaymentBuilderRequest;
import com.lorvirel.edu.lexue.frontend.bean.Product;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.util.LogUtils;

/**
 * 网讯支付：生成订单后交给网讯支付（支付通知到 WANGXUN_PAY_NOTICE）；支付结束时它把 PaymentBuilderRequest 作为 msg.obj 发给 handler
 */
public class WangXunPay {

	public static void getOrderId(final Activity activity, final Product orderPro, final Handler handler) {
		GlobalMethod.saveOrder(activity, orderPro, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> order) {
				// This call only starts the payment; the method returns without any result of its
				// own.
				new PaymentBuilderRequest(handler).pay(order.result, orderPro.getPrice(), orderPro.getPname(),
						Param.Url.getUrl(activity).WANGXUN_PAY_NOTICE);
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				LogUtils.e("WangXunPay order failure " + msg);
			}
		});
	}
}
