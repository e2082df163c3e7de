/*
 * Checks the app's start in KidouActivity. AppHost.serve or serveCopy makes the data available
 * over HTTP, host.launch starts the app, and each test waits either for MapActivity to reach the
 * top or for the error AlertDialog. Afterwards it inspects the files unpacked under getFilesDir,
 * the row counts in MainDataDBHelper's database, and the "kido" preferences that record finished
 * stages and the version and mapversion numbers. serveCopy returns a writable directory of the
 * served data. Tests change it by renaming version files, editing getData.json or cutting an
 * archive short, which forces re-fetches or failures.
 */
package jp.co.jalvarix.kurashikiwalk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

import jp.co.jalvarix.kurashikiwalk.activity.KidouActivity;
import jp.co.jalvarix.kurashikiwalk.activity.MapActivity;
import jp.co.jalvarix.kurashikiwalk.db.MainDataDBHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The start-up in KidouActivity against the stand-in data server. */
@RunWith(RobolectricTestRunner.class)
public class StartUpTest {

	/**
	 * Table names in the same order as the expected row counts in
	 * firstStartFetchesAllDataAndOpensTheMap.
	 */
	private static final String[] TABLES = { "main_data_table", "link_data_table", "route_data_table",
			"genru_master", "category_master", "language_master", "message_master", "caption_data_table",
			"title_master" };

	private final AppHost host = new AppHost();
	private final Context app = RuntimeEnvironment.getApplication();

	/**
	 * The start records its FinishImage, FinishDB and FinishCpg flags and its version and
	 * mapversion numbers in these preferences.
	 */
	private SharedPreferences kido() {
		return app.getSharedPreferences("kido", 0);
	}

	private long rows(String table) {
		// A new helper and database for each query, closed in finally so no handle stays open
		// across starts.
		SQLiteDatabase db = new MainDataDBHelper(app).getReadableDatabase();
		try {
			return DatabaseUtils.queryNumEntries(db, table);
		} finally {
			db.close();
		}
	}

	private String spotName(int id) {
		SQLiteDatabase db = new MainDataDBHelper(app).getReadableDatabase();
		try {
			// Reads one spot's English name by Id; stringForQuery throws when no row matches.
			return DatabaseUtils.stringForQuery(db, "SELECT PointNameEn FROM main_data_table WHERE Id = ?",
					new String[] { String.valueOf(id) });
		} finally {
			db.close();
		}
	}

	private void startToMap() throws Exception {
		// A launch may run the full set of downloads, so the map gets 30 s to reach the top.
		host.launch();
		assertTrue("the map opens", host.runUntilOnTop(MapActivity.class, 30000));
	}

	/** The dialog the start shows when the data can't be had; YES closes the start. */
	private void assertErrorDialogCloses() throws Exception {
		// Waits up to 30 s for the current dialog to be an AlertDialog with the download error;
		// its positive button must then empty the stack.
		assertTrue(host.runUntil(() -> AppHost.dialog() instanceof AlertDialog, 30000));
		AlertDialog dialog = (AlertDialog) AppHost.dialog();
		assertTrue(shadowOf(dialog).getMessage().toString().startsWith("Download of data went wrong"));
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertTrue(host.runUntil(() -> host.stack.isEmpty(), 5000));
		assertFalse(host.stack.stream().anyMatch(c -> c.get() instanceof MapActivity));
	}

	@Test
	public void firstStartFetchesAllDataAndOpensTheMap() throws Exception {
		AppHost.serve();
		startToMap();
		File files = app.getFilesDir();
		// Images are unpacked under Kurashiki/0 and Kurashiki/1, and the map data under GIAcpg.
		assertTrue(new File(files, "Kurashiki/0/banner.png").isFile());
		assertTrue(new File(files, "Kurashiki/1/02_hall.png").isFile());
		assertTrue(new File(files, "GIAcpg/config/COLOR.DAT").isFile());
		assertTrue(new File(files, "GIAcpg/gsvector/meshinfo.cpg").isFile());
		// For example, main_data_table holds 4 rows and message_master 32.
		long[] expected = { 4, 5, 10, 5, 4, 2, 32, 3, 5 };
		for (int i = 0; i < TABLES.length; i++) {
			assertEquals(TABLES[i], expected[i], rows(TABLES[i]));
		}
		// Language code 3 is the French row.
		assertEquals("Français", DatabaseUtils.stringForQuery(new MainDataDBHelper(app).getReadableDatabase(),
				"SELECT LanguageNotation FROM language_master WHERE LanguageCode = 3", null));
		// All three stage flags are set and both version numbers are stored as 1.
		assertTrue(kido().getBoolean("FinishImage", false));
		assertTrue(kido().getBoolean("FinishDB", false));
		assertTrue(kido().getBoolean("FinishCpg", false));
		assertEquals(1, kido().getInt("version", -1));
		assertEquals(1, kido().getInt("mapversion", -1));
	}

