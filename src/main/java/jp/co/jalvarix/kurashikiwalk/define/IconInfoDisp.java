/*
 * Mutable record describing one map icon: its position, image, pixel size, centre offset, name,
 * parent tag and id, plus a DPoint.
 */
package jp.co.jalvarix.kurashikiwalk.define;

import jp.co.jalvarix.gia.DPoint;

/**
 * アイコン情報クラス
 *
 */
public class IconInfoDisp{
	public double latitude;
	public double longitude;
	public String iconId;
	public String imageName;
	public int width;
	public int height;
	public int iconCenterOffsetX;
	public int iconCenterOffsetY;
	public String name;
	public String parentTag;
	public int id;
	public DPoint dPt;
}
