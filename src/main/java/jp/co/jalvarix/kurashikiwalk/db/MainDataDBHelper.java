/*
 * Manages the app's SQLite database of map points and its lookup tables: it defines ten tables,
 * creates them on first open, drops them on upgrade and rebuilds them for the step from version 1
 * to 2, and offers query methods that copy cursor rows into the plain holder classes declared at
 * the bottom. Every public method takes an already opened SQLiteDatabase from the caller, and most
 * walk the cursor from moveToFirst for getCount rows, copy columns by position, close the cursor
 * and return null rather than an empty result. Multilingual text sits in fourteen parallel columns
 * (En, Cn, Tw, Fr, Other1 to Other10), and the language codes 0 to 13 used by several getters
 * select among them in that order. Favorites are the only rows the class inserts or deletes.
 */
package jp.co.jalvarix.kurashikiwalk.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;

import jp.co.jalvarix.kurashikiwalk.activity.TopActivity;
import jp.co.jalvarix.kurashikiwalk.util.FileUtil;

/**
 * A SQLiteOpenHelper subclass: the framework calls onCreate or onUpgrade the first time
 * getWritableDatabase or getReadableDatabase opens the file, and callers then pass the returned
 * handle into the query methods below, which hold no database state of their own.
 */
public class MainDataDBHelper extends SQLiteOpenHelper {
	/**
	 * main_data_table holds one row per point: category and genre codes, a marker type, PosX/PosY
	 * stored as text, and names, details, notes and SmallGenru labels in the fourteen language
	 * columns, with DisplaySeq giving list order in every point query. Id is an INTEGER PRIMARY
	 * KEY, so it is the rowid that getMaxId reads and that the other tables refer to through FId.
	 * SQLite does not enforce the lengths in TEXT(n), so they do not cap stored values.
	 */
	final String CREATE_TABLE = "" + "CREATE TABLE main_data_table (" + "Id INTEGER PRIMARY KEY AUTOINCREMENT, "
			+ "Category TEXT(100) NOT NULL, " + "Genru TEXT(100) NOT NULL, " + "SmallGenruEn TEXT(100), "
			+ "SmallGenruCn TEXT(100), " + "SmallGenruTw TEXT(100), " + "SmallGenruFr TEXT(100), "
			+ "SmallGenruOther1 TEXT(100), " + "SmallGenruOther2 TEXT(100), " + "SmallGenruOther3 TEXT(100), "
			+ "SmallGenruOther4 TEXT(100), " + "SmallGenruOther5 TEXT(100), " + "SmallGenruOther6 TEXT(100), "
			+ "SmallGenruOther7 TEXT(100), " + "SmallGenruOther8 TEXT(100), " + "SmallGenruOther9 TEXT(100), "
			+ "SmallGenruOther10 TEXT(100), " + "MarkerTypeId INTEGER NOT NULL, " + "PosX TEXT(100), "
			+ "PosY TEXT(100), " + "PointNameEn TEXT(500), " + "PointNameCn TEXT(500), " + "PointNameTw TEXT(500), "
			+ "PointNameFr TEXT(500), " + "PointNameOther1 TEXT(500), " + "PointNameOther2 TEXT(500), "
			+ "PointNameOther3 TEXT(500), " + "PointNameOther4 TEXT(500), " + "PointNameOther5 TEXT(500), "
			+ "PointNameOther6 TEXT(500), " + "PointNameOther7 TEXT(500), " + "PointNameOther8 TEXT(500), "
			+ "PointNameOther9 TEXT(500), " + "PointNameOther10 TEXT(500), " + "Images TEXT(30), "
			+ "PointDetailEn TEXT(2000), " + "PointDetailCn TEXT(2000), " + "PointDetailTw TEXT(2000), "
			+ "PointDetailFr TEXT(2000), " + "PointDetailOther1 TEXT(2000), " + "PointDetailOther2 TEXT(2000), "
			+ "PointDetailOther3 TEXT(2000), " + "PointDetailOther4 TEXT(2000), " + "PointDetailOther5 TEXT(2000), "
			+ "PointDetailOther6 TEXT(2000), " + "PointDetailOther7 TEXT(2000), " + "PointDetailOther8 TEXT(2000), "
			+ "PointDetailOther9 TEXT(2000), " + "PointDetailOther10 TEXT(2000), " + "PointNoteEn TEXT(2000), "
			+ "PointNoteCn TEXT(2000), " + "PointNoteTw TEXT(2000), " + "PointNoteFr TEXT(2000), "
			+ "PointNoteOther1 TEXT(2000), " + "PointNoteOther2 TEXT(2000), " + "PointNoteOther3 TEXT(2000), "
			+ "PointNoteOther4 TEXT(2000), " + "PointNoteOther5 TEXT(2000), " + "PointNoteOther6 TEXT(2000), "
			+ "PointNoteOther7 TEXT(2000), " + "PointNoteOther8 TEXT(2000), " + "PointNoteOther9 TEXT(2000), "
			+ "PointNoteOther10 TEXT(2000), " + "DisplaySeq INTEGER NOT NULL, " + "LastUpdate DATE, "
			+ "CreatedDate DATE )" + "";

	/**
	 * link_data_table pairs a point (FId) with another point id (LinkId); one FId may have many
	 * rows, and getLinkInfo returns all LinkIds of a single FId.
	 */
	final String CREATE_TABLE_2 = "" + "CREATE TABLE link_data_table (" + "_Id INTEGER  PRIMARY KEY AUTOINCREMENT, "
			+ "FId INTEGER NOT NULL, " + "LinkId INTEGER NOT NULL, " + "LastUpdate DATE, " + "CreatedDate DATE )"
			+ "";

	/**
	 * route_data_table stores polyline vertices: each row is one PolyX/PolyY text pair belonging
	 * to point FId, and RouteDispNum gives the vertex's position, which getRouteInfo uses as its
	 * second sort key.
	 */
	final String CREATE_TABLE_5 = "" + "CREATE TABLE route_data_table (" + "_Id INTEGER PRIMARY KEY AUTOINCREMENT, "
			+ "FId INTEGER NOT NULL, " + "PolyX TEXT(100) NOT NULL, " + "PolyY TEXT(100) NOT NULL, "
			+ "RouteDispNum INTEGER NOT NULL, " + "LastUpdate DATE, " + "CreatedDate DATE )" + "";

	/**
	 * category_master declares no primary key, so the schema does not keep CategoryCode unique;
	 * getCategoryInfo reads TransitLevel, one name/note language pair and the code, ordered by
	 * DisplaySeq.
	 */
	final String CREATE_TABLE_3 = "CREATE TABLE category_master (CategoryCode TEXT(100) NOT NULL,"
			+ "TransitLevel INTEGER, "
			+ "CategoryNameEn TEXT(2000), " + "CategoryNameCn TEXT(2000), " + "CategoryNameTw TEXT(2000), "
			+ "CategoryNameFr TEXT(2000), " + "CategoryNameOther1 TEXT(2000), "
			+ "CategoryNameOther2 TEXT(2000), " + "CategoryNameOther3 TEXT(2000), "
			+ "CategoryNameOther4 TEXT(2000), " + "CategoryNameOther5 TEXT(2000), "
			+ "CategoryNameOther6 TEXT(2000), " + "CategoryNameOther7 TEXT(2000), "
			+ "CategoryNameOther8 TEXT(2000), " + "CategoryNameOther9 TEXT(2000), "
			+ "CategoryNameOther10 TEXT(2000), " + "CategoryNoteEn TEXT(2000), "
			+ "CategoryNoteCn TEXT(2000), " + "CategoryNoteTw TEXT(2000), " + "CategoryNoteFr TEXT(2000), "
			+ "CategoryNoteOther1 TEXT(2000), " + "CategoryNoteOther2 TEXT(2000), "
			+ "CategoryNoteOther3 TEXT(2000), " + "CategoryNoteOther4 TEXT(2000), "
			+ "CategoryNoteOther5 TEXT(2000), " + "CategoryNoteOther6 TEXT(2000), "
			+ "CategoryNoteOther7 TEXT(2000), " + "CategoryNoteOther8 TEXT(2000), "
			+ "CategoryNoteOther9 TEXT(2000), " + "CategoryNoteOther10 TEXT(2000), "
			+ "DisplaySeq INTEGER NOT NULL, " +
			"LastUpdate DATE, "
			+ "CreatedDate DATE " +
			")";

	/**
	 * genru_master holds display names per GenruCode in the fourteen language slots;
	 * getGenruListInfo filters it by the first two characters of GenruCode, and the point queries
	 * join it on main_data_table.Genru = GenruCode.
	 */
	final String CREATE_TABLE_4 = "CREATE TABLE " + "genru_master (" + "GenruCode TEXT(100) NOT NULL, "
			+ "GenruNameEn TEXT(2000), " + "GenruNameCn TEXT(2000), " + "GenruNameTw TEXT(2000), "
			+ "GenruNameFr TEXT(2000), " + "GenruNameOther1 TEXT(2000), " + "GenruNameOther2 TEXT(2000), "
			+ "GenruNameOther3 TEXT(2000), " + "GenruNameOther4 TEXT(2000), " + "GenruNameOther5 TEXT(2000), "
			+ "GenruNameOther6 TEXT(2000), " + "GenruNameOther7 TEXT(2000), " + "GenruNameOther8 TEXT(2000), "
			+ "GenruNameOther9 TEXT(2000), " + "GenruNameOther10 TEXT(2000), " + "DisplaySeq INTEGER NOT NULL, " +
			"LastUpdate DATE, "
			+ "CreatedDate DATE " +
			")";

	/**
	 * favorite_data_table records point ids in FId; no constraint stops the same FId being stored
	 * twice, and addFavoriteInfo writes only FId, so LastUpdate and CreatedDate stay NULL.
	 */
	final String CREATE_TABLE_6 = "CREATE TABLE " + "favorite_data_table (" + "_Id INTEGER PRIMARY KEY AUTOINCREMENT, "
			+ "FId INTEGER NOT NULL, "
			+ "LastUpdate DATE, "
			+ "CreatedDate DATE " +
			")";

	/**
	 * language_master lists languages with an integer LanguageCode, a notation and a message text,
	 * returned by getLanguageInfo in DisplaySeq order.
	 */
	final String CREATE_TABLE_7 = "CREATE TABLE "
			+ "language_master ("
			+ "LanguageCode INTEGER NOT NULL, "
			+ "LanguageNotation TEXT(2000), "
			+ "LanguageMessage TEXT(2000), "
			+ "DisplaySeq INTEGER NOT NULL, " +
			"LastUpdate DATE, "
			+ "CreatedDate DATE " +
			")";

	/**
	 * caption_data_table keys captions by point (FId) and a short text CaptionId; because
	 * CaptionId is text, getImageCaptionInfo's ORDER BY CaptionId compares characters, so "10"
	 * sorts before "9" while zero-padded ids such as "009" and "010" keep numeric order.
	 */
	final String CREATE_TABLE_8 = "CREATE TABLE " + "caption_data_table (" + "FId INTEGER NOT NULL, "
			+ "CaptionId TEXT(3) NOT NULL, " + "CaptionEn TEXT(2000), " + "CaptionCn TEXT(2000), "
			+ "CaptionTw TEXT(2000), " + "CaptionFr TEXT(2000), " + "CaptionOther1 TEXT(2000), "
			+ "CaptionOther2 TEXT(2000), " + "CaptionOther3 TEXT(2000), " + "CaptionOther4 TEXT(2000), "
			+ "CaptionOther5 TEXT(2000), " + "CaptionOther6 TEXT(2000), " + "CaptionOther7 TEXT(2000), "
			+ "CaptionOther8 TEXT(2000), " + "CaptionOther9 TEXT(2000), " + "CaptionOther10 TEXT(2000), "
			+ "LastUpdate DATE, "
			+ "CreatedDate DATE " +
			")";

	/**
	 * title_master stores a title per TitleCode in the fourteen language columns; getTitleInfo
	 * chooses the column from TopActivity.SELECT_LIST.
	 */
	final String CREATE_TABLE_9 = "CREATE TABLE " + "title_master (" + "TitleCode INTEGER NOT NULL, "
			+ "TitleNameEn TEXT(2000), " + "TitleNameCn TEXT(2000), " + "TitleNameTw TEXT(2000), "
			+ "TitleNameFr TEXT(2000), " + "TitleNameOther1 TEXT(2000), " + "TitleNameOther2 TEXT(2000), "
			+ "TitleNameOther3 TEXT(2000), " + "TitleNameOther4 TEXT(2000), " + "TitleNameOther5 TEXT(2000), "
			+ "TitleNameOther6 TEXT(2000), " + "TitleNameOther7 TEXT(2000), " + "TitleNameOther8 TEXT(2000), "
			+ "TitleNameOther9 TEXT(2000), " + "TitleNameOther10 TEXT(2000), " + "LastUpdate DATE, " + "CreatedDate DATE " + ")";

