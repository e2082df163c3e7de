package jp.co.jalvarix.changecoord.jpntowrd;

import jp.co.jalvarix.changecoord.BLParameter;
import jp.co.jalvarix.changecoord.CoordConstants;
import jp.co.jalvarix.changecoord.EllipseParam;
import jp.co.jalvarix.changecoord.ThreeParameter;

/**
 * 日測世の3パラメータ関連計算.
 */
class JtoW3Parameter {
	/** 3パラメータ: T1. */
	private static final double TOKYO_TAISHO_3PARAM_T1 = -146.414;
	/** 3パラメータ: T2. */
	private static final double TOKYO_TAISHO_3PARAM_T2 = 507.337;
	/** 3パラメータ: T3. */
	private static final double TOKYO_TAISHO_3PARAM_T3 = 680.507;

	// ====================================================================
	// 日本測地系→世界測地系
	// ====================================================================
	
	/**
	 * Cmn Tokyo97to ITRF94.
	 * @param dJapanBreit 日本測地系の緯度(秒)
	 * @param dJapanLange 日本測地系の経度(秒)
	 * @return 世界測地系の緯度経度(秒)
	 */
	static BLParameter _CmnTokyo97toITRF94(final double dJapanBreit, final double dJapanLange) {
		//
		// 1. BLからXYZの算出
		//
		double dBreitRad, dLangeRad;

		// Translation only, no rotation or scale. Bessel XYZ is shifted by T1..T3, then read back
		// on GRS80.
		dBreitRad = CoordConstants.SECOND_TO_RADIAN(dJapanBreit);
		dLangeRad = CoordConstants.SECOND_TO_RADIAN(dJapanLange);

		EllipseParam cEP = EllipseParam.CreateBessel(); // ベッセルの設定

		//
		// 1. BL→XYZ
		//
		ThreeParameter xyz1 = _LclBLHXYZcalc(dBreitRad, dLangeRad, 0.0, cEP);

		// The shift here is added and _LclXYZtoXYZR subtracts it, so the constants must stay
		// shared by both directions.
		ThreeParameter xyz2 = _LclXYZtoXYZ(xyz1.getX(), xyz1.getY(), xyz1.getZ());

		//
		// 3. XYZからBLの算出
		//
		cEP = EllipseParam.CreateGRS80();
		ThreeParameter blh = _LclXYZBLHcalc(xyz2.getX(), xyz2.getY(), xyz2.getZ(), cEP);

		//
		// 4. 弧度法から60進法に変換
		//
		double pdWorldBreit = CoordConstants.RADIAN_TO_SECOND(blh.getY());
		// blh holds (longitude, latitude, height) in X, Y, Z, so latitude is getY.
		double pdWorldLange = CoordConstants.RADIAN_TO_SECOND(blh.getX());
		
		return new BLParameter(pdWorldBreit, pdWorldLange);
	}

	// ====================================================================
	// 世界測地系→日本測地系
	// ====================================================================
	/**
	 * Cmn ITRF94 to Tokyo97.
	 * @param dWorldBreit 世界測地系の緯度(秒)
	 * @param dWorldLange 世界測地系の経度(秒)
	 * @return 日本測地系の緯度経度(秒)
	 */
	static BLParameter _CmnITRF94toTokyo97(final double dWorldBreit, final double dWorldLange) {
		//
		// 1. BLからXYZへ変換
		//
		double dBreitRad, dLangeRad;

		dBreitRad = CoordConstants.SECOND_TO_RADIAN(dWorldBreit);
		dLangeRad = CoordConstants.SECOND_TO_RADIAN(dWorldLange);
		// World input is taken at GRS80 height 0.
		EllipseParam cEP = EllipseParam.CreateGRS80(); // GRS80の設定

		//
		// 1. BL→XYZ
		//
		ThreeParameter xyz = _LclBLHXYZcalc(dBreitRad, dLangeRad, 0.0, cEP);
		//
		// 2. 第一パラメータ適用
		//
		ThreeParameter xyzw = _LclXYZtoXYZR(xyz.getX(), xyz.getY(), xyz.getZ());
		//
		// 3. XYZからBL(GH)へ
		//
		final EllipseParam cEPB = EllipseParam.CreateBessel(); // ベッセルの設定

		// This first pass only yields the Bessel height of the shifted point. Its latitude and
		// longitude are discarded.
		ThreeParameter blh = _LclXYZBLHcalc(xyzw.getX(), xyzw.getY(), xyzw.getZ(), cEPB);
		//
		var dH = blh.getZ() * (-1.0);
		//
		// 4. GHからBLへ"* (-1.0)" ここは理想楕円体の高さに直すのに必要、計算も同じ
		//
		xyz = _LclBLHXYZcalc(dBreitRad, dLangeRad, dH, cEP);
		// Second pass: the same point rebuilt on GRS80 at height dH (the first-pass Bessel height,
		// negated). After the shift it lands near Bessel height 0. This pass gives the result.
		xyz = _LclXYZtoXYZR(xyz.getX(), xyz.getY(), xyz.getZ());
		blh = _LclXYZBLHcalc(xyz.getX(), xyz.getY(), xyz.getZ(), cEPB);
		//
		// 5. 弧度法から60進法への変換
		//
		final double pdJapanBreit = CoordConstants.RADIAN_TO_SECOND(blh.getY());
		final double pdJapanLange = CoordConstants.RADIAN_TO_SECOND(blh.getX());

		return new BLParameter(pdJapanBreit, pdJapanLange);
		
	}
		
