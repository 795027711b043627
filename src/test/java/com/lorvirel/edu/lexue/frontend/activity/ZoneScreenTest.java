/*
 * Exercises the zone screen against BackendServer: login id and version, class tabs, products and
 * background, loading another class on focus, the offline fallback, the welcome poster, the
 * activity web page, details for a free item and confirm-before-exit. AppHarness starts the screen
 * and runs the looper until the backend's answers arrive.
 */
package com.lorvirel.edu.lexue.frontend.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.lorvirel.edu.lexue.frontend.hongen.english.R;
import com.lorvirel.edu.lexue.frontend.util.ConstantUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ZoneScreenTest extends AppHarness {

	/**
	 * Names are read from fresh adapter views rather than from the grid's children, so layout does
	 * not matter.
	 */
	private static List<String> names(PrefecturePackageListActivity zone) {
		GridView grid = zone.findViewById(R.id.child_gridView);
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			names.add(text(grid.getAdapter().getView(i, null, grid), R.id.item_child_name));
		}
		return names;
	}

	@Test
	public void zoneShowsLoginVersionBackgroundClassesAndProducts() throws Exception {
		PrefecturePackageListActivity zone = startZone().get();
		assertEquals("ID:20160001", text(zone.getWindow().getDecorView(), R.id.userId));
		assertEquals("版本号：3.0.1", text(zone.getWindow().getDecorView(), R.id.versions));
		RadioGroup classes = zone.findViewById(R.id.radioGroup);
		assertEquals(2, classes.getChildCount());
		// The first class is checked on start, and the grid holds its products.
		assertTrue(((RadioButton) classes.getChildAt(0)).isChecked());
		assertEquals("少儿英语", ((RadioButton) classes.getChildAt(1)).getText().toString());
		assertEquals(Arrays.asList("字母歌", "自然拼读", "英语儿歌"), names(zone));
		View layout = zone.findViewById(R.id.layout);
		// startZone does not wait for the background, so this waits until the layout is visible
		// with a 64-pixel-wide bitmap.
		waitFor(() -> layout.getVisibility() == View.VISIBLE && layout.getBackground() instanceof BitmapDrawable
				&& ((BitmapDrawable) layout.getBackground()).getBitmap().getWidth() == 64);
	}

	@Test
	public void focusingAnotherClassLoadsItsProducts() throws Exception {
		PrefecturePackageListActivity zone = startZone().get();
		RadioButton second = (RadioButton) ((RadioGroup) zone.findViewById(R.id.radioGroup)).getChildAt(1);
		// Focus is delivered by calling the tab's listener directly. Gaining focus alone, with no
		// check change, must reload the grid.
		second.getOnFocusChangeListener().onFocusChange(second, true);
		waitFor(() -> names(zone).equals(Arrays.asList("看图说话", "英语故事", "单词卡片")));
	}

	@Test
	public void withoutNetworkShowsDefaultBackgroundAndToast() throws Exception {
		// With no active network the screen shows the network_not_available toast, keeps the
		// 96-pixel default background and leaves the user id empty.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		PrefecturePackageListActivity zone = Robolectric.buildActivity(PrefecturePackageListActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(app.getString(R.string.network_not_available), ShadowToast.getTextOfLatestToast());
		Drawable background = zone.findViewById(R.id.layout).getBackground();
		assertEquals(96, ((BitmapDrawable) background).getBitmap().getWidth());
		assertEquals("", text(zone.getWindow().getDecorView(), R.id.userId));
	}

	@Test
	public void welcomeAdShowsThePosterFromTheBackend() throws Exception {
		startZone();
		// imageDialog times out unless a dialog holding just a 64-pixel-wide bitmap shows up.
		imageDialog(64);
	}

	@Test
	public void activityPageOpensInCommonWebActivity() throws Exception {
		// The zone starts the activity page with request code 132. Its URL carries the logged-in
		// huanId and the app's versionName.
		ShadowActivity.IntentForResult page = started(startZone().get(), 132);
		String url = page.intent.getStringExtra("webUrl");
		assertEquals("http://act.service.example/winter.html?huanId=20160001&actCode=12&clientCode=ENGLISH_ZONE_3"
				+ "&channel=huan&versionName=3.0.1", url);
		// Building CommonWebActivity from the same intent checks that its content root is a
		// WebView that loads exactly that webUrl.
		CommonWebActivity web = Robolectric.buildActivity(CommonWebActivity.class, page.intent).setup().get();
		WebView view = (WebView) ((ViewGroup) web.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals(url, shadowOf(view).getLastLoadedUrl());
	}

	@Test
	public void freeItemOpensDetailsWithItsNumberedMedia() throws Exception {
		PrefecturePackageListActivity zone = startZone().get();
		// Item 0 is free, so the click opens details with request code 800 instead of the buy
		// dialog.
		clickItem(zone, 0);
		ShadowActivity.IntentForResult details = started(zone, 800);
		assertEquals("9001", details.intent.getStringExtra("pid"));
		assertNotNull(details.intent.getSerializableExtra("packageInfo"));
		DetailsActivity page = Robolectric.buildActivity(DetailsActivity.class, details.intent).setup().get();
		ListView media = page.findViewById(R.id.details_list);
		// The media list adapter is set only after the reply arrives, so the test waits for it.
		waitFor(() -> media.getAdapter() != null);
		assertEquals("字母歌", text(page.getWindow().getDecorView(), R.id.details_name));
		// Each media title is prefixed with its 1-based position.
		assertEquals("1.Alphabet Song", ((TextView) media.getAdapter().getView(0, null, media)).getText().toString());
		assertEquals("2.ABC 韵律操", ((TextView) media.getAdapter().getView(1, null, media)).getText().toString());
	}

	@Test
	public void backAsksToConfirmThenFinishesAndClearsHuanId() throws Exception {
		ActivityController<PrefecturePackageListActivity> controller = startZone();
		PrefecturePackageListActivity zone = controller.get();
		// onKeyDown consumes back and opens a confirm dialog instead of finishing.
		assertTrue(zone.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertFalse(zone.isFinishing());
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(app.getString(R.string.is_exit), shadowOf(confirm).getMessage().toString());
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// idle() lets the positive button's work run before isFinishing is checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(zone.isFinishing());
		// HUAN_ID keeps the logged-in id while the activity is only finishing; destroying the
		// activity clears it.
		assertEquals("20160001", ConstantUtil.HUAN_ID);
		controller.pause().stop().destroy();
		assertEquals("", ConstantUtil.HUAN_ID);
	}
}
