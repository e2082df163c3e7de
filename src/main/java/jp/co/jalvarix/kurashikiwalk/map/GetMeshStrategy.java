/*
 * Base for mesh lookups bound to one map kind number; subclasses supply the geometry checks and
 * queries, and isInclude wraps the range check so the user sees a short toast when a rectangle
 * falls outside the mesh.
 */
package jp.co.jalvarix.kurashikiwalk.map;

import android.content.Context;
import android.widget.Toast;

import jp.co.jalvarix.gia.DPoint;
import jp.co.jalvarix.gia.DRect;
import jp.co.jalvarix.gia.GiaException;
import jp.co.jalvarix.kurashikiwalk.activity.KurashikiApplication;
import jp.co.jalvarix.kurashikiwalk.data.UDData;

public abstract class GetMeshStrategy
{

	private int mUDType;

	protected GetMeshStrategy(int udtype)
	{
		mUDType = udtype;
	}

	public final int getMapKind()
	{
		return mUDType;
	}

	/**
	 * メッシュの範囲内かどうかを確認します.
	 * @param ct コンテキスト
	 * @param rect 確認する矩形
	 * @return boolean メッシュの範囲内かどうか
	 */
	public final boolean isInclude(Context ct, DRect rect)
	{
		boolean flg;
		flg = isIncludeConcrete(rect);
		if (!flg)
		{
			// The toast text comes from the application's message table under msg_maprange_over,
			// and the check's result is returned either way.
			Toast.makeText(ct, KurashikiApplication.messages.get("msg_maprange_over").toString(), Toast.LENGTH_SHORT).show();
		}
		return flg;
	}


	public abstract UDData getMeshByPoint(DPoint point)
		throws GiaException;

	protected abstract boolean isIncludeConcrete(DRect rect);

	public abstract boolean isPointInMap(DPoint point);


	public abstract UDData[] getUserDataInnerGeometry(DRect rect)
		throws GiaException;
}