	// 日測、世測共通計算
	// ====================================================================
	/**
	 * Clcl BLH to XYZ Calculation
	 * @param dBreitRad 緯度(ラジアン)
	 * @param dLangeRad 経度(ラジアン)
	 * @param dHeight 楕円体高
	 * @param pcEP 楕円体パラメータ
	 * @return XYZ
	 */
	private static ThreeParameter _LclBLHXYZcalc(
			final double dBreitRad, 
			final double dLangeRad, 
			final double dHeight, 
			final EllipseParam pcEP) {
		//
		// 1. 三角関数の計算
		//
		final double dCB = Math.cos(dBreitRad);
		final double dSB = Math.sin(dBreitRad);
		final double dCL = Math.cos(dLangeRad);
		final double dSL = Math.sin(dLangeRad);
		//
		// 2. 楕円体の計算
		//
		final double dW = Math.sqrt(1.0 - pcEP.E() * dSB * dSB);
		var dAN = pcEP.A() / dW;
		//
		var pdX = (dAN + dHeight) * dCB * dCL;
		var pdY = (dAN + dHeight) * dCB * dSL;
		// The polar component uses (1 - e²)N, unlike X and Y.
		var pdZ = ((1.0 - pcEP.E()) * dAN + dHeight) * dSB;

		return new ThreeParameter(pdX, pdY, pdZ);
	}

	// ====================================================================
	// 日測、世測共通計算その2 日測→世測
	// ====================================================================
	/**
	 * XYZ to XYZ.
	 * @param dX X
	 * @param dY Y
	 * @param dZ Z
	 * @return 3パラメータ適用後のXYZ
	 */
	private static ThreeParameter _LclXYZtoXYZ(
			final double dX, 
			final double dY, 
			final double dZ) {

		// Tokyo to world adds T1..T3. Example: X 0.0 becomes -146.414.
		var pdX = dX + TOKYO_TAISHO_3PARAM_T1;
		var pdY = dY + TOKYO_TAISHO_3PARAM_T2;
		var pdZ = dZ + TOKYO_TAISHO_3PARAM_T3;

		return new ThreeParameter(pdX, pdY, pdZ);
	}

	// ====================================================================
	// 日測、世測共通計算その2 世測→日測
	// ====================================================================
	/**
	 * clcl XYZ to XYZR Calculation.
	 * @param dX X
	 * @param dY Y
	 * @param dZ Z
	 * @return 3パラメータ逆適用後のXYZ
	 */
	private static ThreeParameter _LclXYZtoXYZR(
			final double dX, 
			final double dY, 
			final double dZ) {

		// Exact inverse of _LclXYZtoXYZ: world to Tokyo subtracts T1..T3.
		var pdX = dX - TOKYO_TAISHO_3PARAM_T1;
		var pdY = dY - TOKYO_TAISHO_3PARAM_T2;
		var pdZ = dZ - TOKYO_TAISHO_3PARAM_T3;

		return new ThreeParameter(pdX, pdY, pdZ);
	}
	
	// ====================================================================
	// 日測、世測共通計算
	// ====================================================================
	/**
	 * clcl XYZ to BLH Calculation.
	 * @param dX X
	 * @param dY Y
	 * @param dZ Z
	 * @param pcEP 楕円体パラメータ
	 * @return 経度(ラジアン), 緯度(ラジアン), 楕円体高
	 */
	private static ThreeParameter _LclXYZBLHcalc(
			final double dX, 
			final double dY, 
			final double dZ, 
			final EllipseParam pcEP) {
		//
		// 1. 経度の算出 (0 割れ回避判定)
		//
		var dP2 = dX * dX + dY * dY;
		var dP = Math.sqrt(dP2);
		// Assertions run only with -ea. Without them, a point on the polar axis (dP 0) makes dZ /
		// dP infinite or NaN.
		assert dP != 0.0;

		// atan2 keeps the quadrant, so the longitude is in (-π, π].
		var pdLangeRad = Math.atan2(dY, dX);
		//
		// 2. 高度の算出
		//
		var dR = Math.sqrt((dZ * dZ) + dP2);
		var dTan = (dZ / dP) * (1 - pcEP.F() + (pcEP.E() * pcEP.A() / dR));
		//
		// 5. 緯度の算出 Tangentの0 割れ回避確認
		//
		assert dTan != 0.0;
		
		// dMYU is an auxiliary angle. Its sin³ and cos³ correct the latitude below.
		final double dMYU = Math.atan(dTan);
		//
		// 3. 補助計算①、② (sin, cosの3乗)
		//
		double dMYUs3 = Math.sin(dMYU);
		dMYUs3 = Math.pow(dMYUs3, 3);
		double dMYUc3 = Math.cos(dMYU);
		dMYUc3 = Math.pow(dMYUc3, 3);
		//
		// 4. 補助計算 (tan)
		//
		var pdBreitRad = Math.atan2(
				(1 - pcEP.F()) * dZ + pcEP.E() * pcEP.A() * dMYUs3,
				(1 - pcEP.F()) * (dP - pcEP.E() * pcEP.A() * dMYUc3));
		//
		// 6. 楕円体高計算
		//
		var pdHeight = (Math.cos(pdBreitRad) * dP)
				+ (Math.sin(pdBreitRad) * dZ)
				- (pcEP.A() * Math.sqrt(1 - pcEP.E() * Math.sin(pdBreitRad) * Math.sin(pdBreitRad)));
		
		// The order is (longitude, latitude, height). Callers read latitude with getY.
		return new ThreeParameter(pdLangeRad, pdBreitRad, pdHeight);
				
	}

}
