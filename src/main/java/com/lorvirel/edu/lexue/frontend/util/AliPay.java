/*
 * Pays for a product through AliTvPay. saveOrder first creates an order on the server; the order
 * number, the product name, the price and the notice URL then go to AliTvPay.pay. When the payment
 * ends, the handler receives message 1000. If creating the order fails, this class only writes a
 * log line, after saveOrder has already shown its own toast.
 */
package com.lorvirel.edu.lexue.frontend.util;

import android.app.Activity;
import android.os.Handler;

import com.alipay.tv.AliTvPay;
import com.lorvirel.edu.lexue.frontend.bean.Product;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.util.LogUtils;

/**
 * 支付宝支付：生成订单后交给支付宝（支付通知到 ALI_PAY_NOTICE），支付结束时发送 1000
 */
public class AliPay {

	public static void getOrderId(final Activity activity, final Product orderPro, final Handler handler) {
		GlobalMethod.saveOrder(activity, orderPro, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> order) {
				AliTvPay.pay(order.result, orderPro.getPname(), orderPro.getPrice(),
						Param.Url.getUrl(activity).ALI_PAY_NOTICE, new AliTvPay.PayCallback() {
							@Override
							public void onPayEnd(boolean paid, String message) {
								LogUtils.i("AliPay end paid=" + paid + " " + message);
								// Sent whether paid is true or false, so message 1000 alone does
								// not say the payment succeeded.
								handler.sendEmptyMessage(1000);
							}
						});
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				LogUtils.e("AliPay order failure " + msg);
			}
		});
	}
}
