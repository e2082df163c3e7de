/*
 * Part of the stand-in data server's sample data: writes the map files under
 * stubs/data/GIAcpg/GIAcpg/gsvector with the map library itself (GiaMain.storeSegment):
 * meshinfo.cpg, four mesh rectangles around the app's default centre, and one road map file a
 * mesh, <mesh number>.cpg, as MapCtrlStraight loads it. Run it after changing the sample map:
 *   java -cp target/classes:target/test-classes:<android-all jar> jp.co.jalvarix.kurashikiwalk.stub.SampleMapMaker
 */
package jp.co.jalvarix.kurashikiwalk.stub;

import java.io.File;

import jp.co.jalvarix.gia.Attribute;
import jp.co.jalvarix.gia.DPoint;
import jp.co.jalvarix.gia.GiaMain;
import jp.co.jalvarix.gia.Polyline;
import jp.co.jalvarix.gia.Rectangle;
import jp.co.jalvarix.gia.Segment;
import jp.co.jalvarix.gia.StringExt;
import jp.co.jalvarix.kurashikiwalk.define.MapDefine;
import jp.co.jalvarix.kurashikiwalk.util.CoordUtil;

public class SampleMapMaker {

    /** Side of one mesh in metres. */
    static final double MESH = 2000;
    /** The meshes' numbers, south-west, south-east, north-west, north-east. */
    static final int[] MESH_NUMBERS = { 513365, 513366, 513375, 513376 };

    public static void main(String[] args) throws Exception {
        File top = new File(args.length > 0 ? args[0] : "stubs/data/GIAcpg/GIAcpg");
        GiaMain.initialize();
        GiaMain.loadFont(new File(top, "config/FIXEDSTR.DAT").getPath());

        DPoint japan = CoordUtil.changeWorldTojapan(MapDefine.DEFAULT_LATITUDE, MapDefine.DEFAULT_LONGITUDE);
        DPoint centre = CoordUtil.convertBLto19(japan.Y, japan.X, MapDefine.ORIGIN_NO);
        double left = Math.floor(centre.X / 100) * 100 - MESH;
        double bottom = Math.floor(centre.Y / 100) * 100 - MESH;

        Segment meshInfo = new Segment();
        for (int i = 0; i < MESH_NUMBERS.length; i++) {
            double x = left + (i % 2) * MESH;
            double y = bottom + (i / 2) * MESH;
            Rectangle rect = new Rectangle(meshInfo, new Attribute(), x, y, MESH, MESH, 0.0);
            rect.setUserData(MESH_NUMBERS[i]);
            rect.setUserDataExt(0);
            GiaMain.storeSegment(roads(MESH_NUMBERS[i], x, y, i == 3 ? "KURASHIKI" : null),
                    new File(top, "gsvector/" + MESH_NUMBERS[i] + ".cpg").getPath());
        }
        GiaMain.storeSegment(meshInfo, new File(top, "gsvector/meshinfo.cpg").getPath());
        GiaMain.term();
    }

    /**
     * One mesh's map, its UserData the mesh number: figure type 1, major layer 8, minor layer 1
     * with a grid of roads and a river from corner to corner, and minor layer 126 (a text layer)
     * with the label, if any.
     */
    static Segment roads(int mesh, double x, double y, String label) throws Exception {
        Segment file = new Segment();
        file.setUserData(mesh);
        Segment figType = new Segment(file);
        figType.setUserData(1);
        Segment major = new Segment(figType);
        major.setUserData(8);
        Segment lines = new Segment(major);
        lines.setUserData(1);
        Attribute road = new Attribute();
        road.foreground = 2;
        road.lineWidth = 4;
        for (double d = 150; d < MESH; d += 300) {
            new Polyline(lines, road, new DPoint[] { new DPoint(x, y + d), new DPoint(x + MESH, y + d) });
        }
        for (double d = 100; d < MESH; d += 400) {
            new Polyline(lines, road, new DPoint[] { new DPoint(x + d, y), new DPoint(x + d, y + MESH) });
        }
        Attribute river = new Attribute();
        river.foreground = 3;
        river.lineWidth = 8;
        new Polyline(lines, river, new DPoint[] { new DPoint(x, y), new DPoint(x + MESH, y + MESH) });
        if (label != null) {
            Segment text = new Segment(major);
            text.setUserData(126);
            Attribute black = new Attribute();
            black.foreground = 1;
            new StringExt(text, black, label.getBytes("US-ASCII"), x + MESH * 0.1, y + MESH * 0.1,
                    40, 60, 10, 0, 0.0, 0.0, 0);
        }
        return file;
    }
}
