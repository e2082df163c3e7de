/*
 * Fills in Japan-to-World correction values for corners of a 4x regional mesh cell that have none,
 * then passes the four corners to JtoWCalc._J2WCalcInterpol for the requested point. The entry
 * point is _LclGetQuasiDelta, which dispatches on how many of the four corner parameters (own,
 * east, north, north-east) are missing. For each known corner it takes a distortion: the stored
 * ΔB/ΔL minus the Tokyo97-to-ITRF94 three-parameter shift at the cell's south-west corner. A
 * missing corner gets its own three-parameter shift plus a distortion borrowed from one neighbour,
 * or the mean of three. All methods are static and share no state.
 */
package jp.co.jalvarix.changecoord.jpntowrd;

import jp.co.jalvarix.changecoord.BLParameter;

/**
 * クラス定義モジュール
 * 
 */
class QuasiParamProcedures {

	/**
	 * Japan系とWorld系の差分であるΔB,ΔLを算出します。
	 *
	 * @param pcCoordInfo 緯度・経度及び4倍地域区画コード
	 * @param pcParamInfo 緯度・経度及び補正パラメータ
	 * @return ΔBとΔLの差を格納したBLParameterオブジェクト
	 */
	private static BLParameter _LclGetDistortion( final JtoWCoordInfo pcCoordInfo,
			final JtoWParam pcParamInfo ) {
		// 座標情報と補正パラメータの4倍地域区画コードが異なる場合はダメ
		assert (pcCoordInfo.GetMeshCode() == pcParamInfo.getMeshCode());

		// 3母数によるTokyo97座標系からITRF94座標系への変換量を取得
		final BLParameter delta3p = _LclGetDeltaOf3ParamAndJapan( pcCoordInfo );

		// The distortion is what the stored correction adds beyond the three-parameter shift. For
		// example, a stored ΔB of 10.0 and a three-parameter ΔB of 9.4 at the same corner give
		// 0.6. Only this residual is carried to other corners, because the shift itself differs
		// from place to place.
		final double pdBreitDist = pcParamInfo.getDeltaBreit() - delta3p.getLatitude();
		final double pdLangeDist = pcParamInfo.getDeltaLange() - delta3p.getLongitude();

		// The latitude slot holds the ΔB residual and the longitude slot holds the ΔL residual,
		// which is the order _LclGetQuasiParam reads them in.
		return new BLParameter( pdBreitDist, pdLangeDist );
	};

	/**
	 * 改定緯度・経度の差から、Japan系とWorld系の差分であるΔB,Δ Lを算出します。
	 *
	 * @param pcCoordInfo 緯度・経度及び4倍地域区画コード
	 * @param dBreitDist 緯度の差分
	 * @param dLangeDist 経度の差分
	 * @return ΔBとΔLの差を格納したBLParameterオブジェクト
	 */
	private static BLParameter _LclGetQuasiParam( final JtoWCoordInfo pcCoordInfo,
			final double dBreitDist, final double dLangeDist ) {
		// 基準としたTokyo座標をITRF94座標系に変換し、ΔB,ΔLを算出
		final BLParameter delta3p = _LclGetDeltaOf3ParamAndJapan( pcCoordInfo );

		// 該当緯度経度の求める改定緯度経度を算出
		final double pdBreitQP = delta3p.getLatitude() + dBreitDist;
		// This reverses _LclGetDistortion: the target corner's own three-parameter shift plus the
		// borrowed residual. Continuing the example, a shift of 9.5 at the target and a residual
		// of 0.6 give a ΔB of 10.1.
		final double pdLangeQP = delta3p.getLongitude() + dLangeDist;

		return new BLParameter( pdBreitQP, pdLangeQP );
	};

