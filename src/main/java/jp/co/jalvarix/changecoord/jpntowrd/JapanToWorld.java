/*
 * Converts latitude/longitude between the Japanese and world geodetic systems by adding or
 * subtracting a correction delta, bilinearly interpolated from a per-mesh parameter list. That
 * list is either loaded at once by SetParamFile or shared from another instance through
 * SetOtherParameterList. When the list is absent or a needed mesh lacks parameters, the
 * m_lIfNoMesh bit flags choose between throwing, estimating a quasi delta, or a fixed
 * three-parameter datum shift. Each conversion records its path in m_lKindOfResult for
 * KindOfResult, and the world-to-Japan lookup also writes lackLank, so both reflect only the
 * latest call on the instance.
 */
package jp.co.jalvarix.changecoord.jpntowrd;

import jp.co.jalvarix.changecoord.BLParameter;
import jp.co.jalvarix.changecoord.CoordConstants;
import jp.co.jalvarix.changecoord.exception.ChangeCoordException;
import jp.co.jalvarix.changecoord.exception.ChangeCoordOutOfJapanException;

public class JapanToWorld {
	/**
	 * Bit flags for SetPropIfNoMesh: USE_3PARAM (1) and USE_QUASIPARAM (2) can be OR-ed together,
	 * while RETURN_ERROR (0) sets neither, so a missing mesh throws JtoWNoParameterException.
	 */
	public static final int J2W_PROP_RETURN_ERROR = 0;

	public static final int J2W_PROP_USE_3PARAM = 1;

	public static final int J2W_PROP_USE_QUASIPARAM = 2;

	/**
	 * Values reported by KindOfResult, ParamExist and ParamExistWorld; because an int field starts
	 * at 0, KindOfResult reports ERROR before any conversion.
	 */
	public static final int J2W_RESULT_KIND_ERROR = 0;

	public static final int J2W_RESULT_KIND_PARAMFILE = 1;

	public static final int J2W_RESULT_KIND_3PARAM = 2;

	public static final int J2W_RESULT_KIND_QUASIPARAM = 3;

	// ↓：世界→日本の初段で使う補正量の目安
	private static final double AVERAGE_OF_DELTA = 12.0;

	// ↓：欠損パラメータが無い
	private static final int NO_LACK_PARAM = 0;

	// ↓：2段階:
	// ↓：欠損パラメータが存在、かつ初回の補正：
	private static final int LACK_PARAM_FIRST_STEP = 1;

	// ↓：欠損パラメータが存在、かつ二回目の補正：
	private static final int LACK_PARAM_SECOND_STEP = 2;

	/**
	 * BilinearInterpolationWorld sets this, and WorldBLToJapanBL reads it right after. Each
	 * instance has its own.
	 */
	private int lackLank;

	/**
	 * Written on every successful return and just before each JtoWNoParameterException, but not
	 * when the out-of-Japan check throws.
	 */
	private int m_lKindOfResult;

	private int m_lIfNoMesh;

	private IJtoWParamList m_cParamList; // 各メッシュと3段補間用変換パラメータリスト
	private String m_pszParamFileName; // 変換パラメータファイル

	public JapanToWorld() {
		m_cParamList = null;
		m_pszParamFileName = null;
		// 3 is USE_3PARAM | USE_QUASIPARAM, so both fallbacks are enabled until SetPropIfNoMesh
		// changes it.
		m_lIfNoMesh = 3;
	}

	/**
	 * Replaces the whole flag set; pass an OR of the J2W_PROP_ values.
	 */
	public void SetPropIfNoMesh(final int ENUM_J2W_PROP_IF_NO_MESH) {
		m_lIfNoMesh = ENUM_J2W_PROP_IF_NO_MESH;
	}

	// ====================================================================
	/**
	 * 変換パラメータファイルを設定する。
	 * <P>
	 * 変換パラメーターファイルは単に現在の変換パラメーターファイル名を Set するだけでなく、その時点で読み込まれる.
	 * 
	 * @param fileName
	 *            変換パラメータファイル名
	 * @throws ChangeCoordException
	 *             ファイルの読み込みに失敗
	 */
	public void SetParamFile(final String fileName) throws ChangeCoordException {
		// The old list is dropped first, so a null or empty name leaves no list, and every lookup
		// then falls back per the flags; if loading throws, the list stays null while the new name
		// is already stored.
		m_cParamList = null;
		m_pszParamFileName = fileName;
		if ((m_pszParamFileName != null) && m_pszParamFileName.length() != 0) {
			m_cParamList = new JtoWParamList(m_pszParamFileName);
		}
	}

