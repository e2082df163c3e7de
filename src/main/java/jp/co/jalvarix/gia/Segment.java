/*
 * Maintains a tree of graphic groups in which each segment keeps ordered child segments and
 * primitives, a draw mode and a bounding box that covers its children. addChild, deleteChild, move
 * and delete change the tree and keep boxes current by climbing the mParent links through
 * changeGeometryAddRectAllAncestor or refreshGeometryAllAncestor. getAllPosterity walks the
 * subtree depth-first, optionally limited to one draw mode, and the user-data lookups, the
 * nearest-point search and move build on it. The point searches find the primitive nearest a point
 * or the closed primitive containing it, pruning segments and primitives by boxes widened by the
 * best distance so far, while the rectangle search collects primitives inside or crossing an
 * aperture. The distance helpers parse each primitive's mVectorBuffer records and report the hit
 * point through the shared mPickedX, mPickedY and mPickType fields, which the caller reads right
 * after each call.
 */
package jp.co.jalvarix.gia;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Stack;

/**
 * 
 * セグメントクラス
 * 
 * <br><br>
 * セグメント(Segment)とは、グラフィックのグループです。
 * セグメントはセグメント、プリミティブを子に持ちます。プリミティブを子に持ったセグメントは親を持つ事ができます。
 * セグメントとプリミティブは同じObjectiveを継承しており、セグメントはセグメント、プリミティブを子供に持てますが、
 * プリミティブは子供に持つ事ができません。
 * <br><br>
 * セグメント内での座標値は暗黙で原点からの絶対座標です。
 * <br><br>
 * 座標に関しては子供(セグメント、プリミティブ)の座標系の軸を元に外接座標を保持します。この外接座標の値は親にも反映し、
 * セグメント、プリミティブの外接座標は管理されています。
 * 
 */
public class Segment extends Objective {

    /**
     * 属性設定時に利用するマクロ。(描画モード：ON)
     * <br>
     * このセグメントは表示ＯＮです。
     */
    public static final int DRAWMODE_ON  = 1;
    /**
     * 属性設定時に利用するマクロ。(描画モード：OFF)
     * <br>
     * このセグメントは表示ＯＦＦです。
     */
    public static final int DRAWMODE_OFF = 2;

    /**
     * 指定した位置が範囲選択でますペーチャの場合
     * <br>
     * すべてペーチャの中に含まれているものを選択します。
     */
    public static final int APERTUREMODE_ALLIN  = 1;
    /**
     * 指定した位置が範囲選択でますペーチャの場合
     * <br>
     * ペーチャと交差しているものを含めて選択します。
     */
    public static final int APERTUREMODE_THROUGH = 2;

    /**
     * 座標がプリミティブの頂点座標点の場合
     * <br>
     * プリミティブの頂点にかぶっているもの
     */
    public static final int PICK_VERTEX_POINT = 1;
    /**
     * 座標がプリミティブの頂点を結んだ線上の場合
     * <br>
     * プリミティブの頂点をむすんだ線上のもの
     */
    public static final int PICK_DISTANCE_POINT = 2;
 
    /** 領域検索で当たったプリミティブの座標とのディスタンス **/
    double mPickDistance;
    /**
     * Holds DRAWMODE_ON or DRAWMODE_OFF: the constructor starts at ON and setDrawMode rejects
     * every other value, so the traversals that compare against it only see these two values.
     */
    private int mDrawMode;	//描画モード
    /**
     * Count of primitives in the last non-empty result of searchMyPrimitivesByInnerRect; no method
     * in this class reads it back.
     */
    private int mPrimInd;
    /**
     * Both child lists are created lazily by addChild and reset to null by deleteChild when they
     * become empty, so null means no children of that kind and getChild turns it into a null
     * result.
     */
    private ArrayList<Segment>   mSegmentsChild;
    private ArrayList<Primitive> mPrimitivesChild;
    /** ヒットプリミティブ頂点タイプ **/
    private int mPickType;
    /** ヒットプリミティブ頂点座標 **/
    private double mPickedX;
    /**
     * Scratch output of the distance helpers: searchNearPointPrimPoints, searchNearPointPrimLines
     * and searchPerpendicularPrimLines write the hit coordinates and mPickType here on success,
     * and searchMyPrimitivesByPointNear copies them into a PickedPrimitive right after the call,
     * so the write and the read must stay on the same segment and in that order.
     */
    private double mPickedY;
	
	/**
	* 属性設定時に利用する属性バイトバッファのプライベート変数
	* <br>
	*
	*/
    protected ByteBuffer  mVectorBuffer;

    /**
	* セグメントコンストラクタ
    * <br>
	*
    */
    public Segment() throws GiaException
    {
        // Delegates with no parent and no geometry; the new segment is still attached under the
        // root when RootSegmentCtrl holds one.
        this(null, null);
    }

    /**
    * セグメントコンストラクタ
    * <br>
    * 親セグメントのセグメントをつくります。
    *   
    * @param parent 親セグメント
    *   
    */
    public Segment(Segment parent) throws GiaException
    {
    	// Delegates with no geometry; a null parent means the segment goes under the root, as in
    	// the two-argument constructor.
    	this(parent, null);
    }

    /**
	* セグメントコンストラクタ
    * <br>
	* 親セグメントのセグメントをつくります。
    * 
    * @param parent 親セグメント
    * @param geoRect 座標情報
    *   
    */
    public Segment(Segment parent, DRect geoRect) throws GiaException
    {
		// Construction requires GiaMain initialization first; otherwise GiaException code 2 is
		// thrown before any field is set.
		if (!GiaInternalMain.sInitializeFlag) throw new GiaException(new Throwable(), 2, "GiaMain.initialize has not been called yet");
	    mDrawMode = DRAWMODE_ON;
	    // Type 0 is the code this class uses for segments: addChild treats mObjType 0 as a segment
	    // and getChild returns segments for kind 0.
	    setType(0);
	    // With a null attribute setAttribute also leaves mVectorBuffer null, because
	    // createAttrByteBuffer maps a null attribute to a null buffer.
	    setAttribute(null);
	    // The geometry is set before attaching because addChild only widens the ancestors' boxes
	    // when mGeoDRect is already non-null at attach time.
	    if (geoRect != null) {
            setGeometry(geoRect);
	    }
	    // Attachment happens only while RootSegmentCtrl.get() returns non-null; otherwise the
	    // segment stays detached with no parent even if one was passed.
	    if (RootSegmentCtrl.get() != null)
        {
            if (parent != null)
        	{
                parent.addChild(this);
            } else {
        		RootSegmentCtrl.addChild(this);
        	}
        }
    }
    
    /**
     * セグメントの描画モードを取得します。
     * <br>
     *   
     * @return mDrawMode　セグメントに設定されている描画モード
     */
    public int getDrawMode()
    {
		return mDrawMode;
	}

    /**
     * 描画モードを設定します。
     * <br>
     * セグメント情報へ描画モードをセットします。
     *   
     * @param drawMode 描画モード（1:ＯＮ／2:ＯＦＦ）
     *   
     * @exception GiaException 例外
     */
    public void setDrawMode(int drawMode) throws GiaException
    {
        // Only 1 (ON) and 2 (OFF) are accepted; any other value throws GiaException code 3 and
        // leaves the mode unchanged.
        if (drawMode !=DRAWMODE_ON &&
            drawMode !=DRAWMODE_OFF) throw new GiaException(new Throwable(), 3, "drawMode is " + drawMode);
    	this.mDrawMode = drawMode;
    }

	/**
	* 子供の追加
    * <br>
	* インプットされたセグメント（プリミティブ）をこのセグメントの子供としてセットし、
	* 外接座標を親まで再設定します。
	*
    * @param objective セグメント及びプリミティブ
    *
	* @exception GiaException 例外
	*
	*/
    public void addChild(Objective objective) throws GiaException
    {
    	// A null child is rejected with code 3 before any list is touched.
    	if (objective==null) throw new GiaException(new Throwable(), 3, "objective is null");
    	// Kind 0 objects are cast to Segment and all others to Primitive, so an object whose
    	// mObjType disagrees with its class fails with ClassCastException after the list was
    	// possibly created.
    	if (objective.mObjType==0) {
	        if (mSegmentsChild==null) mSegmentsChild = new ArrayList<Segment>();
	        mSegmentsChild.add((Segment)objective);
    	} else {
    	    if (mPrimitivesChild==null) mPrimitivesChild = new ArrayList<Primitive>();
	        mPrimitivesChild.add((Primitive)objective);
    	}
        // The parent link is set before the geometry update, which starts at this segment and
        // climbs through mParent links.
        objective.mParent = this;
        // Only a child that already has a box widens the boxes; for example a child box
        // (0,0)-(5,5) added to a segment with (2,2)-(8,8) gives (0,0)-(8,8) before the climb
        // continues.
        if (objective.mGeoDRect != null) this.changeGeometryAddRectAllAncestor(objective.mGeoDRect);
    }
    
