// Stand-in for Android as the host of the app (activity stack, looper, data server start), over Robolectric.
package jp.co.jalvarix.kurashikiwalk;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.stream.Stream;

import jp.co.jalvarix.gia.DPoint;

import jp.co.jalvarix.kurashikiwalk.activity.ContentsActivity;
import jp.co.jalvarix.kurashikiwalk.activity.KidouActivity;
import jp.co.jalvarix.kurashikiwalk.activity.KurashikiApplication;
import jp.co.jalvarix.kurashikiwalk.activity.MapActivity;
import jp.co.jalvarix.kurashikiwalk.activity.R;
import jp.co.jalvarix.kurashikiwalk.activity.TopActivity;
import jp.co.jalvarix.kurashikiwalk.define.MapDefine;
import jp.co.jalvarix.kurashikiwalk.define.PathDefine;
import jp.co.jalvarix.kurashikiwalk.util.CoordUtil;
import jp.co.jalvarix.kurashikiwalk.stub.DataServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/**
 * Plays Android's part for the tests and the start: starts the stand-in data server, launches the
 * app from its launcher intent, idles the main looper while loaders and threads work, builds each
 * activity the app starts and tears down what it finishes, and plays the map's surface.
 */
public class AppHost {

	public final List<ActivityController<? extends Activity>> stack = new ArrayList<>();

	/** Whether an earlier test of this JVM opened the map, so PathDefine is loaded. */
	private static boolean sPathsLoaded;

	/**
	 * Android starts each run of the app in a new process; Robolectric runs every test in one JVM,
	 * each with its own files dir. The app's static state starts as in a new process, and
	 * PathDefine's paths, fixed when the class loads, are pointed at this test's files dir.
	 */
	public AppHost() {
		TopActivity.SELECT_LIST = 0;
		KurashikiApplication.messages = null;
		ContentsActivity.ids = null;
		if (sPathsLoaded) {
			String top = RuntimeEnvironment.getApplication().getFilesDir().getPath() + "/GIAcpg";
			PathDefine.DIRPATH_CONFIG = top + "/config";
			PathDefine.FILEPATH_COLOR = new String[] { PathDefine.DIRPATH_CONFIG + "/COLOR.DAT",
					PathDefine.DIRPATH_CONFIG + "/ar2color.dat" };
			PathDefine.FILEPATH_FONT = PathDefine.DIRPATH_CONFIG + "/FIXEDSTR.DAT";
			PathDefine.FILEPATH_SYMBOLEXT = PathDefine.DIRPATH_CONFIG + "/Zmd_Symex.dat";
			PathDefine.FILEPATH_MARKEREXT = PathDefine.FILEPATH_SYMBOLEXT;
			PathDefine.FILEPATH_DB_MARKER = RuntimeEnvironment.getApplication().getFilesDir().getPath() + "/marker.db";
			PathDefine.FILEPATH_IMAGES_ROOT = RuntimeEnvironment.getApplication().getFilesDir().getPath() + "/Kurashiki/";
			PathDefine.DIRPATH_TOWN2 = top + "/gsortho";
			PathDefine.FILEPATH_MESH_TOWN2 = PathDefine.DIRPATH_TOWN2 + "/" + PathDefine.FILENAME_CPGMESH;
			PathDefine.DIRPATH_AREA2_ROAD = top + "/gsvector";
			PathDefine.FILEPATH_MESH_AREA2_ROAD = PathDefine.DIRPATH_AREA2_ROAD + "/" + PathDefine.FILENAME_CPGMESH;
			PathDefine.DIRPATH_RASTER = top + "/raster";
			PathDefine.FILEPATH_MESH_RASTER = PathDefine.DIRPATH_RASTER + "/" + PathDefine.FILENAME_CPGMESH;
		}
	}

	/** Starts (once) the data server on the project's sample data. */
	public static void serve() throws Exception {
		serve(DataServer.SAMPLE_DATA);
	}

	public static void serve(File dataDir) throws Exception {
		DataServer.start(dataDir);
	}

	/** A copy of the sample data that a test may change; the server serves it. */
	public static File serveCopy() throws Exception {
		Path from = DataServer.SAMPLE_DATA.toPath();
		Path to = Files.createTempDirectory("data");
		try (Stream<Path> paths = Files.walk(from)) {
			for (Path path : (Iterable<Path>) paths::iterator) {
				Files.copy(path, to.resolve(from.relativize(path).toString()), StandardCopyOption.REPLACE_EXISTING);
			}
		}
		serve(to.toFile());
		return to.toFile();
	}