	/**
	 * message_master rows carry a MessageCode, a LanguageCode and the Message text; getMessage
	 * loads all rows of one language into a map keyed by MessageCode.
	 */
	final String CREATE_TABLE_10 = "CREATE TABLE " + "message_master (" + "MessageCode TEXT(50) NOT NULL, " + "LanguageCode INTEGER, "
			+ "Message TEXT(2000), " + "LastUpdate DATE, " + "CreatedDate DATE " + ")";

	/**
	 * Passes FileUtil.getDirPath(context) as the database name, so that helper decides where the
	 * file lives; there is no cursor factory and the schema version is 2, so a new file triggers
	 * onCreate and a file stored at version 1 triggers onUpgrade.
	 */
	public MainDataDBHelper(Context context) {
		super(context, FileUtil.getDirPath(context), null, 2);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// SQLiteOpenHelper wraps onCreate in a transaction, so if any of these statements throws,
		// none of the tables are kept and the version is not recorded. No table declares a foreign
		// key, so the order of these calls carries no dependency.
		db.execSQL(CREATE_TABLE);
		db.execSQL(CREATE_TABLE_2);
		db.execSQL(CREATE_TABLE_3);
		db.execSQL(CREATE_TABLE_4);
		db.execSQL(CREATE_TABLE_5);
		db.execSQL(CREATE_TABLE_6);
		db.execSQL(CREATE_TABLE_7);
		db.execSQL(CREATE_TABLE_8);
		db.execSQL(CREATE_TABLE_9);
		db.execSQL(CREATE_TABLE_10);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Every table is dropped regardless of the two version numbers, so all rows, stored
		// favorites included, are lost on any upgrade.
		db.execSQL("DROP TABLE IF EXISTS main_data_table");
		db.execSQL("DROP TABLE IF EXISTS link_data_table");
		db.execSQL("DROP TABLE IF EXISTS route_data_table");
		db.execSQL("DROP TABLE IF EXISTS category_master");
		db.execSQL("DROP TABLE IF EXISTS genru_master");
		db.execSQL("DROP TABLE IF EXISTS favorite_data_table");
		db.execSQL("DROP TABLE IF EXISTS language_master");
		db.execSQL("DROP TABLE IF EXISTS caption_data_table");
		db.execSQL("DROP TABLE IF EXISTS title_master");
		db.execSQL("DROP TABLE IF EXISTS message_master");

		// With the constructor asking for version 2, the framework only calls onUpgrade with
		// oldVersion 1 and newVersion 2, so in practice this rebuilds the full schema through
		// onCreate after the drops.
		if (oldVersion == 1 && newVersion == 2) {
			onCreate(db);
		}

	}

	/**
	 * Returns the largest Id in main_data_table, starting from 0 and keeping 0 when rawQuery gives
	 * no cursor or the cursor has no rows.
	 */
	public int getMaxId(SQLiteDatabase db) {
		int nId = 0;
		String mQuery = "SELECT MAX(Id) FROM main_data_table";
		Cursor cursor = db.rawQuery(mQuery, null);
		if (cursor != null) {
			// An aggregate without GROUP BY always yields exactly one row, so on an empty table
			// this branch is not taken and getInt reads the NULL that MAX returns.
			if (cursor.getCount() == 0) {
				cursor.close();
			} else {
				cursor.moveToFirst();
				nId = cursor.getInt(0);
				cursor.close();
			}
		}
		return nId;
	}

	/**
	 * Loads marker data for a set of point ids, ordered by DisplaySeq, with the point name in the
	 * one language chosen by languageCode; a null array, a null cursor or no matching rows all
	 * return null.
	 */
	public MarkerInfo[] getPointMarkerInfo(SQLiteDatabase db, int[] id, int languageCode) {
		if (id != null) {
			// Builds a quoted IN list by hand: ids {3, 7, 9} give Id in ('3','7','9') and {5}
			// gives Id in ('5'). The quoted numbers still match because the INTEGER column's
			// affinity converts them, while an empty array leaves Id in ('') which matches no row
			// and so returns null.
			String mWhere = "Id in ('";
			for (int i = 0; i < id.length; i++) {
				if (id.length == 1) {
					mWhere += id[i];
				} else if (id.length - 1 == i) {
					mWhere += id[i];
				} else {
					mWhere += id[i] + "','";
				}
			}
			mWhere += "')";
	        // The column order here fixes the indexes read below: 0 to 6 are Id, Category, Genru,
	        // SmallGenruEn, MarkerTypeId, PosX and PosY, 7 to 20 the fourteen PointName columns in
	        // language order, and 21 to 33 SmallGenruCn through SmallGenruOther10.
	        Cursor cursor = db.query(
	        		"main_data_table",
	                new String[]{
		        		"Id",
		        		"Category",
		        		"Genru",
		        		"SmallGenruEn",
		        		"MarkerTypeId",
		        		"PosX",
		        		"PosY",
		                "PointNameEn",
		                "PointNameCn",
		                "PointNameTw",
		                "PointNameFr",
		                "PointNameOther1",
		                "PointNameOther2",
		                "PointNameOther3",
		                "PointNameOther4",
		                "PointNameOther5",
		                "PointNameOther6",
		                "PointNameOther7",
		                "PointNameOther8",
		                "PointNameOther9",
		                "PointNameOther10",
		                "SmallGenruCn",
		                "SmallGenruTw",
		                "SmallGenruFr",
		                "SmallGenruOther1",
		                "SmallGenruOther2",
		                "SmallGenruOther3",
		                "SmallGenruOther4",
		                "SmallGenruOther5",
		                "SmallGenruOther6",
		                "SmallGenruOther7",
		                "SmallGenruOther8",
		                "SmallGenruOther9",
		                "SmallGenruOther10"
		                },
		                mWhere,
		                null,
		                null,
		                null,
		                "DisplaySeq");
	        if (cursor == null) {
	            return null;
	        }
	        // moveToFirst puts the cursor on row 0 before the loop; each pass reads the current
	        // row and moveToNext advances, so exactly num rows are copied in DisplaySeq order.
	        cursor.moveToFirst();
	        final int num = cursor.getCount();
	        if (num == 0) {
	        	cursor.close();
	            return null;
	        }
	        MarkerInfo[] result = new MarkerInfo[num];
	        for (int i = 0; i < num; i++) {
	            result[i] = new MarkerInfo();
	        	result[i].Id = cursor.getInt(0);
	        	result[i].Category = cursor.getString(1);
	        	result[i].Genru    = cursor.getString(2);
	        	result[i].SmallGenruEn = cursor.getString(3);
	        	result[i].MarkerTypeId = cursor.getInt(4);
				result[i].X = cursor.getString(5);
				result[i].Y = cursor.getString(6);
				// languageCode n reads column 7 + n: 0 gives PointNameEn at 7, 4 gives
				// PointNameOther1 at 11, 13 gives PointNameOther10 at 20. Any code outside 0 to 13
				// matches no branch and leaves PointName null.
				if(languageCode == 0){
					result[i].PointName = cursor.getString(7);
				}else if(languageCode == 1){
					result[i].PointName = cursor.getString(8);
				}else if(languageCode == 2){
					result[i].PointName = cursor.getString(9);
				}else if(languageCode == 3){
					result[i].PointName = cursor.getString(10);
				}else if(languageCode == 4){
					result[i].PointName = cursor.getString(11);
				}else if(languageCode == 5){
					result[i].PointName = cursor.getString(12);
				}else if(languageCode == 6){
					result[i].PointName = cursor.getString(13);
				}else if(languageCode == 7){
					result[i].PointName = cursor.getString(14);
				}else if(languageCode == 8){
					result[i].PointName = cursor.getString(15);
				}else if(languageCode == 9){
					result[i].PointName = cursor.getString(16);
				}else if(languageCode == 10){
					result[i].PointName = cursor.getString(17);
				}else if(languageCode == 11){
					result[i].PointName = cursor.getString(18);
				}else if(languageCode == 12){
					result[i].PointName = cursor.getString(19);
				}else if(languageCode == 13){
					result[i].PointName = cursor.getString(20);
				}
				// SmallGenru text is copied in every language whatever languageCode is, unlike
				// PointName, so callers pick the label language themselves.
				result[i].SmallGenruCn = cursor.getString(21);
				result[i].SmallGenruTw = cursor.getString(22);
				result[i].SmallGenruFr = cursor.getString(23);
				result[i].SmallGenruOther1 = cursor.getString(24);
				result[i].SmallGenruOther2 = cursor.getString(25);
				result[i].SmallGenruOther3 = cursor.getString(26);
				result[i].SmallGenruOther4 = cursor.getString(27);
				result[i].SmallGenruOther5 = cursor.getString(28);
				result[i].SmallGenruOther6 = cursor.getString(29);
				result[i].SmallGenruOther7 = cursor.getString(30);
				result[i].SmallGenruOther8 = cursor.getString(31);
				result[i].SmallGenruOther9 = cursor.getString(32);
				result[i].SmallGenruOther10 = cursor.getString(33);
	            cursor.moveToNext();
	        }
	        cursor.close();
	        return result;
		}else{
			return null;
		}
	}

	/**
	 * Returns the point ids linked from id through link_data_table, in the order SQLite yields
	 * them since no ORDER BY is given. With no link rows it returns the one-element array {id}
	 * when that point has non-empty PosX and PosY, and null otherwise; an id of 0 returns null
	 * before any query.
	 */
	public int[] getLinkInfo(SQLiteDatabase db, int id){
		if(id == 0){
			return null;
		}
		// id is an int, so the quoted text holds only digits and an optional minus sign, e.g. 12
		// gives FId='12'.
		String mWhere = "FId" + "=" + "'" + id + "'";
        Cursor cursor = db.query(
        		"link_data_table",
                new String[]{
		                "LinkId"
		                },
		                mWhere,
		                null,
		                null,
		                null,
		                null);
        // flg selects the fallback path that looks at the point's own position; when the link
        // cursor was empty it is closed before that path opens a second cursor.
        boolean flg =  false;
        if(cursor == null) {
        	flg = true;
        }
        cursor.moveToFirst();
        final int num = cursor.getCount();
        if(num == 0){
        	flg = true;
        	cursor.close();
        }
        if(flg){
			// No links: fall back to the point itself when it has a position
			String mWhereM = "Id = '" + id + "'";
            Cursor cursorM = db.query(
            		"main_data_table",
                    new String[]{
            		        "PosX",
            		        "PosY"
                    },
		                mWhereM,
		                null,
		                null,
		                null,
		                null);
            // A missing cursor and a missing point row both end in null, so callers cannot tell an
            // unknown id from a point without coordinates.
            if(cursorM == null) {
            	return null;
            }else{
                cursorM.moveToFirst();
                final int num2 = cursorM.getCount();
                if (num2 == 0) {
                	cursorM.close();
                	return null;
                }
                // Both coordinates must be non-null and non-empty: PosX "12.3" with PosY "45.6"
                // yields {id}, while PosX "" or PosY NULL yields null.
                if(cursorM.getString(0) != null && !cursorM.getString(0).equals("")
                		&& cursorM.getString(1) != null && !cursorM.getString(1).equals("")){
                    int[] result = new int[1];
                    result[0] = id;
                    cursorM.close();
                    return result;
                }else{
                	cursorM.close();
                	return null;
                }
            }
        }else{
            // The copy starts at row 0, which moveToFirst selected before the count check, and
            // reads one LinkId per row.
            int[] result = new int[num];
            for (int i = 0; i < num; i++) {
            	result[i] = cursor.getInt(0);
                cursor.moveToNext();
            }
            cursor.close();
            return result;
        }
	}

	/**
	 * Returns every route vertex for the given point ids as one flat array sorted by FId then
	 * RouteDispNum, so each point's vertices are consecutive and in sequence; callers split the
	 * array where RouteInfo.Id changes. A null array, a null cursor or no rows give null.
	 */
	public RouteInfo[] getRouteInfo(SQLiteDatabase db, int[] id){
        if (id != null) {
            // Same hand-built IN list as getPointMarkerInfo, e.g. {4, 6} becomes FId in ('4','6'),
            // and an empty array leaves FId in ('') which matches nothing.
            String mWhere = "FId in ('";
            for (int i = 0; i < id.length; i++) {
            	if(id.length == 1){
            		mWhere += id[i];
            	}else if(id.length -1 == i){
            		mWhere += id[i];
            	}else{
            		mWhere += id[i] + "','";
            	}
            }
            mWhere += "')";

	        Cursor cursor = db.query(
	        		"route_data_table",
	                new String[]{
		        		"FId",
		        		"PolyX",
		        		"PolyY"
		                },
		                mWhere,
		                null,
		                null,
		                null,
		                "FId, RouteDispNum");
	        if (cursor == null) {
	            return null;
	        }
	        cursor.moveToFirst();
	        final int num = cursor.getCount();
	        if (num == 0) {
	        	cursor.close();
	            return null;
	        }
	        RouteInfo[] result = new RouteInfo[num];
	        for (int i = 0; i < num; i++) {
	            result[i] = new RouteInfo();
	        	// Id receives the vertex's FId, the owning point, not the row's own _Id.
	        	result[i].Id = cursor.getInt(0);
				result[i].X = cursor.getString(1);
				result[i].Y = cursor.getString(2);
	            cursor.moveToNext();
	        }
	        cursor.close();
	        return result;

 		}else{
			return null;
		}
	}


