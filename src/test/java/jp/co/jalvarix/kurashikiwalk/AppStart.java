package jp.co.jalvarix.kurashikiwalk;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.database.sqlite.SQLiteDatabase;

import jp.co.jalvarix.gia.DPoint;
import jp.co.jalvarix.gia.FPoint;
import jp.co.jalvarix.gia.GiaSurfaceView;
import jp.co.jalvarix.kurashikiwalk.activity.MapActivity;
import jp.co.jalvarix.kurashikiwalk.activity.TopActivity;
import jp.co.jalvarix.kurashikiwalk.db.MainDataDBHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start: runs the app from KidouActivity with the stand-in data server, as a user starts it,
 * until it waits for a person on the top screen. For each screen that opens it prints the
 * activity's name and texts and writes target/screens/<n>-<name>.png. Then a visitor's first
 * walk: English, the first category and genre, which the map shows, and the first spot's pin.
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
			if (host.current() != shown) {
				show();
			}
			return host.current() instanceof TopActivity;
		}, 60000);
		System.out.println(top ? "START: reached the top screen" : "START: stopped at " + host.current());
		assertTrue("the app reaches TopActivity", top);
		walk();
	}

	private void walk() throws Exception {
		openRow(0);
		show();
		openRow(0);
		show();
		openRow(0);
		host.waitForMap();
		show();
		MapActivity map = (MapActivity) host.current();
		String first = map.getSharedPreferences("map", 0).getString("onPauseMarkerIds", "").split(",")[0];
		SQLiteDatabase db = new MainDataDBHelper(map).getReadableDatabase();
		MainDataDBHelper.MarkerInfo spot = new MainDataDBHelper(map).getPointMarkerInfo(db,
				new int[] { Integer.parseInt(first) }, 0)[0];
		db.close();
		DPoint plane = AppHost.plane(Double.parseDouble(spot.Y), Double.parseDouble(spot.X));
		GiaSurfaceView view = AppHost.find(map.getWindow().getDecorView(), GiaSurfaceView.class);
		FPoint pin = view.changeWorldToWindow(plane.X, plane.Y);
		AppHost.tap(view, pin.X, pin.Y);
		host.runUntil(() -> host.current() != map, 5000);
		host.runUntil(() -> false, 500);
		show();
	}

	/** Taps a row of the screen's list, as a visitor does, and waits for the screen that opens. */
	private void openRow(int position) throws Exception {
		Activity before = host.current();
		host.tapRow(position);
		host.runUntil(() -> host.current() != before, 5000);
		host.runUntil(() -> false, 500);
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
		if (activity == null) {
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
