package jp.co.jalvarix.kurashikiwalk;

import static org.junit.Assert.assertTrue;

import android.app.Activity;

import jp.co.jalvarix.kurashikiwalk.activity.MapActivity;
import jp.co.jalvarix.kurashikiwalk.activity.TopActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start: runs the app from KidouActivity with the stand-in data server, as a user starts it,
 * until it waits for a person on the top screen. For each screen that opens it prints the
 * activity's name and texts and writes target/screens/<n>-<name>.png.
 * Run it with: mvn -B test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

	private final AppHost host = new AppHost();
	private Activity shown;
	private int screens;

	@Test
	public void start() throws Exception {
		AppHost.serve();
		host.launch();
		show();
		boolean top = host.runUntil(() -> {
			if (host.current() instanceof MapActivity && shown != host.current()) {
				playMap();
			}
			show();
			return host.current() instanceof TopActivity;
		}, 60000);
		System.out.println(top ? "START: reached the top screen" : "START: stopped at " + host.current());
		assertTrue("the app reaches TopActivity", top);
	}

	private void playMap() {
		try {
			host.playMap(host.current());
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}

	private void show() {
		Activity activity = host.current();
		if (activity == null || activity == shown) {
			return;
		}
		shown = activity;
		String name = activity.getClass().getSimpleName();
		System.out.println("SCREEN " + (++screens) + ": " + name);
		for (String text : AppHost.texts(activity)) {
			System.out.println("  " + text);
		}
		try {
			System.out.println("  -> " + AppHost.save(activity, screens + "-" + name));
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