	/**
	 * Reads one point by Id with only the En, Cn, Tw and Fr texts, the raw Images string and the
	 * coordinates; Id is the primary key, so at most one row matches, and an id of 0 returns null
	 * without a query.
	 */
	public MarkerAttrInfo getMarkerInfo(SQLiteDatabase db, int id) {
		if (id != 0) {
			String mWhere = "Id='" + id + "'";
	        Cursor cursor = db.query(
	        		"main_data_table",
	                new String[]{
		        		"Id",
		        		"Category",
		        		"Genru",
		                "PointNameEn",
		                "PointNameCn",
		                "PointNameTw",
		                "PointNameFr",
		                "Images",
		                "PointDetailEn",
		                "PointDetailCn",
		                "PointDetailTw",
		                "PointDetailFr",
		                "PointNoteEn",
		                "PointNoteCn",
		                "PointNoteTw",
		                "PointNoteFr",
		                "PosX",
		                "PosY"
		                },
		                mWhere,
		                null,
		                null,
		                null,
		                null);
	        if (cursor == null) {
	            return null;
	        }
	        if (cursor.getCount() == 0) {
	        	cursor.close();
	            return null;
	        }
        	// The cursor is positioned only after the empty check; a single read of row 0 fills
        	// the whole result.
        	cursor.moveToFirst();
	        MarkerAttrInfo result = new MarkerAttrInfo();
        	result.Id = cursor.getInt(0);
        	result.Category = cursor.getString(1);
        	result.Genru    = cursor.getString(2);
			result.PointNameEn  = cursor.getString(3);
			result.PointNameCn  = cursor.getString(4);
			result.PointNameTw  = cursor.getString(5);
			result.PointNameFr  = cursor.getString(6);
			result.images  = cursor.getString(7);
			result.PointDetailEn  = cursor.getString(8);
			result.PointDetailCn  = cursor.getString(9);
			result.PointDetailTw  = cursor.getString(10);
			result.PointDetailFr  = cursor.getString(11);
			result.PointNoteEn  = cursor.getString(12);
			result.PointNoteCn  = cursor.getString(13);
			result.PointNoteTw  = cursor.getString(14);
			result.PointNoteFr  = cursor.getString(15);
			result.PosX = cursor.getString(16);
			result.PosY = cursor.getString(17);
	        cursor.close();
	        return result;
		}else{
			return null;
		}
	}

	/**
	 * Lists the genre master rows whose GenruCode begins with the two-character category code,
	 * ordered by DisplaySeq, with names in all fourteen language slots.
	 */
	public GenruInfo[] getGenruListInfo(SQLiteDatabase db, String category) {
		// A null category or "00" returns null without querying; any other value, including one
		// longer than two characters, is queried and then simply matches no prefix.
		if (category == null || "00".equals(category)) {
			return null;
		}

		// SUBSTR(g.GenruCode,1,2) takes the first two characters, so category "03" matches codes
		// such as "0301" or "03" itself; the category is bound as a parameter, and DISTINCT drops
		// rows whose fifteen selected values repeat exactly.
		String mQuery = "SELECT DISTINCT "
				+ " GenruCode, "
				+ " GenruNameEn, "
				+ " GenruNameCn, "
				+ " GenruNameTw, "
				+ " GenruNameFr, "
				+ " GenruNameOther1, "
				+ " GenruNameOther2, "
				+ " GenruNameOther3, "
				+ " GenruNameOther4, "
				+ " GenruNameOther5, "
				+ " GenruNameOther6, "
				+ " GenruNameOther7, "
				+ " GenruNameOther8, "
				+ " GenruNameOther9, "
				+ " GenruNameOther10 "
				+ "FROM "
				+ " genru_master g "
				+ "WHERE "
				+ " SUBSTR(g.GenruCode,1,2) = ? "
				+ "ORDER BY g.DisplaySeq";

		Cursor cursor = db.rawQuery(mQuery, new String[]{category});
		if (cursor != null) {
			// Row count decides the array size before copying; an empty cursor is closed in the
			// else branch and the method falls through to null.
			cursor.moveToFirst();
			int nRow = cursor.getCount();
			if (nRow != 0) {
				GenruInfo[] result = new GenruInfo[nRow];
				for (int i = 0; i < nRow; i++) {
					result[i] = new GenruInfo();
					result[i].mStrGenru = cursor.getString(0);
					result[i].mStrGenruNameEn = cursor.getString(1);
					result[i].mStrGenruNameCn = cursor.getString(2);
					result[i].mStrGenruNameTw = cursor.getString(3);
					result[i].mStrGenruNameFr = cursor.getString(4);
					result[i].mStrGenruNameOther1 = cursor.getString(5);
					result[i].mStrGenruNameOther2 = cursor.getString(6);
					result[i].mStrGenruNameOther3 = cursor.getString(7);
					result[i].mStrGenruNameOther4 = cursor.getString(8);
					result[i].mStrGenruNameOther5 = cursor.getString(9);
					result[i].mStrGenruNameOther6 = cursor.getString(10);
					result[i].mStrGenruNameOther7 = cursor.getString(11);
					result[i].mStrGenruNameOther8 = cursor.getString(12);
					result[i].mStrGenruNameOther9 = cursor.getString(13);
					result[i].mStrGenruNameOther10 = cursor.getString(14);
					cursor.moveToNext();
				}
				cursor.close();
				return result;
			}else{
				cursor.close();
			}
		}
		return null;
	}


	/**
	 * Returns every point whose Category equals category, ordered by DisplaySeq, with all stored
	 * texts; the genre name fields of each result stay null because genru_master is not joined
	 * here. A null category returns null.
	 */
	public MainDataInfo[] getCategoryListInfo(SQLiteDatabase db, String category) {
		if (category == null) {
			return null;

		} else {
			// Index layout read below: 0 to 5 Id, Category, Genru, SmallGenruEn, PosX, PosY; 6 to
			// 19 PointName; 20 Images; 21 to 34 PointDetail; 35 to 48 PointNote; 49 to 61
			// SmallGenruCn to SmallGenruOther10, each group in En, Cn, Tw, Fr, Other1 to Other10
			// order, 62 columns in all.
			final String[] params = {
					"a.Id",
					"a.Category",
					"a.Genru",
					"a.SmallGenruEn",
					"a.PosX",
					"a.PosY",
					"a.PointNameEn",
					"a.PointNameCn",
					"a.PointNameTw",
					"a.PointNameFr",
					"a.PointNameOther1",
					"a.PointNameOther2",
					"a.PointNameOther3",
					"a.PointNameOther4",
					"a.PointNameOther5",
					"a.PointNameOther6",
					"a.PointNameOther7",
					"a.PointNameOther8",
					"a.PointNameOther9",
					"a.PointNameOther10",
					"a.Images",
					"a.PointDetailEn",
					"a.PointDetailCn",
					"a.PointDetailTw",
					"a.PointDetailFr",
					"a.PointDetailOther1",
					"a.PointDetailOther2",
					"a.PointDetailOther3",
					"a.PointDetailOther4",
					"a.PointDetailOther5",
					"a.PointDetailOther6",
					"a.PointDetailOther7",
					"a.PointDetailOther8",
					"a.PointDetailOther9",
					"a.PointDetailOther10",
					"a.PointNoteEn",
					"a.PointNoteCn",
					"a.PointNoteTw",
					"a.PointNoteFr",
					"a.PointNoteOther1",
					"a.PointNoteOther2",
					"a.PointNoteOther3",
					"a.PointNoteOther4",
					"a.PointNoteOther5",
					"a.PointNoteOther6",
					"a.PointNoteOther7",
					"a.PointNoteOther8",
					"a.PointNoteOther9",
					"a.PointNoteOther10",
	                "a.SmallGenruCn",
	                "a.SmallGenruTw",
	                "a.SmallGenruFr",
	                "a.SmallGenruOther1",
	                "a.SmallGenruOther2",
	                "a.SmallGenruOther3",
	                "a.SmallGenruOther4",
	                "a.SmallGenruOther5",
	                "a.SmallGenruOther6",
	                "a.SmallGenruOther7",
	                "a.SmallGenruOther8",
	                "a.SmallGenruOther9",
	                "a.SmallGenruOther10"
			};
			// The category is bound through selectionArgs, so it is matched exactly and quotes
			// inside it need no escaping.
			String mWhere = "a.Category=?";

	        Cursor cursor = db.query(
	        		"main_data_table a",
	                params,
	                mWhere,
	                new String[]{category},
	                null,
	                null,
	                "a.DisplaySeq");
	        if (cursor == null) {
	            return null;
	        }
	        cursor.moveToFirst();
	        int num = cursor.getCount();
	        if (num == 0) {
	        	cursor.close();
	            return null;
	        }
	        MainDataInfo[] result = new MainDataInfo[num];
	        for (int i = 0; i < num; i++) {
	            result[i] = new MainDataInfo();
	        	result[i].mIntId = cursor.getInt(0);
				result[i].mStrCategory = cursor.getString(1);
				result[i].mStrGenru = cursor.getString(2);
				result[i].mStrSmallGenruEn = cursor.getString(3);
				result[i].mStrPosX = cursor.getString(4);
				result[i].mStrPosY = cursor.getString(5);
				result[i].mStrPointNameEn = cursor.getString(6);
				result[i].mStrPointNameCn = cursor.getString(7);
				result[i].mStrPointNameTw = cursor.getString(8);
				result[i].mStrPointNameFr = cursor.getString(9);
				result[i].mStrPointNameOther1 = cursor.getString(10);
				result[i].mStrPointNameOther2 = cursor.getString(11);
				result[i].mStrPointNameOther3 = cursor.getString(12);
				result[i].mStrPointNameOther4 = cursor.getString(13);
				result[i].mStrPointNameOther5 = cursor.getString(14);
				result[i].mStrPointNameOther6 = cursor.getString(15);
				result[i].mStrPointNameOther7 = cursor.getString(16);
				result[i].mStrPointNameOther8 = cursor.getString(17);
				result[i].mStrPointNameOther9 = cursor.getString(18);
				result[i].mStrPointNameOther10 = cursor.getString(19);
				result[i].mStrImages = cursor.getString(20);
				result[i].mStrPointDetailEn = cursor.getString(21);
				result[i].mStrPointDetailCn = cursor.getString(22);
				result[i].mStrPointDetailTw = cursor.getString(23);
				result[i].mStrPointDetailFr = cursor.getString(24);
				result[i].mStrPointDetailOther1 = cursor.getString(25);
				result[i].mStrPointDetailOther2 = cursor.getString(26);
				result[i].mStrPointDetailOther3 = cursor.getString(27);
				result[i].mStrPointDetailOther4 = cursor.getString(28);
				result[i].mStrPointDetailOther5 = cursor.getString(29);
				result[i].mStrPointDetailOther6 = cursor.getString(30);
				result[i].mStrPointDetailOther7 = cursor.getString(31);
				result[i].mStrPointDetailOther8 = cursor.getString(32);
				result[i].mStrPointDetailOther9 = cursor.getString(33);
				result[i].mStrPointDetailOther10 = cursor.getString(34);
				result[i].mStrPointNoteEn = cursor.getString(35);
				result[i].mStrPointNoteCn = cursor.getString(36);
				result[i].mStrPointNoteTw = cursor.getString(37);
				result[i].mStrPointNoteFr = cursor.getString(38);
				result[i].mStrPointNoteOther1 = cursor.getString(39);
				result[i].mStrPointNoteOther2 = cursor.getString(40);
				result[i].mStrPointNoteOther3 = cursor.getString(41);
				result[i].mStrPointNoteOther4 = cursor.getString(42);
				result[i].mStrPointNoteOther5 = cursor.getString(43);
				result[i].mStrPointNoteOther6 = cursor.getString(44);
				result[i].mStrPointNoteOther7 = cursor.getString(45);
				result[i].mStrPointNoteOther8 = cursor.getString(46);
				result[i].mStrPointNoteOther9 = cursor.getString(47);
				result[i].mStrPointNoteOther10 = cursor.getString(48);
				result[i].mStrSmallGenruCn = cursor.getString(49);
				result[i].mStrSmallGenruTw = cursor.getString(50);
				result[i].mStrSmallGenruFr = cursor.getString(51);
				result[i].mStrSmallGenruOther1 = cursor.getString(52);
				result[i].mStrSmallGenruOther2 = cursor.getString(53);
				result[i].mStrSmallGenruOther3 = cursor.getString(54);
				result[i].mStrSmallGenruOther4 = cursor.getString(55);
				result[i].mStrSmallGenruOther5 = cursor.getString(56);
				result[i].mStrSmallGenruOther6 = cursor.getString(57);
				result[i].mStrSmallGenruOther7 = cursor.getString(58);
				result[i].mStrSmallGenruOther8 = cursor.getString(59);
				result[i].mStrSmallGenruOther9 = cursor.getString(60);
				result[i].mStrSmallGenruOther10 = cursor.getString(61);
				cursor.moveToNext();
	        }
	        cursor.close();
	        return result;
		}
	}

