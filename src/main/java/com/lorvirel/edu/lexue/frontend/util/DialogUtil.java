/*
 * Static helpers for the app's dialogs: a shared progress dialog, a confirm dialog, a full-screen
 * poster and the zone buy dialog. The progress dialog and the buy dialog live in static fields, so
 * at most one of each is tracked. Showing a buy dialog first dismisses the previous one, and
 * QRCodePay calls cancelDialog the same way before it opens its code dialog. setOnlineButtonText
 * acts on the online button of the last buy dialog shown.
 */
package com.lorvirel.edu.lexue.frontend.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lorvirel.edu.lexue.frontend.adapter.PrefecturePayTypeAdapter;
import com.lorvirel.edu.lexue.frontend.bean.PackageInfo;
import com.lorvirel.edu.lexue.frontend.bean.PayTypeInfo;
import com.lorvirel.edu.lexue.frontend.hongen.english.R;

import java.util.Arrays;
import java.util.List;

public class DialogUtil {
	/**
	 * Null when no progress dialog is showing; cancelProgressDialog resets it so the next show
	 * builds a fresh dialog.
	 */
	private static ProgressDialog mProgressDialog;
	/** 当前的购买对话框 */
	private static Dialog mDialog;
	/**
	 * Kept together with its original label so setOnlineButtonText can change the text and later
	 * restore it.
	 */
	private static Button mOnlineButton;
	private static String mOnlineText;

	public static void showProgressDialog(Context context) {
		// A second show while one dialog is visible is ignored, so overlapping requests share one
		// dialog, and the first cancel closes it for all of them.
		if (mProgressDialog != null && mProgressDialog.isShowing()) {
			return;
		}
		mProgressDialog = new ProgressDialog(context);
		mProgressDialog.setMessage("加载中，请稍候……");
		mProgressDialog.show();
	}

	public static void cancelProgressDialog() {
		if (mProgressDialog != null) {
			mProgressDialog.dismiss();
			mProgressDialog = null;
		}
	}

	public static void cancelDialog() {
		if (mDialog != null) {
			mDialog.dismiss();
			mDialog = null;
		}
	}

	/**
	 * 确认对话框：okText 按钮交给 listener，另一个按钮只关闭
	 */
	public static void showCommonDialog(Context context, String message, String okText, boolean cancelable,
			DialogInterface.OnClickListener listener) {
		new AlertDialog.Builder(context).setMessage(message).setPositiveButton(okText, listener)
				.setNegativeButton("取 消", null).setCancelable(cancelable).show();
	}

	/**
	 * 欢迎页活动广告：显示海报，返回键关闭
	 */
	public static void showWelcomAdDialog(Activity activity, String poster) {
		// Uses a fullscreen theme without a title bar; the shared BitmapUtils loads the poster
		// into the image.
		Dialog dialog = new Dialog(activity, android.R.style.Theme_NoTitleBar_Fullscreen);
		ImageView image = new ImageView(activity);
		image.setScaleType(ImageView.ScaleType.FIT_CENTER);
		dialog.setContentView(image);
		BitmapHelp.getBitmapUtils(activity).display(image, poster);
		dialog.show();
	}

	/**
	 * 专区购买对话框：列出包月、包季、半年、包年的价格（按专区折扣），选中的一项设为专区的价格和 paymode；
	 * 扫码按钮以 0、在线支付按钮以 1 交给 listener
	 */
	public static void showPrefectureBuyDialog(Activity activity, final PackageInfo packageInfo, String qrText,
			String onlineText, boolean cancelable, final DialogInterface.OnClickListener listener) {
		// Closes any earlier buy dialog so that only one is tracked in mDialog.
		cancelDialog();
		final Dialog dialog = new Dialog(activity);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.dialog_prefecture_buy);
		dialog.setCancelable(cancelable);
		((TextView) dialog.findViewById(R.id.buy_name)).setText(packageInfo.getClass_name());

		// The indexes line up with payTypes: position 0 is month, 1 is season, 2 is halfyear and 3
		// is year. The click handler uses the same position for both arrays.
		final String[] paymodes = { "month", "season", "halfyear", "year" };
		final List<PayTypeInfo> payTypes = Arrays.asList(new PayTypeInfo("包月", packageInfo.getMonth_price()),
				new PayTypeInfo("包季", packageInfo.getSeason_price()),
				new PayTypeInfo("半年", packageInfo.getHalfyear_price()),
				new PayTypeInfo("包年", packageInfo.getYear_price()));
		// The adapter receives the package's discount and the four period prices.
		final PrefecturePayTypeAdapter adapter = new PrefecturePayTypeAdapter(activity, packageInfo.getDiscount(), payTypes);
		final AdapterView.OnItemClickListener select = new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Marks only the clicked row as selected, then copies its price and paymode into
				// packageInfo, so the caller reads the choice from the same object it passed in.
				for (int i = 0; i < payTypes.size(); i++) {
					payTypes.get(i).setSelected(i == position);
				}
				packageInfo.setPrice(payTypes.get(position).getPrice());
				packageInfo.setPaymode(paymodes[position]);
				adapter.notifyDataSetChanged();
			}
		};
		ListView listView = (ListView) dialog.findViewById(R.id.buy_pay_types);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(select);
		// Selecting row 0 up front means packageInfo holds the monthly price and "month" even if
		// the user never touches the list.
		select.onItemClick(listView, null, 0, 0);

		Button qrButton = (Button) dialog.findViewById(R.id.buy_qrcode);
		qrButton.setText(qrText);
		mOnlineButton = (Button) dialog.findViewById(R.id.buy_online);
		mOnlineText = onlineText;
		mOnlineButton.setText(onlineText);
		View.OnClickListener click = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The listener receives this dialog and 0 for the QR code button, or 1 for any
				// other view, which here is the online button.
				listener.onClick(dialog, v.getId() == R.id.buy_qrcode ? 0 : 1);
			}
		};
		qrButton.setOnClickListener(click);
		mOnlineButton.setOnClickListener(click);
		// Stored so that cancelDialog, or a later buy dialog, can dismiss this one.
		mDialog = dialog;
		dialog.show();
	}

	/**
	 * 在线支付按钮：true 时提示正在生成订单，false 时恢复原文字
	 */
	public static void setOnlineButtonText(boolean isMakingOrder) {
		if (mOnlineButton != null) {
			// Restores the label passed to the last buy dialog; does nothing if no buy dialog has
			// been shown.
			mOnlineButton.setText(isMakingOrder ? "订单生成中……" : mOnlineText);
		}
	}
}