	/**
	 * Japan系とWorld系の差分であるΔB,ΔLを算出します。
	 *
	 * @param pcCoordInfo 緯度・経度及び4倍地域区画コード
	 * @return ΔBとΔLの差を格納したBLParameterオブジェクト
	 */
	private static BLParameter _LclGetDeltaOf3ParamAndJapan(
			final JtoWCoordInfo pcCoordInfo ) {
		// Japan系作成された補正値を3母数に使用するため、変換前緯度経度を算出
		final double dJapanB = pcCoordInfo.GetSouthBreit();
		// The shift is evaluated at the cell's south latitude and west longitude, so each mesh
		// cell is represented by that single corner point.
		final double dJapanL = pcCoordInfo.GetWestLange();

		// 3母数による緯度・経度、及びWorld系の補正値からΔB,ΔLを算出
		final BLParameter world3p = JtoW3Parameter._CmnTokyo97toITRF94(dJapanB,
				dJapanL);
		// Subtracting the input coordinates turns the converted position into a shift, in the same
		// form as the stored ΔB/ΔL, so the two can be differenced and added.
		final double pdDeltaB = world3p.getLatitude() - dJapanB;
		final double pdDeltaL = world3p.getLongitude() - dJapanL;

		return new BLParameter( pdDeltaB, pdDeltaL );
	};

	/**
	 * 補正値が存在する緯度経度より、近傍3つの改定補正用パラメータを求めます。
	 *
	 * @param pcExistCoordInfo 参考とする補正値が存在する緯度経度
	 * @param pcExistParam 参考とする補正値
	 * @param pcNotExistCoordInfo1 改定補正用パラメータ作成場所その1
	 * @param pcNotExistCoordInfo2 改定補正用パラメータ作成場所その2
	 * @param pcNotExistCoordInfo3 改定補正用パラメータ作成場所その3
	 * @return ΔBとΔLの差を格納したBLParameterオブジェクトの配列
	 */
	private static BLParameter[] _LclGetQuasiParam1_3(
			final JtoWCoordInfo pcExistCoordInfo, final JtoWParam pcExistParam,
			final JtoWCoordInfo pcNotExistCoordInfo1, final JtoWCoordInfo pcNotExistCoordInfo2,
			final JtoWCoordInfo pcNotExistCoordInfo3 ) {
		// One residual, from the single known corner, is shared by all three missing corners; only
		// their own three-parameter shifts make the results differ. The output order follows the
		// order of the three target arguments.
		final BLParameter[] pResultParam = new BLParameter[3];
		// 既存補正値の歪み量に補正値を取得
		final BLParameter dist = _LclGetDistortion( pcExistCoordInfo, pcExistParam );

		// 該当緯度・経度の改定補正用パラメータ作成
		pResultParam[0] = _LclGetQuasiParam( pcNotExistCoordInfo1, dist.getLatitude(),
				dist.getLongitude() );
		pResultParam[1] = _LclGetQuasiParam( pcNotExistCoordInfo2, dist.getLatitude(),
				dist.getLongitude() );
		pResultParam[2] = _LclGetQuasiParam( pcNotExistCoordInfo3, dist.getLatitude(),
				dist.getLongitude() );

		return pResultParam;
	};

	/**
	 * 補正値が存在する緯度経度より、近傍2つの改定補正用パラメータを求めます。
	 *
	 * @param pcExistCoordInfo1 参考とする補正値が存在する緯度経度その1
	 * @param pcExistParam1 参考とする補正値その1
	 * @param pcNotExistCoordInfo1 改定補正用パラメータ作成場所その1
	 * @param pcExistCoordInfo2 参考とする補正値が存在する緯度経度その2
	 * @param pcExistParam2 参考とする補正値その2
	 * @param pcNotExistCoordInfo2 改定補正用パラメータ作成場所その2
	 * @return ΔBとΔLの差を格納したBLParameterオブジェクトの配列
	 */
	private static BLParameter[] _LclGetQuasiParam2_2(
			final JtoWCoordInfo pcExistCoordInfo1, final JtoWParam pcExistParam1,
			final JtoWCoordInfo pcNotExistCoordInfo1, final JtoWCoordInfo pcExistCoordInfo2,
			final JtoWParam pcExistParam2, final JtoWCoordInfo pcNotExistCoordInfo2 ) {
		// The pairs are independent: the first known corner's residual feeds only the first
		// target, and the second's feeds only the second. Every caller passes pairs that lie on
		// the same row or column, so each target borrows from an adjacent corner.
		final BLParameter[] pResultParam = new BLParameter[2];
		// 既存補正値の歪み量に補正値を取得
		BLParameter dist = _LclGetDistortion( pcExistCoordInfo1, pcExistParam1 );

		// 最初の一つの改定補正用パラメータ作成
		pResultParam[0] = _LclGetQuasiParam( pcNotExistCoordInfo1, dist.getLatitude(),
				dist.getLongitude() );

		// 既存補正値の歪み量に補正値を取得
		dist = _LclGetDistortion( pcExistCoordInfo2, pcExistParam2 );

		// 次の一つの改定補正用パラメータ作成
		pResultParam[1] = _LclGetQuasiParam( pcNotExistCoordInfo2, dist.getLatitude(),
				dist.getLongitude() );

		return pResultParam;
	};