	/**
	 * Returns the points of one genre ordered by DisplaySeq, each paired with the genre master row
	 * of the same code so the genre's fourteen names fill mStrGenruText fields; a null genre or
	 * "00_00" returns null without a query.
	 */
	public MainDataInfo[] getListInfo(SQLiteDatabase db, String genru) {
		if (genru == null) {
			return null;

		} else if ("00_00".equals(genru)) {
			return null;

		} else {
			// Same layout as getCategoryListInfo through index 48; then 49 to 62 hold c.GenruName
			// in the fourteen language slots and 63 to 75 the SmallGenru columns from Cn on, 76
			// columns in all.
			final String[] params = {
					"a.Id",
					"a.Category",
					"a.Genru",
					"a.SmallGenruEn",
					"a.PosX",
					"a.PosY",
					"a.PointNameEn",
					"a.PointNameCn",
					"a.PointNameTw",
					"a.PointNameFr",
					"a.PointNameOther1",
					"a.PointNameOther2",
					"a.PointNameOther3",
					"a.PointNameOther4",
					"a.PointNameOther5",
					"a.PointNameOther6",
					"a.PointNameOther7",
					"a.PointNameOther8",
					"a.PointNameOther9",
					"a.PointNameOther10",
					"a.Images",
					"a.PointDetailEn",
					"a.PointDetailCn",
					"a.PointDetailTw",
					"a.PointDetailFr",
					"a.PointDetailOther1",
					"a.PointDetailOther2",
					"a.PointDetailOther3",
					"a.PointDetailOther4",
					"a.PointDetailOther5",
					"a.PointDetailOther6",
					"a.PointDetailOther7",
					"a.PointDetailOther8",
					"a.PointDetailOther9",
					"a.PointDetailOther10",
					"a.PointNoteEn",
					"a.PointNoteCn",
					"a.PointNoteTw",
					"a.PointNoteFr",
					"a.PointNoteOther1",
					"a.PointNoteOther2",
					"a.PointNoteOther3",
					"a.PointNoteOther4",
					"a.PointNoteOther5",
					"a.PointNoteOther6",
					"a.PointNoteOther7",
					"a.PointNoteOther8",
					"a.PointNoteOther9",
					"a.PointNoteOther10",
					"c.GenruNameEn",
					"c.GenruNameCn",
					"c.GenruNameTw",
					"c.GenruNameFr",
					"c.GenruNameOther1",
					"c.GenruNameOther2",
					"c.GenruNameOther3",
					"c.GenruNameOther4",
					"c.GenruNameOther5",
					"c.GenruNameOther6",
					"c.GenruNameOther7",
					"c.GenruNameOther8",
					"c.GenruNameOther9",
					"c.GenruNameOther10",
	                "a.SmallGenruCn",
	                "a.SmallGenruTw",
	                "a.SmallGenruFr",
	                "a.SmallGenruOther1",
	                "a.SmallGenruOther2",
	                "a.SmallGenruOther3",
	                "a.SmallGenruOther4",
	                "a.SmallGenruOther5",
	                "a.SmallGenruOther6",
	                "a.SmallGenruOther7",
	                "a.SmallGenruOther8",
	                "a.SmallGenruOther9",
	                "a.SmallGenruOther10"
			};
			// Listing both tables in FROM with a.Genru=? and c.GenruCode=? bound to the same value
			// pairs every point of that genre with every master row of that code: a genre without
			// a genru_master row returns null even when points exist, and two master rows with
			// that code would return each point twice.
			String mWhere = "a.Genru=?"
					+ " AND "
					+ "c.GenruCode=?";

	        // query() places the table string after FROM as written, so the aliases a and c
	        // declared here are the ones the column list and WHERE clause use.
	        Cursor cursor = db.query(
	        		"main_data_table a ,genru_master c",
	                params,
	                mWhere,
	                new String[]{genru, genru},
	                null,
	                null,
	                "a.DisplaySeq");
	        if (cursor == null) {
	            return null;
	        }
	        cursor.moveToFirst();
	        int num = cursor.getCount();
	        if (num == 0) {
	        	cursor.close();
	            return null;
	        }
	        MainDataInfo[] result = new MainDataInfo[num];
	        for (int i = 0; i < num; i++) {
	            result[i] = new MainDataInfo();
	        	result[i].mIntId = cursor.getInt(0);
				result[i].mStrCategory = cursor.getString(1);
				result[i].mStrGenru = cursor.getString(2);
				result[i].mStrSmallGenruEn = cursor.getString(3);
				result[i].mStrPosX = cursor.getString(4);
				result[i].mStrPosY = cursor.getString(5);
				result[i].mStrPointNameEn = cursor.getString(6);
				result[i].mStrPointNameCn = cursor.getString(7);
				result[i].mStrPointNameTw = cursor.getString(8);
				result[i].mStrPointNameFr = cursor.getString(9);
				result[i].mStrPointNameOther1 = cursor.getString(10);
				result[i].mStrPointNameOther2 = cursor.getString(11);
				result[i].mStrPointNameOther3 = cursor.getString(12);
				result[i].mStrPointNameOther4 = cursor.getString(13);
				result[i].mStrPointNameOther5 = cursor.getString(14);
				result[i].mStrPointNameOther6 = cursor.getString(15);
				result[i].mStrPointNameOther7 = cursor.getString(16);
				result[i].mStrPointNameOther8 = cursor.getString(17);
				result[i].mStrPointNameOther9 = cursor.getString(18);
				result[i].mStrPointNameOther10 = cursor.getString(19);
				result[i].mStrImages = cursor.getString(20);
				result[i].mStrPointDetailEn = cursor.getString(21);
				result[i].mStrPointDetailCn = cursor.getString(22);
				result[i].mStrPointDetailTw = cursor.getString(23);
				result[i].mStrPointDetailFr = cursor.getString(24);
				result[i].mStrPointDetailOther1 = cursor.getString(25);
				result[i].mStrPointDetailOther2 = cursor.getString(26);
				result[i].mStrPointDetailOther3 = cursor.getString(27);
				result[i].mStrPointDetailOther4 = cursor.getString(28);
				result[i].mStrPointDetailOther5 = cursor.getString(29);
				result[i].mStrPointDetailOther6 = cursor.getString(30);
				result[i].mStrPointDetailOther7 = cursor.getString(31);
				result[i].mStrPointDetailOther8 = cursor.getString(32);
				result[i].mStrPointDetailOther9 = cursor.getString(33);
				result[i].mStrPointDetailOther10 = cursor.getString(34);
				result[i].mStrPointNoteEn = cursor.getString(35);
				result[i].mStrPointNoteCn = cursor.getString(36);
				result[i].mStrPointNoteTw = cursor.getString(37);
				result[i].mStrPointNoteFr = cursor.getString(38);
				result[i].mStrPointNoteOther1 = cursor.getString(39);
				result[i].mStrPointNoteOther2 = cursor.getString(40);
				result[i].mStrPointNoteOther3 = cursor.getString(41);
				result[i].mStrPointNoteOther4 = cursor.getString(42);
				result[i].mStrPointNoteOther5 = cursor.getString(43);
				result[i].mStrPointNoteOther6 = cursor.getString(44);
				result[i].mStrPointNoteOther7 = cursor.getString(45);
				result[i].mStrPointNoteOther8 = cursor.getString(46);
				result[i].mStrPointNoteOther9 = cursor.getString(47);
				result[i].mStrPointNoteOther10 = cursor.getString(48);
				result[i].mStrGenruTextEn = cursor.getString(49);
				result[i].mStrGenruTextCn = cursor.getString(50);
				result[i].mStrGenruTextTw = cursor.getString(51);
				result[i].mStrGenruTextFr = cursor.getString(52);
				result[i].mStrGenruTextOther1 = cursor.getString(53);
				result[i].mStrGenruTextOther2 = cursor.getString(54);
				result[i].mStrGenruTextOther3 = cursor.getString(55);
				result[i].mStrGenruTextOther4 = cursor.getString(56);
				result[i].mStrGenruTextOther5 = cursor.getString(57);
				result[i].mStrGenruTextOther6 = cursor.getString(58);
				result[i].mStrGenruTextOther7 = cursor.getString(59);
				result[i].mStrGenruTextOther8 = cursor.getString(60);
				result[i].mStrGenruTextOther9 = cursor.getString(61);
				result[i].mStrGenruTextOther10 = cursor.getString(62);
				result[i].mStrSmallGenruCn = cursor.getString(63);
				result[i].mStrSmallGenruTw = cursor.getString(64);
				result[i].mStrSmallGenruFr = cursor.getString(65);
				result[i].mStrSmallGenruOther1 = cursor.getString(66);
				result[i].mStrSmallGenruOther2 = cursor.getString(67);
				result[i].mStrSmallGenruOther3 = cursor.getString(68);
				result[i].mStrSmallGenruOther4 = cursor.getString(69);
				result[i].mStrSmallGenruOther5 = cursor.getString(70);
				result[i].mStrSmallGenruOther6 = cursor.getString(71);
				result[i].mStrSmallGenruOther7 = cursor.getString(72);
				result[i].mStrSmallGenruOther8 = cursor.getString(73);
				result[i].mStrSmallGenruOther9 = cursor.getString(74);
				result[i].mStrSmallGenruOther10 = cursor.getString(75);
				cursor.moveToNext();
	        }
	        cursor.close();
	        return result;
		}
	}

