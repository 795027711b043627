/*
 * Robolectric tests of app start-up built on AppHarness. They cover the statistics set-up under
 * one build tag, the update service and back button of a detail screen, and the product grid
 * dropping its selection when it loses focus.
 */
package com.lorvirel.edu.lexue.frontend.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageButton;

import com.lorvirel.edu.lexue.frontend.MyApplication;
import com.lorvirel.edu.lexue.frontend.hongen.english.R;
import com.lorvirel.edu.lexue.frontend.service.UpdateDownloadService;
import com.lorvirel.edu.lexue.frontend.util.ConstantUtil;
import com.lorvirel.edu.lexue.frontend.util.UpdateTagSingleton;
import com.xiaomi.mistatistic.sdk.MiStatInterface;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class AppStartTest extends AppHarness {

	@Test
	public void miuiBuildInitialisesStatisticsAndRecordsThePage() throws Exception {
		// After the harness resets the tag to null, the tag is read from the manifest; this checks
		// that baseline before useTag changes it.
		assertEquals("HUAN_TV", UpdateTagSingleton.getUPDATE_TAG(app));
		useTag("XIAOMI_MIUI");
		MyApplication application = (MyApplication) app;
		// onCreate is called again by hand because the application already ran it under the
		// manifest's tag, so only this second run sees XIAOMI_MIUI.
		application.onCreate();
		assertSame(application, MyApplication.getInstance());
		assertEquals("XIAOMI_MIUI", MiStatInterface.channel);
		ActivityController<PrefecturePackageListActivity> zone = startZone();
		// Index 3 is the logo index that RulesTest's (i + 1) % 4 mapping gives XIAOMI_MIUI.
		assertEquals(3, ConstantUtil.COLLBORAT_LOGO_INDEXT);
		assertEquals("PrefecturePackageListActivity", MiStatInterface.currentPage);
		// Pausing the screen must clear the recorded page.
		zone.pause();
		assertNull(MiStatInterface.currentPage);
	}

	@Test
	public void everyScreenStartsTheUpdateServiceAndItsBackButtonFinishes() {
		DetailsActivity page = Robolectric.buildActivity(DetailsActivity.class, new Intent().putExtra("pid", "9001")).setup().get();
		assertEquals(UpdateDownloadService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
		ImageButton back = new ImageButton(page);
		// A detached ImageButton is enough here, because the check is only that the listener
		// setBackClickListener attaches finishes the page.
		page.setBackClickListener(back);
		back.performClick();
		assertTrue(page.isFinishing());
	}

	@Test
	public void listLosingFocusClearsItsSelection() throws Exception {
		PrefecturePackageListActivity zone = startZone().get();
		GridView grid = zone.findViewById(R.id.child_gridView);
		grid.setSelection(1);
		assertEquals(1, grid.getSelectedItemPosition());
		// The focus loss is delivered by calling the grid's listener directly rather than by
		// moving focus. After it, the selection reads INVALID_POSITION.
		zone.clearFoucus(grid);
		grid.getOnFocusChangeListener().onFocusChange(grid, false);
		assertEquals(AdapterView.INVALID_POSITION, grid.getSelectedItemPosition());
	}
}
