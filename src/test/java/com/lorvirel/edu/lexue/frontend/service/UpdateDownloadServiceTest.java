/*
 * Runs the app's update path under Robolectric: opening a details screen starts the update
 * service, and the helper builds that service from the recorded start intent and runs it until it
 * stops itself. One case expects the apk to be saved in the files dir and handed to the package
 * installer. The other sets the installed version code first and expects neither an install nor a
 * file.
 */
package com.lorvirel.edu.lexue.frontend.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.lorvirel.edu.lexue.frontend.activity.AppHarness;
import com.lorvirel.edu.lexue.frontend.activity.DetailsActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class UpdateDownloadServiceTest extends AppHarness {

	/** The service as a screen starts it, once it has stopped itself. */
	private UpdateDownloadService startedByAScreen() throws Exception {
		Robolectric.buildActivity(DetailsActivity.class, new Intent().putExtra("pid", "9001")).setup();
		Intent start = shadowOf(app).getNextStartedService();
		UpdateDownloadService service = Robolectric.buildService(UpdateDownloadService.class, start).create()
				.startCommand(0, 1).get();
		// The service finishes asynchronously, so reading its started activity or files before it
		// stops itself could find no install intent or no file yet.
		waitFor(() -> shadowOf(service).isStoppedBySelf());
		return service;
	}

	@Test
	public void newerApkIsDownloadedAndHandedToTheInstaller() throws Exception {
		UpdateDownloadService service = startedByAScreen();
		Intent install = shadowOf(service).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		File apk = new File(install.getData().getPath());
		assertEquals(new File(service.getFilesDir(), "english_zone_3.1.0.apk"), apk);
		// The saved file must match, byte for byte, the body of the same download.ws request made
		// through the harness.
		assertEquals(call("download.ws?fileName=english_zone_3.1.0.apk"),
				new String(Files.readAllBytes(apk.toPath()), StandardCharsets.UTF_8));
	}

	@Test
	public void sameVersionDownloadsNothing() throws Exception {
		// This must happen before the screen starts the service, since the service compares
		// versions when it runs; the first case leaves the default version code.
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionCode = 4;
		UpdateDownloadService service = startedByAScreen();
		assertNull(shadowOf(service).getNextStartedActivity());
		assertFalse(new File(service.getFilesDir(), "english_zone_3.1.0.apk").exists());
	}
}