	/**
	 * Loads one point by Id with the 62-column layout of getCategoryListInfo; Id is the primary
	 * key, so the array has at most one element. -1, the starting value of MainDataInfo.mIntId,
	 * returns null without a query, while other values, 0 included, are queried.
	 */
	public MainDataInfo[] getMainDataFromIdInfo(SQLiteDatabase db, int id) {
		if (id == -1) {
			return null;
		} else {
			final String[] params = {
					"Id",
					"Category",
					"Genru",
					"SmallGenruEn",
					"PosX",
					"PosY",
					"PointNameEn",
					"PointNameCn",
					"PointNameTw",
					"PointNameFr",
					"PointNameOther1",
					"PointNameOther2",
					"PointNameOther3",
					"PointNameOther4",
					"PointNameOther5",
					"PointNameOther6",
					"PointNameOther7",
					"PointNameOther8",
					"PointNameOther9",
					"PointNameOther10",
					"Images",
					"PointDetailEn",
					"PointDetailCn",
					"PointDetailTw",
					"PointDetailFr",
					"PointDetailOther1",
					"PointDetailOther2",
					"PointDetailOther3",
					"PointDetailOther4",
					"PointDetailOther5",
					"PointDetailOther6",
					"PointDetailOther7",
					"PointDetailOther8",
					"PointDetailOther9",
					"PointDetailOther10",
					"PointNoteEn",
					"PointNoteCn",
					"PointNoteTw",
					"PointNoteFr",
					"PointNoteOther1",
					"PointNoteOther2",
					"PointNoteOther3",
					"PointNoteOther4",
					"PointNoteOther5",
					"PointNoteOther6",
					"PointNoteOther7",
					"PointNoteOther8",
					"PointNoteOther9",
					"PointNoteOther10",
	               "SmallGenruCn",
	               "SmallGenruTw",
	               "SmallGenruFr",
	               "SmallGenruOther1",
	               "SmallGenruOther2",
	               "SmallGenruOther3",
	               "SmallGenruOther4",
	               "SmallGenruOther5",
	               "SmallGenruOther6",
	               "SmallGenruOther7",
	               "SmallGenruOther8",
	               "SmallGenruOther9",
	               "SmallGenruOther10"
			};
			String mWhere = " Id='" + id + "'";

	        // With at most one matching row, the DisplaySeq ordering does not change the result.
	        Cursor cursor = db.query(
	        	"main_data_table ",
	                params,
	                mWhere,
	                null,
	                null,
	                null,
	                "DisplaySeq");
	        if (cursor == null) {
	            return null;
	        }
	        cursor.moveToFirst();
	        int num = cursor.getCount();
	        if (num == 0) {
	        	cursor.close();
	            return null;
	        }
	        MainDataInfo[] result = new MainDataInfo[num];
	        for (int i = 0; i < num; i++) {
	            result[i] = new MainDataInfo();
	        	result[i].mIntId = cursor.getInt(0);
				result[i].mStrCategory = cursor.getString(1);
				result[i].mStrGenru = cursor.getString(2);
				result[i].mStrSmallGenruEn = cursor.getString(3);
				result[i].mStrPosX = cursor.getString(4);
				result[i].mStrPosY = cursor.getString(5);
				result[i].mStrPointNameEn = cursor.getString(6);
				result[i].mStrPointNameCn = cursor.getString(7);
				result[i].mStrPointNameTw = cursor.getString(8);
				result[i].mStrPointNameFr = cursor.getString(9);
				result[i].mStrPointNameOther1 = cursor.getString(10);
				result[i].mStrPointNameOther2 = cursor.getString(11);
				result[i].mStrPointNameOther3 = cursor.getString(12);
				result[i].mStrPointNameOther4 = cursor.getString(13);
				result[i].mStrPointNameOther5 = cursor.getString(14);
				result[i].mStrPointNameOther6 = cursor.getString(15);
				result[i].mStrPointNameOther7 = cursor.getString(16);
				result[i].mStrPointNameOther8 = cursor.getString(17);
				result[i].mStrPointNameOther9 = cursor.getString(18);
				result[i].mStrPointNameOther10 = cursor.getString(19);
				result[i].mStrImages = cursor.getString(20);
				result[i].mStrPointDetailEn = cursor.getString(21);
				result[i].mStrPointDetailCn = cursor.getString(22);
				result[i].mStrPointDetailTw = cursor.getString(23);
				result[i].mStrPointDetailFr = cursor.getString(24);
				result[i].mStrPointDetailOther1 = cursor.getString(25);
				result[i].mStrPointDetailOther2 = cursor.getString(26);
				result[i].mStrPointDetailOther3 = cursor.getString(27);
				result[i].mStrPointDetailOther4 = cursor.getString(28);
				result[i].mStrPointDetailOther5 = cursor.getString(29);
				result[i].mStrPointDetailOther6 = cursor.getString(30);
				result[i].mStrPointDetailOther7 = cursor.getString(31);
				result[i].mStrPointDetailOther8 = cursor.getString(32);
				result[i].mStrPointDetailOther9 = cursor.getString(33);
				result[i].mStrPointDetailOther10 = cursor.getString(34);
				result[i].mStrPointNoteEn = cursor.getString(35);
				result[i].mStrPointNoteCn = cursor.getString(36);
				result[i].mStrPointNoteTw = cursor.getString(37);
				result[i].mStrPointNoteFr = cursor.getString(38);
				result[i].mStrPointNoteOther1 = cursor.getString(39);
				result[i].mStrPointNoteOther2 = cursor.getString(40);
				result[i].mStrPointNoteOther3 = cursor.getString(41);
				result[i].mStrPointNoteOther4 = cursor.getString(42);
				result[i].mStrPointNoteOther5 = cursor.getString(43);
				result[i].mStrPointNoteOther6 = cursor.getString(44);
				result[i].mStrPointNoteOther7 = cursor.getString(45);
				result[i].mStrPointNoteOther8 = cursor.getString(46);
				result[i].mStrPointNoteOther9 = cursor.getString(47);
				result[i].mStrPointNoteOther10 = cursor.getString(48);
				result[i].mStrSmallGenruCn = cursor.getString(49);
				result[i].mStrSmallGenruTw = cursor.getString(50);
				result[i].mStrSmallGenruFr = cursor.getString(51);
				result[i].mStrSmallGenruOther1 = cursor.getString(52);
				result[i].mStrSmallGenruOther2 = cursor.getString(53);
				result[i].mStrSmallGenruOther3 = cursor.getString(54);
				result[i].mStrSmallGenruOther4 = cursor.getString(55);
				result[i].mStrSmallGenruOther5 = cursor.getString(56);
				result[i].mStrSmallGenruOther6 = cursor.getString(57);
				result[i].mStrSmallGenruOther7 = cursor.getString(58);
				result[i].mStrSmallGenruOther8 = cursor.getString(59);
				result[i].mStrSmallGenruOther9 = cursor.getString(60);
				result[i].mStrSmallGenruOther10 = cursor.getString(61);
				cursor.moveToNext();
	        }
	        cursor.close();
	        return result;
		}
	}

	/**
	 * Finds points of one genre whose PosX and PosY strings equal strX and strY exactly, so "34.5"
	 * does not match a stored "34.50"; results use the 76-column layout of getListInfo, and null
	 * coordinates return null without a query.
	 */
	public MainDataInfo[] getXYInfo(SQLiteDatabase db, String genru, String strX, String strY) {
		if (strX == null || strY == null) {
			return null;
		} else {
			String mWhere;

			// The three placeholders are filled in the order genru, strX, strY given to rawQuery
			// below.
			mWhere = " main.Genru=?" + " AND main.PosX=?" + " AND main.PosY=?";

			// The LEFT JOIN keeps a point whose Genru has no genru_master row and leaves its
			// fourteen genre names null, unlike the inner pairing in getListInfo.
			String mQuery = "SELECT "
					+ " main.Id, "
					+ " main.Category, "
					+ " main.Genru, "
					+ " main.SmallGenruEn, "
					+ " main.PosX, "
					+ " main.PosY, "
					+ " main.PointNameEn, "
					+ " main.PointNameCn, "
					+ " main.PointNameTw, "
					+ " main.PointNameFr, "
					+ " main.PointNameOther1, "
					+ " main.PointNameOther2, "
					+ " main.PointNameOther3, "
					+ " main.PointNameOther4, "
					+ " main.PointNameOther5, "
					+ " main.PointNameOther6, "
					+ " main.PointNameOther7, "
					+ " main.PointNameOther8, "
					+ " main.PointNameOther9, "
					+ " main.PointNameOther10, "
					+ " main.Images, "
					+ " main.PointDetailEn, "
					+ " main.PointDetailCn, "
					+ " main.PointDetailTw, "
					+ " main.PointDetailFr, "
					+ " main.PointDetailOther1, "
					+ " main.PointDetailOther2, "
					+ " main.PointDetailOther3, "
					+ " main.PointDetailOther4, "
					+ " main.PointDetailOther5, "
					+ " main.PointDetailOther6, "
					+ " main.PointDetailOther7, "
					+ " main.PointDetailOther8, "
					+ " main.PointDetailOther9, "
					+ " main.PointDetailOther10, "
					+ " main.PointNoteEn, "
					+ " main.PointNoteCn, "
					+ " main.PointNoteTw, "
					+ " main.PointNoteFr, "
					+ " main.PointNoteOther1, "
					+ " main.PointNoteOther2, "
					+ " main.PointNoteOther3, "
					+ " main.PointNoteOther4, "
					+ " main.PointNoteOther5, "
					+ " main.PointNoteOther6, "
					+ " main.PointNoteOther7, "
					+ " main.PointNoteOther8, "
					+ " main.PointNoteOther9, "
					+ " main.PointNoteOther10, "
	               + " genru.GenruNameEn, "
	               + " genru.GenruNameCn, "
	               + " genru.GenruNameTw, "
	               + " genru.GenruNameFr, "
	               + " genru.GenruNameOther1, "
	               + " genru.GenruNameOther2, "
	               + " genru.GenruNameOther3, "
	               + " genru.GenruNameOther4, "
	               + " genru.GenruNameOther5, "
	               + " genru.GenruNameOther6,"
	               + " genru.GenruNameOther7,"
	               + " genru.GenruNameOther8,"
	               + " genru.GenruNameOther9,"
	               + " genru.GenruNameOther10,"
	               + " main.SmallGenruCn, "
	               + " main.SmallGenruTw, "
	               + " main.SmallGenruFr, "
	               + " main.SmallGenruOther1, "
	               + " main.SmallGenruOther2, "
	               + " main.SmallGenruOther3, "
	               + " main.SmallGenruOther4, "
	               + " main.SmallGenruOther5, "
	               + " main.SmallGenruOther6, "
	               + " main.SmallGenruOther7, "
	               + " main.SmallGenruOther8, "
	               + " main.SmallGenruOther9, "
	               + " main.SmallGenruOther10 "
	               + " FROM "
	               + " main_data_table main "
	               + " LEFT JOIN genru_master genru "
	               + " ON "
	               + " main.Genru = genru.GenruCode "
					+ " WHERE " + mWhere
	    	    	+ " ORDER BY main.DisplaySeq";

			// String.valueOf turns a null genre into the text "null", so the bind array never
			// holds a Java null.
			Cursor cursor = db.rawQuery(mQuery, new String[]{String.valueOf(genru), strX, strY});
			if (cursor != null) {
				cursor.moveToFirst();
				int nRow = cursor.getCount();
				if (nRow != 0) {
					MainDataInfo[] result = new MainDataInfo[nRow];
					for (int i = 0; i < nRow; i++) {
						result[i] = new MainDataInfo();
						result[i].mIntId = cursor.getInt(0);
						result[i].mStrCategory = cursor.getString(1);
						result[i].mStrGenru = cursor.getString(2);
						result[i].mStrSmallGenruEn = cursor.getString(3);
						result[i].mStrPosX = cursor.getString(4);
						result[i].mStrPosY = cursor.getString(5);
						result[i].mStrPointNameEn = cursor.getString(6);
						result[i].mStrPointNameCn = cursor.getString(7);
						result[i].mStrPointNameTw = cursor.getString(8);
						result[i].mStrPointNameFr = cursor.getString(9);
						result[i].mStrPointNameOther1 = cursor.getString(10);
						result[i].mStrPointNameOther2 = cursor.getString(11);
						result[i].mStrPointNameOther3 = cursor.getString(12);
						result[i].mStrPointNameOther4 = cursor.getString(13);
						result[i].mStrPointNameOther5 = cursor.getString(14);
						result[i].mStrPointNameOther6 = cursor.getString(15);
						result[i].mStrPointNameOther7 = cursor.getString(16);
						result[i].mStrPointNameOther8 = cursor.getString(17);
						result[i].mStrPointNameOther9 = cursor.getString(18);
						result[i].mStrPointNameOther10 = cursor.getString(19);
						result[i].mStrImages = cursor.getString(20);
						result[i].mStrPointDetailEn = cursor.getString(21);
						result[i].mStrPointDetailCn = cursor.getString(22);
						result[i].mStrPointDetailTw = cursor.getString(23);
						result[i].mStrPointDetailFr = cursor.getString(24);
						result[i].mStrPointDetailOther1 = cursor.getString(25);
						result[i].mStrPointDetailOther2 = cursor.getString(26);
						result[i].mStrPointDetailOther3 = cursor.getString(27);
						result[i].mStrPointDetailOther4 = cursor.getString(28);
						result[i].mStrPointDetailOther5 = cursor.getString(29);
						result[i].mStrPointDetailOther6 = cursor.getString(30);
						result[i].mStrPointDetailOther7 = cursor.getString(31);
						result[i].mStrPointDetailOther8 = cursor.getString(32);
						result[i].mStrPointDetailOther9 = cursor.getString(33);
						result[i].mStrPointDetailOther10 = cursor.getString(34);
						result[i].mStrPointNoteEn = cursor.getString(35);
						result[i].mStrPointNoteCn = cursor.getString(36);
						result[i].mStrPointNoteTw = cursor.getString(37);
						result[i].mStrPointNoteFr = cursor.getString(38);
						result[i].mStrPointNoteOther1 = cursor.getString(39);
						result[i].mStrPointNoteOther2 = cursor.getString(40);
						result[i].mStrPointNoteOther3 = cursor.getString(41);
						result[i].mStrPointNoteOther4 = cursor.getString(42);
						result[i].mStrPointNoteOther5 = cursor.getString(43);
						result[i].mStrPointNoteOther6 = cursor.getString(44);
						result[i].mStrPointNoteOther7 = cursor.getString(45);
						result[i].mStrPointNoteOther8 = cursor.getString(46);
						result[i].mStrPointNoteOther9 = cursor.getString(47);
						result[i].mStrPointNoteOther10 = cursor.getString(48);
			            result[i].mStrGenruTextEn = cursor.getString(49);
			            result[i].mStrGenruTextCn = cursor.getString(50);
			            result[i].mStrGenruTextTw = cursor.getString(51);
			            result[i].mStrGenruTextFr = cursor.getString(52);
			            result[i].mStrGenruTextOther1 = cursor.getString(53);
			            result[i].mStrGenruTextOther2 = cursor.getString(54);
			            result[i].mStrGenruTextOther3 = cursor.getString(55);
			            result[i].mStrGenruTextOther4 = cursor.getString(56);
			            result[i].mStrGenruTextOther5 = cursor.getString(57);
			            result[i].mStrGenruTextOther6 = cursor.getString(58);
			            result[i].mStrGenruTextOther7 = cursor.getString(59);
			            result[i].mStrGenruTextOther8 = cursor.getString(60);
			            result[i].mStrGenruTextOther9 = cursor.getString(61);
			            result[i].mStrGenruTextOther10 = cursor.getString(62);
						result[i].mStrSmallGenruCn = cursor.getString(63);
						result[i].mStrSmallGenruTw = cursor.getString(64);
						result[i].mStrSmallGenruFr = cursor.getString(65);
						result[i].mStrSmallGenruOther1 = cursor.getString(66);
						result[i].mStrSmallGenruOther2 = cursor.getString(67);
						result[i].mStrSmallGenruOther3 = cursor.getString(68);
						result[i].mStrSmallGenruOther4 = cursor.getString(69);
						result[i].mStrSmallGenruOther5 = cursor.getString(70);
						result[i].mStrSmallGenruOther6 = cursor.getString(71);
						result[i].mStrSmallGenruOther7 = cursor.getString(72);
						result[i].mStrSmallGenruOther8 = cursor.getString(73);
						result[i].mStrSmallGenruOther9 = cursor.getString(74);
						result[i].mStrSmallGenruOther10 = cursor.getString(75);
						cursor.moveToNext();
					}

					cursor.close();
					return result;
				}
				// Reached only when the cursor is empty; the non-empty path has already closed the
				// cursor and returned.
				cursor.close();
			}

			return null;
		}

	}