	/**
	 * 他のクラス上に設定してあるメッシュ処理指定を Set する.
	 * 
	 * @param paramList
	 *            他の JapanToWorld クラス上にあるメッシュ.
	 * 
	 */
	public void SetOtherParameterList(final IJtoWParamList paramList) {
		// Shares the given list instead of loading a file; m_pszParamFileName is left as it was
		// and is still what JtoWNoParameterException reports.
		m_cParamList = paramList;
	}

	/**
	 * Classifies parameter availability at a Japanese-datum point: PARAMFILE if interpolation
	 * succeeds, else 3PARAM when all parameters are lacking and QUASIPARAM when only some are; the
	 * flags, the Japan range check and m_lKindOfResult play no part.
	 */
	public int ParamExist(final double latitude, final double longitude) {
		final JtoWLackParamInfo cLackParam = new JtoWLackParamInfo();
		final BLParameter bp = BilinearInterpolation(latitude, longitude, cLackParam);
		return bp == null ? cLackParam.IsAllParamLack() ? J2W_RESULT_KIND_3PARAM : J2W_RESULT_KIND_QUASIPARAM
				: J2W_RESULT_KIND_PARAMFILE;
	}

	/**
	 * Same classification for a world-datum point via the two-step lookup of
	 * BilinearInterpolationWorld, which also overwrites lackLank.
	 */
	public int ParamExistWorld(final double latitude, final double longitude) {
		final JtoWLackParamInfo cLackParam = new JtoWLackParamInfo();
		final BLParameter bp = BilinearInterpolationWorld(latitude, longitude, cLackParam);
		return bp == null ? cLackParam.IsAllParamLack() ? J2W_RESULT_KIND_3PARAM : J2W_RESULT_KIND_QUASIPARAM
				: J2W_RESULT_KIND_PARAMFILE;
	}

	public BLParameter JapanBLToWorldBL(final double dJapanBreit, final double dJapanLange)
			throws ChangeCoordException {
		final BLParameter bl = new BLParameter(dJapanBreit, dJapanLange);

		//
		// 内外判定を行う.
		//
		if (!CoordConstants.isInJapan(bl)) {
			// The exception takes longitude as X and latitude as Y.
			throw new ChangeCoordOutOfJapanException(new Throwable(), dJapanLange, dJapanBreit, 0);
		}

		//
		// 3, 推定Paramによる水平方向補正量計算.
		//
		final JtoWLackParamInfo cLackInfo = new JtoWLackParamInfo();
		// Null means no list, or one of the four meshes around the point has no parameters;
		// cLackInfo then holds what was found.
		BLParameter delta = BilinearInterpolation(dJapanBreit, dJapanLange, cLackInfo);

		if (delta == null) {
			// If all four are missing or quasi estimation is disabled, only the three-parameter
			// shift remains, and that too needs the USE_3PARAM bit.
			if (cLackInfo.IsAllParamLack() || !IsQuasiFlagExist()) // 超欠損、無の為エラー
			{
				if (!Is3ParamFlagExist()) {
					m_lKindOfResult = J2W_RESULT_KIND_ERROR;
					throw new JtoWNoParameterException(new Throwable(), m_pszParamFileName, cLackInfo, dJapanBreit,
							dJapanLange);
				}
				//
				// 4, 3パラでの変換.
				//
				m_lKindOfResult = J2W_RESULT_KIND_3PARAM;
				return JtoW3Parameter._CmnTokyo97toITRF94(dJapanBreit, dJapanLange);
			}
			else {
				// Estimates the delta from the mesh numbers, found parameters and in-mesh offsets
				// that BilinearInterpolation stored in cLackInfo.
				delta = QuasiParamProcedures._LclGetQuasiDelta(cLackInfo);
			}
		}

		//
		// 5, 緯度経度確定.
		//
		final double pdWorldBreit = dJapanBreit + delta.getLatitude();
		// World = Japan + delta; for example Japan (100000, 500000) with delta (11.6, -11.9) gives
		// (100011.6, 499988.1).
		final double pdWorldLange = dJapanLange + delta.getLongitude();

		//
		// 6, Kind of result.
		//
		m_lKindOfResult = cLackInfo.IsLackParamExist() ? J2W_RESULT_KIND_QUASIPARAM : J2W_RESULT_KIND_PARAMFILE;
		// Any lacking parameter at this point means the delta was quasi-estimated, because a
		// complete lookup returns a non-null delta.
		return new BLParameter(pdWorldBreit, pdWorldLange);
	}

