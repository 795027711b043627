/*
 * Checks how the zone screen logs in. With an empty Wi-Fi MAC it only shows a toast and leaves the
 * user id blank. Under DOMY_TV it needs device info from a content provider: it fails with
 * login_domy_failure when none is registered and shows the backend's id when one is.
 */
package com.lorvirel.edu.lexue.frontend.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;

import com.lorvirel.edu.lexue.frontend.hongen.english.R;
import com.lorvirel.edu.lexue.frontend.util.ConstantUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;

public class LoginTest extends AppHarness {

	/** The HiveView box's device info provider. */
	public static class DeviceInfoProvider extends ContentProvider {
		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
			// Every query gets one row with sn and deviceCode columns, whatever the uri,
			// projection or selection.
			MatrixCursor cursor = new MatrixCursor(new String[] { "sn", "deviceCode" });
			cursor.addRow(new Object[] { "HV2016SN01", "DM1001" });
			return cursor;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	@Test
	public void emptyMacOnlyToasts() throws Exception {
		WifiInfo info = ShadowWifiInfo.newInstance();
		shadowOf(info).setMacAddress("");
		// The empty MAC is installed through the Wi-Fi manager's connection info before the screen
		// is built, so its first login attempt sees it.
		shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(info);
		PrefecturePackageListActivity zone = Robolectric.buildActivity(PrefecturePackageListActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("MAC地址为空，无法登录/注册！！", ShadowToast.getTextOfLatestToast());
		assertEquals("", text(zone.getWindow().getDecorView(), R.id.userId));
	}

	@Test
	public void domyBuildWithoutDeviceInfoFailsToLogIn() throws Exception {
		useTag("DOMY_TV");
		Robolectric.buildActivity(PrefecturePackageListActivity.class).setup();
		waitFor(() -> app.getString(R.string.login_domy_failure).equals(ShadowToast.getTextOfLatestToast()));
		// HUAN_ID stays at the value the harness set before the test.
		assertEquals("", ConstantUtil.HUAN_ID);
	}

	@Test
	public void domyBuildLogsInWithTheDeviceInfoProvider() throws Exception {
		useTag("DOMY_TV");
		// Registering the provider before the screen starts is what turns the failing case above
		// into a login.
		Robolectric.buildContentProvider(DeviceInfoProvider.class).create("HiveViewAuthoritiesDataProvider");
		PrefecturePackageListActivity zone = startZone().get();
		assertEquals("ID:20160001", text(zone.getWindow().getDecorView(), R.id.userId));
	}
}