	/**
	* 子供の削除
    * <br>
	* 指定したセグメントもしくはプリミティブをこのセグメントの子供から削除し、
	* 外接座標を再設定します。
    *
    * @param objective セグメント、プリミティブを指定
    *
	* @exception GiaException 例外
	*
	*/
    public void deleteChild(Objective objective) throws GiaException
    {
        // A null child is rejected with code 3 before any list is touched.
        if (objective==null) throw new GiaException(new Throwable(), 3, "objective is null");
    	if (objective.mObjType==0) {
            mSegmentsChild.remove(objective);
        	// Removing the last child of a kind resets that list to null, so getChild again
        	// reports null rather than an empty array.
        	if(mSegmentsChild.size()==0) mSegmentsChild = null;
    	} else {
	        mPrimitivesChild.remove(objective);
    		if(mPrimitivesChild.size()==0) mPrimitivesChild = null;
    	}
    	// The child's parent link is cleared, then this segment's box is rebuilt from its
    	// remaining children instead of subtracting the removed rectangle, because a union cannot
    	// be undone piece by piece.
    	objective.mParent = null;
        refreshGeometryAllAncestor();
    }
    
	/**
	* セグメントに格納されている子情報から対象セグメント、プリミティブの配列を取得 
    * <br>
    * 対象は子セグメント、子プリミティブ。"objKind"で指定。
    *
    * @param objKind セグメント、プリミティブを指定(0:セグメント, 1:プリミティブ)
    *
    * @return セグメント、プリミティブの配列
    * @exception GiaException 例外
	*
	*/
    public Objective[] getChild(int objKind) throws GiaException
    {
        // Returns null, not an empty array, when there are no children of that kind; the array is
        // a fresh copy, so reordering it changes nothing until it is passed to restackChild.
        Objective[] objectives = null;
        if(objKind == 0){
            if (mSegmentsChild != null) objectives = mSegmentsChild.toArray(new Objective[0]);
        } else if(objKind == 1){
            if (mPrimitivesChild != null) objectives = mPrimitivesChild.toArray(new Objective[0]);
        } else {
        	throw new GiaException(new Throwable(), 3, "objKind is " + objKind);
        }
        
        return objectives;
    }

    /**
     * このセグメントと同じ親を持つ、自身以外のセグメントの配列を返します。
     * <br> 
     * 
     * @return セグメントの配列
     * @exception GiaException 例外
     */
    public Segment[] getBrother() throws GiaException
    {
        Segment[] segments = null;
        // A segment without a parent has no siblings and gets null.
        if (mParent == null) return segments;
        Objective[] objectives = mParent.getChild(0);
        // The result size length-1 relies on this segment appearing exactly once in the parent's
        // list, where the loop skips it by equals; for parent children [A, this, B] the result is
        // [A, B], and a sole child gets null.
        if(objectives.length > 1 ){
            segments = new Segment[objectives.length-1];
            int idx =0;
            for(int i=0; i<objectives.length; i++){
                if (objectives[i].equals(this)) continue;
                segments[idx] = (Segment) objectives[i];
                idx++;
            }
        }
        return segments;
    }

    
    /**
     * このセグメントと同じ親を持ち、自身より後に登録されているセグメントの配列を返します。
     * <br>
     *
     * @return セグメントの配列
     * @exception GiaException 例外
     */
    public Segment[] getBrotherYounger() throws GiaException
    {
        Segment[] segments = null;
        if (mParent == null) return segments;
        Objective[] objectives = mParent.getChild(0);
        if(objectives.length > 1 ){
            // boFlag turns true at this segment and only later entries are collected; for [A,
            // this, B, C] the result is [B, C], and when this segment is last the result is null.
            boolean boFlag = false;
            ArrayList<Segment> brotherSegList = new ArrayList<Segment>();
            for(int i=0; i<objectives.length; i++){
            	if (objectives[i].equals(this))
            		boFlag = true;
                else if (boFlag)
                	brotherSegList.add((Segment)objectives[i]);
            }
            return (brotherSegList.size()>0) ? brotherSegList.toArray(new Segment[0]) : null;
        }
        return segments;
    }

    /**
     * セグメントに格納されている子セグメント、プリミティブの配置順を指定された配列順に変更します。
     * <br>
     * 指定された配列の要素数が子の数と異なる場合は例外となります。
     *
     * @param objKind 親子関係にあるオブジェクト種類(1:プリミティブ, 0:セグメント)
     * @param objectives　子セグメント、プリミティブの配列
     *
     * @exception GiaException 例外
     */
    public void restackChild(int objKind, Objective[] objectives)
            throws GiaException
	{
	    // A null or empty array is rejected with code 3 before any list changes.
	    if(objectives==null || objectives.length<=0) throw new GiaException(new Throwable(), 3, "objectives is null");
	    if(objKind==0){
	    	try {
		        // The cast checks the array's runtime type, so the array must be created as
		        // Segment[]; an Objective[] array that merely holds segments fails and is reported
		        // as GiaException code 3. The length must equal the current child count, then the
		        // list is rebuilt in array order.
		        Segment[] segs = (Segment[])objectives;	
		        if (segs.length != mSegmentsChild.size()) throw new GiaException(new Throwable(), 3, "objectives size error");
		        mSegmentsChild.clear();
		        for (Segment seg : segs) mSegmentsChild.add(seg);
	        } catch(ClassCastException e) {
	            throw new GiaException(e, 3, e.getMessage());
	        }
	    } else if(objKind==1){
	    	try {
		        // Same rule for primitives: the array must be created as Primitive[] and match the
		        // current primitive count before the list is rebuilt in its order.
		        Primitive[] prims=(Primitive[])objectives;
		        if (prims.length != mPrimitivesChild.size()) throw new GiaException(new Throwable(), 3, "objectives size error");
                mPrimitivesChild.clear();
		        for (Primitive prim : prims) mPrimitivesChild.add(prim);
	    	} catch(ClassCastException e){
		        throw new GiaException(e, 3, e.getMessage());
	    	}
	    } else {
	    	// Kinds other than 0 and 1 are rejected with code 3 and nothing is reordered.
	    	throw new GiaException(new Throwable(), 3, "objKind is " + objKind);
	    }
	}
	
    /**
	* 外接座標の変更（外接座標を足しあわせ）　::　プライベートメソッド
    * <br>
	* (外接座標の変更（外接座標を足しあわせ）を行う。
	* 変更とはインプットされた座標値(geoDRect)と既存の外接座標情報(mGeoDRect)を合わせ、
	* 新しく呼び出し側の外接座標を再設定します。
	* (既存のセグメントの座標値とインプットされた座標値をマージ)
	* (そして親の外接座標値も連鎖的に再設定、セグメントにあるすべての親の外接座標を足しあわせ再設定。)
	*
    * @param dRect 座標値
    *
	* @exception GiaException 例外
	*
	*/
    private void changeGeometryAddRectAllAncestor(DRect dRect)
            throws GiaException
    {
	    // A null rectangle is rejected with code 3 before any box changes.
	    if(dRect==null) throw new GiaException(new Throwable(), 3, "dRect is null");
	    Segment seg = this;
	    while(true){
		    // Each step unions dRect into the current segment's box; since every ancestor must
		    // enclose the added rectangle, the same dRect is used at each level.
		    seg.mGeoDRect = UtilCalc.getRectOrRect(seg.mGeoDRect, dRect);
		    Segment parent = seg.mParent;
		    if(parent == null) break;
		    // The climb stops at the first parent whose box already encloses the updated box,
		    // relying on higher ancestors already enclosing that parent; for example a parent box
		    // (-10,-10)-(10,10) ends the climb for a child box (0,0)-(8,8).
		    if(parent.mGeoDRect != null && UtilCalc.isRectInnerRect(parent.mGeoDRect, seg.mGeoDRect)) break;
		    seg = parent;
	    }
	}
	
