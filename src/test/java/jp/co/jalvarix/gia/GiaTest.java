/*
 * Tests the map library through its public calls on the sample configuration under stubs/: loading
 * colour, font, symbol, marker and ini files, errors on missing files, storing and reloading
 * segments and primitives, drawing on a surface played under Robolectric, and picking primitives
 * by point and rectangle. GiaMain keeps its state statically, so each test starts from
 * initialize() and ends with term(). Tests that build symbols, markers or rasters load the sample
 * definitions first.
 */
package jp.co.jalvarix.gia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Activity;
import android.graphics.Bitmap;
import android.widget.FrameLayout;

import java.io.File;
import java.io.FileWriter;
import java.nio.file.Files;

import jp.co.jalvarix.kurashikiwalk.MapSurfaceShadow;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** The map library through its public calls, with the sample data in stubs/. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GiaTest {

	private static final String CONFIG = "stubs/data/GIAcpg/GIAcpg/config/";
	private static final String RASTER = "stubs/data/GIAcpg/GIAcpg/raster";

	@Before
	public void setUp() throws Exception {
		GiaMain.initialize();
	}

	@After
	public void tearDown() throws Exception {
		GiaMain.term();
	}

	/**
	 * One file serves as both the symbol and the marker table; the raster directory is where
	 * Raster file names such as pin2.png are taken from.
	 */
	private static void loadSampleDefinitions() throws GiaException {
		GiaMain.loadColor(CONFIG + "COLOR.DAT");
		GiaMain.loadFont(CONFIG + "FIXEDSTR.DAT");
		GiaMain.loadSymbolExt(CONFIG + "Zmd_Symex.dat");
		GiaMain.loadMarkerExt(CONFIG + "Zmd_Symex.dat");
		GiaMain.setDirnameRaster(RASTER);
	}

	/**
	 * The foreground is a colour code looked up in the current ColorBase; the first test shows
	 * COLOR.DAT maps 201 to 0xFFE53935.
	 */
	private static Attribute colour(int code) {
		Attribute attr = new Attribute();
		attr.foreground = (short) code;
		attr.lineWidth = 3;
		return attr;
	}

	/** One primitive of each kind the package writes, each with its own user data. */
	private static Segment sampleSegment() throws GiaException {
		Segment seg = new Segment();
		seg.setUserData(77);
		Primitive[] prims = {
				new Polyline(seg, colour(2), new DPoint[] { new DPoint(0, 0), new DPoint(100, 100) }),
				new ShadePolyline(seg, colour(3), new DPointExt[] { new DPointExt(200, 0, 0, 0),
						new DPointExt(300, 0, 0, 0), new DPointExt(300, 100, 0, 0), new DPointExt(200, 0, 0, 0) }),
				new Rectangle(seg, colour(201), 400, 0, 100, 50, 0),
				new Arc(seg, colour(204), 650, 50, 50, 0, Math.PI * 2),
				new StringExt(seg, colour(1), "AB".getBytes(), 0, 200, 20, 30, 5, 0, 0, 0, 0),
				new Raster(seg, null, "pin2.png", 200, 200, 24, 32, 0),
				new SymbolExt(seg, colour(205), 5000, 400, 200, 32, 32, 0, 5),
				new MarkerExt(seg, colour(201), 5001, 600, 200, 32, 32, 1.0, 0, 1) };
		// User data 1 to 8 follow array order, so picking can name a primitive by it: 1 is the
		// polyline, 3 the rectangle, 4 the arc; extended data runs 100 to 107.
		for (int i = 0; i < prims.length; i++) {
			prims[i].setUserData(i + 1);
			prims[i].setUserDataExt(100 + i);
		}
		return seg;
	}

	/**
	 * Checks what storing and loading must keep: type, both user data fields, and the bounding box
	 * within 1e-6.
	 */
	private static void assertSameObjects(Objective[] expected, Objective[] actual) {
		assertEquals(expected.length, actual.length);
		for (int i = 0; i < expected.length; i++) {
			assertEquals(expected[i].getType(), actual[i].getType());
			assertEquals(expected[i].getUserData(), actual[i].getUserData());
			assertEquals(expected[i].getUserDataExt(), actual[i].getUserDataExt());
			DRect e = expected[i].getGeometry();
			DRect a = actual[i].getGeometry();
			assertEquals(e.LX, a.LX, 1e-6);
			assertEquals(e.LY, a.LY, 1e-6);
			assertEquals(e.UX, a.UX, 1e-6);
			assertEquals(e.UY, a.UY, 1e-6);
		}
	}

	@Test
	public void setUpLoadsColoursFontSymbolsMarkersAndTheIniFile() throws Exception {
		assertTrue(GiaMain.isInitialized());
		ColorBase colours = GiaMain.loadColor(CONFIG + "COLOR.DAT");
		assertEquals(0xFF000000, colours.getColor((short) 1));
		assertEquals(0xFFE53935, colours.getColor((short) 201));
		assertEquals(-1, colours.getColor((short) 206));

		// One ColorBase comes back per file; the first becomes current, and setColor(1) switches
		// to the second, which gives code 201 alpha 0xA0 instead of 0xFF.
		ColorBase[] both = GiaMain.loadColor(new String[] { CONFIG + "COLOR.DAT", CONFIG + "ar2color.dat" });
		assertSame(both[0], GiaMain.getColor());
		GiaMain.setColor(1);
		assertSame(both[1], GiaMain.getColor());
		assertEquals(0xA0E53935, GiaMain.getColor().getColor((short) 201));
		ColorBase extra = new ColorBase();
		assertEquals(5, extra.setColor(0xFF123456));
		// addColor puts the table after the two loaded ones, at index 2, and makes it current;
		// changeColor(0, …) replaces slot 0.
		GiaMain.addColor(extra);
		assertSame(extra, GiaMain.getColor());
		assertSame(extra, GiaMain.getColor(2));
		GiaMain.changeColor(0, extra);
		assertSame(extra, GiaMain.getColor(0));

		GiaMain.loadFont(CONFIG + "FIXEDSTR.DAT");
		GiaMain.loadSymbolExt(CONFIG + "Zmd_Symex.dat");
		GiaMain.setSymbolExt(0);
		GiaMain.loadMarkerExt(CONFIG + "Zmd_Symex.dat");
		GiaMain.setMarkerExt(0);
		Segment seg = new Segment();
		// Once setSymbolExt(0) and setMarkerExt(0) select the loaded tables, both primitives must
		// report a geometry.
		assertNotNull(new SymbolExt(seg, colour(205), 5012, 0, 0, 32, 32, 0, 5).getGeometry());
		assertNotNull(new MarkerExt(seg, colour(201), 6001, 0, 0, 32, 32, 1.0, 0, 1).getGeometry());

		// The ini names files relative to its own directory, so copies sit beside it, and
		// IMAGEPATH=raster resolves to that directory's raster folder.
		File dir = Files.createTempDirectory("cpgini").toFile();
		for (String name : new String[] { "COLOR.DAT", "FIXEDSTR.DAT", "Zmd_Symex.dat" }) {
			Files.copy(new File(CONFIG + name).toPath(), new File(dir, name).toPath());
		}
		File ini = new File(dir, "gia.ini");
		try (FileWriter w = new FileWriter(ini)) {
			w.write("[FILES]\nCOLOR=COLOR.DAT\nFONT=FIXEDSTR.DAT\nSYMBOLEXT=Zmd_Symex.dat\nMARKEREXT=Zmd_Symex.dat\nIMAGEPATH=raster\n");
		}
		GiaMain.loadCpgIni(ini.getPath());
		assertEquals(0xFFE53935, GiaMain.getColor().getColor((short) 201));
		assertEquals(new File(dir, "raster").getPath(), GiaMain.getDirnameRaster());

		// initialize() runs again after the check so tearDown's term() finds the library as setUp
		// left it.
		GiaMain.term();
		assertFalse(GiaMain.isInitialized());
		assertNull(GiaMain.getColor());
		GiaMain.initialize();
	}

	@Test
	public void missingFilesGiveFileNotFound() throws Exception {
		String[] calls = { "color", "font", "symbol", "marker", "ini", "segment" };
		for (String call : calls) {
			try {
				switch (call) {
				case "color": GiaMain.loadColor("no/COLOR.DAT"); break;
				case "font": GiaMain.loadFont("no/FIXEDSTR.DAT"); break;
				case "symbol": GiaMain.loadSymbolExt("no/Zmd_Symex.dat"); break;
				case "marker": GiaMain.loadMarkerExt("no/Zmd_Symex.dat"); break;
				case "ini": GiaMain.loadCpgIni("no/gia.ini"); break;
				default: GiaMain.loadSegment(null, "no/1.cpg");
				}
				// fail() throws AssertionError, which the GiaException catch lets through, so any
				// call that loads something fails the test; each refusal must name E_FileNotFound.
				fail(call + " loaded a missing file");
			} catch (GiaException e) {
				assertTrue(call + ": " + e.getMessage(), e.getMessage().contains("E_FileNotFound"));
			}
		}
	}

	@Test
	public void segmentsAndPrimitivesStoreAndLoadUnchanged() throws Exception {
		loadSampleDefinitions();
		Segment seg = sampleSegment();
		File file = File.createTempFile("seg", ".cpg");
		// Storing to a file and to a byte array must both reload the segment's user data 77 and
		// every primitive unchanged.
		GiaMain.storeSegment(seg, file.getPath());
		Segment fromFile = GiaMain.loadSegment(null, file.getPath());
		assertEquals(77, fromFile.getUserData());
		assertSameObjects(seg.getChild(1), fromFile.getChild(1));

		Segment fromBytes = GiaMain.loadSegment(null, GiaMain.storeSegment(seg));
		assertSameObjects(seg.getChild(1), fromBytes.getChild(1));

		Segment parent = new Segment();
		Objective[] prims = seg.getChild(1);
		Objective[] copies = new Objective[prims.length];
		for (int i = 0; i < prims.length; i++) {
			// Each primitive alone is stored to bytes and loaded under a new parent segment.
			copies[i] = GiaMain.loadPrimitive(parent, GiaMain.storePrimitive((Primitive) prims[i]));
		}
		assertSameObjects(prims, copies);
		// Only the file name is compared, so a directory part on the loaded path does not matter.
		assertEquals("pin2.png", new File(((Raster) copies[5]).getRasterFilename()).getName());
	}

	@Test
	public void drawingShowsTheColoursWhereThePrimitivesLieAndTheViewMoves() throws Exception {
		loadSampleDefinitions();
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		GiaSurfaceView view = new GiaSurfaceView(activity);
		FrameLayout frame = new FrameLayout(activity);
		frame.addView(view, new FrameLayout.LayoutParams(200, 200));
		activity.setContentView(frame);
		frame.measure(0, 0);
		frame.layout(0, 0, 200, 200);
		// play() returns the bitmap the surface draws into; created() and changed() then stand for
		// the surface being created and sized.
		Bitmap screen = MapSurfaceShadow.play(view);
		view.created(activity.getWindowManager().getDefaultDisplay(), 0.0);
		view.changed();

		Segment seg = new Segment();
		new Rectangle(seg, solid(201), 0, 0, 100, 100, 0);
		new Rectangle(seg, solid(204), 100, 100, 100, 100, 0);
		// A 200 by 200 world box on a 200 by 200 pixel view maps one to one with y flipped: world
		// (50,50) in the colour 201 box shows at pixel (50,150), world (150,150) in the colour 204
		// box at (150,50).
		view.setViewportGeometry(new DRect(0, 0, 200, 200));
		view.draw(seg);
		assertEquals(0xFFE53935, screen.getPixel(50, 150));
		assertEquals(0xFF43A047, screen.getPixel(150, 50));

		// An upper half disc turned a quarter turn about its centre lies left of the centre.
		Segment arcs = new Segment();
		Attribute pie = solid(201);
		pie.arcMode = Attribute.ARCMODE_PIESLICE;
		// The half disc from 0 to π above the centre (100,100), turned π/2, covers x below 100:
		// pixel (60,130) is world (60,70), inside it; pixel (140,60) is world (140,140), outside.
		new Arc(arcs, pie, 100, 100, 80, 0, Math.PI).rotatePrimitive(100, 100, Math.PI / 2);
		view.draw(arcs);
		assertEquals(0xFFE53935, screen.getPixel(60, 130));
		assertNotEquals(0xFFE53935, screen.getPixel(140, 60));

		FPoint window = view.changeWorldToWindow(50, 50);
		DPoint world = view.changeWindowToWorld(window.X, window.Y);
		assertEquals(50, world.X, 1e-3);
		assertEquals(50, world.Y, 1e-3);

		// Dragging 100 pixels left moves the view 100 world units right, so LX becomes 100 and
		// world (150,150) shows at pixel (50,50).
		view.setViewportGeometryByMoveDevice(new FPoint(100, 100), new FPoint(0, 100));
		assertEquals(100, view.getViewportGeometry().LX, 1e-6);
		view.draw(seg);
		assertEquals(0xFF43A047, screen.getPixel(50, 50));

		// The fingers spread from 20 to 40 pixels apart, doubling the scale, so the 200-wide view
		// narrows to 100.
		view.setViewportGeometryByZoomDevice(new FPoint(90, 100), new FPoint(110, 100),
				new FPoint(80, 100), new FPoint(120, 100));
		assertEquals(100, view.getViewportGeometry().getWidth(), 1e-6);

		// After a quarter turn, world to window and back must still return (150,150).
		view.setViewportRotateRadian(Math.PI / 2);
		assertEquals(Math.PI / 2, view.getViewportRotateRadian(), 1e-9);
		FPoint rotated = view.changeWorldToWindow(150, 150);
		DPoint back = view.changeWindowToWorld(rotated.X, rotated.Y);
		assertEquals(150, back.X, 1e-3);
		assertEquals(150, back.Y, 1e-3);
	}

	private static Attribute solid(int code) {
		Attribute attr = colour(code);
		attr.fillStyle = Attribute.FILLSTYLE_SOLID;
		return attr;
	}

	@Test
	public void pickingFindsNearInsideAndRegionPrimitives() throws Exception {
		loadSampleDefinitions();
		Segment seg = sampleSegment();
		// The polyline's vertex (100,100) is nearest to (98,102), giving 1; (700,60) is about 51
		// from the arc's centre (650,50), near its radius 50, giving 4; an empty segment gives
		// null.
		PickedPrimitive near = seg.searchPrimitiveByPointNear(98, 102, Segment.PICK_VERTEX_POINT);
		assertEquals(1, near.primitive.getUserData());
		assertEquals(4, seg.searchPrimitiveByPointNear(700, 60, Segment.PICK_DISTANCE_POINT).primitive.getUserData());
		assertNull(new Segment().searchPrimitiveByPointNear(98, 102, Segment.PICK_VERTEX_POINT));

		// The box x 390..710, y −10..110 wholly holds only the rectangle at x 400..500 and the
		// arc's square 600..700 by 0..100; the rest lie at y 200 or at x 300 and below. No hit
		// gives null, not an empty array.
		Primitive[] inside = seg.searchPrimitivesByInnerRect(new DRect(390, -10, 710, 110), Segment.APERTUREMODE_ALLIN);
		assertEquals(2, inside.length);
		assertNull(seg.searchPrimitivesByInnerRect(new DRect(-900, -900, -800, -800), Segment.APERTUREMODE_THROUGH));

		// (450,25) lies inside the rectangle, user data 3; a point far from every primitive gives
		// null.
		assertEquals(3, seg.searchPrimitiveByPointlnRegion(450, 25).getUserData());
		assertNull(seg.searchPrimitiveByPointlnRegion(1000, 1000));
	}
}