	/**
	 * 補正値が存在する3つの緯度経度より、近傍1つの改定補正用パラメータを求めます。
	 *
	 * @param pcExistCoordInfo1 参考とする補正値が存在する緯度経度その1
	 * @param pcExistParam1 参考とする補正値その1
	 * @param pcExistCoordInfo2 参考とする補正値が存在する緯度経度その2
	 * @param pcExistParam2 参考とする補正値その2
	 * @param pcExistCoordInfo3 参考とする補正値が存在する緯度経度その3
	 * @param pcExistParam3 参考とする補正値その3
	 * @param pcNotExistCoordInfo 改定補正用パラメータ作成場所
	 * @return ΔBとΔLの差を格納したBLParameter
	 */
	private static BLParameter _LclGetQuasiParam3_1(
			final JtoWCoordInfo pcExistCoordInfo1, final JtoWParam pcExistParam1,
			final JtoWCoordInfo pcExistCoordInfo2, final JtoWParam pcExistParam2,
			final JtoWCoordInfo pcExistCoordInfo3, final JtoWParam pcExistParam3,
			final JtoWCoordInfo pcNotExistCoordInfo ) {
		// 既存補正値の歪み量に補正値を取得
		final BLParameter dist1 = _LclGetDistortion( pcExistCoordInfo1, pcExistParam1 );
		// Each known corner's coordinate object must carry the mesh code its parameter belongs to,
		// which _LclGetDistortion asserts.
		final BLParameter dist2 = _LclGetDistortion( pcExistCoordInfo2, pcExistParam2 );
		final BLParameter dist3 = _LclGetDistortion( pcExistCoordInfo3, pcExistParam3 );

		// 歪量を近傍の平均値をとる
		final double dDistBA = (dist1.getLatitude() + dist2.getLatitude() +
				dist3.getLatitude()) / 3;
		// This is the mean of the three residuals per component. For example, ΔB residuals of 0.6,
		// 0.3 and 0.9 average to 0.6, which is then added to the missing corner's shift.
		final double dDistLA = (dist1.getLongitude() + dist2 .getLongitude() + 
				dist3.getLongitude()) / 3;

		// 改定補正用パラメータ作成
		return _LclGetQuasiParam( pcNotExistCoordInfo, dDistBA, dDistLA );
	};