	/**
	* セグメントの外接座標をすべて変更（外接座標を足しあわせ）　::　削除用
    * <br>
	* (セグメントの外接座標をすべて変更する。自身からすべての親も対象。
    * (親セグメントの管理下があるセグメント、プリミティブの外接座標をすべて足しあわせ、
    * 親に再設定。)
	*
	*/
    public void refreshGeometryAllAncestor()
    {
	    Segment seg = this;
	    Segment parent;
	    while(true){
		    // The box is reset and recomputed as the union of the direct children's boxes,
		    // primitives first and then segments; deeper descendants contribute through their own
		    // segment's box.
		    seg.mGeoDRect = null;
	    	if (seg.mPrimitivesChild != null && seg.mPrimitivesChild.size() > 0) {
	    	    // The first child's box seeds the union and the loop then unions it again, which
	    	    // leaves the result unchanged; null entries are skipped.
	    	    if (seg.mGeoDRect == null) seg.mGeoDRect = seg.mPrimitivesChild.get(0).mGeoDRect;
		   	    for (Primitive wkprim : seg.mPrimitivesChild) {
                    if (wkprim == null) continue;
                    seg.mGeoDRect = UtilCalc.getRectOrRect(seg.mGeoDRect, wkprim.mGeoDRect);
	            }
	    	}
	        if (seg.mSegmentsChild != null && seg.mSegmentsChild.size() > 0) {
	    	    if (seg.mGeoDRect == null) seg.mGeoDRect = seg.mSegmentsChild.get(0).mGeoDRect;
		   	    for (Segment wkseg : seg.mSegmentsChild) {
                    if (wkseg == null) continue;
                    seg.mGeoDRect = UtilCalc.getRectOrRect(seg.mGeoDRect, wkseg.mGeoDRect);
		   	    }
	        }
	    	// When the union stays null this segment has no geometry and the climb ends without
	    	// touching the ancestors.
	    	if (seg.mGeoDRect == null) {
	    		break;
	    	}
		    parent = seg.mParent;
		    if(parent == null) break;
		    // A parent whose box already encloses the recomputed box is left unchanged together
		    // with everything above it; otherwise the parent is rebuilt the same way on the next
		    // pass.
		    if(parent.mGeoDRect != null && UtilCalc.isRectInnerRect(parent.mGeoDRect, seg.mGeoDRect)) break;
		    seg = parent;
	    }
	}

    /**
     * A negative draw mode disables the filter, so every segment in the subtree qualifies.
     */
    public Objective[] getAllPosterity(int objKind)
            throws GiaException
    {
        return getAllPosterity(objKind, -1);
    }

	/**
	 * 自身からすべての子供(深さ優先探索)の指定したオブジェクト種類(セグメント、プリミティブ)を取得
	 * <br>
	 * 自身からすべての子供を深さ優先探索。属する子供は
	 * 対象はセグメント、プリミティブ。"objKind"で指定。
	 *
	 * @param objKind セグメント、プリミティブを指定(0:セグメント, 1:プリミティブ)
	 * @param drawMode 描画モード(負の値はすべて)
	 *
	 * @return 該当プリミティブ・セグメント配列
	 * @exception GiaException 例外
	 *
	 */
    public Objective[] getAllPosterity(int objKind, int drawMode)
            throws GiaException
    {
		// Any negative value means no draw-mode filter; 0 and values above 2 are rejected with
		// code 3 before the traversal.
		int mode;
        if (drawMode==DRAWMODE_ON) {
			mode = DRAWMODE_ON;
        } else if (drawMode==DRAWMODE_OFF) {
			mode = DRAWMODE_OFF;
        } else if (drawMode < 0) {
			mode = -1;
        } else {
        	throw new GiaException(new Throwable(), 3, "drawMode is " + drawMode);
        }

		// segStackList is used as a stack whose top is index 0, and segSearchList records the
		// visit order.
		ArrayList<Segment> segSearchList = new ArrayList<Segment>();
		ArrayList<Segment> segStackList = new ArrayList<Segment>();
        // This segment itself must match the mode; if it does not, nothing is visited and the
        // result is null even when descendants match.
        if(mode<0 || mode==mDrawMode) segStackList.add(0, this);
		while (segStackList.size() > 0) {
			Segment nowSegment = segStackList.get(0);//スタックの先頭Pop
			segSearchList.add(nowSegment);
			segStackList.remove(0);
			if (nowSegment.mSegmentsChild == null) continue;
	        int childcnt = nowSegment.mSegmentsChild.size();
	        // Children are pushed last to first so the first child is popped first, giving
	        // pre-order: for A with children [B, C] and B with [D] the order is A, B, D, C. A
	        // child whose mode differs is not pushed, which also hides its whole subtree.
	        for (int i = childcnt - 1; i >= 0; i--) {
	        	Segment wkseg = nowSegment.mSegmentsChild.get(i);
                if(mode<0 || mode==wkseg.mDrawMode) segStackList.add(0, wkseg);
			}
		}

        Objective[] objectives = null;
        if (objKind == 0) {
            if (segSearchList.size() > 0) {
                objectives = segSearchList.toArray(new Segment[0]);
            }
        } else if (objKind == 1) {
            // For kind 1 the primitives of each visited segment are appended in visit order, each
            // segment's own list in stored order; the result is null when no visited segment has
            // any.
            if (segSearchList.size() == 0) return objectives;
	        ArrayList<Primitive> allPrimitiveList = new ArrayList<Primitive>();
            for (int i=0; i<segSearchList.size(); i++) {
				ArrayList<Primitive> wkPrimitives = segSearchList.get(i).mPrimitivesChild;
                if (wkPrimitives != null && wkPrimitives.size() > 0) allPrimitiveList.addAll(wkPrimitives);
            }
            if (allPrimitiveList.size() > 0) {
                objectives = allPrimitiveList.toArray(new Primitive[0]);
            }
        } else {
        	throw new GiaException(new Throwable(), 3, "objKind is " + objKind);
        }

        return objectives;
	}

    /**
     * Defaults to all draw modes.
     */
    public Objective[] getAllPosterityByUserData(int objKind, int userData)
            throws GiaException
    {
        return getAllPosterityByUserData(objKind, userData, -1);
    }

    /**
     * 自身からすべての子供(深さ優先探索)の指定したオブジェクト種類(セグメント、プリミティブ)の
     * ユーザーデータに該当する配列を取得
     * <br>
     * ユーザーデータ（整数）でオブジェクトを取得する。子セグメント、子プリミティブから指定データをもつObjective配列を返す。
     *
     * @param objKind セグメント、プリミティブを指定(0:セグメント, 1:プリミティブ)
     * @param userData 該当ユーザーデータ
     * @param drawMode 描画モード
     *
     * @return 該当プリミティブ・セグメント配列
     * @exception GiaException 例外
     *
     */
    public Objective[] getAllPosterityByUserData(int objKind, int userData, int drawMode)
            throws GiaException
    {
        Objective[] objectives = null;
        // Arguments are validated here as well so that invalid values fail before the traversal
        // runs.
        if(drawMode!=DRAWMODE_ON && drawMode!=DRAWMODE_OFF && drawMode>=0) throw new GiaException(new Throwable(), 3, "drawMode is " + drawMode);
        if(objKind!=0 && objKind!=1) throw new GiaException(new Throwable(), 3, "objKind is " + objKind);

		Objective[] objs = getAllPosterity(objKind, drawMode);
        
        if (objs != null) {
	        ArrayList<Objective> searchList = new ArrayList<Objective>();
	        for (int i = 0; i < objs.length; i++) {
	            // Exact integer equality with getUserData; matches keep the traversal order and
	            // the result is null when none match.
	            if (objs[i].getUserData() == userData) searchList.add(objs[i]);
	        }
	        if (searchList.size()>0) objectives = searchList.toArray(new Objective[0]);
        }
        return objectives;
    }

    /**
     * Defaults to all draw modes.
     */
    public Objective[] getAllPosterityByUserDataExt(int objKind, int userDataExt)
            throws GiaException
    {
        return getAllPosterityByUserDataExt(objKind, userDataExt, -1);
    }

