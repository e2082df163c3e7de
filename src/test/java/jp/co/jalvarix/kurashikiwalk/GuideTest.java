/*
 * Drives the guide screens under Robolectric with native graphics, checking the data that a first
 * start leaves behind. Each test calls AppHost.firstStart, opens the top screen or the contents
 * list through one shared AppHost, taps rows and buttons, and then checks texts, the extras of
 * started intents, toasts, dialogs and the "map" preferences. The helpers list, title, texts and
 * text all read host.current(), so they only see whichever activity is on top when they are
 * called. On the top screen, row 0 chooses English and row 1 French, and that choice decides which
 * strings the later assertions expect.
 */
package jp.co.jalvarix.kurashikiwalk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.Arrays;
import java.util.List;

import jp.co.jalvarix.kurashikiwalk.activity.ContentsActivity;
import jp.co.jalvarix.kurashikiwalk.activity.KurashikiApplication;
import jp.co.jalvarix.kurashikiwalk.activity.MapActivity;
import jp.co.jalvarix.kurashikiwalk.activity.MenuActivity;
import jp.co.jalvarix.kurashikiwalk.activity.R;
import jp.co.jalvarix.kurashikiwalk.activity.SelectListActivity;
import jp.co.jalvarix.kurashikiwalk.activity.TopActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/** The guide screens, in English and French, with the data a first start leaves. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GuideTest {

	/**
	 * One host per test instance; it keeps the activity stack that current, pick and runUntilOnTop
	 * consult.
	 */
	private final AppHost host = new AppHost();
	/**
	 * The Robolectric application, used as the context for building intents and for reading the
	 * "map" preferences.
	 */
	private final Application app = RuntimeEnvironment.getApplication();

	/** After a first start, the top screen; position 0 is English, 1 French. */
	private MenuActivity chooseLanguage(int position) throws Exception {
		// firstStart runs before the top screen opens, so that screen has the first-start data its
		// rows are built from.
		host.firstStart();
		host.open(TopActivity.class, new Intent(app, TopActivity.class));
		// The picked row must lead to MenuActivity, so the activity pick returns can be cast to
		// it.
		return (MenuActivity) host.pick(position, MenuActivity.class);
	}

	private ListView list() {
		// The list comes from whatever activity is on top at call time, so after finish() and a
		// step it refers to the next screen's list.
		return host.current().findViewById(R.id.base_listview);
	}

	/**
	 * A view that is not VISIBLE yields null, so assertions can tell a field the row hides apart
	 * from one it shows; for example, a GONE caption gives null, not its old text.
	 */
	private static String text(View row, int id) {
		TextView view = row.findViewById(id);
		return view.getVisibility() == View.VISIBLE ? view.getText().toString() : null;
	}

	private String title() {
		return ((TextView) host.current().findViewById(R.id.action_bar_title)).getText().toString();
	}

	private List<String> texts() {
		return AppHost.texts(host.current());
	}

	/** Opens the contents list and waits until its rows are shown. */
	private ContentsActivity contents(Intent intent) throws Exception {
		// setClass keeps the caller's extras and only points the intent at ContentsActivity, so
		// callers build just the extras.
		ContentsActivity contents = host.open(ContentsActivity.class, intent.setClass(app, ContentsActivity.class));
		// The rows fill after the activity opens, so the helper waits up to 5000 ms for a first
		// child; a timeout fails here rather than later with a null row from getChildAt(0).
		assertTrue(host.runUntil(() -> list().getChildCount() > 0, 5000));
		return contents;
	}

	private SharedPreferences map() {
		// Mode 0 is MODE_PRIVATE; the marker and route ids for the map screen are read from this
		// file.
		return app.getSharedPreferences("map", 0);
	}

	@Test
	public void topScreenShowsTheBannerAndLanguagesAndLoadsTheChosenMessages() throws Exception {
		host.firstStart();
		TopActivity top = host.open(TopActivity.class, new Intent(app, TopActivity.class));
		ImageView banner = top.findViewById(R.id.banar_image);
		// The banner decodes to a bitmap 320 pixels wide.
		assertEquals(320, ((BitmapDrawable) banner.getDrawable()).getBitmap().getWidth());
		// Each language row gives two texts, its welcome line and its language name, with English
		// first and French second.
		assertEquals(Arrays.asList("Welcome to Kurashiki", "English", "Bienvenue à Kurashiki", "Français"), texts());
		host.pick(1, MenuActivity.class);
		// After the French row, the static TopActivity.SELECT_LIST is 3 and
		// KurashikiApplication.messages holds 16 French entries, such as msg_map as Carte.
		assertEquals(3, TopActivity.SELECT_LIST);
		assertEquals("Carte", KurashikiApplication.messages.get("msg_map"));
		assertEquals(16, KurashikiApplication.messages.size());
	}

	@Test
	public void menuOpensEachCategoryByItsLevel() throws Exception {
		chooseLanguage(1);
		// The menu lists a heading, then a title and a subtitle for each of four categories.
		assertEquals(Arrays.asList("Menu", "Lieux sur la carte", "Musées et sanctuaires, sur la carte", "Au bord du canal",
				"Le long du canal bordé de saules", "Promenades", "Promenades dans la vieille ville", "Favoris",
				"Les lieux que vous gardez"), texts());
		// Row 0 opens a genre list meant for the map, with category 01.
		Intent intent = host.pick(0, SelectListActivity.class).getIntent();
		assertTrue(intent.getBooleanExtra("forMap", false));
		assertEquals("01", intent.getStringExtra("CategoryCode"));
		// The action-bar back button returns to the menu; later screens are closed with finish()
		// instead.
		host.current().findViewById(R.id.action_bar_back).performClick();
		assertTrue(host.runUntilOnTop(MenuActivity.class, 5000));
		// Row 1 goes straight to the contents list, flagged as coming from a category and not from
		// favourites.
		intent = host.pick(1, ContentsActivity.class).getIntent();
		assertTrue(intent.getBooleanExtra("fromCategory", false));
		assertFalse(intent.getBooleanExtra("fromFavorite", false));
		host.current().finish();
		assertTrue(host.runUntilOnTop(MenuActivity.class, 5000));
		// Row 2 opens a genre list for category 03 that is not meant for the map.
		intent = host.pick(2, SelectListActivity.class).getIntent();
		assertFalse(intent.getBooleanExtra("forMap", false));
		assertEquals("03", intent.getStringExtra("CategoryCode"));
		host.current().finish();
		assertTrue(host.runUntilOnTop(MenuActivity.class, 5000));
		// With no favourites kept yet, that list closes as soon as it opens.
		host.tapRow(3);
		// tapRow does not wait for an activity, so the started intent is taken from the shadow
		// application's queue: the favourites contents, with code 07.
		intent = shadowOf(app).getNextStartedActivity();
		assertEquals(ContentsActivity.class.getName(), intent.getComponent().getClassName());
		assertTrue(intent.getBooleanExtra("fromFavorite", false));
		assertEquals("07", intent.getStringExtra("CategoryCode"));
	}

	@Test
	public void genreListOpensContentsOrShowsTheGenreOnTheMap() throws Exception {
		chooseLanguage(0);
		// Row 2 of the English menu lists the genres of category 03, and only Old Streets is
		// there.
		host.pick(2, SelectListActivity.class);
		assertEquals(Arrays.asList("Genres", "Old Streets"), texts());
		// The only genre of category 03 opens the contents with code 0301.
		assertEquals("0301", host.pick(0, ContentsActivity.class).getIntent().getStringExtra("CategoryCode"));
		// Two finishes walk back through the genre list to the menu; each wait confirms the screen
		// beneath is on top before the next pick.
		host.current().finish();
		assertTrue(host.runUntilOnTop(SelectListActivity.class, 5000));
		host.current().finish();
		assertTrue(host.runUntilOnTop(MenuActivity.class, 5000));
		host.pick(0, SelectListActivity.class);
		assertEquals(Arrays.asList("Genres", "Museums", "Shrines"), texts());
		// On the map-bound genre list, tapping Shrines starts MapActivity with REORDER_TO_FRONT
		// and leaves marker and route ids "2" in the map preferences.
		host.tapRow(1);
		Intent next = shadowOf(app).getNextStartedActivity();
		assertEquals(MapActivity.class.getName(), next.getComponent().getClassName());
		assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_REORDER_TO_FRONT) != 0);
		assertEquals("2", map().getString("onPauseMarkerIds", null));
		assertEquals("2", map().getString("onPauseRouteIds", null));
	}

	@Test
	public void contentsShowTextsPhotosArrowsAndCaptions() throws Exception {
		chooseLanguage(1);
		// Code 0101 gives the museums genre; its first row is the art museum, which has two
		// photos.
		contents(new Intent().putExtra("CategoryCode", "0101"));
		View row = list().getChildAt(0);
		assertEquals("Contenu", title());
		assertEquals("Musées", text(row, R.id.genre));
		assertEquals("Musée d'art", text(row, R.id.title));
		assertEquals("Ouvert 9h-17h", text(row, R.id.caption));
		assertEquals("Peintures du monde entier.", text(row, R.id.description));
		assertEquals("Façade du musée", text(row, R.id.photo_caption));
		assertEquals("Carte", text(row, R.id.button));
		ViewPager pager = row.findViewById(R.id.picture);
		assertEquals(2, pager.getAdapter().getCount());
		// On the first of two photos the left arrow is INVISIBLE, so it keeps its space. One tap
		// on the right arrow moves the pager to item 1, hides the right arrow, shows the left one
		// and switches the caption to that page.
		assertEquals(View.INVISIBLE, row.findViewById(R.id.arrow_left).getVisibility());
		row.findViewById(R.id.arrow_right).performClick();
		assertEquals(1, pager.getCurrentItem());
		assertEquals("La grande salle", text(row, R.id.photo_caption));
		assertEquals(View.VISIBLE, row.findViewById(R.id.arrow_left).getVisibility());
		assertEquals(View.INVISIBLE, row.findViewById(R.id.arrow_right).getVisibility());
		// The second photo loads after the page change, so the test waits for its drawable before
		// AppHost.save records the screen as contents-fr.
		ImageView photo = (ImageView) pager.getChildAt(1);
		assertTrue(host.runUntil(() -> photo.getDrawable() != null, 5000));
		AppHost.save(host.current(), "contents-fr");
	}

	@Test
	public void contentsFromACategoryAndFromAMapTap() throws Exception {
		chooseLanguage(0);
		// With fromCategory, the whole category 02 is listed, and the canal bridge comes first.
		contents(new Intent().putExtra("CategoryCode", "02").putExtra("fromCategory", true));
		assertEquals("Canal Bridge", text(list().getChildAt(0), R.id.title));
		assertEquals("The bridge at dusk", text(list().getChildAt(0), R.id.photo_caption));
		host.current().finish();
		// step lets the finish take effect before the next contents screen opens.
		host.step();
		// From a map tap, the intent carries retId 1 instead of a code. The result is one row
		// under the title Spots here, with the row's button layout and the show-all button both
		// GONE.
		contents(new Intent().putExtra("retId", 1).putExtra("fromMapFlag", true));
		assertEquals("Spots here", title());
		assertEquals(1, list().getCount());
		assertEquals("Art Museum", text(list().getChildAt(0), R.id.title));
		assertEquals(View.GONE, list().getChildAt(0).findViewById(R.id.button_layout).getVisibility());
		assertEquals(View.GONE, host.current().findViewById(R.id.all_button).getVisibility());
	}

	@Test
	public void tappingAPhotoShowsItEnlarged() throws Exception {
		chooseLanguage(0);
		contents(new Intent().putExtra("CategoryCode", "0101"));
		ViewPager pager = list().getChildAt(0).findViewById(R.id.picture);
		// Clicking the pager's first page shows a DialogFragment tagged "0" after one step.
		pager.getChildAt(0).performClick();
		host.step();
		DialogFragment dialog = (DialogFragment) host.current().getFragmentManager().findFragmentByTag("0");
		assertTrue(dialog.getDialog().isShowing());
		ImageView image = dialog.getDialog().findViewById(R.id.dialog_picture_image);
		// The enlarged image holds a 160-pixel-wide bitmap and is laid out larger than its source
		// page in both width and height.
		assertEquals(160, ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth());
		assertTrue(image.getWidth() > pager.getChildAt(0).getWidth());
		assertTrue(image.getHeight() > pager.getChildAt(0).getHeight());
	}

	@Test
	public void favouritesAreAddedListedAndRemoved() throws Exception {
		chooseLanguage(0);
		contents(new Intent().putExtra("CategoryCode", "0101"));
		// Outside the favourites list, delete_buton adds the spot. A second add of the same spot
		// only gives the Already toast, which is why the list below holds two rows, not three.
		View add = list().getChildAt(0).findViewById(R.id.delete_buton);
		assertEquals("Add to favourites", ((TextView) add).getText().toString());
		add.performClick();
		assertEquals("Added to favourites", ShadowToast.getTextOfLatestToast());
		add.performClick();
		assertEquals("Already in favourites", ShadowToast.getTextOfLatestToast());
		host.current().finish();
		host.step();
		contents(new Intent().putExtra("CategoryCode", "02").putExtra("fromCategory", true));
		// The canal bridge is added too, so favourites hold two spots.
		list().getChildAt(0).findViewById(R.id.delete_buton).performClick();
		host.current().finish();
		host.step();

		// Category 07 with both flags is the favourites list: Art Museum first, then Canal Bridge.
		contents(new Intent().putExtra("CategoryCode", "07").putExtra("fromCategory", true).putExtra("fromFavorite", true));
		assertEquals(2, list().getCount());
		assertEquals("Art Museum", text(list().getChildAt(0), R.id.title));
		// Removed on its second photo; the one-photo row that moves up starts on its photo.
		list().getChildAt(0).findViewById(R.id.arrow_right).performClick();
		// On this list the same button reads Delete and asks for confirmation first; only the
		// positive button removes the row.
		View delete = list().getChildAt(0).findViewById(R.id.delete_buton);
		assertEquals("Delete", ((TextView) delete).getText().toString());
		delete.performClick();
		AlertDialog confirm = (AlertDialog) AppHost.dialog();
		assertEquals("Remove from favourites?", shadowOf(confirm).getMessage().toString());
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// After the step, only the remaining spot is listed, and its pager is at item 0 even
		// though the removed row had been moved to page 1.
		host.step();
		assertEquals(1, list().getCount());
		assertEquals("Canal Bridge", text(list().getChildAt(0), R.id.title));
		assertEquals(0, ((ViewPager) list().getChildAt(0).findViewById(R.id.picture)).getCurrentItem());
	}

	@Test
	public void mapButtonAndAllButtonShowTheSpotsOnTheMap() throws Exception {
		chooseLanguage(0);
		contents(new Intent().putExtra("CategoryCode", "0101"));
		// The row's map button leaves spot id 1 as both the marker id and the route id, and starts
		// MapActivity.
		list().getChildAt(0).findViewById(R.id.button).performClick();
		Intent next = shadowOf(app).getNextStartedActivity();
		assertEquals(MapActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("1", map().getString("onPauseMarkerIds", null));
		assertEquals("1", map().getString("onPauseRouteIds", null));
		host.current().finish();
		host.step();

		contents(new Intent().putExtra("CategoryCode", "03").putExtra("fromCategory", true));
		// For a whole category the show-all button is shown; for category 03 it leaves marker ids
		// "4".
		TextView all = host.current().findViewById(R.id.all_button);
		assertEquals("Show all on map", all.getText().toString());
		all.performClick();
		next = shadowOf(app).getNextStartedActivity();
		assertEquals(MapActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("4", map().getString("onPauseMarkerIds", null));
	}
}
