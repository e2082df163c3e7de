/*
 * Exercises the map screen under Robolectric with native graphics, reached in two ways. openMap
 * stores marker and route ids in the "map" preferences, opens MapActivity directly and lets
 * AppHost.playMap give its surface a bitmap. startToMap instead launches the app from its start
 * and waits for the map to reach the top. Tests then click, drag, pinch or tap the GiaSurfaceView,
 * wait for host.waitForMap, and check the scale text, button backgrounds, toasts, the viewport
 * centre against points from AppHost.plane, and colour counts on the drawn bitmap.
 */
package jp.co.jalvarix.kurashikiwalk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;

import jp.co.jalvarix.gia.DPoint;
import jp.co.jalvarix.gia.FPoint;
import jp.co.jalvarix.gia.GiaSurfaceView;
import jp.co.jalvarix.kurashikiwalk.activity.ContentsActivity;
import jp.co.jalvarix.kurashikiwalk.activity.MapActivity;
import jp.co.jalvarix.kurashikiwalk.activity.MenuActivity;
import jp.co.jalvarix.kurashikiwalk.activity.R;
import jp.co.jalvarix.kurashikiwalk.activity.SelectListActivity;
import jp.co.jalvarix.kurashikiwalk.activity.TopActivity;
import jp.co.jalvarix.kurashikiwalk.define.MapDefine;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/** The map screen, with the data the stand-in server serves. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MapTest {

	/**
	 * RGB values without alpha, given to AppHost.pixels to count road, pin, point-name and route
	 * colours on the drawn surface.
	 */
	private static final int ROAD = 0x606060;
	private static final int PIN = 0xD32F2F;
	private static final int NAME = 0x0000FF;
	private static final int ROUTE = 0x43A047;

	private final AppHost host = new AppHost();
	private final android.app.Application app = RuntimeEnvironment.getApplication();
	/**
	 * Set by openMap or startToMap; every helper below reads map, view or surface, so one of those
	 * must run first.
	 */
	private MapActivity map;
	private GiaSurfaceView view;
	private Bitmap surface;

	/** After a first start, the map as the guide screens open it (so without the timer). */
	private void openMap(String markerIds, String routeIds) throws Exception {
		host.firstStart();
		// commit writes synchronously, so the ids are stored before MapActivity opens; a null
		// value removes the key, which leaves no chosen markers or routes.
		app.getSharedPreferences("map", Context.MODE_PRIVATE).edit().putString("onPauseMarkerIds", markerIds)
				.putString("onPauseRouteIds", routeIds).commit();
		map = host.open(MapActivity.class, new Intent(app, MapActivity.class).putExtra("intent", "map"));
		view = AppHost.find(map.getWindow().getDecorView(), GiaSurfaceView.class);
		// Nothing is drawn until playMap gives the surface a bitmap and runs its callbacks;
		// surface keeps that bitmap for the pixel checks.
		surface = host.playMap(map);
	}

	/** The app's start, as a user starts it, up to the map with its surface drawn. */
	private void startToMap() throws Exception {
		// The data server is started before launch because the start downloads its data; the wait
		// allows 30 s for that.
		AppHost.serve();
		host.launch();
		assertTrue(host.runUntilOnTop(MapActivity.class, 30000));
		map = (MapActivity) host.current();
		view = AppHost.find(map.getWindow().getDecorView(), GiaSurfaceView.class);
	}

	private String scale() {
		return ((Button) map.findViewById(R.id.imgScaleDisp)).getText().toString();
	}

	private int background(int id) {
		// Returns the drawable resource the background was created from, so tests compare it with
		// R.drawable ids such as scale_minus_off.
		return shadowOf(map.findViewById(id).getBackground()).getCreatedFromResId();
	}

	private void click(int id) throws Exception {
		map.findViewById(id).performClick();
		// Waits for the redraw after the click, so the scale text and pixels reflect it.
		host.waitForMap();
	}

	private DPoint centre() throws Exception {
		// The centre of the visible viewport in plane units, the same units AppHost.plane converts
		// latitude and longitude into.
		return view.getViewportGeometryVisible().getCenterPoint();
	}

	/**
	 * Builds one MotionEvent with one pointer per point, using ids 0 upward in array order, and
	 * sends it straight to the surface view with down time and event time both set to now.
	 */
	private void touch(int action, float[]... points) {
		MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[points.length];
		MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[points.length];
		for (int i = 0; i < points.length; i++) {
			props[i] = new MotionEvent.PointerProperties();
			props[i].id = i;
			coords[i] = new MotionEvent.PointerCoords();
			coords[i].x = points[i][0];
			coords[i].y = points[i][1];
		}
		long now = SystemClock.uptimeMillis();
		// The trailing arguments are meta state 0, button state 0, x and y precision 1, device 0,
		// edge flags 0, source 0 and flags 0.
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, points.length, props, coords, 0, 0, 1, 1, 0, 0, 0, 0));
	}

	/**
	 * A single MOVE between down and up, so the map sees one jump the size of the finger's move.
	 */
	private void drag(float x1, float y1, float x2, float y2) throws Exception {
		touch(MotionEvent.ACTION_DOWN, new float[] { x1, y1 });
		touch(MotionEvent.ACTION_MOVE, new float[] { x2, y2 });
		touch(MotionEvent.ACTION_UP, new float[] { x2, y2 });
		host.waitForMap();
	}

	private void pinch(float from, float to) throws Exception {
		// Both fingers lie on a horizontal line through the view centre, each from pixels away,
		// and move to to pixels; with 40 and 80 the gap grows from 80 to 160.
		float cx = view.getWidth() / 2f;
		float cy = view.getHeight() / 2f;
		// Pointer index 1 is shifted into the action's index bits, so the second finger's down and
		// up are reported for the right-hand pointer.
		int second = MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT);
		int up = MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT);
		// Down, second down, move, second up and up, in the order Android sends a two-finger
		// gesture; the MOVE carries both pointers.
		touch(MotionEvent.ACTION_DOWN, new float[] { cx - from, cy });
		touch(second, new float[] { cx - from, cy }, new float[] { cx + from, cy });
		touch(MotionEvent.ACTION_MOVE, new float[] { cx - to, cy }, new float[] { cx + to, cy });
		touch(up, new float[] { cx - to, cy }, new float[] { cx + to, cy });
		touch(MotionEvent.ACTION_UP, new float[] { cx - to, cy });
		host.waitForMap();
	}

	@Test
	public void startShowsTheBaseMapThenTheTopScreen() throws Exception {
		startToMap();
		ProgressDialog dialog = (ProgressDialog) AppHost.dialog();
		assertEquals("Loading the map...", shadowOf(dialog).getMessage().toString());
		ImageView splash = map.findViewById(R.id.splash_image);
		assertEquals(View.VISIBLE, splash.getVisibility());
		assertNotNull(splash.getDrawable());
		surface = host.playMap(map);
		assertTrue("roads drawn", AppHost.pixels(surface, ROAD) > 1000);
		// The first drawing is at 1/10000, centred within 1 plane unit of the start point.
		assertEquals("1/10000", scale());
		DPoint start = AppHost.plane(34.6017612234292, 133.76595780635205);
		assertEquals(start.X, centre().X, 1);
		assertEquals(start.Y, centre().Y, 1);
		// After the map, the start moves on to the top screen within 20 s, and the loading dialog
		// closes within 2 s after that.
		assertTrue(host.runUntilOnTop(TopActivity.class, 20000));
		assertTrue(host.runUntil(() -> !dialog.isShowing(), 2000));
	}

	@Test
	public void zoomButtonsStepThroughTheScales() throws Exception {
		openMap(null, null);
		assertEquals("1/10000", scale());
		// At the widest scale, 1/10000, the minus button shows its off background.
		assertEquals(R.drawable.scale_minus_off, background(R.id.imgScaleMinus));
		// Six zoom-ins cover only five steps; the last stays at the 1/500 limit, where the plus
		// button turns off.
		String[] steps = { "1/5000", "1/3000", "1/2000", "1/1000", "1/500", "1/500" };
		for (String step : steps) {
			click(R.id.imgScalePlus);
			assertEquals(step, scale());
			assertEquals(R.drawable.scale_minus, background(R.id.imgScaleMinus));
		}
		assertEquals(R.drawable.scale_plus_off, background(R.id.imgScalePlus));
		// One zoom-out from 1/500 goes back a step to 1/1000 and turns the plus button on again.
		click(R.id.imgScaleMinus);
		assertEquals("1/1000", scale());
		assertEquals(R.drawable.scale_plus, background(R.id.imgScalePlus));
	}

	@Test
	public void pinchZoomsAndStopsAtTheLimits() throws Exception {
		openMap(null, null);
		// Spreading from 40 to 80 pixels gives 1/5000, and 10 to 150 reaches the 1/500 limit with
		// its toast. Closing from 150 to 5 goes back out to 1/10000 with the other toast,
		// switching which button is off.
		pinch(40, 80);
		assertEquals("1/5000", scale());
		pinch(10, 150);
		assertEquals("1/500", scale());
		assertEquals("Cannot zoom in further", ShadowToast.getTextOfLatestToast());
		assertEquals(R.drawable.scale_plus_off, background(R.id.imgScalePlus));
		pinch(150, 5);
		assertEquals("1/10000", scale());
		assertEquals("Cannot zoom out further", ShadowToast.getTextOfLatestToast());
		assertEquals(R.drawable.scale_minus_off, background(R.id.imgScaleMinus));
		assertEquals(R.drawable.scale_plus, background(R.id.imgScalePlus));
	}

	@Test
	public void dragScrollsUntilTheEdgeOfTheMap() throws Exception {
		openMap(null, null);
		DPoint before = centre();
		// Plane units per screen pixel, from the visible width. A 100-pixel leftward drag should
		// raise the centre's X by 100 times that and leave Y alone.
		double metresPerPixel = view.getViewportGeometryVisible().getWidth() / view.getWidth();
		drag(200, 200, 100, 200);
		assertEquals(before.X + 100 * metresPerPixel, centre().X, 1);
		assertEquals(before.Y, centre().Y, 1);
		// Repeats leftward drags of 280 pixels, at most 20 of them, until a toast appears at the
		// map's edge.
		for (int i = 0; i < 20 && ShadowToast.getTextOfLatestToast() == null; i++) {
			drag(300, 200, 20, 200);
		}
		assertEquals("Outside the map area", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void tappingAMarkerOpensThatSpotsContents() throws Exception {
		openMap("1", null);
		// The spot's latitude and longitude go to plane units and then to window pixels; a tap
		// there starts the contents for spot id 1, flagged as coming from the map.
		DPoint spot = AppHost.plane(34.6010, 133.7665);
		FPoint at = view.changeWorldToWindow(spot.X, spot.Y);
		AppHost.tap(view, at.X, at.Y);
		Intent next = shadowOf(app).getNextStartedActivity();
		assertEquals(ContentsActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(1, next.getIntExtra("retId", -1));
		assertTrue(next.getBooleanExtra("fromMapFlag", false));
	}

	@Test
	public void locationButtonAndLiveFixesMoveToThePosition() throws Exception {
		LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
		// GPS is enabled before the map opens, and onPauseFlg is stored first so the map skips its
		// first loading.
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		host.firstStart();
		// As when the map comes back after a pause, so its first loading is over.
		app.getSharedPreferences("map", Context.MODE_PRIVATE).edit().putBoolean("onPauseFlg", true).commit();
		map = host.open(MapActivity.class, new Intent(app, MapActivity.class));
		view = AppHost.find(map.getWindow().getDecorView(), GiaSurfaceView.class);
		surface = host.playMap(map);

		// A fix inside the map; after the north button is clicked, the centre lies within 30 and
		// 60 plane units of it.
		shadowOf(lm).simulateLocation(fix(34.6005, 133.7645));
		host.waitForMap();
		click(R.id.imgNorth);
		DPoint here = AppHost.plane(34.6005, 133.7645);
		assertEquals(here.X, centre().X, 30);
		assertEquals(here.Y, centre().Y, 60);
		// The symbol stands on the fix (its bottom middle there, direction 1), in colour code 0.
		FPoint at = view.changeWorldToWindow(here.X, here.Y);
		// Reads the surface at the fix's window point, moved up by half of
		// LOCATION_MARKER_DEVICE_SIZE, and expects an exact ARGB match.
		assertEquals(0xFF8E24AA, surface.getPixel((int) at.X, (int) at.Y - MapDefine.LOCATION_MARKER_DEVICE_SIZE / 2));

		// Updates were asked for at most once a second.
		shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
		// A fix far outside the map, delivered after two idle seconds, gives the outside toast.
		shadowOf(lm).simulateLocation(fix(35.6812, 139.7671));
		host.waitForMap();
		assertEquals("You are outside the map", ShadowToast.getTextOfLatestToast());
	}

	/**
	 * A GPS fix with 5 m accuracy, with its wall-clock time and elapsed-realtime stamp both set to
	 * now.
	 */
	private static Location fix(double latitude, double longitude) {
		Location location = new Location(LocationManager.GPS_PROVIDER);
		location.setLatitude(latitude);
		location.setLongitude(longitude);
		location.setTime(System.currentTimeMillis());
		location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
		location.setAccuracy(5);
		return location;
	}

	@Test
	public void noLocationProviderGivesTheGpsToast() throws Exception {
		LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
		// With both GPS and network off, opening the map gives the location-services toast.
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
		shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
		openMap(null, null);
		assertEquals("Turn on location services", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void pointNameToggleHidesAndShowsTheNames() throws Exception {
		openMap("1", null);
		ToggleButton toggle = map.findViewById(R.id.togglebutton);
		assertEquals("Names on", toggle.getText().toString());
		// Names drawn in the NAME colour disappear entirely when the toggle is off and return when
		// it is on; each click is followed by a wait for the redraw.
		assertTrue(AppHost.pixels(surface, NAME) > 20);
		click(R.id.togglebutton);
		assertEquals("Names off", toggle.getText().toString());
		assertEquals(0, AppHost.pixels(surface, NAME));
		click(R.id.togglebutton);
		assertEquals("Names on", toggle.getText().toString());
		assertTrue(AppHost.pixels(surface, NAME) > 20);
	}

	@Test
	public void chosenSpotsShowTheirMarkersWithPinsAndNames() throws Exception {
		openMap("1", null);
		DPoint spot = AppHost.plane(34.6010, 133.7665);
		// Only X is checked against the chosen spot, within 30 plane units.
		assertEquals(spot.X, centre().X, 30);
		assertTrue("pins", AppHost.pixels(surface, PIN) > 50);
		assertTrue("names", AppHost.pixels(surface, NAME) > 20);
		AppHost.save(map, "map-markers");
	}

	@Test
	public void chosenSpotsShowTheirRoute() throws Exception {
		// Route id 1 with no markers draws more than 100 route-coloured pixels.
		openMap(null, "1");
		assertTrue("route", AppHost.pixels(surface, ROUTE) > 100);
	}

	@Test
	public void titleBarShowsTheMapTitleAndBackLeavesTheMap() throws Exception {
		// Back on the map that the start opens closes the app; its 10-second timer opens nothing later.
		startToMap();
		// Back on the map opened at start, then 12 s pass, longer than its 10-second timer, with
		// no activity started.
		map.findViewById(R.id.action_bar_back).performClick();
		host.step();
		assertFalse(host.runUntil(() -> shadowOf(app).peekNextStartedActivity() != null, 12000));

		// Sets the static SELECT_LIST to 3, the value GuideTest sees after choosing French; the
		// directly opened map then shows the title Carte.
		TopActivity.SELECT_LIST = 3;
		openMap(null, null);
		assertEquals("Carte", ((TextView) map.findViewById(R.id.action_bar_title)).getText().toString());
		map.findViewById(R.id.action_bar_back).performClick();
		// Back on a directly opened map finishes it.
		assertTrue(map.isFinishing());
		host.step();

		// Top -> French -> the level-0 category -> a genre, shown on the map; back returns to the genres.
		host.open(TopActivity.class, new Intent(app, TopActivity.class));
		host.pick(1, MenuActivity.class);
		host.pick(0, SelectListActivity.class);
		// Row 1 of the map-bound genre list starts MapActivity; playMap gives it a surface before
		// back is pressed.
		map = (MapActivity) host.pick(1, MapActivity.class);
		host.playMap(map);
		map.findViewById(R.id.action_bar_back).performClick();
		// Back here starts nothing new, and the genre list is on top again.
		assertTrue(host.runUntil(() -> shadowOf(app).peekNextStartedActivity() == null, 5000));
		assertEquals(SelectListActivity.class, host.current().getClass());
	}

	@Test
	public void quittingFromTheTopScreenClosesTheMap() throws Exception {
		startToMap();
		host.playMap(map);
		assertTrue(host.runUntilOnTop(TopActivity.class, 20000));
		Activity top = host.current();
		// Back on an activity above another, with no back handling of its own, finishes it
		// (Robolectric counts every activity as its task's root, where back moves the task back).
		top.finish();
		// The whole stack empties, and the map started earlier is finishing.
		assertTrue(host.runUntil(() -> host.stack.isEmpty(), 5000));
		assertTrue(map.isFinishing());
	}
}