	/** Launches the launcher activity, as the home screen does. */
	public KidouActivity launch() {
		Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(RuntimeEnvironment.getApplication().getPackageName());
		intent.setClass(RuntimeEnvironment.getApplication(), KidouActivity.class);
		return (KidouActivity) open(KidouActivity.class, intent);
	}

	/** Opens an activity on top of the stack, as startActivity does. */
	public <T extends Activity> T open(Class<T> cls, Intent intent) {
		if (!stack.isEmpty()) {
			top().pause().stop();
		}
		sPathsLoaded |= cls == MapActivity.class;
		ActivityController<T> controller = Robolectric.buildActivity(cls, intent);
		stack.add(controller);
		controller.setup();
		return controller.get();
	}

	public ActivityController<? extends Activity> top() {
		return stack.get(stack.size() - 1);
	}

	public Activity current() {
		return stack.isEmpty() ? null : top().get();
	}

	/**
	 * Runs the app's first start until it starts the map, as the data a first start leaves; the
	 * map it starts is not opened (its 10-second timer would open the top screen).
	 */
	public void firstStart() throws Exception {
		serve();
		launch();
		holdBack = MapActivity.class;
		boolean started = runUntil(() -> {
			Intent next = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
			return next != null && next.getComponent().getClassName().equals(MapActivity.class.getName());
		}, 30000);
		holdBack = null;
		if (!started) {
			throw new AssertionError("the first start does not reach the map");
		}
		shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		step();
	}

	/** An activity class that step() leaves unopened. */
	private Class<? extends Activity> holdBack;

	/** One round of the host: runs what is due on the main thread, starts and finishes activities. */
	public void step() {
		shadowOf(Looper.getMainLooper()).idle();
		// Robolectric hands out the newest started intent first; Android starts them oldest first.
		List<Intent> started = new ArrayList<>();
		Intent next;
		while ((next = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity()) != null
				&& (holdBack == null || !next.getComponent().getClassName().equals(holdBack.getName()))) {
			started.add(0, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
		}
		for (Intent intent : started) {
			start(intent);
		}
		for (int i = stack.size() - 1; i >= 0; i--) {
			if (stack.get(i).get().isFinishing()) {
				boolean wasTop = i == stack.size() - 1;
				ActivityController<? extends Activity> gone = stack.remove(i);
				if (wasTop) {
					gone.pause().stop();
				}
				gone.destroy();
				if (wasTop && !stack.isEmpty()) {
					bringBack(top());
				}
			}
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	private void start(Intent intent) {
		Class<? extends Activity> cls;
		try {
			cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
		if ((intent.getFlags() & Intent.FLAG_ACTIVITY_REORDER_TO_FRONT) != 0) {
			for (ActivityController<? extends Activity> c : stack) {
				if (c.get().getClass() == cls && c != top()) {
					top().pause().stop();
					stack.remove(c);
					stack.add(c);
					bringBack(c.newIntent(intent));
					return;
				}
			}
		}
		open(cls, intent);
	}

	/** Shows a stopped activity again; a surface it had is created again, as Android does. */
	private static void bringBack(ActivityController<? extends Activity> controller) {
		controller.restart().start().resume();
		SurfaceView surface = find(controller.get().getWindow().getDecorView(), SurfaceView.class);
		if (surface != null && MapSurfaceShadow.bitmap(surface) != null) {
			MapSurfaceShadow.play(surface);
		}
	}

	/** Plays the map's surface and waits until the map is drawn. */
	public Bitmap playMap(Activity map) throws InterruptedException {
		Bitmap bitmap = MapSurfaceShadow.play(find(map.getWindow().getDecorView(), SurfaceView.class));
		waitForMap();
		return bitmap;
	}

	/** Steps until no map-loading thread of the app is running. */
	public void waitForMap() throws InterruptedException {
		runUntil(() -> Thread.getAllStackTraces().keySet().stream()
				.noneMatch(t -> t.isAlive() && t.getClass().getName().endsWith("LoadAndShowMapThread")), 10000);
	}

	/** Steps until the condition holds; false when the time limit passed first. */
	public boolean runUntil(BooleanSupplier done, long millis) throws InterruptedException {
		long end = System.currentTimeMillis() + millis;
		while (System.currentTimeMillis() < end) {
			step();
			if (done.getAsBoolean()) {
				return true;
			}
			Thread.sleep(20);
		}
		return false;
	}

	public boolean runUntilOnTop(Class<? extends Activity> cls, long millis) throws InterruptedException {
		return runUntil(() -> current() != null && current().getClass() == cls, millis);
	}

	/** Taps a row of the current screen's list, as a visitor does. */
	public void tapRow(int position) {
		ListView list = current().findViewById(R.id.base_listview);
		list.performItemClick(list.getChildAt(position), position, position);
	}

	/** Taps a row of the current screen's list and waits for the screen it opens. */
	public Activity pick(int position, Class<? extends Activity> next) throws InterruptedException {
		tapRow(position);
		if (!runUntilOnTop(next, 5000)) {
			throw new AssertionError(next.getSimpleName() + " does not open");
		}
		return current();
	}

	/** A finger put down and lifted at one place of the view. */
	public static void tap(View view, float x, float y) {
		long now = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
	}

	/** A world-datum latitude and longitude in the map's plane coordinates, as the app converts them. */
	public static DPoint plane(double latitude, double longitude) {
		DPoint japan = CoordUtil.changeWorldTojapan(latitude, longitude);
		return CoordUtil.convertBLto19(japan.Y, japan.X, MapDefine.ORIGIN_NO);
	}

	/** The dialog shown last, if it is still showing. */
	public static Dialog dialog() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		return dialog != null && dialog.isShowing() ? dialog : null;
	}

	/** Every visible text in the activity's window. */
	public static List<String> texts(Activity activity) {
		List<String> texts = new ArrayList<>();
		collect(activity.getWindow().getDecorView(), texts);
		return texts;
	}

	private static void collect(View view, List<String> texts) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			texts.add(((TextView) view).getText().toString());
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				collect(group.getChildAt(i), texts);
			}
		}
	}