	@Test
	public void offlineStartOpensTheMapWhenAnEarlierStartFinished() throws Exception {
		AppHost.serve();
		startToMap();
		// With no active network, the second start still reaches the map because the first start
		// stored everything.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		startToMap();
	}

	@Test
	public void offlineFirstStartShowsTheErrorDialog() throws Exception {
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		// Offline, with only the image and map stages marked done, the database stage cannot
		// complete and the error dialog appears.
		kido().edit().putBoolean("FinishImage", true).putBoolean("FinishCpg", true).commit();
		host.launch();
		assertErrorDialogCloses();
	}

	@Test
	public void higherVersionsFetchTheDataAgainAndTheSameDoNot() throws Exception {
		File data = AppHost.serveCopy();
		startToMap();
		File files = app.getFilesDir();
		File banner = new File(files, "Kurashiki/0/banner.png");
		File mesh = new File(files, "GIAcpg/gsvector/513376.cpg");

		// Same numbers: nothing is fetched again.
		banner.delete();
		mesh.delete();
		startToMap();
		assertFalse(banner.exists());
		assertFalse(mesh.exists());

		// 2.version: the images and the database again, with the server's changed row.
		File json = new File(data, "getData.json");
		String text = new String(Files.readAllBytes(json.toPath()), StandardCharsets.UTF_8);
		// Renaming the spot and bumping version to 2 re-fetches the images and the database, but
		// not the map mesh.
		Files.write(json.toPath(), text.replace("\"Art Museum\"", "\"Art Museum East\"").getBytes(StandardCharsets.UTF_8));
		assertTrue(new File(data, "version/1.version").renameTo(new File(data, "version/2.version")));
		startToMap();
		assertTrue(banner.isFile());
		assertFalse(mesh.exists());
		assertEquals("Art Museum East", spotName(1));
		assertEquals(2, kido().getInt("version", -1));

		// 2.mapversion: the map data again.
		assertTrue(new File(data, "version/1.mapversion").renameTo(new File(data, "version/2.mapversion")));
		startToMap();
		assertTrue(mesh.isFile());
		assertEquals(2, kido().getInt("mapversion", -1));
	}

	@Test
	public void aVersionResultAfterTheOtherDownloadsStillEndsInTheMap() throws Exception {
		File data = AppHost.serveCopy();
		// A large file makes version.zip the slowest download, so its result comes last.
		byte[] noise = new byte[40 << 20];
		new java.util.Random(1).nextBytes(noise);
		Files.write(new File(data, "version/noise.bin").toPath(), noise);
		startToMap();
		// Both numbers are still stored as 1 even though that result arrives last.
		assertEquals(1, kido().getInt("version", -1));
		assertEquals(1, kido().getInt("mapversion", -1));
	}

	@Test
	public void aFailedDownloadShowsTheErrorDialog() throws Exception {
		File data = AppHost.serveCopy();
		// Renaming GIAcpg away makes the map download fail, so FinishCpg stays false.
		assertTrue(new File(data, "GIAcpg").renameTo(new File(data, "missing")));
		host.launch();
		assertErrorDialogCloses();
		assertFalse(kido().getBoolean("FinishCpg", false));
	}

	@Test
	public void aDownloadThatCannotBeExtractedShowsTheErrorDialog() throws Exception {
		File data = AppHost.serveCopy();
		// The map archive, cut off halfway, is served in place of the whole one.
		byte[] zip;
		// Reads the served map archive over HTTP, then writes only its first half back into the
		// served copy, so the download completes but the archive cannot be unpacked.
		try (InputStream in = new URL("http://walkguide.example/data/GIAcpg.zip").openStream()) {
			zip = in.readAllBytes();
		}
		Files.write(new File(data, "GIAcpg.zip").toPath(), Arrays.copyOf(zip, zip.length / 2));
		host.launch();
		assertErrorDialogCloses();
		assertFalse(kido().getBoolean("FinishCpg", false));
	}
}