    /**
     * 自身からすべての子供(深さ優先探索)の指定したオブジェクト種類(セグメント、プリミティブ)の
     * 拡張ユーザーデータに該当する配列を取得
     * <br>
     * 拡張ユーザーデータ（整数）でオブジェクトを取得する。子セグメント、子プリミティブから指定データをもつObjective配列を返す。
     *
     * @param objKind セグメント、プリミティブを指定(0:セグメント, 1:プリミティブ)
     * @param userDataExt 該当拡張ユーザーデータ
     * @param drawMode 描画モード
     *
     * @return 該当プリミティブ・セグメント配列
     * @exception GiaException 例外
     *
     */
    public Objective[] getAllPosterityByUserDataExt(int objKind, int userDataExt, int drawMode)
            throws GiaException
    {
        Objective[] objectives = null;
        // Arguments are validated here as well so that invalid values fail before the traversal
        // runs.
        if(drawMode!=DRAWMODE_ON && drawMode!=DRAWMODE_OFF && drawMode>=0) throw new GiaException(new Throwable(), 3, "drawMode is " + drawMode);
        if(objKind!=0 && objKind!=1) throw new GiaException(new Throwable(), 3, "objKind is " + objKind);

		Objective[] objs = getAllPosterity(objKind, drawMode);
        
        if (objs != null) {
	        ArrayList<Objective> searchList = new ArrayList<Objective>();
	        for (int i = 0; i < objs.length; i++) {
	            // Exact integer equality with getUserDataExt; matches keep the traversal order and
	            // the result is null when none match.
	            if (objs[i].getUserDataExt() == userDataExt) searchList.add(objs[i]);
	        }
	        if (searchList.size()>0) objectives = searchList.toArray(new Objective[0]);
        }
        return objectives;
    }


	/**
	* 最短(一番近い)プリミティブを検索
    * <br>
    * 指定した座標に最も近いプリミティブを検索する。
    * (見つからない場合は null を返します。)
    * (座標がプリミティブの頂点座標点の場合は、その頂点にかぶっているもの)
    * (座標がプリミティブの頂点をむすんだ線上の場合は、その線上のもの)
	*
    * @param x X座標値
    * @param y Y座標値
    * @param pickMode PICK_VERTEX_POINT（点）PICK_DISTANCE_POINT（線）
    * @return　PickedPrimitive
    *
	* @exception GiaException 例外
	*
	*/
	public PickedPrimitive searchPrimitiveByPointNear(double x, double y, int pickMode)
            throws GiaException
    {
        // Among primitives tied at the minimum distance this returns the first one, found earliest
        // in segment traversal order and then child order.
        PickedPrimitive rpp[] = searchPrimitivesByPointNear(x,y,pickMode);

        if (rpp == null || rpp.length<1) return null;
        return rpp[0];
    }

    /**
	* 指定座標点に近いプリミティブを複数検索する。
    * <br>
    * [描画モードONのセグメントに属しているプリミティブから検索]
	* (指定座標点に近いプリミティブを複数検索する。)
    *    見つからない場合は null を返します。
    *    指定した座標点がプリミティブの頂点座標点の場合は、その頂点にかぶっているもの、
    *    座標がプリミティブの頂点をむすんだ線上の場合はその線上のものをすべて返します
	*
    * @param x X座標値
    * @param y Y座標値
    * @param pickMode PICK_VERTEX_POINT（点）PICK_DISTANCE_POINT（線）
    * @return　PickedPrimitive複数
    *
	* @exception GiaException 例外
	*
    * @see PickedPrimitive
	*/
	public PickedPrimitive[] searchPrimitivesByPointNear(double x, double y, int pickMode)
            throws GiaException
	{
	    // An unknown pick mode is rejected with code 3 before the search.
	    if(pickMode != Segment.PICK_VERTEX_POINT && pickMode != Segment.PICK_DISTANCE_POINT) throw new GiaException(new Throwable(), 3, "pickMode is " + pickMode);
        ArrayList<PickedPrimitive> ppList = new ArrayList<PickedPrimitive>();
	    // mindist is the best distance over all segments so far; starting at MAX_VALUE makes
	    // isEasyInRectDist accept every segment until the first hit.
	    double mindist = Double.MAX_VALUE;
	    // Only draw-mode-ON segments reachable through ON ancestors are searched, this segment
	    // included only when it is ON; each of them searches only its own primitives.
	    Objective[] obj = getAllPosterity(0, 1);

	    if(obj==null) return null;
	    for(int i=0; i<obj.length; i++) {
	        Segment seg = (Segment) obj[i];
	        // The segment box widened by mindist must contain the point: with mindist 3 and box
	        // (0,0)-(10,10), point (12,5) passes and (14,5) is skipped.
	        if(seg.mGeoDRect != null && seg.isEasyInRectDist(seg.mGeoDRect, x, y, mindist)!=0) {
	            // Passing mindist as the bound means each segment returns only hits no farther
	            // than the current best, and all entries in one returned list share the same
	            // distance.
	            ArrayList<PickedPrimitive> wkpp = seg.searchMyPrimitivesByPointNear(x, y, mindist, pickMode);
	            if(wkpp == null || wkpp.size()==0) continue;
	            // A strictly closer hit discards the earlier list; an equal distance appends, so
	            // the result holds every primitive tied at the minimum.
	            if(mindist > wkpp.get(0).pickedDistance) {
	                ppList.clear();
	                mindist = wkpp.get(0).pickedDistance;
	            }
	            ppList.addAll(wkpp);
	        }
	    }
        if(ppList == null) return null;
        return (ppList.size() >= 1 ? ppList.toArray(new PickedPrimitive[0]) : null);
	}

    /**
	* (一番近いプリミティブを検索する。)
    * <br>
	* (自分のセグメントに属しているプリミティブから探し、見つからない場合は null を返します。)
    * (座標がプリミティブの頂点座標点の場合は、その頂点にかぶっているもの、)
    * (　又はプリミティブの頂点をむすんだ線上の場合は、その線上のものを返します。)
	*
    * @param x X座標値
    * @param y Y座標値
    * @param pickMode PICK_VERTEX_POINT（点）PICK_DISTANCE_POINT（線）
    * @return　PickedPrimitive
    *
	* @exception GiaException 例外
	*
    * @see PickedPrimitive
	*/
	public PickedPrimitive searchMyPrimitiveByPointNear(double x, double y, int pickMode)
            throws GiaException
	{
		// Searches with no distance bound.
		return searchMyPrimitiveByPointNear(x,y,Double.MAX_VALUE,pickMode);
	}

    /**
	* (近いプリミティブを見つかれるか。)
    * <br>
	* (セグメントに属しているプリミティブのデータから探す。)
    * (近いプリミティブを見つかれるか。)
    * (pickDistance より短い位置にプリミティブが存在しない場合は null を返す。)
    * (pickDistance より短い位置にプリミティブが存在した場合は、その中で一番近いプリミティブを返す。)
	*
    * @param x X座標値
    * @param y Y座標値
    * @param nowdistance pickDistance 距離
    * @param pickMode PICK_VERTEX_POINT（点）PICK_DISTANCE_POINT（線）
    * @return　PickedPrimitive
    *
	* @exception GiaException 例外
	*
    * @see PickedPrimitive
	*/
	private PickedPrimitive searchMyPrimitiveByPointNear(double x, double y, double nowdistance, int pickMode)
            throws GiaException
	{
        // Takes the first of the tied results, the earliest primitive in child order.
        ArrayList<PickedPrimitive> ppList = searchMyPrimitivesByPointNear(x,y,nowdistance,pickMode);

        if (ppList == null || ppList.size()<1) return null;
        return ppList.get(0);
	}

    /**
	* (自分のセグメントに属しているプリミティブのデータから指定座標に近いプリミティブを複数検索する。)
    * データがない場合、見つからない場合は null を返します。
    * 指定した座標点がプリミティブの頂点座標点の場合は、その頂点にかぶっているもの、
    * 座標がプリミティブの頂点をむすんだ線上の場合はその線上のもの。
	*
    * @param x X座標値
    * @param y Y座標値
    * @param pickMode PICK_VERTEX_POINT（点）PICK_DISTANCE_POINT（線）
    * @return　PickedPrimitive 複数
    *
	* @exception GiaException 例外
	*
    * @see PickedPrimitive
	*/
	public PickedPrimitive[] searchMyPrimitivesByPointNear(double x, double y, int pickMode)
            throws GiaException
	{
		// Searches with no distance bound and turns an empty list into null.
		ArrayList<PickedPrimitive> ppList = searchMyPrimitivesByPointNear(x,y,Double.MAX_VALUE,pickMode);

        return (ppList != null ? (ppList.size() >= 1 ? ppList.toArray(new PickedPrimitive[0]) : null) : null);
	}

