package jp.co.jalvarix.kurashikiwalk.define;

/*
 * NCMの地図定数定義
 *   
 */
public class MapDefine{
	// 地図種別定数定義
	public final static int MAPKIND_TOWN = 0;
	public final static int MAPKIND_AREA_ROAD = 1;

	// 全体描画定数定義
	public static int ORIGIN_NO = 5;								// 直行区画番号(外部より設定)

	// 全体照会定数定義
	public static double DEFAULT_LATITUDE = 34.6017612234292; 		// デフォルト緯度（度）	
	public static double DEFAULT_LONGITUDE = 133.76595780635205;	// デフォルト経度（度）

	public static double DEFAULT_SCALE = 10000;
	
	public static double ADDRESSSEARCH_SCALE = 3000;

	public static final int[] MAPCHANGE_SCALE = new int[] {
			// MAPKIND_TOWN
			500
			// MAPKIND_AREA_ROAD
			, 10000
	};

	public static final int[] LAYER_SCALE = new int[] {
			// MAPKIND_TOWN
			500
			, 1000
			, 2000
			, 3000
			, 5000
			// MAPKIND_AREA_ROAD
			, 10000
	};

	public static final int[] LAYER_SHOW_SCALE_TOWN2 = new int[] {
		// 名称用レイヤ無表示境界(倍率)
		1600
		// 名称用レイヤ表示のみ境界(倍率)
		, 3000
		// 属性データ用レイヤ無表示境界(倍率)
		, 7000
	};

	public static final int[][] LAYER_SHOW_UD_TOWN2_LAYERNO_MAJOR = new int[][] {
		new int[] {
				// 名称用レイヤ無表示境界(レイヤ番号[0:表示無ﾕｰｻﾞｰﾃﾞｨｽﾌﾟﾚｲ, 1:表示無ｵﾌｾｯﾄ])
				22, 24
		}
		, new int[] {
				// 名称用レイヤ表示のみ境界(レイヤ番号[0:表示無ﾕｰｻﾞｰﾃﾞｨｽﾌﾟﾚｲ, 1:表示無ｵﾌｾｯﾄ])
				17, 18
		}
		, new int[] {
				// 属性データ用レイヤ無表示境界(レイヤ番号[0:表示無ﾕｰｻﾞｰﾃﾞｨｽﾌﾟﾚｲ, 1:表示無ｵﾌｾｯﾄ])
				15, 20
		}
	};

	public static final int[][] LAYER_SHOW_UD_TOWN2_LAYERNO = new int[][] {
			// 名称用レイヤ無表示境界(表示する地色種別[0:建物, 1,2:行政区域面, 3:道路面, 4:水部, 5:公園])
			new int[] {
					/* 未使用 */
			}
			// 名称用レイヤ表示のみ境界(法令地図以外)
			, new int[] {
				// 注記レイヤ
				4, 5, 6, 7
				// 道路線レイヤ
				, 38
				// 路面記号レイヤ
				, 39
				// 歩道橋レイヤ
				, 40
				// 駐輪場レイヤ
				, 100
				// 横断歩道レイヤ
				, 101
				// 信号機レイヤ
				, 102
				// 一時停止レイヤ
				, 103
			}
			// 属性データ用レイヤ無表示境界
			, new int[] {
				// 行政界レイヤ（表示する地色種別[1,2:行政区域面]）
				3
				// 水部レイヤ（表示する地色種別[4:水部]）
				, 26
				// 橋脚レイヤ（表示する地色種別[4:水部]）
				, 27
				// 交通規制線レイヤ（表示する地色種別[3:道路面]）
				, 37
				// 建物面レイヤ（表示する地色種別[0:建物]）
				, 59
				// 民家レイヤ（表示する地色種別[0:建物]）
				, 60
				// その他レイヤ（表示する地色種別[0:建物]）
				, 61
				// 半公共レイヤ（表示する地色種別[0:建物]）
				, 62
				// ビルレイヤ（表示する地色種別[0:建物]）
				, 63
				// 庁舎レイヤ（表示する地色種別[0:建物]）
				, 64
				// 学校レイヤ（表示する地色種別[0:建物]）
				, 65
				// 僧寺レイヤ（表示する地色種別[0:建物]）
				, 66
				// テリトリーレイヤ（表示する地色種別[0:建物]）
				, 67
			}
	};

	public static final int[] LAYER_SHOW_SCALE_AREA2 = new int[] {
		// 域内書名用レイヤ無表示境界(倍率)
		15000
		// 域内付属書名用レイヤ無表示境界(倍率)
		, 22500
		// 付属地名用レイヤ無表示境界(倍率)
		, 30000
		// 道路用レイヤ無表示境界(倍率)
		, 37500
	};

