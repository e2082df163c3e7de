package jp.co.jalvarix.gia;

/**
 * SE情報を解析するためのクラス
 * 本クラスはPackageプライベートとし、本パッケージ内と相互ライブラリ使用限定とする
 *
 */
class SymbolExtRead {

	/**
	 * 文字配列内（SE情報）に文字列(stpat)の存在有無を調べる。
	 * @param buf バイト列
	 * @param spos 境界のスタート
	 * @param epos 境界のエンド
	 * @param stpat 文字列（ASCII）
	 * @return -1:実行不能、0:対象文字なし、1：対象文字あり
	 */
	public static int isPatternExist(byte[] buf, int spos, int epos,String stpat) {
		boolean hit=false;
		byte[] wkPat;
		wkPat=stpat.getBytes();
		int len = wkPat.length;
		// An empty pattern returns -1. Otherwise the result is only 0 or 1.
		if( len == 0)return -1;
		int cnt = spos;
		// epos is inclusive. A match starting near epos compares up to len-1 bytes beyond it, so
		// buf must extend that far.
		while(cnt<=epos){
			if(buf[cnt]==wkPat[0]){
				hit=true;
				for(int j=0;j < len;j++){
					if(buf[cnt+j]!=wkPat[j]){
						hit=false;
						break;
					}
				}
				if(hit){
					break;
				}
			}
	        cnt++;
		}
		if(hit) return 1;
		else return 0;
	}
	
	/**
	 * 文字配列内（SE情報）に「,」個数を調べる。
	 * @param buf バイト列
	 * @param spos 境界のスタート
	 * @param epos 境界のエンド
	 * @return 「,」個数
	 */
	public static int getKanmaNum(byte[] buf, int spos, int epos) {
        int cnt = spos;
        int kanma = 0;
		// epos is inclusive. Every comma is counted, including any inside quoted text.
		while(cnt<=epos) {
			if(buf[cnt]==','){
				kanma++;
			}
	        cnt++;
		}
		return kanma;
	}
	
	/**
	 * 既定のSE情報文字列をもとに、SE情報タイプ(1～8)を判断するための関数
	 * @param buf バイト列
	 * @param offset　境界のオフセット
	 * @return 該当種別
	 */
	public static int getTypeSymPart(byte[] buf, int offset){
		int cnt = offset;
		int rval = 0;
		int len = buf.length;
		// Matches three-letter prefixes anywhere, not only at word starts. The first prefix found
		// from offset decides the type.
		do {
			// Returns 0 when fewer than 3 bytes remain, which means no keyword was found.
			if (cnt+2 >= len) return rval;
			// POINT
			if(buf[cnt]=='P' && buf[cnt+1]=='O' && buf[cnt+2]=='I'){
				rval = 1;
				break;
			}
			//LINE
			if(buf[cnt]=='L' && buf[cnt+1]=='I' && buf[cnt+2]=='N'){
				rval = 2;
				break;
			}
			//POLYGON
			if(buf[cnt]=='P' && buf[cnt+1]=='O' && buf[cnt+2]=='L'){
				rval = 3;
				break;
			}
			// RECT
			if (buf[cnt] == 'R' && buf[cnt + 1] == 'E' && buf[cnt + 2] == 'C') {
				rval = 4;
				break;
			}
			// ARC
			if (buf[cnt] == 'A' && buf[cnt + 1] == 'R' && buf[cnt + 2] == 'C') {
				rval = 5;
				break;
			}
			// ELLIPSE
			if (buf[cnt] == 'E' && buf[cnt + 1] == 'L' && buf[cnt + 2] == 'L') {
				rval = 6;
				break;
			}
			// STRING
			if (buf[cnt] == 'S' && buf[cnt + 1] == 'T' && buf[cnt + 2] == 'R') {
				rval = 7;
				break;
			}
			// IMAGE
			if (buf[cnt] == 'I' && buf[cnt + 1] == 'M' && buf[cnt + 2] == 'A') {
				rval = 8;
				break;
			}
			// END
			if (buf[cnt] == 'E' && buf[cnt + 1] == 'N' && buf[cnt + 2] == 'D') {
				rval = 13;
				break;
			}
			cnt++;
		}while(true);

		return rval;
	}
	

	/**
	 * 既定のSE情報文字列をもとに、TYPEの次のSEEL位置位置を求める
	 * @param buf バイト列
	 * @param offset　境界のオフセット
	 * @param type (1～8)種別
	 * @return オフセット値
	 */
	public static int getNextTypePos(byte[] buf, int offset,int type){
		String sttype="";
		if(type==1){
			sttype="POINT";
			offset = getNextPatPos(buf, offset, sttype);
		}else if(type==2){
			sttype="LINE";
			offset = getNextPatPos(buf, offset, sttype);
		}else if(type==3){
			sttype="POLYGON";
			offset = getNextPatPos(buf, offset, sttype);
		}else if(type==4){
			sttype="RECT";
			offset = getNextPatPos(buf, offset, sttype);
		}else if(type==5){
			sttype="ARC";
			offset = getNextPatPos(buf, offset, sttype);
		}else if(type==6){
			sttype="ELLIPSE";
			offset = getNextPatPos(buf, offset, sttype);
		}else if(type==7){
			sttype="STRING";
			offset = getNextPatPos(buf, offset, sttype);
		}else if(type==8){
			sttype="IMAGE";
			offset = getNextPatPos(buf, offset, sttype);
		}
		// An unknown type returns offset unchanged. A pattern that is not found returns -1.
		return offset;
	}
	