    /**
	* (アルゴリズム実装。自分のセグメントに属しているプリミティブのデータから指定座標に近いプリミティブを複数検索する。)
    * 子プリミティブがない場合は null を返します。
    * (pickDistance より短い位置にプリミティブが存在した場合は、その中で一番近いものを返す。)
    * (同じ距離の場合は見つけたプリミティブをすべて返す。)
	*
    * @param x X座標値
    * @param y Y座標値
    * @param nowdistance pickDistance 距離
    * @param pickMode PICK_VERTEX_POINT（点）PICK_DISTANCE_POINT（線）
    * @return　PickedPrimitive 複数
    *
	* @exception GiaException 例外
	*
    * @see PickedPrimitive
	*/
	private ArrayList<PickedPrimitive> searchMyPrimitivesByPointNear(double x, double y, double nowdistance, int pickMode)
            throws GiaException
	{
	    // An unknown pick mode is rejected with code 3 before any primitive is checked.
	    if(pickMode != Segment.PICK_VERTEX_POINT && pickMode != Segment.PICK_DISTANCE_POINT) throw new GiaException(new Throwable(), 3, "pickMode is " + pickMode);
        ArrayList<PickedPrimitive> ppList = null;
		// Null when this segment has no primitive children; an empty list when none qualifies,
		// which the public wrappers turn into null.
		if (mPrimitivesChild == null) return ppList;

	    Primitive prim;
	    ppList = new ArrayList<PickedPrimitive>();

	    int i,type;
	    // mindist starts at the caller's bound and shrinks with each closer hit; the helpers are
	    // called with isCloseSet true so equal distances are also kept.
	    double mindist = nowdistance;
	    double dist;
	    for (i=0; i<mPrimitivesChild.size(); i++) {
	        prim = mPrimitivesChild.get(i);
            // Primitives without a box and those of type 17 are never candidates, and a box
            // widened by mindist that misses the point skips the primitive.
            if (prim.mGeoDRect == null) continue;
            type = prim.getType();
	        if (type==17) continue;
	        if (isEasyInRectDist(prim.mGeoDRect, x, y, mindist)==0) continue;
	        // The listed type codes are searched by their vertices and, in PICK_DISTANCE_POINT
	        // mode, also by perpendicular feet on their edges; every other type is scored by its
	        // box centre.
	        switch (type) {
	        case 2:
	        case 3:
	        case 4:
	        case 5:
	        case 6:
	        case 21:
	        case 23:
	            // The vertex search runs first; in PICK_VERTEX_POINT mode its distance goes
	            // straight to the common tail below.
	            dist = searchNearPointPrimLines(prim, x, y, mindist, true);
	            // In distance mode the vertex hit is recorded here at once, because the
	            // perpendicular search that follows overwrites dist and the picked fields. For
	            // example a vertex at 2.0 is added, then a foot at 1.5 clears the list and only
	            // the foot entry remains.
	            if(pickMode != PICK_VERTEX_POINT) {
                    if (dist <= mindist) {
                        if (dist < mindist) {
                            ppList.clear();
                            mindist = dist;
                        }
	                    ppList.add(new PickedPrimitive(prim, new DPoint(mPickedX, mPickedY), mindist, mPickType));
	                }
	                dist = searchPerpendicularPrimLines(prim, x, y, mindist, true);
	            }
	            break;
	        default:
	            dist = searchNearPointPrimPoints(prim, x, y, mindist, true);
	            break;
	        }
	        // Farther hits are skipped, strictly closer ones clear the list and equal ones append;
	        // each entry copies mPickedX, mPickedY and mPickType just written by the helper.
	        if (dist > mindist) continue;
            if (dist < mindist) {
                ppList.clear();
                mindist = dist;
            }
            ppList.add(new PickedPrimitive(prim, new DPoint(mPickedX, mPickedY), mindist, mPickType));
	    }
		
		return ppList;
	}

    /**
	* (プリミティブの外接座標の中心点と指定座標との距離を判定。)
    * <br>
    * (見つからない場合は Double.MAX_VALUE を返します。)
	*
    * @param prim プリミティブ
    * @param x X座標値
    * @param y Y座標値
    * @param nowdist 距離
    * @param isCloseSet pickDistance 距離判定の選別（true:判定の距離と同じだったら有効／false:同じだったら無効））
    * @return　距離
    *
    * @see PickedPrimitive
	*/
	private double searchNearPointPrimPoints(Primitive prim, double x, double y, double nowdist, boolean isCloseSet)
	{
	    DPoint bp, tp;
	    double dist;
	    double cx, cy;
	    // The centre is the box midpoint: a box (0,0)-(4,2) gives (2,1).
	    cx = prim.mGeoDRect.LX + (prim.mGeoDRect.UX - prim.mGeoDRect.LX) / 2;
	    cy = prim.mGeoDRect.LY + (prim.mGeoDRect.UY - prim.mGeoDRect.LY) / 2;
	    // The cheap filter passes when either axis lies within nowdist, and the exact Euclidean
	    // distance then decides through isShorter.
	    if ( isEasyInDist(cx,x,nowdist)==1 || isEasyInDist(cy,y,nowdist)==1) {
	        bp = new DPoint(x,y);
	        tp = new DPoint(cx,cy);
	        dist = UtilCalc.getDistance(bp, tp);
	        if (isShorter(dist, nowdist, isCloseSet)) {
                mPickedX = cx;
                mPickedY = cy;
                // Pick type 0 marks a box-centre hit, a value distinct from PICK_VERTEX_POINT and
                // PICK_DISTANCE_POINT.
                mPickType = 0;
                return dist;
	        }
	    }
	    // On a miss the picked fields keep their previous values.
	    return Double.MAX_VALUE;
	}

    /**
	* (プリミティブの頂点から指定座標に近い点を探し判定。)
    * <br>
    * (見つからない場合は Double.MAX_VALUE を返します。)
	*
    * @param prim プリミティブ
    * @param x X座標値
    * @param y Y座標値
    * @param nowdist 距離
    * @param isCloseSet pickDistance 距離判定の選別（true:判定の距離と同じだったら有効／false:同じだったら無効））
    * @return　距離
    * @exception GiaException 例外
    *
    * @see PickedPrimitive
	*/
	private double searchNearPointPrimLines(Primitive prim, double x, double y, double nowdist, boolean isCloseSet)
            throws GiaException
	{
	    ByteBuffer bb = prim.mVectorBuffer;
	    int type, pos;
	    int lpos=0;
	    int npoints=0;
	    int i;
	    int tind;
	    double dx, dy;
	    // px and py start at the previous picked values and are written back only when a vertex is
	    // found.
	    double px=mPickedX, py=mPickedY;
	    DPoint tp;
	    double dist = nowdist;
	    int index = -1;
	    DPoint bp = new DPoint(x,y);

        // 円弧はポリラインバッファの頂点から探す
        if (prim.getType()==6) {
            // Type 6 is handled as an Arc and searched over its polyline buffer points instead of
            // mVectorBuffer; dist narrows with each closer point, or equal point when isCloseSet,
            // and a null buffer yields MAX_VALUE.
            DPoint[] points = ((Arc)prim).getPolylineBuffer();
            boolean isFind = false;
            if (points != null) {
                for (i=0; i<points.length; i++) {
                    // A point is skipped when either axis differs from the query by more than the
                    // current best distance.
                    if ( isEasyInDist(x,points[i].X,dist)==0 || isEasyInDist(y,points[i].Y,dist)==0 ) continue;
                    double distance = UtilCalc.getDistance(bp, points[i]);
                    if (isShorter(distance, dist, isCloseSet)) {
                        dist = distance;
                        px = points[i].X;
                        py = points[i].Y;
                        isFind = true;
                    }
                }
                if (!isFind) return Double.MAX_VALUE;
                mPickedX = px;
                mPickedY = py;
                mPickType = Segment.PICK_VERTEX_POINT;
                return dist;
            }
            return Double.MAX_VALUE;
        }

	    // tind counts vertices across all records so index is a global vertex number; only its -1
	    // state is tested afterwards.
	    tind = 0;
        // Walks the records: an int type code at pos, with the record length from
        // UtilDraw.getDrawTypeSize; the loop runs while more than four bytes remain past pos, and
        // codes other than 11, 12, 13 and 16 are skipped.
        for(pos=0; (pos+4)<bb.capacity(); pos+=UtilDraw.getDrawTypeSize(type, bb, pos)) {
	        type = bb.getInt(pos);
	        switch (type) {
	        case 11:
	        case 16:
	            // Codes 11 and 16 hold a point count at pos+4 and pairs of doubles from pos+8,
	            // with code 16 placing npoints four-byte values before the coordinates; for code
	            // 16 at pos 0 with 3 points, coordinates start at 20, so point 1 has x at 36 and y
	            // at 44.
	            npoints = bb.getInt(pos+4);
	            lpos=pos+8;
	            if (type==16) lpos+=npoints*4;
	            for (i=0; i<npoints; i++) {
	                dx = bb.getDouble(i*16+lpos);
	                dy = bb.getDouble(i*16+lpos+8);
	                // Both axes must lie within the current best distance before the exact
	                // distance is computed.
	                if( isEasyInDist(x,dx,dist)==0 || isEasyInDist(y,dy,dist)==0     ) continue;
	                tp = new DPoint(dx,dy);
	                double distance = UtilCalc.getDistance(bp, tp);
                    if (isShorter(distance, dist, isCloseSet)) {
                        dist = distance;
	                    index = i + tind;
	                    px = dx;
	                    py = dy;
	                }
	            }
	            tind += npoints;
	            break;
	        case 12:
	        case 13:
	            // Codes 12 and 13 hold two points, the first at pos+4 and pos+12 and the second at
	            // pos+20 and pos+28; code 13 reads them 20 bytes further on, at pos+24/32 and
	            // pos+40/48.
	            dx = bb.getDouble(pos+4);
	            dy = bb.getDouble(pos+4+8);
	            if (type==13) {
	                dx = bb.getDouble(pos+20+4);
	                dy = bb.getDouble(pos+20+4+8);
	            }
	            if( isEasyInDist(x,dx,dist) == 1 && isEasyInDist(y,dy,dist) == 1 ) {
	                tp = new DPoint(dx,dy);
	                double distance = UtilCalc.getDistance(bp, tp);
                    if (isShorter(distance, dist, isCloseSet)) {
                        dist = distance;
	                    index = tind;
	                    px = dx;
	                    py = dy;
	                }
	            }
	            tind++;
	            dx = bb.getDouble(pos+4+16);
	            dy = bb.getDouble(pos+4+16+8);
	            if (type==13) {
	                dx = bb.getDouble(pos+20+4+16);
	                dy = bb.getDouble(pos+20+4+16+8);
	            }
	            if( isEasyInDist(x,dx,dist)==1 && isEasyInDist(y,dy,dist)==1 ) {
	                tp = new DPoint(dx,dy);
	                double distance = UtilCalc.getDistance(bp, tp);
                    if (isShorter(distance, dist, isCloseSet)) {
                        dist = distance;
	                    index = tind;
	                    px = dx;
	                    py = dy;
	                }
	            }
	            tind++;
	            break;
	        default:
	            break;
	        }
	    }
	
	    // With no vertex inside the bound the result is MAX_VALUE and the picked fields stay
	    // untouched; otherwise the nearest vertex is recorded as PICK_VERTEX_POINT.
	    if (index==-1) return Double.MAX_VALUE;
	    mPickedX = px;
	    mPickedY = py;
	    mPickType = Segment.PICK_VERTEX_POINT;
	    return dist;
	}

