/*
 * Packs and unpacks TOWN2 cell user data and builds map file names from user data.
 */
package jp.co.jalvarix.kurashikiwalk.map;

public class MapUtil {


    public static int getXSeibunTown2(int userdata) {
        // TOWN2 user data is 65536*X + Y with Y in 0 to 65535; for example, X=12, Y=34 packs to
        // 786466, whose file name is 00120034.cpg.
        int X = userdata / 65536;
        return (X);
    }

    public static int getYSeibunTown2(int userdata) {
        int Y = userdata % 65536;
        return (Y);
    }

    public static int getUserDataTown2(int xSeibun, int ySeibun) {
        int userdata = 65536 * xSeibun + ySeibun;
        return (userdata);
    }

    public static String getFileNameTown2(int userdata) {
        int X = getXSeibunTown2(userdata);
        int Y = getYSeibunTown2(userdata);

        return (String.format("%1$04d",X)+String.format("%1$04d",Y)+".cpg");
    }

	public static int getMesh1stArea2(int userdata) {
        // Reads decimal digits 1-4 here and 5-6 in getMesh2ndArea2, so the value needs at least
        // six digits; 513370 gives 5133 and 70.
        String mesh = (userdata + "").substring(0, 4);
        return Integer.parseInt(mesh);
    }

    public static int getMesh2ndArea2(int userdata) {
        String mesh = (userdata + "").substring(4, 6);
        return Integer.parseInt(mesh);
    }


    public static String getFileNameArea2Road(int userdata,int userdataExt) {

    	// Example: userdata 513370 with ext 3 gives 10-2-513370000-------_3.cpg.
    	return "10-2-" + String.format("%1$06d",userdata)+ "000" + "-------" + "_" + userdataExt + ".cpg";
    }

    public static String getFileNameRaster(int userdata) {
        return (userdata + ".cpg");
    }

}
