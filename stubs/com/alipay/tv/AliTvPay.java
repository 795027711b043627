// Plain stand-in for the Alipay TV payment (billing), which no registry serves: it keeps the payment it is handed
// and ends it unpaid; it never pays.
package com.alipay.tv;

import android.os.Handler;
import android.os.Looper;

public class AliTvPay {

	public interface PayCallback {
		void onPayEnd(boolean paid, String message);
	}

	/** The order of the last payment handed in. */
	public static String orderNum;

	public static void pay(String orderNum, String subject, float price, String notifyUrl, final PayCallback callback) {
		AliTvPay.orderNum = orderNum;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				callback.onPayEnd(false, "unpaid");
			}
		});
	}
}