    // isCloseSet が true の場合は同じ距離も短いとみなす
    private boolean isShorter(double objDist, double minDist, boolean isCloseSet)
    {
        // For 2.0 against 2.0 the result is true only with isCloseSet, which is why the region
        // search, passing false, keeps the first primitive among equal distances.
        return (objDist < minDist || (isCloseSet && objDist==minDist));
    }

    // 2値の差が距離以内なら1、そうでなければ0
    private int isEasyInDist(double v1, double v2, double dist)
    {
	    // For v1 5 and v2 7, dist 2 gives 1 and dist 1.9 gives 0; a point passing on both axes can
	    // still be farther than dist, so callers follow up with the exact distance.
	    return (Math.abs(v1-v2) > dist) ? 0 : 1;
	}
	
    // 矩形を距離分拡大した範囲に座標が含まれれば1、そうでなければ0（距離が最大値なら常に1）
    private int isEasyInRectDist(DRect rect, double x, double y, double dist)
            throws GiaException
    {
	    DPoint po;
	    DRect rectext;
	    int ret = 0;
	    // MAX_VALUE accepts any point without building the widened rectangle; otherwise rect
	    // (0,0)-(10,10) with dist 2 becomes (-2,-2)-(12,12), so (11,5) gives 1.
	    if (dist == Double.MAX_VALUE) return 1;
	    po = new DPoint(x,y);
	    rectext = new DRect(rect.LX-dist,rect.LY-dist,rect.UX+dist,rect.UY+dist);
	    if (UtilCalc.isPointInnerRect(rectext, po)) ret = 1;
	    return ret;
	}

    /**
	* (プリミティブの線分から指定座標に近い垂線の足を探し判定。)
    * <br>
    * (見つからない場合は Double.MAX_VALUE を返します。)
	*
    * @param prim プリミティブ
    * @param x X座標値
    * @param y Y座標値
    * @param nowdist 距離
    * @param isCloseSet pickDistance 距離判定の選別（true:判定の距離と同じだったら有効／false:同じだったら無効））
    * @return　距離
    * @exception GiaException 例外
    *
    * @see PickedPrimitive
	*/
	private double searchPerpendicularPrimLines(Primitive prim, double x, double y, double nowdist, boolean isCloseSet)
            throws GiaException
	{
	    ByteBuffer bb = prim.mVectorBuffer;
	    int type, pos;
	    int lpos, npoints;
	    int i;
	    int tind;
	    double dx, dy;
	    double nx, ny;
	    double px=mPickedX, py=mPickedY;
	    DPoint t1p, t2p, pp;
	    double dist = nowdist;
	    int index = -1;
	    DPoint bp = new DPoint(x,y);
	    UtilLine line;

        // 丸を特殊処理
        if (prim.getType()==6) {
            // For an Arc each pair of consecutive polyline points forms an edge, so k points give
            // k-1 edges; a null buffer yields MAX_VALUE.
            DPoint[] points = ((Arc)prim).getPolylineBuffer();
            boolean isFind = false;
            if (points != null) {
                for (i=0; i+1<points.length; i++) {
                    line = new UtilLine(points[i], points[i+1]);
                    // A null foot is skipped, the foot must pass the per-axis filter, and the
                    // score is the distance from the query point to the foot.
                    pp = line.getPerpendicularPointReal(x,y);
                    if(pp==null ||  isEasyInDist(x,pp.X,dist)==0 || isEasyInDist(y,pp.Y,dist)==0) continue;
                    double distance = UtilCalc.getDistance(bp, pp);

                    if (isShorter(distance, dist, isCloseSet)) {
                        dist = distance;
                        isFind = true;
                        px = pp.X;
                        py = pp.Y;
                    }
                }
                if (!isFind) return Double.MAX_VALUE;
                mPickedX = px;
                mPickedY = py;
                mPickType = Segment.PICK_DISTANCE_POINT;
                return dist;
            }
            return Double.MAX_VALUE;
        }

        tind = 0;
        // Only records with codes 11 and 16 contribute edges here; the two-point records of codes
        // 12 and 13 are left to the vertex search.
        for(pos=0; (pos+4)<bb.capacity(); pos+=UtilDraw.getDrawTypeSize(type, bb, pos)) {
	        type = bb.getInt(pos);
	        switch (type) {
	        case 11:
            case 16:
	            npoints = bb.getInt(pos+4);
	            lpos=pos+8;
	            if (type==16) lpos+=npoints*4;
	            // Stopping at i+1 makes n points give n-1 edges, for example 4 points give edges
	            // 0-1, 1-2 and 2-3; points of separate records are never joined.
	            for (i=0; i+1<npoints; i++) {
	                dx = bb.getDouble(i*16+lpos);
	                dy = bb.getDouble(i*16+lpos+8);
	                nx = bb.getDouble((i+1)*16+lpos);
	                ny = bb.getDouble((i+1)*16+lpos+8);
	                t1p = new DPoint(dx,dy);
	                t2p = new DPoint(nx,ny);
	                line = new UtilLine(t1p, t2p);
	                pp = line.getPerpendicularPointReal(x,y);
	                if(pp==null ||
	                        isEasyInDist(x,pp.X,dist)==0 ||
	                        isEasyInDist(y,pp.Y,dist)==0) continue;
	                double distance = UtilCalc.getDistance(bp, pp);
                    if (isShorter(distance, dist, isCloseSet)) {
                        dist = distance;
	                    index = i+tind;
	                    px = pp.X;
	                    py = pp.Y;
	                }
	            }
	            tind += npoints;
	            break;
	        default:
	            break;
	        }
	    }
	
	    // With no foot inside the bound the result is MAX_VALUE; otherwise the foot is recorded as
	    // PICK_DISTANCE_POINT.
	    if (index==-1) return Double.MAX_VALUE;
	    mPickedX = px;
	    mPickedY = py;
        mPickType = Segment.PICK_DISTANCE_POINT;
	    return dist;
	}
	