	/**
	 * 補正値が1つしかとれない場合の改定補正用パラメータを取得します。
	 *
	 * @param pcLackParam 不足している補正情報
	 * @return 改定パラメータ情報
	 */
	private static BLParameter _LclGetQuasiDelta1( final JtoWLackParamInfo pcLackParam ) {
		// Only the mesh code is set on each coordinate object; the south and west bounds used by
		// the shift calculation are read back from it.
		final JtoWCoordInfo cMesh = new JtoWCoordInfo();
		final JtoWCoordInfo cEast = new JtoWCoordInfo();
		final JtoWCoordInfo cNorth = new JtoWCoordInfo();
		final JtoWCoordInfo cNE = new JtoWCoordInfo();

		// Each of the four deltas is assigned in exactly one branch below, either as a copy of a
		// known parameter or as a borrowed value.
		BLParameter delta;
		BLParameter eastDelta;
		BLParameter northDelta;
		BLParameter neDelta;

		// 不足している補正値と該当の緯度経度から、ない補正値の算出
		assert pcLackParam.CountOfParamLack() == 3;

		// 該当の4倍区画コード設定
		cMesh.SetMeshCode( pcLackParam.MeshNo() );

		// 東隣の4倍区画コード設定
		cEast.SetMeshCode( pcLackParam.EastMeshNo() );

		// 北隣の4倍区画コード設定
		cNorth.SetMeshCode( pcLackParam.NorthMeshNo() );

		// 北東隣の4倍区画コード設定
		cNE.SetMeshCode( pcLackParam.NEMeshNo() );

		// 該当地点の緯度経度のみ存在、他はない
		if( pcLackParam.Param() != null ) {
			// The known own-corner value is used unchanged; the other three come from its
			// residual, and the returned array follows the target argument order (east, north,
			// north-east here).
			delta = _LclCopyDeleta( pcLackParam.Param() );
			BLParameter[] returnedParams = _LclGetQuasiParam1_3( cMesh, pcLackParam.Param(), cEast, cNorth,
					cNE );
			eastDelta = returnedParams[0];
			northDelta = returnedParams[1];
			neDelta = returnedParams[2];
		} else if ( pcLackParam.EastParam() != null ) {
			// 東地点の緯度経度のみ存在、他はない
			eastDelta = _LclCopyDeleta( pcLackParam.EastParam() );
			// Same scheme with the east corner as the source; the array now maps to own, north and
			// north-east.
			BLParameter[] returnedParams = _LclGetQuasiParam1_3( cEast, pcLackParam.EastParam(),cMesh, cNorth, cNE );
			delta = returnedParams[0];
			northDelta = returnedParams[1];
			neDelta = returnedParams[2];
		} else if( pcLackParam.NorthParam() != null ) {
			// 北地点の緯度経度のみ存在、他はない
			northDelta = _LclCopyDeleta( pcLackParam.NorthParam() );
			BLParameter[] returnedParams = _LclGetQuasiParam1_3(cNorth, pcLackParam.NorthParam(), cMesh, cEast, cNE );
			delta = returnedParams[0];
			eastDelta = returnedParams[1];
			neDelta = returnedParams[2];
		} else if(pcLackParam.NEParam() != null){
			// 北東地点の緯度経度のみ存在、他はない
			neDelta = _LclCopyDeleta( pcLackParam.NEParam() );
			BLParameter[] returnedParams = _LclGetQuasiParam1_3( cNE, pcLackParam.NEParam(), cMesh, cEast, cNorth );
			delta = returnedParams[0];
			eastDelta = returnedParams[1];
			northDelta = returnedParams[2];
		} else {
			// 4こともない、ほかにはありえない。
			assert (false);
			// Reached only when no corner is known, which contradicts a lack count of three; with
			// assertions disabled the caller receives null.
			return null;
		}

		// 改定パラメータ作成
		final double pdDeltaB = JtoWCalc._J2WCalcInterpol(
				delta.getLatitude(), eastDelta.getLatitude(),
				northDelta.getLatitude(), neDelta.getLatitude(),
				pcLackParam.m_dModLange,
				pcLackParam.m_dModBreit);
		// Both calls pass the four corners in the order own, east, north, north-east, followed by
		// the point's m_dModLange and m_dModBreit. The ΔL call repeats the ΔB call with the
		// longitude components.
		final double pdDeltaL = JtoWCalc._J2WCalcInterpol(
				delta.getLongitude(), eastDelta.getLongitude(),
				northDelta.getLongitude(), neDelta.getLongitude(),
				pcLackParam.m_dModLange,
				pcLackParam.m_dModBreit);

		return new BLParameter( pdDeltaB, pdDeltaL );
	};