	/**
	 * Returns every favorite joined to its point and that point's genre names, ordered by the
	 * point's DisplaySeq, in the 76-column layout of getListInfo; null when there are no
	 * favorites. Column names are unqualified, which works because each selected name exists in
	 * only one of the three joined tables.
	 */
	public MainDataInfo[] getFavoriteInfoAll(SQLiteDatabase db) {
		String mQuery = "SELECT "
				+ " Id, "
				+ " Category, "
				+ " Genru, "
				+ " SmallGenruEn, "
				+ " PosX, "
				+ " PosY, "
				+ " PointNameEn, "
				+ " PointNameCn, "
				+ " PointNameTw, "
				+ " PointNameFr, "
				+ " PointNameOther1, "
				+ " PointNameOther2, "
				+ " PointNameOther3, "
				+ " PointNameOther4, "
				+ " PointNameOther5, "
				+ " PointNameOther6, "
				+ " PointNameOther7, "
				+ " PointNameOther8, "
				+ " PointNameOther9, "
				+ " PointNameOther10, "
				+ " Images, "
				+ " PointDetailEn, "
				+ " PointDetailCn, "
				+ " PointDetailTw, "
				+ " PointDetailFr, "
				+ " PointDetailOther1, "
				+ " PointDetailOther2, "
				+ " PointDetailOther3, "
				+ " PointDetailOther4, "
				+ " PointDetailOther5, "
				+ " PointDetailOther6, "
				+ " PointDetailOther7, "
				+ " PointDetailOther8, "
				+ " PointDetailOther9, "
				+ " PointDetailOther10, "
				+ " PointNoteEn, "
				+ " PointNoteCn, "
				+ " PointNoteTw, "
				+ " PointNoteFr, "
				+ " PointNoteOther1, "
				+ " PointNoteOther2, "
				+ " PointNoteOther3, "
				+ " PointNoteOther4, "
				+ " PointNoteOther5, "
				+ " PointNoteOther6, "
				+ " PointNoteOther7, "
				+ " PointNoteOther8, "
				+ " PointNoteOther9, "
				+ " PointNoteOther10, "
	           + " GenruNameEn, "
	           + " GenruNameCn, "
	           + " GenruNameTw, "
	           + " GenruNameFr, "
	           + " GenruNameOther1, "
	           + " GenruNameOther2, "
	           + " GenruNameOther3, "
	           + " GenruNameOther4, "
	           + " GenruNameOther5, "
	           + " GenruNameOther6,"
	           + " GenruNameOther7,"
	           + " GenruNameOther8,"
	           + " GenruNameOther9,"
	           + " GenruNameOther10,"
				+ " SmallGenruCn, "
				+ " SmallGenruTw, "
				+ " SmallGenruFr, "
				+ " SmallGenruOther1, "
				+ " SmallGenruOther2, "
				+ " SmallGenruOther3, "
				+ " SmallGenruOther4, "
				+ " SmallGenruOther5, "
				+ " SmallGenruOther6, "
				+ " SmallGenruOther7, "
				+ " SmallGenruOther8, "
				+ " SmallGenruOther9, "
				+ " SmallGenruOther10 "
	            + " FROM "
	            + " favorite_data_table favorite "
	            + " LEFT JOIN main_data_table main "
	            + " ON "
	            + " favorite.FId = main.Id "
	            + " LEFT JOIN genru_master genru "
	            + " ON "
	            + " main.Genru = genru.GenruCode "
				+ " ORDER BY main.DisplaySeq";
		Log.i("QUERY=", mQuery);
		// favorite_data_table drives both LEFT JOINs, so a favorite whose FId has no
		// main_data_table row still yields an entry with null point fields, and an FId saved twice
		// appears twice.
		Cursor cursor = db.rawQuery(mQuery, null);
		if (cursor != null) {
			cursor.moveToFirst();
			int nRow = cursor.getCount();
			if (nRow != 0) {
				int i = 0;
				// nRow fixes the array size before the loop, so the result has exactly one entry
				// per favorite row returned.
				MainDataInfo[] result = new MainDataInfo[nRow];
				while (i < nRow) {
					result[i] = new MainDataInfo();
					result[i].mIntId = cursor.getInt(0);
					result[i].mStrCategory = cursor.getString(1);
					result[i].mStrGenru = cursor.getString(2);
					result[i].mStrSmallGenruEn = cursor.getString(3);
					result[i].mStrPosX = cursor.getString(4);
					result[i].mStrPosY = cursor.getString(5);
					result[i].mStrPointNameEn = cursor.getString(6);
					result[i].mStrPointNameCn = cursor.getString(7);
					result[i].mStrPointNameTw = cursor.getString(8);
					result[i].mStrPointNameFr = cursor.getString(9);
					result[i].mStrPointNameOther1 = cursor.getString(10);
					result[i].mStrPointNameOther2 = cursor.getString(11);
					result[i].mStrPointNameOther3 = cursor.getString(12);
					result[i].mStrPointNameOther4 = cursor.getString(13);
					result[i].mStrPointNameOther5 = cursor.getString(14);
					result[i].mStrPointNameOther6 = cursor.getString(15);
					result[i].mStrPointNameOther7 = cursor.getString(16);
					result[i].mStrPointNameOther8 = cursor.getString(17);
					result[i].mStrPointNameOther9 = cursor.getString(18);
					result[i].mStrPointNameOther10 = cursor.getString(19);
					result[i].mStrImages = cursor.getString(20);
					result[i].mStrPointDetailEn = cursor.getString(21);
					result[i].mStrPointDetailCn = cursor.getString(22);
					result[i].mStrPointDetailTw = cursor.getString(23);
					result[i].mStrPointDetailFr = cursor.getString(24);
					result[i].mStrPointDetailOther1 = cursor.getString(25);
					result[i].mStrPointDetailOther2 = cursor.getString(26);
					result[i].mStrPointDetailOther3 = cursor.getString(27);
					result[i].mStrPointDetailOther4 = cursor.getString(28);
					result[i].mStrPointDetailOther5 = cursor.getString(29);
					result[i].mStrPointDetailOther6 = cursor.getString(30);
					result[i].mStrPointDetailOther7 = cursor.getString(31);
					result[i].mStrPointDetailOther8 = cursor.getString(32);
					result[i].mStrPointDetailOther9 = cursor.getString(33);
					result[i].mStrPointDetailOther10 = cursor.getString(34);
					result[i].mStrPointNoteEn = cursor.getString(35);
					result[i].mStrPointNoteCn = cursor.getString(36);
					result[i].mStrPointNoteTw = cursor.getString(37);
					result[i].mStrPointNoteFr = cursor.getString(38);
					result[i].mStrPointNoteOther1 = cursor.getString(39);
					result[i].mStrPointNoteOther2 = cursor.getString(40);
					result[i].mStrPointNoteOther3 = cursor.getString(41);
					result[i].mStrPointNoteOther4 = cursor.getString(42);
					result[i].mStrPointNoteOther5 = cursor.getString(43);
					result[i].mStrPointNoteOther6 = cursor.getString(44);
					result[i].mStrPointNoteOther7 = cursor.getString(45);
					result[i].mStrPointNoteOther8 = cursor.getString(46);
					result[i].mStrPointNoteOther9 = cursor.getString(47);
					result[i].mStrPointNoteOther10 = cursor.getString(48);
		            result[i].mStrGenruTextEn = cursor.getString(49);
		            result[i].mStrGenruTextCn = cursor.getString(50);
		            result[i].mStrGenruTextTw = cursor.getString(51);
		            result[i].mStrGenruTextFr = cursor.getString(52);
		            result[i].mStrGenruTextOther1 = cursor.getString(53);
		            result[i].mStrGenruTextOther2 = cursor.getString(54);
		            result[i].mStrGenruTextOther3 = cursor.getString(55);
		            result[i].mStrGenruTextOther4 = cursor.getString(56);
		            result[i].mStrGenruTextOther5 = cursor.getString(57);
		            result[i].mStrGenruTextOther6 = cursor.getString(58);
		            result[i].mStrGenruTextOther7 = cursor.getString(59);
		            result[i].mStrGenruTextOther8 = cursor.getString(60);
		            result[i].mStrGenruTextOther9 = cursor.getString(61);
		            result[i].mStrGenruTextOther10 = cursor.getString(62);
					result[i].mStrSmallGenruCn = cursor.getString(63);
					result[i].mStrSmallGenruTw = cursor.getString(64);
					result[i].mStrSmallGenruFr = cursor.getString(65);
					result[i].mStrSmallGenruOther1 = cursor.getString(66);
					result[i].mStrSmallGenruOther2 = cursor.getString(67);
					result[i].mStrSmallGenruOther3 = cursor.getString(68);
					result[i].mStrSmallGenruOther4 = cursor.getString(69);
					result[i].mStrSmallGenruOther5 = cursor.getString(70);
					result[i].mStrSmallGenruOther6 = cursor.getString(71);
					result[i].mStrSmallGenruOther7 = cursor.getString(72);
					result[i].mStrSmallGenruOther8 = cursor.getString(73);
					result[i].mStrSmallGenruOther9 = cursor.getString(74);
					result[i].mStrSmallGenruOther10 = cursor.getString(75);
					i++;
					cursor.moveToNext();
				}
				cursor.close();
				return result;
			}
			cursor.close();
		}

		return null;
	}