    /**
	* (一番近いプリミティブを検索する。)
    * <br>
	* (見つからない場合は null を返します。)
    * セグメントに属しているプリミティブ、閉のプリミティブから探す。
    * (座標がプリミティブの領域内の場合は、その持つ線上の一番近いものを返します。
	*
    * @param x X座標値
    * @param y Y座標値
    * @return　Primitive
    *
	* @exception GiaException 例外
	*
	*/
    public Primitive searchPrimitiveByPointlnRegion(double x, double y)
            throws GiaException
    {
        // Looks only at direct child segments first; with none, only this segment's own primitives
        // are searched, with no distance bound.
        Objective[] segs = getChild(0);
        Segment seg;
	    Primitive wkprim;
        Primitive hitprim = null;
	    double mindist = Double.MAX_VALUE;
		int i;

	    if (segs == null) {
	        hitprim = searchMyPrimitiveByPointlnRegion(x, y, mindist);
            return hitprim;
	    }

        // 描画モードONの子セグメントを深さ優先で探索する
	    Stack<Segment> stack = new Stack<Segment>();
        for (i=0; i<segs.length; i++) {
            if (((Segment)segs[i]).mDrawMode==Segment.DRAWMODE_ON) stack.push((Segment)segs[i]);
        }
	    while(!stack.isEmpty()){
	    	seg = stack.pop();
	        // A segment with no box, or whose box widened by mindist misses the point, is skipped
	        // together with its subtree because its children are pushed further down.
	        if(seg.mGeoDRect == null || seg.isEasyInRectDist(seg.mGeoDRect, x, y, mindist)==0) continue;
	        // The child search is bounded by mindist and accepts only strictly closer hits; its
	        // distance is read from that segment's mPickDistance, which is written only on a hit.
	        wkprim = seg.searchMyPrimitiveByPointlnRegion(x, y, mindist);
	        if(wkprim != null) {
	            mindist = seg.mPickDistance;
	            hitprim = wkprim;
	        }

            segs = seg.getChild(0);
            if (segs == null) continue;
            for (i=0; i<segs.length; i++) {
                Segment segc = (Segment)segs[i];
                if (segc.mDrawMode!=Segment.DRAWMODE_ON) continue;
                stack.push(segc);
            }
	    }
	    return hitprim;
	}

    /**
	* (一番近いプリミティブを検索する。)
    * <br>
	* (見つからない場合は null を返します。)
    * セグメントに属しているプリミティブ、閉のプリミティブから探す。
    * (座標がプリミティブの領域内の場合は、その持つ線上の一番近いものを返します。
	*
    * @param x X座標値
    * @param y Y座標値
    * @return　Primitive
    *
	* @exception GiaException 例外
	*
	*/
    public Primitive searchMyPrimitiveByPointlnRegion(double x, double y) throws GiaException {
		return searchMyPrimitiveByPointlnRegion(x, y, Double.MAX_VALUE);
	}

    /**
	* (座標値に近いプリミティブを見つかれるか。)
    * <br>
    * セグメントに属しているプリミティブ、閉のプリミティブのデータから探す。
    * (座標値に近いプリミティブを見つかれるか。)
    * (pickDistance より短い位置にプリミティブが存在しない場合は null を返す。)
    * (pickDistance より短い位置にプリミティブが存在した場合は、その中で一番近いプリミティブを返す。)
	*
    * @param x X座標値
    * @param y Y座標値
    * @param nowdistance pickDistance 距離
    * @return　プリミティブ
    *
	* @exception GiaException 例外
	*
	*/
    private Primitive searchMyPrimitiveByPointlnRegion(double x, double y, double nowdistance) throws GiaException {
		int i,type;
		Primitive prim;
		// Null when this segment has no primitive children.
		if(mPrimitivesChild == null) return null;
		UtilPolygon pg;
		Primitive hitprim = null;
		DPoint po;
		double mindist = nowdistance;
		double dist;
		DPoint[] points;
		
		po = new DPoint(x,y);
		for (i=0; i<mPrimitivesChild.size(); i++) {
		    prim = mPrimitivesChild.get(i);
            if (prim.mGeoDRect == null) continue;
            type = prim.getType();
		    if (type==17) continue;
		    // Same filters as the nearest-point search: no box, type 17, or a widened box missing
		    // the point skip the primitive.
		    if (isEasyInRectDist(prim.mGeoDRect, x, y, mindist)==0) continue;
		    switch (type) {
		    case 2:
		    case 3:
		    case 4:
		    case 5:
		    case 6:
		    case 21:
		    case 23:
		        // Only closed shapes whose polygon contains the point are scored; open ones are
		        // skipped.
		        points = isClosedPrim(prim);
		        if (points != null) {
		            pg = new UtilPolygon(points);
		            if (pg.isInnerPointAtPolygon(po)!=0) {
		                // The score is the distance from the inside point to the nearest vertex,
		                // then to the nearest edge foot, each bounded by the updated mindist;
		                // isCloseSet false and the strict comparisons keep the earlier primitive
		                // on ties.
		                dist = searchNearPointPrimLines(prim, x, y, mindist, false);
		                if (dist < mindist) {
		                    mindist = dist;
		                    hitprim = prim;
		                }
		                dist = searchPerpendicularPrimLines(prim, x, y, mindist, false);
		                if (dist < mindist) {
		                    mindist = dist;
		                    hitprim = prim;
		                }
		            }
		        }
		        break;
		    default:
		        break;
		    }
		}

		if (hitprim == null) return null;
		// The winning distance is stored on this segment for searchPrimitiveByPointlnRegion to
		// read; it stays unchanged when there is no hit.
		mPickDistance = mindist;
		return hitprim;
	}
	
    // 閉じたプリミティブなら頂点配列を返し、そうでなければ null を返す
    private DPoint[] isClosedPrim(Primitive prim) throws GiaException
    {
	    int type;
	    DPoint[] points = null;
	    type = prim.getType();
	    // Only type codes 4, 5, 23 and 6 can count as closed; every other type yields null.
	    if (type==4 ||
	        type==5 ||
	        type==23 ||
	        type==6) {
	        if (type!=6) {
	          if (type==5) {
	            Polyline pl;
	            pl = (Polyline)prim;
	            // Polyline (5) and ShadePolyline (23) must report a non-zero getIsClosed, while
	            // code 4 needs no flag.
	            if (pl.getIsClosed() == 0) return null;
	          }
	          if (type==23) {
	            ShadePolyline spl;
	            spl = (ShadePolyline)prim;
	            if (spl.getIsClosed() == 0) return null;
	          }
	      
	            ByteBuffer bb = prim.mVectorBuffer;
		        int pos = 0;
	            // The polygon comes from the first record with code 11 or 16 only; later records
	            // are ignored and the result is null when there is none.
	            while((pos+4)<bb.capacity()) {
		            type = bb.getInt(pos);
		            if (type==11 || type==16) {
		                int npoints = bb.getInt(pos+4);
		                int dpos = pos+8;
		                if (type==16) dpos+= npoints*4;
		                points = new DPoint[npoints];
		                for (int i=0; i<npoints; i++) {
		                    double dx = bb.getDouble(i*16+dpos);
		                    double dy = bb.getDouble(i*16+dpos+8);
		                    points[i] = new DPoint(dx,dy);
		                }
		                break;
		            }
		            pos+=UtilDraw.getDrawTypeSize(type, bb, pos);
		        }
	        } else {
	          // 丸は特殊処理 閉
	          Arc arc;
	          arc = (Arc)prim;
	          // An Arc counts as closed only when its flag says so, and its polyline buffer then
	          // serves as the polygon.
	          if (arc.getIsClosed() == 0) return null;
                points = arc.getPolylineBuffer();
	        }
	    }
	    return points;
	}