	/**
	 * バイト配列中のパターンを検索し、見つかったパターンピッチのバイト位置を返す。
	 * @param buf バイト列
	 * @param offset　境界のオフセット
	 * @param stPat パターンStr
	 * @return オフセット値
	 */
	public static int getNextPatPos(byte[] buf, int offset, String stPat) {
		byte[] wkPat;
		wkPat=stPat.getBytes();
		int len = wkPat.length;
		if( len == 0 )return -1;
		int blen = buf.length;
		int cnt = offset;
		while(cnt<blen) {
			if(buf[cnt]==wkPat[0]){
				boolean hit = true;
				//先頭文字が一致した場合、続いて一致しているかを調べる。
				for(int j=0;j < len;j++){
					// Compares up to len-1 bytes past cnt, so the data must not end partway
					// through a possible match.
					if(buf[cnt+j]!=wkPat[j]){
						hit=false;
						break;
					}
				}
				if(hit){
					break;
				}
			}
			cnt++;
		}

		// Returns the start index of the match, or -1 when there is none.
		if( cnt==buf.length) cnt=-1;
		return cnt;
	}
	
	/**
	 * 行末パターン(0D0A)（CRLF）の次の位置を求める。
	 * @param buf SE情報根源
	 * @param offset 抽出位置
	 * @return 次の位置 
	 */
	public static int getNextDelimita0D0A(byte[] buf,int offset){
		
		int cnt = offset;
		int blen = buf.length;
        while(cnt<blen){
        	// A CR without a following LF is skipped, and the scan continues to the next full
        	// CRLF.
        	if (buf[cnt] == 0x0D && cnt + 1 < buf.length && buf[cnt + 1] == 0x0A){
        		break;
        	}
        	cnt++;
        }
        
        // Returns the index just after the LF, or -1 when there is no CRLF.
        if( cnt==buf.length) cnt=-1;
        else cnt+=2;
        return cnt;
	}
	
	/**
	 * 次のカンマの次の位置を求める。CRLFがきた場合はその次の位置を返す。
	 * @param buf SE情報根源
	 * @param offset 抽出位置
	 * @return 次の位置 
	 */
	public static int getNextDelimitaKanma(byte[] buf, int offset) {
		int cnt = offset;
		int blen = buf.length;
		while (cnt < blen) {
			// A line end reached before any comma ends the field. The result is the position after
			// that CRLF, or -1.
			if (buf[cnt] == 0x0D) {
				cnt = getNextDelimita0D0A(buf, cnt);
				return cnt;
			}
			if (buf[cnt] == ',')
				break;
			cnt++;
		}
		// Steps past the comma. When there is no comma the result is buf.length+1.
		cnt++;
		return cnt;
	}
	
	/**
	 * 次の”の次の位置を求める。
	 * @param buf SE情報根源
	 * @param offset 抽出位置
	 * @return 次の位置 
	 */
	public static int getNextDelimitaDblQ(byte[] buf,int offset){
		int cnt = offset;
		int blen = buf.length;
		while( cnt < blen ){
			if( buf[cnt] == '\"'){
				break;
			}
			cnt++;
		}
        // Returns the index after the quote, or buf.length+1 when there is none.
        cnt++;
		return cnt;
		
	}

	/**
	 * 次のSE文字列をStringで返す。
	 * @param buf SE情報根源
	 * @param offset 抽出位置
	 * @return SE文字列
	 */
	public static String getNextString(byte[] buf,int offset){
		int spos = getNextDelimitaDblQ(buf,offset);
		int epos = getNextDelimitaDblQ(buf,spos);
		String rstr = "";
		// spos is just after the opening quote and epos just after the closing one. For "AB" at 0,
		// spos=1 and epos=4, giving length 2. An empty string returns null.
		if( epos-spos-1 < 1 ) return null;
		// Decodes with the platform default charset.
		rstr = new String(buf,spos,epos-spos-1);
		return rstr;
	}
	
