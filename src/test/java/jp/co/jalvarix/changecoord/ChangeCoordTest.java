/*
 * Tests the coordinate library end to end: plane rectangular and UTM conversions both ways, the
 * Tokyo-to-world datum shift by three parameters and by a mesh parameter file, and refusal of a
 * point outside Japan. Latitudes and longitudes are in seconds of arc, so 126000 is 35° and 486000
 * is 135°.
 */
package jp.co.jalvarix.changecoord;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.io.FileWriter;

import jp.co.jalvarix.changecoord.blconv.BLConv;
import jp.co.jalvarix.changecoord.exception.ChangeCoordOutOfJapanException;
import jp.co.jalvarix.changecoord.jpntowrd.JapanToWorld;

import org.junit.Test;

/** The coordinate library through its public classes. */
public class ChangeCoordTest {

	@Test
	public void planeRectangularSystemRoundTrip() throws Exception {
		BLConv conv = new BLConv();
		// 129600″ is 36° and 483600″ is 134°20′, and zone 5 must put its origin there, at 0,0.
		MetricsParameter origin = conv.BLto19(129600, 483600, 5);
		assertEquals(0, origin.getX(), 1e-6);
		assertEquals(0, origin.getY(), 1e-6);
		assertEquals(5, origin.getOriginalInfo());

		MetricsParameter xy = conv.BLto19(125000, 482000, 5);
		BLParameter back = conv._19toBL(5, xy.getX(), xy.getY());
		assertEquals(125000, back.getLatitude(), 1e-4);
		assertEquals(482000, back.getLongitude(), 1e-4);
	}

	@Test
	public void utmRoundTrip() throws Exception {
		BLConv conv = new BLConv();
		// 135° is the central meridian of UTM zone 53 (6 × 53 − 183), so the easting is the 500000
		// m false easting.
		MetricsParameter utm = conv.BLtoUTM(126000, 486000);
		assertEquals(53, utm.getOriginalInfo());
		assertEquals(500000, utm.getX(), 1e-6);

		// Forcing zone 52, whose central meridian is 129°, converts a point 6° east of it; the
		// round trip shows the inverse still holds there.
		MetricsParameter west = conv.BLtoQUTM(126000, 486000, 52);
		assertEquals(52, west.getOriginalInfo());
		BLParameter back = conv.UTMtoBL(52, west.getX(), west.getY());
		assertEquals(126000, back.getLatitude(), 1e-4);
		assertEquals(486000, back.getLongitude(), 1e-4);
	}

	@Test
	public void tokyoDatumByThreeParameters() throws Exception {
		JapanToWorld jtow = new JapanToWorld();
		BLParameter world = jtow.JapanBLToWorldBL(126000, 486000);
		assertEquals(JapanToWorld.J2W_RESULT_KIND_3PARAM, jtow.KindOfResult());
		// Near 35°N 135°E the world datum lies about 11.6" north and 10" west of the Tokyo datum.
		assertEquals(11.6, world.getLatitude() - 126000, 0.5);
		assertEquals(-10, world.getLongitude() - 486000, 0.5);

		BLParameter back = jtow.WorldBLToJapanBL(world.getLatitude(), world.getLongitude());
		assertEquals(126000, back.getLatitude(), 0.01);
		assertEquals(486000, back.getLongitude(), 0.01);
	}

	@Test
	public void tokyoDatumByParameterFile() throws Exception {
		File file = File.createTempFile("jtow", ".par");
		file.deleteOnExit();
		try (FileWriter w = new FileWriter(file)) {
			w.write("MeshCode,dB,dL\n");
			for (String mesh : new String[] { "52354000", "52354001", "52354010", "52354011" }) {
				// All four meshes carry the same shift, so whatever weights the interpolation
				// uses, the point moves by exactly 11.6″ and −11.8″.
				w.write(mesh + ",11.6,-11.8\n");
			}
		}
		JapanToWorld jtow = new JapanToWorld();
		jtow.SetParamFile(file.getPath());
		BLParameter world = jtow.JapanBLToWorldBL(126010, 486010);
		assertEquals(JapanToWorld.J2W_RESULT_KIND_PARAMFILE, jtow.KindOfResult());
		// 126010 + 11.6 = 126021.6 and 486010 − 11.8 = 485998.2.
		assertEquals(126021.6, world.getLatitude(), 1e-6);
		assertEquals(485998.2, world.getLongitude(), 1e-6);

		// The reverse also reads the file and subtracts the same shift, giving back 126010
		// exactly.
		BLParameter back = jtow.WorldBLToJapanBL(world.getLatitude(), world.getLongitude());
		assertEquals(JapanToWorld.J2W_RESULT_KIND_PARAMFILE, jtow.KindOfResult());
		assertEquals(126010, back.getLatitude(), 1e-6);
	}

	@Test(expected = ChangeCoordOutOfJapanException.class)
	public void pointOutsideJapanIsRefused() throws Exception {
		// 10°N lies south of Japan's bounds.
		new BLConv().BLto19(36000, 483600, 5);
	}
}