	/**
	 * 補正値が2つとれる場合の改定補正用パラメータを取得します。
	 *
	 * @param pcLackParam 不足している補正情報
	 * @return 改定パラメータ情報
	 */
private static BLParameter _LclGetQuasiDelta2( JtoWLackParamInfo pcLackParam ) {
		// Same four-corner setup as the three-missing case, except that exactly two of the four
		// parameters are expected to be non-null.
		JtoWCoordInfo cMesh = new JtoWCoordInfo();
		JtoWCoordInfo cEast = new JtoWCoordInfo();
		JtoWCoordInfo cNorth = new JtoWCoordInfo();
		JtoWCoordInfo cNE = new JtoWCoordInfo();

		BLParameter delta;
		BLParameter eastDelta;
		BLParameter northDelta;
		BLParameter neDelta;

		// 不足している補正値は2つのはず
		assert pcLackParam.CountOfParamLack() == 2;

		// 各4倍区画コード設定
		cMesh.SetMeshCode( pcLackParam.MeshNo() );
		cEast.SetMeshCode( pcLackParam.EastMeshNo() );
		cNorth.SetMeshCode( pcLackParam.NorthMeshNo() );
		cNE.SetMeshCode( pcLackParam.NEMeshNo() );

		// Branches on which pair is known: own with north, own with east or north-east, north with
		// east or north-east, or east with north-east.
		if( pcLackParam.Param() != null ){
			delta = _LclCopyDeleta( pcLackParam.Param() );

			// 北隣の補正パラメータがあるならば
			if ( pcLackParam.NorthParam() != null ){
				// 東と北東を作成
				assert pcLackParam.EastParam() == null;
				// Own and north known means east and north-east are both missing; own's residual
				// fills east and north's fills north-east, pairing corners along each row.
				assert pcLackParam.NEParam() == null;
				northDelta = _LclCopyDeleta( pcLackParam.NorthParam() );
				BLParameter[] returnedParams = _LclGetQuasiParam2_2( cMesh, pcLackParam.Param(), cEast, cNorth,
					pcLackParam.NorthParam(), cNE );
				eastDelta = returnedParams[0];
				neDelta = returnedParams[1];
			} else {
				// 自地点と、東隣か北東隣のどちらかが存在
				// 北東隣か東隣の補正パラメータがあるので、それ以外の補正パラメータを作成
				BLParameter[] returnedParams = _LclProcessEast(pcLackParam, cMesh,
						pcLackParam.Param(), cNorth, cEast, cNE);
				// _LclProcessEast returns [lacking corner, east, north-east], so index 0 is north
				// here because cNorth was passed as the lacking corner.
				northDelta = returnedParams[0];
				eastDelta = returnedParams[1];
				neDelta = returnedParams[2];
			}
		} else {
			// Own is missing here, so north plus either east or north-east is known; own is then
			// filled from north's residual inside _LclProcessEast.
			if( pcLackParam.NorthParam() != null ){
				// 北隣と、東隣か北東隣のどちらかが存在
				northDelta = _LclCopyDeleta( pcLackParam.NorthParam() );

				// 北東隣か東隣の補正パラメータがあるので、それ以外の補正パラメータを作成
				BLParameter[] returnedParams = _LclProcessEast(pcLackParam, cNorth,
						pcLackParam.NorthParam(), cMesh, cEast, cNE);
				delta = returnedParams[0];
				eastDelta = returnedParams[1];
				neDelta = returnedParams[2];
			} else {
				// 東地点と北東のみ存在、他はない
				// 補正パラメータが2つあるので、自地点、北隣以外のものを作成
				assert (pcLackParam.EastParam() != null);
				assert (pcLackParam.NEParam() != null);

				eastDelta = _LclCopyDeleta( pcLackParam.EastParam() );
				neDelta = _LclCopyDeleta( pcLackParam.NEParam() );

				// Only the east column is known: east's residual fills own and north-east's fills
				// north, each borrowing along its row.
				BLParameter[] returnedParams = _LclGetQuasiParam2_2( cEast, pcLackParam.EastParam(),
					cMesh, cNE, pcLackParam.NEParam(), cNorth );
				delta = returnedParams[0];
				northDelta = returnedParams[1];
			}
		}

		// 改定パラメータ作成
		double pdDeltaB = JtoWCalc._J2WCalcInterpol(
				delta.getLatitude(), eastDelta.getLatitude(),
				northDelta.getLatitude(), neDelta.getLatitude(),
				pcLackParam.m_dModLange,
				pcLackParam.m_dModBreit);
		double pdDeltaL = JtoWCalc._J2WCalcInterpol(
				delta.getLongitude(), eastDelta.getLongitude(),
				northDelta.getLongitude(), neDelta .getLongitude(),
				pcLackParam.m_dModLange,
				pcLackParam.m_dModBreit);

		return new BLParameter( pdDeltaB, pdDeltaL );
	};