	/** Finds the first view of a type in the activity's window. */
	public static <V extends View> V find(View view, Class<V> type) {
		if (type.isInstance(view)) {
			return type.cast(view);
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				V found = find(group.getChildAt(i), type);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/**
	 * Draws the activity's window as a screen shows it: the decor view, and over a SurfaceView
	 * the bitmap its holder was drawn on, with the views stacked above it.
	 */
	public static Bitmap screen(Activity activity) {
		View decor = activity.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		decor.draw(canvas);
		SurfaceView surface = find(decor, SurfaceView.class);
		Bitmap map = surface == null ? null : MapSurfaceShadow.bitmap(surface);
		if (map != null) {
			int[] at = new int[2];
			surface.getLocationInWindow(at);
			canvas.drawBitmap(map, at[0], at[1], null);
			ViewGroup parent = (ViewGroup) surface.getParent();
			for (int i = parent.indexOfChild(surface) + 1; i < parent.getChildCount(); i++) {
				View above = parent.getChildAt(i);
				if (above.getVisibility() == View.VISIBLE) {
					above.getLocationInWindow(at);
					canvas.save();
					canvas.translate(at[0], at[1]);
					above.draw(canvas);
					canvas.restore();
				}
			}
		}
		return bitmap;
	}

	/** How many pixels of the bitmap are within 8 of the colour in each channel. */
	public static int pixels(Bitmap bitmap, int rgb) {
		int count = 0;
		for (int y = 0; y < bitmap.getHeight(); y++) {
			for (int x = 0; x < bitmap.getWidth(); x++) {
				int p = bitmap.getPixel(x, y);
				if (Math.abs(((p >> 16) & 0xff) - ((rgb >> 16) & 0xff)) <= 8 && Math.abs(((p >> 8) & 0xff) - ((rgb >> 8) & 0xff)) <= 8
						&& Math.abs((p & 0xff) - (rgb & 0xff)) <= 8) {
					count++;
				}
			}
		}
		return count;
	}

	/** Writes the screen as target/screens/<name>.png. */
	public static File save(Activity activity, String name) throws Exception {
		File dir = new File("target/screens");
		dir.mkdirs();
		File file = new File(dir, name + ".png");
		try (FileOutputStream out = new FileOutputStream(file)) {
			screen(activity).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return file;
	}
}
