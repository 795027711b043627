// Plain stand-in for the WangXun payment SDK (billing), which no registry serves: a payment that ends unpaid and
// is delivered to the caller's handler as msg.obj; it never pays.
package com.androids.app.payment.builder;

import android.os.Handler;

public class PaymentBuilderRequest {

	private final Handler handler;
	private String paymentID;
	private boolean paymentResult;
	private String paymentError;

	public PaymentBuilderRequest(Handler handler) {
		this.handler = handler;
	}

	public void pay(String paymentID, float price, String productName, String noticeUrl) {
		this.paymentID = paymentID;
		paymentResult = false;
		paymentError = "unpaid";
		handler.obtainMessage(0, this).sendToTarget();
	}

	public boolean getPaymentResult() {
		return paymentResult;
	}

	public String getPaymentID() {
		return paymentID;
	}

	public String getPaymentError() {
		return paymentError;
	}

	public int getVersionCode() {
		return 1;
	}
}
