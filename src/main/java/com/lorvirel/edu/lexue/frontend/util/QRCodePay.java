/*
 * Pays by scanned code. saveOrder creates the order, the order number is posted to fetch the code
 * content, and that content is drawn as a 400 by 400 black and white bitmap shown in a dialog.
 * While the dialog is showing, the payment status is queried every 3000 ms through the caller's
 * handler; a status of "1" closes the dialog and sends message 1000. Dismissing the dialog removes
 * the pending poll, and replies that arrive after dismissal do not schedule another, so polling
 * ends with the dialog. getInstance creates one shared instance on first use; it has no fields of
 * its own, and each payment keeps its state in its callbacks.
 */
package com.lorvirel.edu.lexue.frontend.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.widget.ImageView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONPath;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.lorvirel.edu.lexue.frontend.bean.Product;
import com.lorvirel.edu.lexue.frontend.hongen.english.R;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.util.LogUtils;

/**
 * 扫码支付：生成订单，在对话框中显示订单的二维码（GET_ERWEIMACODE），对话框打开期间轮询支付状态（QUERY_PAYSTATUS），
 * 支付完成时关闭对话框并发送 1000；关闭对话框即停止轮询
 */
public class QRCodePay {
	/**
	 * The delay, in milliseconds, before the first status query and between later ones.
	 */
	private static final long POLL_INTERVAL = 3000;
	/**
	 * The width and height of the code bitmap in pixels; 400 by 400 gives 160000 entries in the
	 * pixel array.
	 */
	private static final int QR_SIZE = 400;
	private static QRCodePay instance;

	public static QRCodePay getInstance() {
		if (instance == null) {
			instance = new QRCodePay();
		}
		return instance;
	}

	public void QRPay(final Activity activity, Product product, final String huanId, final Handler handler) {
		GlobalMethod.saveOrder(activity, product, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> order) {
				// order.result holds only the order number, as saveOrder passes it on.
				loadQRCode(activity, order.result, huanId, handler);
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				LogUtils.e("QRPay order failure " + msg);
			}
		});
	}

	private void loadQRCode(final Activity activity, final String orderNum, String huanId, final Handler handler) {
		RequestParams params = new RequestParams();
		params.addBodyParameter(Param.Key.orderNum, orderNum);
		params.addBodyParameter(Param.Key.huanId, huanId);
		GlobalMethod.loadData(Param.Url.getUrl(activity).GET_ERWEIMACODE, params, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> response) {
				// A non-200 reply, or content that cannot be encoded, gives null and a toast, and
				// no dialog opens.
				Bitmap qrCode = GlobalMethod.isSucceedForHttpResponse(response.result)
						? createQRCode(JSON.parseObject(response.result).getString("info")) : null;
				if (qrCode == null) {
					GlobalMethod.showToast(activity, R.string.orderFail);
				} else {
					showQRCode(activity, qrCode, orderNum, handler);
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				GlobalMethod.showToast(activity, R.string.orderFail);
			}
		});
	}

	private void showQRCode(final Activity activity, Bitmap qrCode, final String orderNum, final Handler handler) {
		// Closes the buy dialog tracked by DialogUtil before the code dialog opens.
		DialogUtil.cancelDialog();
		final Dialog dialog = new Dialog(activity);
		ImageView image = new ImageView(activity);
		image.setImageBitmap(qrCode);
		dialog.setContentView(image);
		// The runnable passes itself to queryPayStatus so each reply can post the same object
		// again. Keeping this one instance is what lets removeCallbacks in the dismiss listener
		// cancel it.
		final Runnable poll = new Runnable() {
			@Override
			public void run() {
				queryPayStatus(activity, orderNum, dialog, handler, this);
			}
		};
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface d) {
				// Removes only a poll still waiting in the queue; a query already in flight is
				// handled by the isShowing checks in its callbacks.
				handler.removeCallbacks(poll);
			}
		});
		dialog.show();
		// The first query runs 3000 ms after the dialog appears. Each later query is posted only
		// after the previous reply arrives, so at most one query is outstanding at a time.
		handler.postDelayed(poll, POLL_INTERVAL);
	}

	private void queryPayStatus(Activity activity, String orderNum, final Dialog dialog, final Handler handler,
			final Runnable poll) {
		RequestParams params = new RequestParams();
		params.addBodyParameter(Param.Key.orderNum, orderNum);
		GlobalMethod.loadData(Param.Url.getUrl(activity).QUERY_PAYSTATUS, params, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> response) {
				// A reply that arrives after the dialog has closed is ignored and does not post
				// another poll.
				if (!dialog.isShowing()) {
					return;
				}
				// Payment counts as done only when the reply has code "200" and info.status equals
				// the string "1"; a numeric 1 does not match. Any other status, such as "0", posts
				// the next query.
				if (GlobalMethod.isSucceedForHttpResponse(response.result)
						&& "1".equals(JSONPath.read(response.result, "$.info.status"))) {
					dialog.dismiss();
					handler.sendEmptyMessage(1000);
				} else {
					handler.postDelayed(poll, POLL_INTERVAL);
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				// Network failures keep polling at the same interval while the dialog is open,
				// with no limit on retries.
				if (dialog.isShowing()) {
					handler.postDelayed(poll, POLL_INTERVAL);
				}
			}
		});
	}

	/** 内容的二维码图，内容不能编码时为 null */
	private static Bitmap createQRCode(String content) {
		try {
			// The encoder fits the code into a QR_SIZE square, and matrix.get(x, y) is true for
			// dark modules.
			BitMatrix matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, QR_SIZE, QR_SIZE);
			int[] pixels = new int[QR_SIZE * QR_SIZE];
			for (int y = 0; y < QR_SIZE; y++) {
				for (int x = 0; x < QR_SIZE; x++) {
					// Pixels are stored row by row: pixel (x, y) goes to index y * 400 + x, so (3,
					// 2) lands at 803.
					pixels[y * QR_SIZE + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
				}
			}
			return Bitmap.createBitmap(pixels, QR_SIZE, QR_SIZE, Bitmap.Config.ARGB_8888);
		} catch (WriterException e) {
			LogUtils.e("QRPay qrcode failure " + e);
			return null;
		}
	}
}
