/*
 * Keeps a palette of 0xAARRGGBB colors in an int array, where a short color code is the array
 * index. A new instance starts with five default colors. loadData replaces the whole palette from
 * space-separated text: one pass counts the color lines and sizes the array, then a second pass
 * parses each line with readOneColorVal. Both passes must use the same line rules or the counts
 * and slots will not match. setColor appends new colors, and changeColor overwrites one in place.
 */
package jp.co.jalvarix.gia;

/**
 * <b>平面描画色基本クラス</b>
 * 
 * 色情報を文字列やARGB値で持ち作成する。
 *
 */
public class ColorBase {
	/**
	 * Palette indexed by color code; replaced wholesale by loadData and grown by one slot per new
	 * color in setColor.
	 */
	private int[] mColorAry = null;
	
	/**
	 * デフォルト色情報でコンストラクタ
	 */
	public ColorBase(){
		defaultSetting();
	}
	
	/**
	 * 平面色情報一覧ファイルの読込
	 * @param fname
	 * @throws GiaException
	 */
	public void loadData(String fname) throws GiaException {
		if(fname == null) {
			throw new GiaException(new Throwable(),3,
			  				"filename is null");
		}
		// Any earlier palette, including the defaults, is discarded once the new array is
		// assigned.
		byte[] buf = UtilFile.getFileByte(fname);
		int num = getColorNumber(buf);
		mColorAry = new int[num];
		setColorValue(buf);
		return;
	}

	/**
	 * 平面色情報一覧データの読込
	 * @param buf 各平面色情報文字列をスペース区切りでバイト配列に格納したもの。
	 * @throws GiaException
	 */
	public void loadData(byte[] buf) throws GiaException {
		if(buf == null) {
			throw new GiaException(new Throwable(),3,
			  				"Data is null");
		}
		int num = getColorNumber(buf);
		mColorAry = new int[num];
		setColorValue(buf);
		return;
	}

	/**
	 * 該当コードの色情報を取得する。
	 * @param colorNum 色コード(最大32767)
	 * @return 0xaarrggbb形式のARGB値（範囲外の色コードは-1）
	 * @throws GiaException
	 */
	public int getColor(short colorNum) throws GiaException {
		if(colorNum < 0) {
			throw new GiaException(new Throwable(),3,
					"colorNum is under zero");
		}
		// -1 is the same int as opaque white 0xFFFFFFFF, so by value alone it matches code 0 of
		// the default palette.
		if(colorNum >= mColorAry.length) return -1;
		return mColorAry[colorNum]; 
	}

	/**
	 * 色情報を登録し、その色コードを返す。
	 * 既に同じ色が登録されていればその色コードを返す。
	 * @param colorVal 0xaarrggbb形式のARGB値
	 * @return 色コード
	 */
	public short setColor(int colorVal) {
		int len = mColorAry.length;
		short i = 0;
		// Linear search returns the first matching code, so a duplicate color never gets a second
		// slot.
		for(i = 0; i < len; i++){
			if(colorVal == mColorAry[i]) return i;
		}
		int[] wkAry = new int[len + 1];
		for( i = 0; i < len; i++){
			wkAry[i] = mColorAry[i];
		}
		// After the copy loop, i equals the old length, which becomes the new code; for example, a
		// sixth color added to the defaults gets code 5.
		wkAry[i] = colorVal;
		mColorAry = wkAry;
		return i;
	}

	/**
	 * 該当コードの色情報を変更する。
	 * @param colorNum 色コード
	 * @param colorVal 0xaarrggbb形式のARGB値
	 * @throws GiaException
	 */
	public void changeColor(short colorNum, int colorVal) throws GiaException {
		if(colorNum < 0 || colorNum >= mColorAry.length) {
			throw new GiaException(new Throwable(),3,
			"colorNum outof range");
		}
		mColorAry[colorNum] = colorVal;
	}
	
	//各平面色情報(R G B Alpha)をスペース区切りで記録したバイト配列から色数を取得する。
	private int getColorNumber(byte[] buf) {
		if(buf == null) return 0;
		int len = buf.length;
		int cnt = 0;
		for(int i=0; i<len;i++){
			// A '#' skips the rest of the line as a comment; the loop's i++ then steps past the
			// newline.
			if(buf[i] == '#'){
				while(i<len && buf[i] != 0x0A) i++;
			}else if(buf[i] >= '0' && buf[i] <= '9'){
				cnt++;
				while(i<len && buf[i] != 0x0A) i++;
			}
		}
		return cnt;
	}
	
	//各平面色情報(R G B Alpha)をスペース区切りで記録したバイト配列を読み込む
	private void setColorValue(byte[] buf) throws GiaException {
		if(buf == null) return;
		int len = buf.length;
		int cnt = 0;
		int colval = 0;
		for(int i=0; i< len; i++){
			if(buf[i] == '#'){
				while(i<len && buf[i] != 0x0A) i++;
			}else if(buf[i] >= '0' && buf[i] <= '9'){
				colval = readOneColorVal(buf,i);
				mColorAry[cnt] = colval;
				cnt++;
				// Stops once every slot counted by getColorNumber is filled, so the two passes
				// stay in step.
				if(cnt == mColorAry.length) return;
				while(i<len && buf[i] != 0x0A) i++;
			}
		}
		return;
	}
	
