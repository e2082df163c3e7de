/*
 * Splits a whole symbol definition, read from a file or a byte array, into SymbolExtData entries,
 * one for each PATTERN...END block. Loading takes two passes that share mcpos: getSymbolCount
 * counts the blocks and resets mcpos, then StartPerse allocates mdata and parses each block in
 * turn. getSymbol and margeFixedStrokeFont only work on data that has already been loaded.
 */
package jp.co.jalvarix.gia;

class SymbolExtMainCtl{
	
	/**図データ*/	
	private SymbolExtData[] mdata;	
	/**cur pos*/
	private int mcpos;
	/**図Cnt*/
	private int mSymCnt = 0;
	/**read data**/
	private byte[] mbuf = null;
	
	/**コンストラクタ**/
	public SymbolExtMainCtl (){
	}

	/**図データ読込 ,STRING version
	 * @param path
	 * @throws GiaException */
	public void loadSymbolExt(String path) throws GiaException {
	
		// StartPerse returns -1 when no PATTERN...END pair is found, and that becomes GiaException
		// code 7.
		mbuf = UtilFile.getFileByte(path);
		mcpos = 0;
		if(StartPerse() == -1 ){
			throw new GiaException(new Throwable(), 7, "This file is not SymbolExtFile");			
		}
	}	
	
	/**図データ読込 ,byte[] version
	 * @param buf
	 * @throws GiaException */
	public void loadSymbolExt(byte[] buf) throws GiaException {
	
		mbuf = buf;
		mcpos = 0;
		if(StartPerse() == -1 ){
			throw new GiaException(new Throwable(), 7, "This file is not SymbolExtFile");			
		}
	}	
	/**指定IDのSymbolExtDataを返す
	 * @param symID
	 * @return*/
	public SymbolExtData getSymbol(int symID){
		SymbolExtData rSED = null;
		// This is a linear search that returns the first entry with a matching ID. It returns null
		// if nothing matches or nothing has been loaded.
		for(int i=0;i<mSymCnt;i++){
			int wkID = mdata[i].getMyID();
			if(wkID == symID){
				rSED = mdata[i];
				break;
			}
		}
		return rSED;
	}
	
	/**図にFixedStrokeFontを 埋め込む*/
	public void margeFixedStrokeFont(FixedStrokeFont fsf)throws GiaException{
		if(fsf==null){
			throw new GiaException(new Throwable(), 3, "not Instance FixedStrokeFont");
		}
		if(mSymCnt<=0){
			throw new GiaException(new Throwable(), 3, "not SymbolExt Count");
		}
		if(mdata==null){
			throw new GiaException(new Throwable(), 3, "not Instance SymbolExt");
		}
		for(int i=0;i<mSymCnt;i++){
			mdata[i].margeFixed(fsf);			
		}

	}
	
	/**解析開始処理*/
	private int StartPerse(){
		int rs = -1;
		int spos=-1;
		int epos=-1;
		
		mSymCnt = getSymbolCount();

		if(mSymCnt>0){
			mdata = new SymbolExtData[mSymCnt];
			//保存領域創出
			
			for(int i = 0;i < mSymCnt;i++){

				// PATTERN  STARTを検出
				spos = SymbolExtRead.getNextPatPos(mbuf, mcpos, "PATTERN");
				if (spos == -1){
					break;
				}else{
					mcpos = spos;
				}

				//END検索　
				epos = SymbolExtRead.getNextPatPos(mbuf, mcpos, "END");
				if (epos == -1){
					break;
				}else{
					mcpos = epos;
				}
				
				//PATTERN 解析開始
				mdata[i] = new SymbolExtData(mbuf,spos,epos);
			}
			rs = 0;
		}
		
		return rs;
	}
	
	/**シンボル数のカウント
	 * @return */
	private int getSymbolCount(){
		// This counts PATTERN...END pairs from the start of mbuf. A null mbuf gives 0, and
		// StartPerse then returns -1. mcpos is reset so that parsing starts from the beginning.
		int rs = 0;
		
		int npos=0;
		if(mbuf!=null){
			mcpos=0;
			while(true){ 				
				// PATTERN  STARTを検出
				npos = SymbolExtRead.getNextPatPos(mbuf, mcpos, "PATTERN");
				if (npos == -1){
					break;
				}else{
					mcpos = npos;
				}
				
				//END検索　
				npos = SymbolExtRead.getNextPatPos(mbuf, mcpos, "END");
				if (npos == -1){
					break;
				}else{
					mcpos = npos;
				}
				rs++;
			}
			mcpos = 0;
		}
		return rs;
	}
}