	public BLParameter WorldBLToJapanBL(final double dWorldBreit, final double dWorldLange)
			throws ChangeCoordException {
		//
		// 内外判定を行う.
		//
		if (!CoordConstants.isInJapan(new BLParameter(dWorldBreit, dWorldLange))) {
			throw new ChangeCoordOutOfJapanException(new Throwable(), dWorldLange, dWorldBreit, 0);
		}

		//
		// 3, 推定Paramによる水平方向補正量計算.
		//
		boolean bIsQuasi = false;
		final JtoWLackParamInfo cLackInfo = new JtoWLackParamInfo();
		// The delta belongs to the unknown Japanese point, so BilinearInterpolationWorld estimates
		// it in two lookups and records in lackLank which lookup failed.
		BLParameter tmpD = BilinearInterpolationWorld(dWorldBreit, dWorldLange, cLackInfo);

		if (tmpD == null) {
			if (cLackInfo.IsAllParamLack() || !IsQuasiFlagExist()) // 超欠損、無の為エラー
			{
				if (!Is3ParamFlagExist()) {
					m_lKindOfResult = J2W_RESULT_KIND_ERROR;
					throw new JtoWNoParameterException(new Throwable(), m_pszParamFileName, cLackInfo, dWorldBreit,
							dWorldLange);
				}
				//
				// 4, 3パラでの変換.
				//
				m_lKindOfResult = J2W_RESULT_KIND_3PARAM;
				return JtoW3Parameter._CmnITRF94toTokyo97(dWorldBreit, dWorldLange);
			}
			else {
				tmpD = QuasiParamProcedures._LclGetQuasiDelta(cLackInfo);
				// After a first-guess failure the quasi delta only locates a rough Japanese point,
				// so the lookup is retried there, mirroring the second step of
				// BilinearInterpolationWorld; after a second-step failure the quasi delta is used
				// directly.
				if (lackLank == LACK_PARAM_FIRST_STEP) {
					cLackInfo.Reset(); // 逆変換に利用するので...
					final double dTmpBreit = dWorldBreit - tmpD.getLatitude();
					final double dTmpLange = dWorldLange - tmpD.getLongitude();
					tmpD = BilinearInterpolation(dTmpBreit, dTmpLange, cLackInfo);
					if (tmpD == null) {
						// IsQuasiFlagExist is not checked again because reaching this branch
						// already required it.
						if (cLackInfo.IsAllParamLack()) // 超欠損の為、エラー
						{
							if (!Is3ParamFlagExist()) {
								m_lKindOfResult = J2W_RESULT_KIND_ERROR;
								throw new JtoWNoParameterException(new Throwable(), m_pszParamFileName, cLackInfo,
										dWorldBreit, dWorldLange);
							}
							//
							// 4, 3パラでの変換.
							//
							m_lKindOfResult = J2W_RESULT_KIND_3PARAM;
							return JtoW3Parameter._CmnITRF94toTokyo97(dWorldBreit, dWorldLange);
						}
						// Some but not all parameters were found at the retried point, so the
						// estimate is redone from this lookup's lack info.
						tmpD = QuasiParamProcedures._LclGetQuasiDelta(cLackInfo);
					}
				}
				bIsQuasi = true;
			}
		}
		//
		// .5 緯度経度確定.
		//
		final double pdJapanBreit = dWorldBreit - tmpD.getLatitude();
		// Japan = World - delta, the inverse of step 5 in JapanBLToWorldBL.
		final double pdJapanLange = dWorldLange - tmpD.getLongitude();
		//
		// .6 Kind of result.
		//
		m_lKindOfResult = bIsQuasi ? J2W_RESULT_KIND_QUASIPARAM : J2W_RESULT_KIND_PARAMFILE;
		return new BLParameter(pdJapanBreit, pdJapanLange);
	}

	/**
	 * Reports the path taken by the most recent conversion call on this instance.
	 */
	public int KindOfResult() {
		return m_lKindOfResult;
	}

