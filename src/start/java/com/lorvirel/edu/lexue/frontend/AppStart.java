package com.lorvirel.edu.lexue.frontend;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.lorvirel.edu.lexue.frontend.hongen.english.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import backend.BackendServer;

/**
 * The start, not a test (README): the backend stand-in on a loopback port as the JVM's HTTP proxy, then the app
 * under Robolectric as Android starts it (the application from the manifest, then its launcher activity), and,
 * once the requests are done, what the zone screen shows. Run: mvn -q test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

	@Test
	public void start() throws Exception {
		BackendServer backend = BackendServer.startAsProxy();
		Application app = RuntimeEnvironment.getApplication();
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		@SuppressWarnings("unchecked")
		Class<? extends Activity> launcher = (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
		Activity screen = Robolectric.buildActivity(launcher, launch).setup().get();
		for (int i = 0; i < 60; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Thread.sleep(50);
		}
		System.out.println("== " + app.getClass().getSimpleName() + " / " + launcher.getSimpleName());
		System.out.println(((TextView) screen.findViewById(R.id.userId)).getText());
		System.out.println(((TextView) screen.findViewById(R.id.versions)).getText());
		RadioGroup classes = (RadioGroup) screen.findViewById(R.id.radioGroup);
		for (int i = 0; i < classes.getChildCount(); i++) {
			TextView button = (TextView) classes.getChildAt(i);
			System.out.println("[" + (classes.getCheckedRadioButtonId() == button.getId() ? "x" : " ") + "] " + button.getText());
		}
		GridView grid = (GridView) screen.findViewById(R.id.child_gridView);
		for (int i = 0; grid.getAdapter() != null && i < grid.getAdapter().getCount(); i++) {
			ViewGroup item = (ViewGroup) grid.getAdapter().getView(i, null, grid);
			TextView tag = (TextView) item.findViewById(R.id.item_tag);
			boolean bought = item.findViewById(R.id.item_child_buy).getVisibility() == View.VISIBLE;
			System.out.println("  " + ((TextView) item.findViewById(R.id.item_child_name)).getText()
					+ (tag != null && tag.getVisibility() == View.VISIBLE ? "  " + tag.getText() : "")
					+ (bought ? "  (bought)" : ""));
		}
		backend.stop();
	}
}
