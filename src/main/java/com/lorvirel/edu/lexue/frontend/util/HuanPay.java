/*
 * Places an order for a product on the backend, then hands the returned order number to the Huan
 * pay SDK. getOrderId posts the product, account and client fields to the order endpoint and shows
 * a progress dialog while it waits. It then unwraps the order from the JSON reply and calls
 * connect2HuanPay, which builds the SDK's key=value parameter string and starts payment. Failures
 * in either step are reported with toasts, and the outcome of a started payment reaches the caller
 * only through the supplied Handler, which gets message 1000 after every SDK callback.
 */
package com.lorvirel.edu.lexue.frontend.util;

import android.app.Activity;
import android.os.Handler;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.lorvirel.edu.lexue.frontend.bean.OrderProduct;
import com.lorvirel.edu.lexue.frontend.bean.Product;
import com.lorvirel.edu.lexue.frontend.hongen.english.R;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.util.LogUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

import tv.huan.sdk.pay2.jar.HuanCallback;
import tv.huan.sdk.pay2.jar.HuanPayManager;

public class HuanPay {
	/**
	 * A null product returns at once, with no request, dialog or toast.
	 */
	public static void getOrderId(final Activity activity,final HuanPayManager mHuanPayManager,final Handler mHandler,final Product orderPro) {
		if (orderPro == null) {
			return;
		}
		RequestParams orderParams = new RequestParams();
		orderParams.addBodyParameter(Param.Key.pid, orderPro.pid);
		orderParams.addBodyParameter(Param.Key.huanId, ConstantUtil.HUAN_ID);
		orderParams.addBodyParameter(Param.Key.price,
				String.valueOf(orderPro.getPrice()));
		orderParams.addBodyParameter(Param.Key.clientCode, UpdateTagSingleton.getEDU_VERSIONS());
		orderParams.addBodyParameter(Param.Key.paymode, orderPro.getPaymode());
		// A mediaProperty of "zone", in any case, orders a class; null or any other value orders a
		// single product.
		if (orderPro.getMediaProperty() != null
				&& Param.Value.mediaProperty_zone.equalsIgnoreCase(orderPro
						.getMediaProperty())) {
			orderParams.addBodyParameter(Param.Key.buyType,
					Param.Value.buyType_class);
		} else {
			orderParams.addBodyParameter(Param.Key.buyType,
					Param.Value.buyType);
		}
		// Asks for a single page of up to 1000 rows.
		orderParams.addBodyParameter(Param.Key.pageNo, "1");
		orderParams.addBodyParameter(Param.Key.pageSize, "1000");
		orderParams.addBodyParameter(Param.Key.channel, UpdateTagSingleton.getUPDATE_TAG(activity));
		orderParams.addBodyParameter(Param.Key.version, UpdateTagSingleton.getEDU_VERSIONS());
		
		// This string is only logged; the request itself sends these fields as body parameters.
		LogUtils.i("getOrderId request=="+Param.Url.getUrl(activity).GET_ORDER_NUMBER+"?"+Param.Key.pid+"="+orderPro.pid+"&"+Param.Key.huanId+"="+ConstantUtil.HUAN_ID
				+"&"+Param.Key.price+"="+String.valueOf(orderPro.getPrice())+"&"+Param.Key.clientCode+"="+UpdateTagSingleton.getEDU_VERSIONS()
				+"&"+Param.Key.paymode+"="+orderPro.getPaymode()+"&"+Param.Key.pageNo+"="+"1"+"&"+Param.Key.pageSize+"="+"1000"
				+"&"+Param.Key.channel+"="+UpdateTagSingleton.getUPDATE_TAG(activity)+"&"+Param.Key.version+"="+UpdateTagSingleton.getEDU_VERSIONS());
		
		GlobalMethod.loadData(Param.Url.getUrl(activity).GET_ORDER_NUMBER,orderParams,
				new RequestCallBack<String>() {
					@Override
					public void onStart() {
						DialogUtil.showProgressDialog(activity);
					}
					@Override
					public void onFailure(HttpException error, String msg) {
						DialogUtil.cancelProgressDialog();
						GlobalMethod.showToast(activity,activity.getResources().getString(R.string.orderFail));
					}
					@Override
					public void onSuccess(ResponseInfo<String> response) {
						String orderIds = response.result;
						LogUtils.i("orderIds="+orderIds);
						// If the reply does not count as a success, nothing is shown to the user
						// apart from the dialog being dismissed below.
						if (GlobalMethod
								.isSucceedForHttpResponse(orderIds)) {
							DialogUtil.cancelProgressDialog();
							DialogUtil.cancelDialog();
							// the order data is wrapped twice under "info"
							orderIds = JSON.parseObject(orderIds)
									.getString("info");
							// An empty or missing value at either level stops here with the
							// order-failure toast, before any payment starts.
							if (TextUtils.isEmpty(orderIds)) {
								GlobalMethod.showToast(activity,
										R.string.orderFail);
								return;
							}
							orderIds = JSON.parseObject(orderIds)
									.getString("info");
							if (TextUtils.isEmpty(orderIds)) {
								GlobalMethod.showToast(activity,
										R.string.orderFail);
								return;
							}
							OrderProduct orders = JSON.parseObject(orderIds,
									OrderProduct.class);
							// orderNum from the inner object is the backend order number that
							// payment is started with.
							connect2HuanPay(activity,mHuanPayManager,mHandler,orders.orderNum,orderPro);
						}
						// Runs on every success callback, so the dialog also closes when the reply
						// was not a success.
						DialogUtil.cancelProgressDialog();
					}
				});
	}
	/** 连接支付 */
	public static void connect2HuanPay(final Activity activity,final HuanPayManager mHuanPayManager,final Handler mHandler,String orderNo,final Product pkg) {
		// Any exception while building the string or starting payment, including one from a null
		// product, ends in the catch below.
		try {
			String appPayKey = "YOUR_APP_PAY_KEY";
			// The serial number given to the SDK is the order number plus the result of
			// get5RandomNo, while the unchanged order number travels in extension.
			String mOrderNo = orderNo + GlobalMethod.get5RandomNo();
			// productPrice is the price times 100, truncated to int, so a price of 12.5 is sent as
			// 1250; noticeUrl points at the backend's Huan pay notice endpoint.
			String payParameter = "appSerialNo=" + mOrderNo + "&"
					+ "appPayKey=" + appPayKey + "&" + "productName="
					+ pkg.getPname() + "&" + "productCount=1&"
					+ "productDescribe=&" + "productPrice="
					+ (int) (pkg.getPrice() * 100) + "&"
					+ "orderType=rmb&" + "paymentType=03|02|01&"
					+ "productDetailURL=&" + "noticeUrl="
					+ Param.Url.getUrl(activity).ONLINE_PAY_NOTICE_URL + "&" + "extension=" + orderNo + "&"
					+ "validateType=HUAN001&" +
					"accountID=" + ConstantUtil.HUAN_ID + "&" + "validateParam="
					+ ConstantUtil.HUAN_ID + "&" +
					"termUnitParam=" + UpdateTagSingleton.getUPDATE_TAG(activity);
			// The pay key is replaced with *** before the string is logged.
			LogUtils.i("payParameter=="+payParameter.replace(appPayKey, "***"));
        	mHuanPayManager.pay(payParameter, new HuanCallback() {
        		@Override
        		public void callback(int state, String log) {
        			LogUtils.i("state=" + state + "\t log="+log);
        			// State 1 counts as success and triggers a toast plus a Umeng "buyNumber"
        			// event with the product name and price; every other state skips both.
        			if ( 1 == state ) {
        				GlobalMethod.showToast(activity,"支付成功！");
        				HashMap<String, String> map = new HashMap<String, String>();  
        				  map.put("name", pkg.getPname());  
        				  map.put("price", pkg.getPrice()+"");  
        				MobclickAgent.onEvent(activity, "buyNumber", map);
        				LogUtils.i("支付成功友盟上报：：：：name："+pkg.getPname()+"&&&price="+pkg.getPrice());
        			}
            		// This message is sent for every state, so message 1000 on its own does not
            		// tell success from failure.
            		mHandler.sendEmptyMessage(1000);
        		}
        	});
		} catch (Exception e) {
			e.printStackTrace();
			// Shows "online payment failed, please try again later".
			GlobalMethod.showToast(activity,"在线支付失败，请稍后重试！");
		}
	}
}