	/**
	 * 次のSE文字列をbyte[]で返す。
	 * @param buf SE情報根源
	 * @param offset 抽出位置
	 * @return SE文字列
	 */
	public static byte[] getNextStringByteArry(byte[] buf,int offset){
		int spos = getNextDelimitaDblQ(buf,offset);
		int epos = getNextDelimitaDblQ(buf,spos);
		// Same length rule as getNextString, but empty quotes give a zero-length array instead of
		// null.
		byte[] wkbuf = new byte[epos-spos-1];
		int wlen = wkbuf.length;
		for(int i=0;i < wlen;i++){
			wkbuf[i] = buf[spos+i];
		}
		return wkbuf;
	}
	
	
	/**
	 * エレメントIDの取得
	 * @param buf SE情報根源
	 * @param offset 抽出位置
	 * @param epos 終点
	 * @return ID値
	 */
	public static int getIDNumber(byte[] buf,int offset,int epos){
		int rval = -1;
		int cnt = offset;
		// Needs the token "ID " (with its space) starting before epos. If it is absent, the result
		// is -1.
		while(cnt < epos){
			if (buf[cnt] == 'I' && cnt + 2 < buf.length && buf[cnt + 1] == 'D' && buf[cnt + 2] == ' ' )
				break;
			cnt++;
		}
		if(cnt==epos)return rval;
		
		// Skips past "ID", then moves to the first digit.
		cnt+=2;
		//Sometimes, ' ' is included.
		while(cnt < epos){
			if( buf[cnt] <= '9' && buf[cnt] >= '0' ){
				break;
			}
			cnt++;
		}

		// Only unsigned digits are read, so a '-' is ignored.
		return getJustNum(buf,cnt);
	}
	
	
	/**
	 * SE情報内において、次の数値、または「-」記載の開始位置を返す。
	 * @param buf SE情報根源
	 * @param offset 抽出位置
	 * @return 次の数値位置
	 */
	public static int GetNextNumberPos(byte[] buf,int offset) {
		int cnt = offset;
		int blen = buf.length;
		// Stops on a '-' as well, so getJustNumFloat can see the sign. Returns buf.length when no
		// number follows.
		while (cnt < blen) {
			if (buf[cnt] <= '9' && buf[cnt] >= '0') {
				break;
			}
			if (buf[cnt] == '-') {
				break;
			}
			cnt++;
		}
		return cnt;
	}
	
	
	/**
	 * SEデータ内の数値を返す。(下位からのデータを取得後、計算)
	 * @param buf オフセット
	 * @param offset 抽出位置
	 * @return 抽出数値
	 */
	public static int getJustNum(byte[] buf,int offset){
		int keta=0;
		int blen = buf.length;
		int cnt = offset;
		
		while(cnt<blen){
			if(buf[cnt]>='0' && buf[cnt] <= '9'){
				keta++;
				cnt++;
				continue;
			}
			break;
			
		}
		
		// Digits are summed from the last one back. For "123": 3*1 + 2*10 + 1*100 = 123. No digits
		// gives 0.
		cnt--;
		int wkrtn=0;
		int j=0;
		int dec=1;
		while(j<keta && buf[cnt]>='0' && buf[cnt] <='9'){
			int wkint  = buf[cnt] - 0x00000030;
			wkrtn += wkint * dec;
			cnt--;
			j++;
			dec*=10;
		}
		return wkrtn;
	}
	

	/**
	 * SEデータ内の実数値（Float）を返す
	 * @param buf オフセット
	 * @param offset 抽出位置
	 * @return 抽出数値
	 */
	public static float getJustNumFloat(byte[] buf,int offset){
		boolean minus=false;
		int wkoffset = offset;
		// offset must be a valid index, because the sign byte is read without a bounds check.
		if(buf[offset]=='-'){
			minus=true;
			wkoffset++;
		}
		
		int keta=0;
		int blen = buf.length;
		int cnt = wkoffset;
		
		while( cnt < blen){
			if(buf[cnt]>='0' && buf[cnt] <= '9'){
				keta++;
				cnt++;
				continue;
			}
			break;
		}
		
		// The integer part is summed from right to left, the same way as in getJustNum.
		cnt--;
		float wkrtn=0;
		int dec = 1;
		for(int j=0; j < keta && buf[cnt]>='0' && buf[cnt] <='9'; j++){
			int wkint  = buf[cnt] - 0x00000030;
			wkrtn += wkint * dec;
			cnt--;
			dec*=10;
		}
		
		//少数あるか無いか
		boolean shosu=false;
		cnt = wkoffset;
		while(cnt<blen){
			if( buf[cnt]>='0' && buf[cnt] <='9'){
				cnt++;
			}
			else if(buf[cnt]=='.'){
				shosu=true;
				break;
			}
			else{
				break;
			}
		}
		
		// Fraction digits are added one place at a time. "-12.5" gives 12 + 5/10, negated to
		// -12.5. Only '.' is recognised, and there is no exponent form.
		if( shosu ){
			dec = 10;
			do{
				if( buf[cnt]=='.'){
					cnt++;
					continue;
				}
				if( buf[cnt]>='0' && buf[cnt] <='9'){
					int wkint = buf[cnt] - 0x00000030;
					wkrtn += (float)wkint / (float)dec;
					dec*=10;
					cnt++;
				}else{
					break;
				}
			}while(cnt<blen);
			if(minus)return wkrtn * -1.0f;
			else return wkrtn;
			
		}else{
			if(minus)return wkrtn * -1.0f;
			else return wkrtn;
		}
	}
}