	/**
	 * Finds the mesh holding the point and its east, north and north-east neighbours, then fetches
	 * each one's parameters. If all four exist, it interpolates the latitude and longitude deltas
	 * across that cell from the point's offset within the mesh; otherwise it returns null with the
	 * lack info filled in.
	 */
	private BLParameter BilinearInterpolation(final double dJapanBreit, final double dJapanLange,
			final JtoWLackParamInfo pcLackParamInfo) {
		// Returns before writing anything into pcLackParamInfo.
		if (m_cParamList == null) {
			return null;
		}
		BLParameter rtn;

		final JtoWCoordInfo cMesh = new JtoWCoordInfo();
		final JtoWCoordInfo cEast = new JtoWCoordInfo();
		final JtoWCoordInfo cNorth = new JtoWCoordInfo();
		final JtoWCoordInfo cNE = new JtoWCoordInfo();
		//
		// 1, メッシュの取得
		//
		JtoWCalc._J2WCalcBLtoMeshNo(dJapanBreit, dJapanLange, cMesh);
		// The neighbour codes are derived from cMesh, so the point's own mesh must be computed
		// first.
		JtoWCalc._J2WGetNeighboringMeshNo(cMesh, cEast, cNorth, cNE);

		//
		// 2, 誤差調整パラメータの収集
		//
		pcLackParamInfo.m_cParam.m_pcMeshInfo = m_cParamList.getItemFromMeshNo(cMesh.GetMeshCode());
		pcLackParamInfo.m_cEast.m_pcMeshInfo = m_cParamList.getItemFromMeshNo(cEast.GetMeshCode());
		pcLackParamInfo.m_cNorth.m_pcMeshInfo = m_cParamList.getItemFromMeshNo(cNorth.GetMeshCode());
		pcLackParamInfo.m_cNE.m_pcMeshInfo = m_cParamList.getItemFromMeshNo(cNE.GetMeshCode());
		//
		// 3, 不足分を補うための行動 //欠損Param存在チェック
		//
		if (pcLackParamInfo.IsLackParamExist()) {
			pcLackParamInfo.m_cParam.m_lMeshNo = cMesh.GetMeshCode();
			pcLackParamInfo.m_cEast.m_lMeshNo = cEast.GetMeshCode();
			pcLackParamInfo.m_cNorth.m_lMeshNo = cNorth.GetMeshCode();
			pcLackParamInfo.m_cNE.m_lMeshNo = cNE.GetMeshCode();
			// The in-mesh offsets are stored with the mesh numbers for the quasi-delta
			// calculation.
			pcLackParamInfo.m_dModBreit = cMesh.m_dModBreit;
			pcLackParamInfo.m_dModLange = cMesh.m_dModLange;
			rtn = null;
		}
		else {
			//
			// 4, 緯度圏補正
			//
			final double pdDeltaBreit = JtoWCalc._J2WCalcInterpol(pcLackParamInfo.Param().getDeltaBreit(),
					pcLackParamInfo.EastParam().getDeltaBreit(), pcLackParamInfo.NorthParam().getDeltaBreit(),
					pcLackParamInfo.NEParam().getDeltaBreit(), cMesh.m_dModLange, cMesh.m_dModBreit);
			//
			// 5, 経線補正
			//
			final double pdDeltaLange = JtoWCalc._J2WCalcInterpol(pcLackParamInfo.Param().getDeltaLange(),
					pcLackParamInfo.EastParam().getDeltaLange(), pcLackParamInfo.NorthParam().getDeltaLange(),
					pcLackParamInfo.NEParam().getDeltaLange(), cMesh.m_dModLange, cMesh.m_dModBreit);
			//
			// 6, 戻り値
			//
			rtn = new BLParameter(pdDeltaBreit, pdDeltaLange);
		}
		return rtn;
	}

	/**
	 * The first guess shifts the world point by AVERAGE_OF_DELTA (latitude minus 12, longitude
	 * plus 12). The delta found there is subtracted from the world point, and the final delta is
	 * interpolated at that refined point. For example, world (1000, 2000) is first looked up at
	 * (988, 2012); a delta of (10, -12) there moves the second lookup to (990, 2012).
	 */
	private BLParameter BilinearInterpolationWorld(final double dWorldBreit, final double dWorldLange,
			final JtoWLackParamInfo pcLackParamInfo) {
		double dTmpBreit = dWorldBreit - AVERAGE_OF_DELTA;
		double dTmpLange = dWorldLange + AVERAGE_OF_DELTA;
		BLParameter tmpD = BilinearInterpolation(dTmpBreit, dTmpLange, pcLackParamInfo);
		BLParameter rtn;
		if (tmpD == null) // 初段失敗。
		{
			// Tells WorldBLToJapanBL whether the lack info in hand comes from the rough first
			// guess or from the refined point.
			lackLank = LACK_PARAM_FIRST_STEP;
			rtn = null;
		}
		else // 二段目以降
		{
			// The same lack info object is reused for the second lookup, so it is reset first.
			pcLackParamInfo.Reset(); // 逆変換に利用するので...
			dTmpBreit = dWorldBreit - tmpD.getLatitude();
			dTmpLange = dWorldLange - tmpD.getLongitude();
			rtn = BilinearInterpolation(dTmpBreit, dTmpLange, pcLackParamInfo);
			if (rtn == null) {
				lackLank = LACK_PARAM_SECOND_STEP;
			}
			else {
				lackLank = NO_LACK_PARAM;
			}
		}

		return rtn;
	}

	/**
	 * Bit tests on m_lIfNoMesh; with the default 3 both this and Is3ParamFlagExist are true.
	 */
	private boolean IsQuasiFlagExist() {
		return (m_lIfNoMesh & J2W_PROP_USE_QUASIPARAM) != 0;
	}

	private boolean Is3ParamFlagExist() {
		return (m_lIfNoMesh & J2W_PROP_USE_3PARAM) != 0;
	}
}