	public static final int[][] LAYER_SHOW_UD_AREA2_SHOWNO_LINE = new int[][] {
			// 域内書名用レイヤ無表示境界(表示種別[0:道路,1:地形])
			new int[] {
					// 道路橋レイヤ
					8
			}
			// 域内付属書名用レイヤ無表示境界(表示種別[0:道路,1:地形])
			, new int[] {
					// 道路橋レイヤ
					6
			}
			// 付属地名用レイヤ無表示境界(表示種別[0:道路,1:地形])
			, new int[] {
					// 道路橋レイヤ
					4
			}
			// 道路用レイヤ無表示境界(表示種別[0:道路,1:地形])
			, new int[] {
					// 道路橋レイヤ
					2
			}
	};

	public static final int[][] LAYER_SHOW_UD_AREA2_SHOWNO_STRING = new int[][] {
			// 域内書名用レイヤ無表示境界(表示種別[0:道路,1:地形])
			new int[] {
				// その他の注記用(6)
				6
				// 道路番号用レイヤ(8)
				, 8
			}
			// 域内付属書名用レイヤ無表示境界(表示種別[0:道路,1:地形])
			, new int[] {
				// その他の注記用(6)
				6
			}
			// 付属地名用レイヤ無表示境界(表示種別[0:道路,1:地形])
			, new int[] {
				// その他の注記用(4)
				4
			}
			// 道路用レイヤ無表示境界(表示種別[0:道路,1:地形])
			, new int[] {
					// 地形図用注記(0)
					0
					// その他の注記用(2)
					, 2
			}
			// 道路用レイヤ無表示境界(表示種別[0:道路,1:地形])
			, new int[] {
					// 地形図用注記(0)
					0
			}
	};

	// レイヤ番号ごとの種別フラグ(1:対象レイヤ)
	public static final int[] LAYER_KIND_UD_AREA2_LAYERNO = new int[253];

	static {
		// 注記
		for (int layerNo = 125; layerNo <= 180; layerNo++) {
			LAYER_KIND_UD_AREA2_LAYERNO[layerNo] = 1;
		}
		// 地形記号
		for (int layerNo = 235; layerNo <= 239; layerNo++) {
			LAYER_KIND_UD_AREA2_LAYERNO[layerNo] = 1;
		}
		// 結合点
		for (int layerNo = 244; layerNo <= 252; layerNo++) {
			LAYER_KIND_UD_AREA2_LAYERNO[layerNo] = 1;
		}
	}

	/* マーカーの表示テーブル */
	// (0)形ディスプレイ番号：0(○),(1)形ディスプレイ番号：4(▲),
	// (2)，(3)，(4)，(5)，(6)，(7)，(8)，(9)，(10)，(11)，(12)，(13)，(14)，(15)，(16),
	public static final String[] MARKER_TYPE = new String[] {
			"●",
			"▲",
			"■", "■", "■","■", "■", "■","■", "■",
			"■", "■", "■","■", "■", "■","■"
		};

	/*** マーカーシンボルNo
	// 5000:中円(1)形ディスプレイ番号：1(○),
	// 5001:赤三角(2)形ディスプレイ番号：4(▲),
	 */
	public final static int MARKER_ID[] = new int[] {
		5000, 5001, 5002, 5003, 5004, 5005, 5006,
		5007, 5008, 5009, 5010, 5011, 5012,
	};

	/*** マーカーシンボルの色番号テーブル
	0:無色
	1:黒(1)色表示
	2:赤(2)色表示
	3:黄赤(3)色表示
	4:黄(4)色表示
	5:緑(5)色表示
	6:青(6)色表示
	7:紫(7)色表示*/
	public final static int MARKER_COLOR_ID[] = new int[] {
		201, 203, 202, 1, 199, 204, 205
	};

	public static int MARKER_DEVICE_SIZE = 50;
	public static int SELECT_COLOR_ID = 200;	// 4:黄色(4)色表示
	public static int LOCATION_MARKER_ID = 6001;	// マーカー番号：6001(×)
	public static int DEMO_MARKER_ID = 6002;		// マーカー番号：6002(×)
	public static int LOCATION_MARKER_DEVICE_SIZE = 30;	// 位置指しマーカー[MM]表示

	// 拡張データのデバイスサイズ
	public static int STRING_EXT_DEVICE_SIZE = 25;
	// 注記間隔
	public static double STRING_MARKER_STR_DEVICE_SIZE = 5.;	// Byカーソルキー/スクロールキー移動
	public static double STRING_BETWEEN_DEVICE_SIZE = 0.01;
}