	/**
	 * 補正値が3つとれる場合の改定補正用パラメータを取得します。
	 *
	 * @param pcLackParam 不足している補正情報
	 * @return 改定パラメータ情報
	 */
	private static BLParameter _LclGetQuasiDelta3(	JtoWLackParamInfo pcLackParam ) {
		// Three of the four parameters are expected to be non-null. The first null one found,
		// checked in the order own, east, north, north-east, is the corner that gets rebuilt.
		JtoWCoordInfo cMesh = new JtoWCoordInfo();
		JtoWCoordInfo cEast = new JtoWCoordInfo();
		JtoWCoordInfo cNorth = new JtoWCoordInfo();
		JtoWCoordInfo cNE = new JtoWCoordInfo();

		BLParameter delta;
		BLParameter eastDelta;
		BLParameter northDelta;
		BLParameter neDelta;

		// 不足している補正値は1つのはず
		assert pcLackParam.CountOfParamLack() == 1;

		// 各4倍区画コード設定
		cMesh.SetMeshCode( pcLackParam.MeshNo() );
		cEast.SetMeshCode( pcLackParam.EastMeshNo() );
		cNorth.SetMeshCode( pcLackParam.NorthMeshNo() );
		cNE.SetMeshCode( pcLackParam.NEMeshNo() );
		// The three known corners are copied unchanged, and the missing one gets its own shift
		// plus the mean residual of those three.
		if( pcLackParam.Param() == null ){
			// 自地点の補正パラメータ以外のものから作成
			eastDelta = _LclCopyDeleta( pcLackParam.EastParam() );
			northDelta = _LclCopyDeleta( pcLackParam.NorthParam() );
			neDelta = _LclCopyDeleta( pcLackParam.NEParam() );

			// 補正値をつくる
			delta = _LclGetQuasiParam3_1( cEast, pcLackParam.EastParam(), cNorth, pcLackParam.NorthParam(),
					cNE, pcLackParam.NEParam(), cMesh );
		} else if (pcLackParam.EastParam() == null) {
			// もし、東地点の補正パラメータがないならば
			delta = _LclCopyDeleta(pcLackParam.Param());
			northDelta = _LclCopyDeleta(pcLackParam.NorthParam());
			neDelta = _LclCopyDeleta(pcLackParam.NEParam());

			// 補正値をつくる
			eastDelta = _LclGetQuasiParam3_1(cMesh, pcLackParam.Param(), cNorth, pcLackParam.NorthParam(),
				cNE, pcLackParam.NEParam(), cEast);
		} else if (pcLackParam.NorthParam() == null) {
			// もし、北地点の補正パラメータがないならば
			delta = _LclCopyDeleta(pcLackParam.Param());
			eastDelta = _LclCopyDeleta(pcLackParam.EastParam());
			neDelta = _LclCopyDeleta(pcLackParam.NEParam());

			// 補正値をつくる
			northDelta = _LclGetQuasiParam3_1(cMesh, pcLackParam.Param(), cEast, pcLackParam.EastParam(),
				cNE, pcLackParam.NEParam(), cNorth);
		} else if(pcLackParam.NEParam() == null){
			// もし、北東地点のデータがないならば
			delta = _LclCopyDeleta(pcLackParam.Param());
			eastDelta = _LclCopyDeleta(pcLackParam.EastParam());
			northDelta = _LclCopyDeleta(pcLackParam.NorthParam());

			// 補正値をつくる
			neDelta = _LclGetQuasiParam3_1(cMesh, pcLackParam.Param(), cEast,
					pcLackParam.EastParam(), cNorth, pcLackParam.NorthParam(),
					cNE);
		} else {
			assert (false);
			// With all four parameters present there is nothing to fill, so this path returns null
			// when assertions are off.
			return null;
		}

		// 改定パラメータをつくる
		double pdDeltaB = JtoWCalc._J2WCalcInterpol(
				delta.getLatitude(), eastDelta.getLatitude(),
				northDelta.getLatitude(), neDelta.getLatitude(),
				pcLackParam.m_dModLange,
				pcLackParam.m_dModBreit);
		double pdDeltaL = JtoWCalc._J2WCalcInterpol(
				delta.getLongitude(), eastDelta.getLongitude(),
				northDelta.getLongitude(), neDelta .getLongitude(),
				pcLackParam.m_dModLange,
				pcLackParam.m_dModBreit);

		return new BLParameter( pdDeltaB, pdDeltaL );
	};