	/**
	 * Returns the favorite rows for one point id joined with that point in a shorter 31-column
	 * layout: 0 to 3 Id, Category, Genru, SmallGenruEn; 4 to 17 PointName; 18 to 30 SmallGenruCn
	 * to SmallGenruOther10. PosX, PosY, Images, details, notes and genre texts stay null. A
	 * non-null result means the id is a favorite, and a duplicated FId gives several elements.
	 */
	public MainDataInfo[] getFavoriteInfo(SQLiteDatabase db, int id) {
		String mQuery = "SELECT "
				+ " Id, "
				+ " Category, "
				+ " Genru, "
				+ " SmallGenruEn, "
				+ " PointNameEn, "
				+ " PointNameCn, "
				+ " PointNameTw, "
				+ " PointNameFr, "
				+ " PointNameOther1, "
				+ " PointNameOther2, "
				+ " PointNameOther3, "
				+ " PointNameOther4, "
				+ " PointNameOther5, "
				+ " PointNameOther6, "
				+ " PointNameOther7, "
				+ " PointNameOther8, "
				+ " PointNameOther9, "
				+ " PointNameOther10, "
				+ " SmallGenruCn, "
				+ " SmallGenruTw, "
				+ " SmallGenruFr, "
				+ " SmallGenruOther1, "
				+ " SmallGenruOther2, "
				+ " SmallGenruOther3, "
				+ " SmallGenruOther4, "
				+ " SmallGenruOther5, "
				+ " SmallGenruOther6, "
				+ " SmallGenruOther7, "
				+ " SmallGenruOther8, "
				+ " SmallGenruOther9, "
				+ " SmallGenruOther10 "
                + " FROM "
                + " favorite_data_table "
                + " LEFT OUTER JOIN main_data_table "
                + " ON FId = Id WHERE "
				+ " FId = '" + id + "' "
				+ " ORDER BY DisplaySeq";

		Log.i("QUERY=", mQuery);
		int i = 0;

		// The LEFT OUTER JOIN keeps the favorite row even when the point id is absent from
		// main_data_table, so a stored favorite is still found, with null point fields.
		Cursor cursor = db.rawQuery(mQuery, null);
		if (cursor != null) {
			cursor.moveToFirst();
			int nRow = cursor.getCount();
			if (nRow != 0) {
				MainDataInfo[] result = new MainDataInfo[nRow];
				// Each pass copies the current row, then advances the cursor and the index
				// together until all nRow rows are taken.
				while (i < nRow) {
					result[i] = new MainDataInfo();
					result[i].mIntId = cursor.getInt(0);
					result[i].mStrCategory = cursor.getString(1);
					result[i].mStrGenru = cursor.getString(2);
					result[i].mStrSmallGenruEn = cursor.getString(3);
					result[i].mStrPointNameEn = cursor.getString(4);
					result[i].mStrPointNameCn = cursor.getString(5);
					result[i].mStrPointNameTw = cursor.getString(6);
					result[i].mStrPointNameFr = cursor.getString(7);
					result[i].mStrPointNameOther1 = cursor.getString(8);
					result[i].mStrPointNameOther2 = cursor.getString(9);
					result[i].mStrPointNameOther3 = cursor.getString(10);
					result[i].mStrPointNameOther4 = cursor.getString(11);
					result[i].mStrPointNameOther5 = cursor.getString(12);
					result[i].mStrPointNameOther6 = cursor.getString(13);
					result[i].mStrPointNameOther7 = cursor.getString(14);
					result[i].mStrPointNameOther8 = cursor.getString(15);
					result[i].mStrPointNameOther9 = cursor.getString(16);
					result[i].mStrPointNameOther10 = cursor.getString(17);
					result[i].mStrSmallGenruCn = cursor.getString(18);
					result[i].mStrSmallGenruTw = cursor.getString(19);
					result[i].mStrSmallGenruFr = cursor.getString(20);
					result[i].mStrSmallGenruOther1 = cursor.getString(21);
					result[i].mStrSmallGenruOther2 = cursor.getString(22);
					result[i].mStrSmallGenruOther3 = cursor.getString(23);
					result[i].mStrSmallGenruOther4 = cursor.getString(24);
					result[i].mStrSmallGenruOther5 = cursor.getString(25);
					result[i].mStrSmallGenruOther6 = cursor.getString(26);
					result[i].mStrSmallGenruOther7 = cursor.getString(27);
					result[i].mStrSmallGenruOther8 = cursor.getString(28);
					result[i].mStrSmallGenruOther9 = cursor.getString(29);
					result[i].mStrSmallGenruOther10 = cursor.getString(30);

					cursor.moveToNext();
					i++;
				}
				cursor.close();
				return result;
			}
			cursor.close();
		}

		return null;
	}

	/**
	 * Inserts one favorite row for point Id and returns true; the passed db is closed on both the
	 * success and the exception path, so the caller cannot use that handle afterwards and must
	 * open the database again. No existing row is checked, so adding an id twice stores it twice.
	 */
	public boolean addFavoriteInfo(SQLiteDatabase db, int Id) {
		try {
			// A transaction opened with beginTransaction commits at endTransaction only if
			// setTransactionSuccessful was called in between; otherwise the insert is rolled back.
			db.beginTransaction();
			ContentValues val = new ContentValues();
			val.put("FId", Id);
			// The nullColumnHack argument only matters when the ContentValues are empty, which
			// never happens here because FId is always put.
			db.insert("favorite_data_table", "", val);
			db.setTransactionSuccessful();
			db.endTransaction();
			db.close();
			return true;
		} catch (Exception e) {
			Log.w("TEST1", "TEST1");
		}
		db.close();
		return false;
	}

	/**
	 * Removes every favorite row for point id, duplicates included, and returns 0 when rawQuery
	 * produced a cursor and -1 otherwise; the value does not report how many rows were deleted.
	 */
	public int deleteFavoriteInfo(SQLiteDatabase db, int id) {
		int result = -1;
		String mQuery = "DELETE FROM "
				+ " favorite_data_table "
				+ "WHERE "
                + " FId = '" + id + "'";
		Log.i("QUERY=", mQuery);
		// rawQuery only prepares the statement; the moveToFirst and getCount calls step it, which
		// is what actually runs the DELETE, so they must stay even though their results are not
		// used.
		Cursor cursor = db.rawQuery(mQuery, null);
		if(cursor != null) {
			cursor.moveToFirst();
			cursor.getCount();
			cursor.close();
			result = 0;
		}
		return result;
	}

	/**
	 * Lists all categories in DisplaySeq order with TransitLevel, code, and the name and note in
	 * the language langCode selects, 0 for En through 13 for Other10.
	 */
	public CategoryInfo[] getCategoryInfo(SQLiteDatabase db, int langCode) {
		String strCategoryName = null;
		String strCategoryNote = null;

		// Codes outside 0 to 13 leave both strings null, and Java writes them into the SQL as the
		// word null, giving SELECT TransitLevel ,null,null , CategoryCode; SQLite reads those as
		// NULL literals, so every name and note comes back null.
		switch(langCode) {
			case 0:
				strCategoryName = " CategoryNameEn ";
				strCategoryNote = " CategoryNoteEn ";
				break;
			case 1:
				strCategoryName = " CategoryNameCn ";
				strCategoryNote = " CategoryNoteCn ";
				break;
			case 2:
				strCategoryName = " CategoryNameTw ";
				strCategoryNote = " CategoryNoteTw ";
				break;
			case 3:
				strCategoryName = " CategoryNameFr ";
				strCategoryNote = " CategoryNoteFr ";
				break;
			case 4:
				strCategoryName = " CategoryNameOther1 ";
				strCategoryNote = " CategoryNoteOther1 ";
				break;
			case 5:
				strCategoryName = " CategoryNameOther2 ";
				strCategoryNote = " CategoryNoteOther2 ";
				break;
			case 6:
				strCategoryName = " CategoryNameOther3 ";
				strCategoryNote = " CategoryNoteOther3 ";
				break;
			case 7:
				strCategoryName = " CategoryNameOther4 ";
				strCategoryNote = " CategoryNoteOther4 ";
				break;
			case 8:
				strCategoryName = " CategoryNameOther5 ";
				strCategoryNote = " CategoryNoteOther5 ";
				break;
			case 9:
				strCategoryName = " CategoryNameOther6 ";
				strCategoryNote = " CategoryNoteOther6 ";
				break;
			case 10:
				strCategoryName = " CategoryNameOther7 ";
				strCategoryNote = " CategoryNoteOther7 ";
				break;
			case 11:
				strCategoryName = " CategoryNameOther8 ";
				strCategoryNote = " CategoryNoteOther8 ";
				break;
			case 12:
				strCategoryName = " CategoryNameOther9 ";
				strCategoryNote = " CategoryNoteOther9 ";
				break;
			case 13:
				strCategoryName = " CategoryNameOther10 ";
				strCategoryNote = " CategoryNoteOther10 ";
				break;
		}
		// Result columns are TransitLevel at 0, the chosen name at 1, the chosen note at 2 and
		// CategoryCode at 3, the indexes the loop below reads.
		String mQuery = "SELECT "
				+ " TransitLevel ,"
				+ strCategoryName
				+ ","
				+ strCategoryNote
				+ " , "
				+ " CategoryCode"
				+ " FROM "
				+ " category_master "
				+ " ORDER BY DisplaySeq ASC";

		Log.i("QUERY=", mQuery);

		Cursor cursor = db.rawQuery(mQuery, null);
		if (cursor == null) {
			return null;
		}

		cursor.moveToFirst();
		int nRow = cursor.getCount();
		if (nRow == 0) {
			cursor.close();
			return null;
		}

		// One CategoryInfo per category_master row; with no primary key, repeated CategoryCode
		// rows each get their own entry.
		CategoryInfo[] result = new CategoryInfo[nRow];

		for (int i = 0; i < nRow; i++) {
			result[i] = new CategoryInfo();
			result[i].mTransitLevel = cursor.getInt(0);
			result[i].mCategoryName = cursor.getString(1);
			result[i].mStrCategoryNote = cursor.getString(2);
			result[i].mCategoryCode = cursor.getString(3);
			cursor.moveToNext();
		}

		cursor.close();
		return result;
	}


	/**
	 * Returns all language_master rows ordered by DisplaySeq, or null when the table is empty or
	 * no cursor comes back.
	 */
	public LanguageInfo[] getLanguageInfo(SQLiteDatabase db) {

		String mQuery = "SELECT "
				+ " LanguageCode, "
				+ " LanguageNotation "
				+", LanguageMessage "
				+ " FROM "
				+ " language_master "
				+ " ORDER BY DisplaySeq ASC";

		Log.i("QUERY=", mQuery);

		Cursor cursor = db.rawQuery(mQuery, null);
		if (cursor != null) {

			cursor.moveToFirst();
			int nRow = cursor.getCount();
			if (nRow != 0) {
				LanguageInfo[] result = new LanguageInfo[nRow];
				for (int i = 0; i < nRow; i++) {
					result[i] = new LanguageInfo();
					result[i].mLanguageCode  = cursor.getInt(0);
					result[i].mLanguageMessage = cursor.getString(1);
					result[i].mLanguageNotation  = cursor.getString(2);

					cursor.moveToNext();
				}
				cursor.close();
				return result;
			} else {
				cursor.close();
			}
		}
		return null;
	}

	/**
	 * Returns every caption of every point as a list sorted by FId, then CaptionId, with all
	 * fourteen language texts and both date columns as strings; an empty table returns null rather
	 * than an empty list.
	 */
	public ArrayList<ImageCaptionInfo> getImageCaptionInfo(SQLiteDatabase db, Context context) {

		StringBuilder mQuery = new StringBuilder();
		mQuery.append("SELECT ");
		mQuery.append("FId, ");
		mQuery.append("CaptionId, ");
		mQuery.append("CaptionEn, ");
		mQuery.append("CaptionCn, ");
		mQuery.append("CaptionTw, ");
		mQuery.append("CaptionFr, ");
		mQuery.append("CaptionOther1, ");
		mQuery.append("CaptionOther2, ");
		mQuery.append("CaptionOther3, ");
		mQuery.append("CaptionOther4, ");
		mQuery.append("CaptionOther5, ");
		mQuery.append("CaptionOther6, ");
		mQuery.append("CaptionOther7, ");
		mQuery.append("CaptionOther8, ");
		mQuery.append("CaptionOther9, ");
		mQuery.append("CaptionOther10, ");
		mQuery.append("LastUpdate, ");
		mQuery.append("CreatedDate ");
		mQuery.append("FROM ");
		mQuery.append("caption_data_table ");
		mQuery.append("ORDER BY ");
		mQuery.append("FId ");
		mQuery.append("ASC, ");
		mQuery.append("CaptionId ");
		mQuery.append("ASC");


		Cursor cursor = db.rawQuery(mQuery.toString(), null);
		if (cursor != null) {

			// getCount runs the query before moveToFirst positions the cursor; with zero rows the
			// cursor is closed and the method falls through to null.
			int nRow = cursor.getCount();

			if (nRow > 0) {

				cursor.moveToFirst();

				ArrayList<ImageCaptionInfo> result = new ArrayList<ImageCaptionInfo>();

				for (int i = 0; i < nRow; i++) {

					ImageCaptionInfo tmpResult = new ImageCaptionInfo();

					tmpResult.mFId = cursor.getInt(0);

					tmpResult.mCaptionId = cursor.getString(1);

					tmpResult.mCaptionEn = cursor.getString(2);
					tmpResult.mCaptionCn = cursor.getString(3);
					tmpResult.mCaptionTw = cursor.getString(4);
					tmpResult.mCaptionFr = cursor.getString(5);
					tmpResult.mCaptionOther1 = cursor.getString(6);
					tmpResult.mCaptionOther2 = cursor.getString(7);
					tmpResult.mCaptionOther3 = cursor.getString(8);
					tmpResult.mCaptionOther4 = cursor.getString(9);
					tmpResult.mCaptionOther5 = cursor.getString(10);
					tmpResult.mCaptionOther6 = cursor.getString(11);
					tmpResult.mCaptionOther7 = cursor.getString(12);
					tmpResult.mCaptionOther8 = cursor.getString(13);
					tmpResult.mCaptionOther9 = cursor.getString(14);
					tmpResult.mCaptionOther10 = cursor.getString(15);

					// LastUpdate and CreatedDate are read with getString, so a stored value comes
					// back in its text form, and a NULL comes back as null.
					tmpResult.mLastUpdate = cursor.getString(16);

					tmpResult.mCreatedDate = cursor.getString(17);


					result.add(tmpResult);

					cursor.moveToNext();
				}
				cursor.close();
				return result;
			} else {
				cursor.close();
			}
		}
		return null;
	}