	//該当カーソルから1つの色情報を取得し色値を得る。
	//なお数値記録間隔はTABかSPACEとする。数値境界の判定に使うため
	private int readOneColorVal(byte[] buf, int offset)
	throws GiaException {
		int len = buf.length;
		// Alpha defaults to 0xff, so a line with only R G B gives an opaque color.
		int r = 0, g = 0, b = 0, alpha = 0xff, col = 0;
		int i=offset;
		int dec, j;
		int wknum[] = new int[4];
		int numi = 0;
		
		//R値の取得		
		while(i<len){
			if(buf[i] >= '0' && buf[i] <= '9'){
				// Each field takes at most three digits; a fourth digit raises code 7 before the
				// 0..255 check.
				if(numi == 3)
					throw new GiaException(new Throwable(),7, 
							"Value outof range");
				wknum[numi] = buf[i] - '0';
				numi++;
				i++;
			}else if(buf[i] == '\t' || buf[i] == ' '){
				break;
			}else{
				throw new GiaException(new Throwable(),7, 
				"illeagal delimita Value");
			}
		}
		dec = 1;
		r =0;
		// Digits are combined from the last one up; for "128", 8*1 + 2*10 + 1*100 = 128.
		for(j = numi -1; j>=0;j--) {
			r = r + (wknum[j] * dec);
			dec = dec * 10;
		}
		if(r < 0||r >255)
			throw new GiaException(new Throwable(),7, 
					"Value outof range");
		
		//区切り空白のスキップ
		while(i<len){
			if(buf[i] >= '0' && buf[i] <= '9'){
				break;
			}else if(buf[i] == '\t' || buf[i] == ' '){
				i++;
			}else{
				throw new GiaException(new Throwable(),7, 
				"illeagal delimita Value");
			}
		}

		//G値の取得		
		numi = 0;
		while(i<len){
			if(buf[i] >= '0' && buf[i] <= '9'){
				if(numi == 3)
					throw new GiaException(new Throwable(),7, 
							"Value outof range");
				wknum[numi] = buf[i] - '0';
				numi++;
				i++;
			}else if(buf[i] == '\t' || buf[i] == ' '){
				break;
			}else{
				throw new GiaException(new Throwable(),7, 
				"illeagal delimita Value");
			}
		}
		dec = 1;
		g =0;
		for(j = numi -1; j>=0;j--) {
			g = g + (wknum[j] * dec);
			dec = dec * 10;
		}
		if(g < 0||g >255)
			throw new GiaException(new Throwable(),7, 
					"Value outof range");

		//区切り空白のスキップ
		while(i<len){
			if(buf[i] >= '0' && buf[i] <= '9'){
				break;
			}else if(buf[i] == '\t' || buf[i] == ' '){
				i++;
			}else{
				throw new GiaException(new Throwable(),7, 
				"illeagal delimita Value");
			}
		}

		//B値の取得		
		numi = 0;
		while(i<len){
			if(buf[i] >= '0' && buf[i] <= '9'){
				if(numi == 3)
					throw new GiaException(new Throwable(),7, 
							"Value outof range");
				wknum[numi] = buf[i] - '0';
				numi++;
				i++;
			}else if(buf[i] == '\t' || buf[i] == ' ' || buf[i] == '\r' || buf[i] == '\n' || buf[i] == '#'){
				break;
			}else{
				throw new GiaException(new Throwable(),7, 
				"illeagal delimita Value");
			}
		}
		dec = 1;
		b =0;
		for(j = numi -1; j>=0;j--) {
			b = b + (wknum[j] * dec);
			dec = dec * 10;
		}
		if(b < 0||b >255)
			throw new GiaException(new Throwable(),7, 
					"Value outof range");
		
		//区切り空白のスキップとAlpha値の存否判定
		boolean hit = false;
		while(i<len){
			if(buf[i] >= '0' && buf[i] <= '9'){
				hit = true;
				break;
			}else if(buf[i] == '\t' || buf[i] == ' '){
				i++;
			}else{
				// Any other byte ends the line with no alpha and no error.
				break;
			}
		}

		//Alpha値の取得		
		if(hit == true){
			numi = 0;
			while(i<len){
				if(buf[i] >= '0' && buf[i] <= '9'){
					if(numi == 3)
						throw new GiaException(new Throwable(),7, 
								"Value outof range");
					wknum[numi] = buf[i] - '0';
					numi++;
					i++;
				}else if(buf[i] == '\t' || buf[i] == ' ' || buf[i] == '\r' || buf[i] == '\n' || buf[i] == '#'){
					break;
				}else{
					throw new GiaException(new Throwable(),7, 
					"illeagal delimita Value");
				}
			}
			dec = 1;
			alpha =0;
			for(j = numi -1; j>=0;j--) {
				alpha = alpha + (wknum[j] * dec);
				dec = dec * 10;
			}
			if(alpha < 0||alpha >255)
				throw new GiaException(new Throwable(),7, 
						"Value outof range");
		}
		// Example: "10 20 30 64" gives 0x400A141E, and "255 0 128" gives 0xFFFF0080. An alpha
		// above 127 makes the int negative.
		col  = alpha << 24;
		col |= r << 16;
		col |= g << 8;
		col |= b;
		return col;
	}
	
	//デフォルトの色データをセットする
	private void defaultSetting() {
		mColorAry = new int[5];
		// Codes 0 to 4 are opaque white, black, red, blue and green.
		mColorAry[0] = 0xFFFFFFFF;
		mColorAry[1] = 0xFF000000;
		mColorAry[2] = 0xFFFF0000;
		mColorAry[3] = 0xFF0000FF;
		mColorAry[4] = 0xFF00FF00;
		return;
	}
 
}