    /**
     * (指定したＤＲｅｃｔ内にある子供のプリミティブ群を検索する)
     * <br>
     * （描画モードONの子セグメントに属しているプリミティブから探す）
     * （見つからない場合は null を返します。）
     *
     * @param dRect 座標点
     * @param apertureMode APERTUREMODE_ALLIN：全部挟まっているもの APERTUREMODE_THROUGH：交差してもいいもの
     * @return　指定したＤＲｅｃｔ内にある子供のプリミティブ群
     *
     * @exception GiaException 例外
     */
    public Primitive[] searchPrimitivesByInnerRect(DRect dRect, int apertureMode)  throws GiaException
    {
	    // An unknown aperture mode is rejected with code 3 before the search.
	    if(apertureMode!=APERTUREMODE_ALLIN && apertureMode!=APERTUREMODE_THROUGH) throw new GiaException(new Throwable(), 3, "apertureMode is " + apertureMode);
	    int i;
        Segment seg;
	    Primitive[] wkprim;
        Primitive[] hitprim = null;
	    ArrayList<Primitive> primList = new ArrayList<Primitive>();

	    // With no child segments only this segment's own primitives are searched.
	    Objective[] segs = getChild(0);
	    if (segs==null) {
	        hitprim = searchMyPrimitivesByInnerRect(dRect, apertureMode);
            return hitprim;
	    }
	
	    Stack<Segment> stack = new Stack<Segment>();
        for (i=0; i<segs.length; i++) {
            // Only draw-mode-ON children seed the stack, and only ON grandchildren are pushed
            // later.
            if (((Segment)segs[i]).mDrawMode==Segment.DRAWMODE_ON) stack.push((Segment)segs[i]);
        }
	    while(!stack.isEmpty()){
	    	seg = stack.pop();
	    	// A segment with no box is skipped together with its subtree, since its children are
	    	// pushed only below; no aperture pruning is applied, so every other reachable ON
	    	// segment is searched.
	    	if(seg.mGeoDRect == null) continue;

            segs = seg.getChild(0);
	        if (segs != null) {
                for (i=0; i<segs.length; i++) {
                    Segment segc = (Segment)segs[i];
                    if (segc.mDrawMode!=Segment.DRAWMODE_ON) continue;
                    stack.push(segc);
                }
	        }
	        // Results are appended in stack pop order, which is not tree order.
	        wkprim = seg.searchMyPrimitivesByInnerRect(dRect, apertureMode);
	        if (wkprim != null) {
	            for (i=0; i<wkprim.length; i++) primList.add(wkprim[i]);
	        }
	    }

        // 戻り値にいれる
	    if(primList.size() > 0) hitprim = primList.toArray(new Primitive[0]);

	    return hitprim;
    }

    /**
     * 自身のセグメントに属しているプリミティブのうちに指定座標のＤＲｅｃｔ内にあるのプリミティブ群を検索する
     * <br>
     * セグメントに属しているプリミティブから探す。
     * （見つからない場合は null を返します。）
     *
     * @param dRect 座標点
     * @param apertureMode APERTUREMODE_ALLIN：全部挟まっているもの APERTUREMODE_THROUGH：交差してもいいもの
     * @return　指定座標のＤＲｅｃｔ内にあるのプリミティブ群
     *
     * @exception GiaException 例外
     */
    public Primitive[] searchMyPrimitivesByInnerRect(DRect dRect, int apertureMode)  throws GiaException
    {
        Primitive[] primitives = null;
	    if(apertureMode!=APERTUREMODE_ALLIN && apertureMode!=APERTUREMODE_THROUGH) throw new GiaException(new Throwable(), 3, "apertureMode is " + apertureMode);
	    // Null when this segment has no primitive children.
	    if (mPrimitivesChild == null) return primitives;

	    ArrayList<Primitive> primList = new ArrayList<Primitive>();
	    for (int i=0; i<mPrimitivesChild.size(); i++) {
	        Primitive prim = mPrimitivesChild.get(i);
            if (prim.mGeoDRect == null) continue;
            // Primitives without a box and those of type 17 are excluded, as in the point
            // searches.
            if (prim.getType() == 17) continue;
            // In ALLIN mode a primitive's box must lie inside dRect, outer rectangle first as in
            // the ancestor checks; in THROUGH mode a box passing UtilCalc.isRectAndRect,
            // documented as crossing the aperture, is also taken.
            if (apertureMode==APERTUREMODE_ALLIN) {
                if (UtilCalc.isRectInnerRect(dRect, prim.mGeoDRect)) primList.add(prim);
            } else {
                if (UtilCalc.isRectAndRect(dRect, prim.mGeoDRect)) primList.add(prim);
            }
        }

        // 戻り値にいれる
        if(primList.size() != 0) {
            // The count is kept only when at least one primitive was found.
            mPrimInd = primList.size();
            primitives = primList.toArray(new Primitive[0]);
        }
	    return primitives;
    }
    
    /**
	 * 指定したセグメントのオブジェクトをを座標によりムーブします。
	 * <br>
	 * 座標値の加算により指定したセグメントのすべてのオブジェクトをムーブします。このセグメント以下のすべてのオブジェクトが対象になります。
	 *
	 * @param moveX X座標加算値
	 * @param moveY Y座標加算値
	 * @exception GiaException 例外
	 */
	void moveSegment(double moveX, double moveY) throws GiaException {
		// move shifts the subtree, then the refresh rebuilds this segment's box from its already
		// shifted children and climbs while a parent's box does not enclose it.
		move(moveX, moveY);
        this.refreshGeometryAllAncestor();
	}

	/**
	 * セグメントを削除
	 * <br>
	 * 子セグメント・子プリミティブの参照を外します。
	 * 親がある場合はそれの子供セグメント管理下から削除します。
	 *
	 * @exception GiaException 例外
	 */
    @Override
    public void delete() throws GiaException {
		// The child lists are dropped first, then the parent's deleteChild removes this segment
		// and refreshes the parent's box.
		if(this.mPrimitivesChild != null) this.mPrimitivesChild = null;
		if(this.mSegmentsChild != null) this.mSegmentsChild = null;
		if (this.mParent != null) this.mParent.deleteChild(this);
	}

	/**
	 * 自身からすべての子供(深さ優先探索)のオブジェクトを指定したX,Y座標加算値で移動します
	 * (ムーブ、座標移動)自身と子孫のセグメントの外接座標を各座標分加算する。
	 * (次にそのセグメントに属しているプリミティブのデータをすべて座標変更、各座標分加算をおこなう。）
	 *
	 * @param moveX X座標加算値・移動距離
	 * @param moveY Y座標加算値・移動距離
	 * @exception GiaException 例外
	 */
    @Override
    void move(double moveX, double moveY) throws GiaException
	{
	    // Uses all draw modes, OFF segments and this segment included; each segment moves only its
	    // own primitives, so every primitive in the subtree is shifted once.
	    Objective[] obj = getAllPosterity(0);
	    if(obj != null) {
	        for (int i=0; i<obj.length; i++) {
    	        Segment seg = (Segment) obj[i];
	            // The box is shifted by adding the offsets to both corners, for example
	            // (0,0)-(10,5) moved by (3,-1) becomes (3,-1)-(13,4); a segment without a box is
	            // skipped entirely.
	            if(seg.mGeoDRect != null){
	                seg.moveMyPrimitive(moveX, moveY);
    	            seg.mGeoDRect.LX+=moveX;
	                seg.mGeoDRect.UX+=moveX;
	                seg.mGeoDRect.LY+=moveY;
	                seg.mGeoDRect.UY+=moveY;
	            }
	        }
    	}
	}
	
    /**
	 * 自身のセグメントに属しているプリミティブを指定したX,Y座標加算値で移動します
	 *
	 * @param moveX X座標加算値・移動距離
	 * @param moveY Y座標加算値・移動距離
	 * @exception GiaException 例外
	 */
    private void moveMyPrimitive(double moveX, double moveY) throws GiaException
	{
		if(mPrimitivesChild == null) return;
		for (int i=0; i<mPrimitivesChild.size(); i++) {
	    	Primitive prim = (Primitive)mPrimitivesChild.get(i);
	        // Each primitive applies the offset through its own move.
	        prim.move(moveX, moveY);
	    }
	}

    /**
	 * 回転
	 * <br>
	 * Segment は回転できません。
     *
     * @param x 　回転軸中心Ｘ座標値
     * @param y　回転軸中心Ｙ座標値
     * @param radian ラジアンワーク
     *
     * @exception GiaException 例外
     */
    @Override
    void rotate(double x, double y, double radian) throws GiaException {
    }
    
	/**
	 * セグメントに属性をセットします。
	 * <br>
	 * 属性をセットし、その属性から描画用のバイトバッファを作成します。
	 *   
	 * @param attr 属性
	 */
	@Override
    public void setAttribute(Attribute attr)
	{
        // mVectorBuffer is rebuilt on every call, and a null mAttribute leaves it null.
        super.setAttribute(attr);
        mVectorBuffer = createAttrByteBuffer(mAttribute);
	}
	
    /**
     * Gives package code the attribute buffer, which is null when no attribute was set.
     */
    ByteBuffer getVectorBuffer()
    {
        return mVectorBuffer;
    }
    
    private ByteBuffer createAttrByteBuffer(Attribute attr)
    {
    	// A null attribute maps to a null buffer; otherwise the attribute builds the buffer
    	// itself.
    	ByteBuffer bAttr = (attr != null) ? attr.createMyByteBuffer(0) : null;
    	return bAttr;
    }    
}