	/**
	 * Builds a MessageCode-to-Message map for one LanguageCode; -1 returns null without a query,
	 * and a language with no rows also returns null.
	 */
	public HashMap<String, String> getMessage(SQLiteDatabase db , int selectLang)  {

		if (selectLang == -1) {
			return null;
		} else {

			// selectLang is an int concatenated into the WHERE clause, so 2 gives WHERE
			// LanguageCode =2 and no quoting is involved.
			String mQuery = "SELECT "
					+ " MessageCode , "
					+ " Message "
					+ " FROM "
					+ " message_master "
					+ " WHERE LanguageCode =" +selectLang;

			Log.i("QUERY=", mQuery);

			Cursor cursor = db.rawQuery(mQuery, null);
			if (cursor != null) {
				cursor.moveToFirst();
				int nRow = cursor.getCount();

				if (nRow != 0) {

					HashMap<String, String> result = new HashMap<String, String>();

					for (int i = 0; i < nRow; i++) {

						// HashMap.put keeps only the last row for a repeated MessageCode, and
						// without ORDER BY which row comes last depends on SQLite's scan order.
						result.put(cursor.getString(0), cursor.getString(1));

						Log.i("getMessage", cursor.getString(0) +" , "+ cursor.getString(1));

						cursor.moveToNext();
					}
					cursor.close();
					return result;

				} else {
					cursor.close();
				}
			}
			return null;
		}

	}


	/**
	 * Returns one title for titleCode in the language chosen by the static TopActivity.SELECT_LIST
	 * rather than by a parameter, so the result depends on that shared value at call time; null
	 * when no row matches, no cursor comes back, or SELECT_LIST lies outside 0 to 13.
	 */
	public String getTitleInfo(SQLiteDatabase db , int titleCode)  {
		String mQuery = "SELECT "
				+ " TitleNameEn , "
				+ " TitleNameCn , "
				+ " TitleNameTw , "
				+ " TitleNameFr,  "
				+ " TitleNameOther1,  "
				+ " TitleNameOther2,  "
				+ " TitleNameOther3,  "
				+ " TitleNameOther4,  "
				+ " TitleNameOther5,  "
				+ " TitleNameOther6,  "
				+ " TitleNameOther7,  "
				+ " TitleNameOther8,  "
				+ " TitleNameOther9,  "
				+ " TitleNameOther10  "
				+ " FROM "
				+ " title_master "
				+ " WHERE TitleCode = "+ titleCode +" ORDER BY TitleCode ASC";

		Log.i("QUERY=", mQuery);
		Cursor cursor = db.rawQuery(mQuery, null);

		String returnTitle = null;

		if (cursor != null) {
			// Only the first matching row is read; further rows with the same TitleCode are
			// ignored.
			cursor.moveToFirst();
			int nRow = cursor.getCount();
			if (nRow == 0) {
				cursor.close();
			} else {

				// SELECT_LIST n reads column n of the select list: 0 gives TitleNameEn, 3
				// TitleNameFr, 4 TitleNameOther1, 13 TitleNameOther10.
				switch (TopActivity.SELECT_LIST) {
					case 0:
						returnTitle = cursor.getString(0);
						break;
					case 1:
						returnTitle = cursor.getString(1);
						break;
					case 2:
						returnTitle = cursor.getString(2);
						break;
					case 3:
						returnTitle = cursor.getString(3);
						break;
					case 4:
						returnTitle = cursor.getString(4);
						break;
					case 5:
						returnTitle = cursor.getString(5);
						break;
					case 6:
						returnTitle = cursor.getString(6);
						break;
					case 7:
						returnTitle = cursor.getString(7);
						break;
					case 8:
						returnTitle = cursor.getString(8);
						break;
					case 9:
						returnTitle = cursor.getString(9);
						break;
					case 10:
						returnTitle = cursor.getString(10);
						break;
					case 11:
						returnTitle = cursor.getString(11);
						break;
					case 12:
						returnTitle = cursor.getString(12);
						break;
					case 13:
						returnTitle = cursor.getString(13);
						break;
				}
				cursor.close();
			}

		}
		return returnTitle;
	}


	/**
	 * Holds one marker row from getPointMarkerInfo: X and Y are the raw PosX/PosY text, PointName
	 * holds only the language chosen at query time, and SmallGenru is kept in all fourteen
	 * languages. Like every holder here it is a non-static inner class, so creating one needs a
	 * MainDataDBHelper instance, as in helper.new MarkerInfo().
	 */
	public class MarkerInfo {
    	public int Id;
    	public String Category;
    	public String Genru;
    	public String SmallGenruEn;

        public String X;
        public String Y;
        public String PointName;
        public int MarkerTypeId;
		public String SmallGenruCn;
		public String SmallGenruTw;
		public String SmallGenruFr;
		public String SmallGenruOther1;
		public String SmallGenruOther2;
		public String SmallGenruOther3;
		public String SmallGenruOther4;
		public String SmallGenruOther5;
		public String SmallGenruOther6;
		public String SmallGenruOther7;
		public String SmallGenruOther8;
		public String SmallGenruOther9;
		public String SmallGenruOther10;
    }

    /**
     * One route vertex from getRouteInfo; Id carries the owning point's FId, and X and Y are the
     * PolyX and PolyY text as stored.
     */
    public class RouteInfo {
    	public int Id;
        public String X;
        public String Y;
    }

	/**
	 * One point's detail from getMarkerInfo, limited to the En, Cn, Tw and Fr texts; images is the
	 * Images column string exactly as stored.
	 */
	public class MarkerAttrInfo {
    	public int Id;
    	public String Category;
    	public String Genru;
        public String PointNameEn;
        public String PointNameCn;
        public String PointNameTw;
        public String PointNameFr;
        public String images;
        public String PointDetailEn;
        public String PointDetailCn;
        public String PointDetailTw;
        public String PointDetailFr;
        public String PointNoteEn;
        public String PointNoteCn;
        public String PointNoteTw;
        public String PointNoteFr;
        public String PosX;
        public String PosY;
    }

    /**
     * One genru_master row from getGenruListInfo: mStrGenru is the GenruCode, followed by its name
     * in the fourteen language slots.
     */
    public class GenruInfo {
    	public String mStrGenru;
    	public String mStrGenruNameEn;
    	public String mStrGenruNameCn;
    	public String mStrGenruNameTw;
    	public String mStrGenruNameFr;
        public String mStrGenruNameOther1;
        public String mStrGenruNameOther2;
        public String mStrGenruNameOther3;
        public String mStrGenruNameOther4;
        public String mStrGenruNameOther5;
        public String mStrGenruNameOther6;
        public String mStrGenruNameOther7;
        public String mStrGenruNameOther8;
        public String mStrGenruNameOther9;
        public String mStrGenruNameOther10;
    }

    /**
     * Shared result type of the point list, id, coordinate and favorite queries; each query fills
     * only the fields it selects and leaves the rest null, so genre texts come only from
     * getListInfo, getXYInfo and getFavoriteInfoAll, and coordinates are absent from
     * getFavoriteInfo results.
     */
    public class MainDataInfo {
        /**
         * Stays -1 until a query assigns the row's Id; getMainDataFromIdInfo treats the same -1 as
         * no id and returns null for it.
         */
        public int mIntId = -1;
        public String mStrCategory;
        public String mStrGenru;
        public String mStrSmallGenruEn;
        public String mStrPosX;
        public String mStrPosY;
        public String mStrPointNameEn;
        public String mStrPointNameCn;
        public String mStrPointNameTw;
        public String mStrPointNameFr;
        public String mStrPointNameOther1;
        public String mStrPointNameOther2;
        public String mStrPointNameOther3;
        public String mStrPointNameOther4;
        public String mStrPointNameOther5;
        public String mStrPointNameOther6;
        public String mStrPointNameOther7;
        public String mStrPointNameOther8;
        public String mStrPointNameOther9;
        public String mStrPointNameOther10;
        public String mStrImages;
        public String mStrPointDetailEn;
        public String mStrPointDetailCn;
        public String mStrPointDetailTw;
        public String mStrPointDetailFr;
        public String mStrPointDetailOther1;
        public String mStrPointDetailOther2;
        public String mStrPointDetailOther3;
        public String mStrPointDetailOther4;
        public String mStrPointDetailOther5;
        public String mStrPointDetailOther6;
        public String mStrPointDetailOther7;
        public String mStrPointDetailOther8;
        public String mStrPointDetailOther9;
        public String mStrPointDetailOther10;
        public String mStrPointNoteEn;
        public String mStrPointNoteCn;
        public String mStrPointNoteTw;
        public String mStrPointNoteFr;
        public String mStrPointNoteOther1;
        public String mStrPointNoteOther2;
        public String mStrPointNoteOther3;
        public String mStrPointNoteOther4;
        public String mStrPointNoteOther5;
        public String mStrPointNoteOther6;
        public String mStrPointNoteOther7;
        public String mStrPointNoteOther8;
        public String mStrPointNoteOther9;
        public String mStrPointNoteOther10;
        public String mStrGenruTextEn;
        public String mStrGenruTextCn;
        public String mStrGenruTextTw;
        public String mStrGenruTextFr;
        public String mStrGenruTextOther1;
        public String mStrGenruTextOther2;
        public String mStrGenruTextOther3;
        public String mStrGenruTextOther4;
        public String mStrGenruTextOther5;
        public String mStrGenruTextOther6;
        public String mStrGenruTextOther7;
        public String mStrGenruTextOther8;
        public String mStrGenruTextOther9;
        public String mStrGenruTextOther10;
    	public String mStrSmallGenruCn;
    	public String mStrSmallGenruTw;
    	public String mStrSmallGenruFr;
    	public String mStrSmallGenruOther1;
    	public String mStrSmallGenruOther2;
    	public String mStrSmallGenruOther3;
    	public String mStrSmallGenruOther4;
    	public String mStrSmallGenruOther5;
    	public String mStrSmallGenruOther6;
    	public String mStrSmallGenruOther7;
    	public String mStrSmallGenruOther8;
    	public String mStrSmallGenruOther9;
    	public String mStrSmallGenruOther10;

        /**
         * Starts as an empty list on every instance; none of this class's queries add to it, so it
         * stays empty unless other code attaches captions, such as those getImageCaptionInfo
         * returns keyed by mFId.
         */
        public ArrayList<ImageCaptionInfo> mImageCaptionInfo = new ArrayList<ImageCaptionInfo>();

    }

    public class FavoriteInfo{
        public int mIntId;
        public String mStrCategory;
        public String mStrGenru;
        public String mStrPointNameEn;
        public String mStrPointNameCn;
        public String mStrPointNameTw;
        public String mStrPointNameFr;
    }

    /**
     * Row of getCategoryInfo: the name and note are already in the language requested there, next
     * to the code and TransitLevel.
     */
    public class CategoryInfo{
    	public String mCategoryName;
    	public String mCategoryCode;
    	public String mStrCategoryNote;
    	public int    mTransitLevel;
    }

    public class LanguageInfo {
        public int mLanguageCode;
        public String mLanguageNotation;
        public String mLanguageMessage;
    }

    public class MessageInfo {
        public String Message;
        public String MessageCode;
    }

    /**
     * One caption_data_table row from getImageCaptionInfo; mFId ties it to a point Id, and
     * mCaptionId orders the captions of that point as text.
     */
    public class ImageCaptionInfo {
		public int mFId;
		public String mCaptionId;
		public String mCaptionEn;
		public String mCaptionCn;
		public String mCaptionTw;
		public String mCaptionFr;
		public String mCaptionOther1;
		public String mCaptionOther2;
		public String mCaptionOther3;
		public String mCaptionOther4;
		public String mCaptionOther5;
		public String mCaptionOther6;
		public String mCaptionOther7;
		public String mCaptionOther8;
	 	public String mCaptionOther9;
	 	public String mCaptionOther10;

		public String mLastUpdate;
		public String mCreatedDate;
    }

    public class TitleInfo{
    	public String mTitleNameEn;
    	public String mTitleNameCn;
    	public String mTitleNameTw;
    	public String mTitleNameFr;
        public int titleCode;
     }

}