	/**
	 * 改定補正用パラメータを取得します。
	 *
	 * @param pcLackParam 不足している補正情報
	 * @return 改定パラメータ情報
	 */
	static BLParameter _LclGetQuasiDelta(final JtoWLackParamInfo pcLackParam ) {
		BLParameter returnValue;
		// The lack count selects the routine by how many corners are known: one missing means
		// three known (_LclGetQuasiDelta3), and three missing means one known
		// (_LclGetQuasiDelta1). A count outside one to three falls to default and yields null.
		switch (pcLackParam.CountOfParamLack()) {
		case 1:
			// 補正値が1つ不足している場合
			returnValue = _LclGetQuasiDelta3(pcLackParam);
			break;
		case 2:
			// 補正値が2つ不足している場合
			returnValue = _LclGetQuasiDelta2(pcLackParam);
			break;
		case 3:
			// 補正値が3つ不足している場合
			returnValue = _LclGetQuasiDelta1(pcLackParam);
			break;
		default:
			// 該当補正値なし
			assert (false);
			returnValue = null;
			break;
		}
		return returnValue;
	}

	/**
	 * 東隣か北東の補正パラメータを処理して、他の補正パラメータを作成します。
	 * @param pcLackParam 不足している補正情報
	 * @param pcExistCoordInfo 既存補正値の緯度経度情報
	 * @param pcParam 該当補正値の緯度経度情報
	 * @param pcLackCoordInfo 他の補正値(2つ分と仮定)の緯度経度情報
	 * @param pcEast 東の緯度経度情報
	 * @param pcNE 北東の緯度経度情報
	 * @return 改定補正用パラメータ
	 */
	private static BLParameter[] _LclProcessEast(JtoWLackParamInfo pcLackParam,
			JtoWCoordInfo pcExistCoordInfo, JtoWParam pcParam,
			JtoWCoordInfo pcLackCoordInfo, JtoWCoordInfo pcEast, JtoWCoordInfo pcNE) {
		// The slots are fixed as [lacking corner, east, north-east] whichever one is known, so
		// callers can read them by position.
		BLParameter[] result = new BLParameter[3];
		// 東地点の補正パラメータがあるならば
		if( pcLackParam.EastParam() != null ){
			// 北東隣の補正パラメータがないので、北東を作成
			result[1] = _LclCopyDeleta(pcLackParam.EastParam());
			// East known: the first known corner's residual fills the lacking corner in its
			// column, and east's residual fills north-east.
			BLParameter[] returnedres = _LclGetQuasiParam2_2(pcExistCoordInfo, pcParam, pcLackCoordInfo
					, pcEast, pcLackParam.EastParam(), pcNE);
			result[0] = returnedres[0];
			result[2] = returnedres[1];
		}
		else {
			// 東地点の補正パラメータがないので、東を作成
			result[2] = _LclCopyDeleta(pcLackParam.NEParam());
			// North-east known: north-east's residual fills east, so each borrow stays within its
			// column.
			BLParameter[] returnedres = _LclGetQuasiParam2_2(pcExistCoordInfo, pcParam, pcLackCoordInfo
					, pcNE, pcLackParam.NEParam(), pcEast);
			result[0] = returnedres[0];
			result[1] = returnedres[1];
		}
		return result;
	}

	/**
	 * 補正パラメータ値をBLParameterへコピーします。
	 * @param pcParam 補正パラメータ値
	 * @return BLParameter
	 */
	private static BLParameter _LclCopyDeleta(JtoWParam pcParam) {
		// Puts ΔB in the latitude slot and ΔL in the longitude slot, the convention the rest of
		// the class uses.
		return new BLParameter(pcParam.getDeltaBreit(), pcParam.getDeltaLange());
	}

}
