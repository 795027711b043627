/*
 * Drives the buy flow of the zone screen against BackendServer. A click on the second product
 * opens the buy dialog, and its period list, QR button and online button lead to an order that the
 * tests look up as LX100001. Each build tag then takes its own pay path. The tests check what
 * reaches the pay library or cashier, and whether the screen ends with the no_pay toast.
 */
package com.lorvirel.edu.lexue.frontend.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.alipay.tv.AliTvPay;
import com.lorvirel.edu.lexue.frontend.bean.PackageInfo;
import com.lorvirel.edu.lexue.frontend.bean.PayTypeInfo;
import com.lorvirel.edu.lexue.frontend.hongen.english.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

import tv.huan.sdk.pay2.jar.HuanPayManager;

public class BuyTest extends AppHarness {

	/** Clicks a priced item of the unpaid zone: the order check answers "-1" and the buy dialog opens. */
	private static Dialog openBuyDialog(PrefecturePackageListActivity zone) throws Exception {
		// dialogWith waits until a shown dialog holds buy_pay_types, so it also spans the order
		// check's round trip.
		clickItem(zone, 1);
		return dialogWith(R.id.buy_pay_types);
	}

	private PrefecturePackageListActivity payOnline() throws Exception {
		PrefecturePackageListActivity zone = startZone().get();
		// The zone is returned so that tags with a cashier can look up the activity it started.
		openBuyDialog(zone).findViewById(R.id.buy_online).performClick();
		return zone;
	}

	private void waitForNoPayToast() throws Exception {
		waitFor(() -> app.getString(R.string.no_pay).equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void buyDialogListsDiscountedPeriodsAndTheChosenOneReachesTheOrder() throws Exception {
		Dialog buy = openBuyDialog(startZone().get());
		ListView periods = buy.findViewById(R.id.buy_pay_types);
		assertEquals(4, periods.getAdapter().getCount());
		View month = periods.getAdapter().getView(0, null, periods);
		assertEquals("包月", text(month, R.id.tv_sale_type));
		assertEquals("原价：19.9元", text(month, R.id.tv_cost_price));
		assertEquals("现价：16.9元", text(month, R.id.tv_price));
		// A null view still reaches the list's item click listener, which moves the selection to
		// the fourth period and off the first.
		periods.performItemClick(null, 3, 3);
		assertTrue(((PayTypeInfo) periods.getAdapter().getItem(3)).isSelected());
		assertFalse(((PayTypeInfo) periods.getAdapter().getItem(0)).isSelected());
		buy.findViewById(R.id.buy_qrcode).performClick();
		// The order reaches the backend asynchronously, so the test waits for it before reading
		// the chosen period's price and paymode.
		waitFor(() -> backend.order("LX100001") != null);
		assertEquals("135.9", backend.order("LX100001").getString("price"));
		assertEquals("year", backend.order("LX100001").getString("paymode"));
	}

	@Test
	public void zoneWithoutFreeFlagStillSellsAndWithoutPackageInfoOpensNothing() throws Exception {
		// The zone JSON is taken from the backend's private field and edited in place, so the next
		// startZone reads the changed data. Without is_free, the priced item still opens the buy
		// dialog.
		JSONObject zoneData = ReflectionHelpers.getField(backend, "zone");
		zoneData.getJSONObject("packageInfo").remove("is_free");
		openBuyDialog(startZone().get());
		// With no packageInfo at all, the click must start no detail screen with request code 800;
		// the loop drains every started activity to check this.
		zoneData.remove("packageInfo");
		PrefecturePackageListActivity zone = startZone().get();
		clickItem(zone, 1);
		shadowOf(Looper.getMainLooper()).idle();
		for (ShadowActivity.IntentForResult next; (next = shadowOf(zone).getNextStartedActivityForResult()) != null;) {
			assertNotEquals(800, next.requestCode);
		}
	}

	@Test
	public void qrPayShowsTheOrdersCodeAndPollsUntilThePayNotice() throws Exception {
		PrefecturePackageListActivity zone = startZone().get();
		Dialog buy = openBuyDialog(zone);
		buy.findViewById(R.id.buy_qrcode).performClick();
		// The QR dialog is recognised by its 400-pixel-wide bitmap, and once it shows, the buy
		// dialog must be closed.
		Dialog qr = imageDialog(400);
		assertFalse(buy.isShowing());
		// Eight seconds of clock in two steps, with a real pause between them, let the status
		// polling run repeatedly without a pay notice, and the QR dialog must stay up.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
		Thread.sleep(200);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
		assertTrue(qr.isShowing());
		// The test sends the pay notice itself. The next poll then closes the QR dialog and marks
		// the package as dealt, after which the same item opens details with pid 9002.
		assertEquals("success", call("wxp_HuanPay.ws?orderNum=LX100001"));
		waitFor(() -> !qr.isShowing());
		waitFor(() -> ((PackageInfo) ReflectionHelpers.getField(zone, "packageInfo")).getDeal());
		clickItem(zone, 1);
		assertEquals("9002", started(zone, 800).intent.getStringExtra("pid"));
	}

	@Test
	public void huanPayHandsOnTheOrderAndEndsUnpaid() throws Exception {
		payOnline();
		waitForNoPayToast();
		HuanPayManager manager = ReflectionHelpers.getStaticField(HuanPayManager.class, "instance");
		// productPrice is the price 16.9 times 100 as an integer, 1690, and the order number
		// travels in extension.
		assertTrue(manager.payParameter.contains("productPrice=1690&"));
		assertTrue(manager.payParameter.contains("extension=LX100001&"));
		assertEquals("16.9", backend.order("LX100001").getString("price"));
	}

	@Test
	public void aliTvBuildPaysThroughAlipayAndEndsUnpaid() throws Exception {
		// The tag is set before the zone is built, so the whole flow runs under it.
		useTag("ALITV");
		payOnline();
		waitForNoPayToast();
		assertEquals("LX100001", AliTvPay.orderNum);
	}

	@Test
	public void wangXunBuildEndsUnpaidWithoutRecheck() throws Exception {
		useTag("WANGXUN");
		payOnline();
		// Under WANGXUN the order is created, but a second later the buy dialog is still open and
		// no no_pay toast has appeared.
		waitFor(() -> backend.order("LX100001") != null);
		Dialog buy = dialogWith(R.id.buy_pay_types);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertTrue(buy.isShowing());
		assertNotEquals(app.getString(R.string.no_pay), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void domyBuildOpensTheCashierWithTheOrdersTokenAndRechecksAfter() throws Exception {
		useTag("DOMY");
		// The manufacturer is set alongside the tag before the zone starts.
		ShadowBuild.setManufacturer("HiveView");
		PrefecturePackageListActivity zone = payOnline();
		ShadowActivity.IntentForResult cashier = started(zone, 1111);
		assertEquals("com.hiveview.pay.cashpay", cashier.intent.getAction());
		assertEquals("16.9", cashier.intent.getStringExtra("cashAmt"));
		assertEquals(backend.order("LX100001").getString("token"), cashier.intent.getStringExtra("token"));
		// Returning RESULT_CANCELED from the cashier leads to the recheck, which ends in the
		// no_pay toast.
		shadowOf(zone).receiveResult(cashier.intent, Activity.RESULT_CANCELED, null);
		waitForNoPayToast();
	}
}
