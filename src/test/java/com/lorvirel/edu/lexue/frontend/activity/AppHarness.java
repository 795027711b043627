package com.lorvirel.edu.lexue.frontend.activity;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorvirel.edu.lexue.frontend.hongen.english.R;
import com.lorvirel.edu.lexue.frontend.util.ConstantUtil;
import com.lorvirel.edu.lexue.frontend.util.Param;
import com.lorvirel.edu.lexue.frontend.util.UpdateTagSingleton;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.concurrent.Callable;
import java.util.function.Predicate;

import backend.BackendServer;

/** Each test runs the app against a fresh backend stand-in, on the manifest's build tag unless it picks one. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppHarness {
	protected BackendServer backend;
	protected Application app;

	@Before
	public void startBackend() throws Exception {
		backend = BackendServer.startAsProxy();
		app = RuntimeEnvironment.getApplication();
		ConstantUtil.HUAN_ID = "";
		useTag(null);
	}

	@After
	public void stopBackend() {
		backend.stop();
	}

	/** The build's tag, as if the manifest gave it (null: the manifest's own). */
	protected static void useTag(String tag) {
		ReflectionHelpers.setStaticField(UpdateTagSingleton.class, "UPDATE_TAG", tag);
		ReflectionHelpers.setStaticField(Param.Url.class, "mUrl", null);
	}

	/** Runs the main looper and its clock until the condition holds, while the backend answers. */
	protected static void waitFor(Callable<Boolean> condition) throws Exception {
		for (int i = 0; i < 300; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			if (condition.call()) {
				return;
			}
			Thread.sleep(20);
		}
		fail("timed out");
	}

	/** The zone screen as the launcher starts it, once its product grid is filled. */
	protected ActivityController<PrefecturePackageListActivity> startZone() throws Exception {
		ActivityController<PrefecturePackageListActivity> zone = Robolectric.buildActivity(PrefecturePackageListActivity.class).setup();
		final GridView grid = zone.get().findViewById(R.id.child_gridView);
		waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() > 0);
		return zone;
	}

	protected static void clickItem(PrefecturePackageListActivity zone, int position) {
		GridView grid = zone.findViewById(R.id.child_gridView);
		grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, position);
	}

	/** The next activity the screen started for that request code. */
	protected static ShadowActivity.IntentForResult started(PrefecturePackageListActivity zone, int requestCode) throws Exception {
		ShadowActivity.IntentForResult[] found = new ShadowActivity.IntentForResult[1];
		waitFor(() -> {
			found[0] = shadowOf(zone).getNextStartedActivityForResult();
			while (found[0] != null && found[0].requestCode != requestCode) {
				found[0] = shadowOf(zone).getNextStartedActivityForResult();
			}
			return found[0] != null;
		});
		return found[0];
	}

	/** The shown dialog that matches. */
	protected static Dialog shownDialog(Predicate<Dialog> match) throws Exception {
		Dialog[] found = new Dialog[1];
		waitFor(() -> {
			for (Dialog dialog : ShadowDialog.getShownDialogs()) {
				if (dialog.isShowing() && match.test(dialog)) {
					found[0] = dialog;
				}
			}
			return found[0] != null;
		});
		return found[0];
	}

	/** The shown dialog that holds that view. */
	protected static Dialog dialogWith(int viewId) throws Exception {
		return shownDialog(dialog -> dialog.findViewById(viewId) != null);
	}

	/** The shown dialog that holds just an image of that width (an ad poster, a QR code). */
	protected static Dialog imageDialog(int width) throws Exception {
		return shownDialog(dialog -> {
			View content = ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
			return content instanceof ImageView && ((ImageView) content).getDrawable() instanceof BitmapDrawable
					&& ((BitmapDrawable) ((ImageView) content).getDrawable()).getBitmap().getWidth() == width;
		});
	}

	protected static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	/** A test's own call to the backend, e.g. a pay notice. */
	protected static String call(String path) throws Exception {
		return new String(new URL("http://api.service.example/" + path).openStream().readAllBytes(), StandardCharsets.UTF_8);
	}
}
