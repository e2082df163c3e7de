/*
 * Keeps one static root Segment: create deletes any previous root before replacing it, delete only
 * drops the reference, and addChild detaches the child from its current parent before attaching it
 * to the root.
 */
package jp.co.jalvarix.gia;

/**
 * RootSegmentを作成、削除、さらにRootSegment子としてセットするクラス
 *
 */
class RootSegmentCtrl {
	
	/** RootSegment */
	private static Segment sRootSegment;
	
	/**
	 * RootSegmentの取得
	 */
	public static Segment get() {
		return(sRootSegment);
	}
	
	/**
	 * RootSegmentの生成
	 */
	public static void create() throws GiaException {
		if( sRootSegment!=null ) {
			sRootSegment.delete();
		}
		sRootSegment = new Segment();
	}
	
	/**
	 * RootSegmentの参照をnullにする
	 */
	public static void delete() {
		sRootSegment = null;
	}
	
	/**
	 * RootSegmentにchildを追加する
	 */
	public static void addChild(Objective objective) throws GiaException {
		if( objective==null ) {
			throw( new GiaException(new Throwable(),3,"objective is null") );
		}
		/* 親に既に追加されていたら、それよりはずす */
		Segment seg = objective.getParent();
		if( seg!=null )  {
			seg.deleteChild(objective);
		}
		// create must have run first, since the root is used directly here.
		sRootSegment.addChild(objective);
	}
	
}
