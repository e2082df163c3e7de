/*
 * Turns Shift_JIS text into stroke geometry from a loaded font image. Each character's bytes go
 * through an EUC step to a JIS ku-ten style code. That code picks a 4-byte glyph offset from the
 * table at byte 8 of the font data, and the glyph's byte pairs are then scaled, rotated and placed
 * along a baseline. The drawing methods return either FSVector arrays or a packed ByteBuffer of
 * doubles. Each one first counts strokes and points to size its output, then walks the same glyph
 * data again to fill it. A font must be loaded before drawing, and mZenHanTbl holds the
 * per-character widths from the latest conversion.
 */
package jp.co.jalvarix.gia;

import java.nio.ByteBuffer;

class FixedStrokeFont {

    /**
     * Whole font image: bytes 0-3 hold the magic, big-endian int offsets start at byte 8 (one per
     * code from 101 up), and glyph stroke data sits at those offsets. Only absolute get calls are
     * used, so the buffer position never matters.
     */
    private ByteBuffer mdata = null;

    //直角化テーブル(漢字を除く)
    private int[] mCpgJiskTable = { 101, 110, 177, 184, 180, 183, 185, 113, 142, 143, 186, 160, 104, 161, 105, 131, 316, 317, 318, 319, 320, 321, 322, 323, 324, 325, 107, 108, 150, 165, 151, 109, 187, 333, 334, 335, 336, 337, 338, 339, 340, 341, 342, 343, 344, 345, 346, 347, 348, 349, 350, 351, 352, 353, 354, 355, 356, 357, 358, 146, 179, 147, 116, 118, 101, 365, 366, 367, 368, 369, 370, 371, 372, 373, 374, 375, 376, 377, 378, 379, 380, 381, 382, 383, 384, 385, 386, 387, 388, 389, 390, 148, 135, 149, 117 };
    /**
     * Indexed by the half-width katakana byte minus 161, so its 63 entries cover bytes 161 to 223;
     * the results are codes in the same numbering that getDataOffsetAddr accepts.
     */
    private int[] mCpgJiskTable2 = { 103, 154, 155, 102, 106, 582, 501, 503, 505, 507, 509, 567, 569, 571, 535, 128, 502, 504, 506, 508, 510, 511, 513, 515, 517, 519, 521, 523, 525, 527, 529, 531, 533, 536, 538, 540, 542, 543, 544, 545, 546, 547, 550, 553, 556, 559, 562, 563, 564, 565, 566, 568, 570, 572, 573, 574, 575, 576, 577, 579, 583, 111, 112 };
    
    /**
     *  文字ごとの幅  半角=1、全角=2
     */
    private int[] mZenHanTbl;
    
    /**
     * Creates a new instance of FixedStrokeFont
     */
    public FixedStrokeFont() {
    }
    
    /**
     * 		フォントデータをロードします
     * 		@param fname データ本体のファイル名
     * 		@exception GiaException ファイル名がnullのとき、フォントファイルでないとき
     */	
    public void loadData(String fname) throws GiaException {
        if(fname == null) {
            throw new GiaException(new Throwable(),3,"filename is null");
        }
        // Any file is read first; it is then accepted only if its first four bytes spell CPGF,
        // otherwise error code 7 is thrown.
        mdata = UtilFile.getFileByteBuffer(fname);
        if( mdata.get(0) != 'C' || mdata.get(1) != 'P' || mdata.get(2) != 'G' ||mdata.get(3) != 'F' ) {
            throw new GiaException(new Throwable(),7, "This file is not FixedStokeFontFile");
        }
    }
    
    /**
     * fontobjectのstream形式の形式を読み込みます
     * @param buf dataバイト配列
     * @throws GiaException
     */
    public void loadData(byte[] buf) throws GiaException {
        if(buf == null) {
            throw new GiaException(new Throwable(),3,"filename is null");
        }
        // ByteBuffer.wrap does not copy, so the caller's array becomes the font data and later
        // writes to it show through.
        mdata = ByteBuffer.wrap(buf);
        if( mdata.get(0) != 'C' || mdata.get(1) != 'P' || mdata.get(2) != 'G' ||mdata.get(3) != 'F' ) {
            throw new GiaException(new Throwable(),7, "This file is not FixedStokeFontFile");
        }
    }
    
    /**
     * Lays text out as one FSVector per stroke, with no per-character width handling, so
     * full-width and half-width characters get the same cell width w. Returns null for empty input
     * or text with no strokes.
     */
    public FSVector[] getStringVectors(byte[] byscode, double x,double y,double w, double h, double hPitch, double vPitch, double str_angle, double chr_angle) {
        
        // The glyph rotation combines both angles, while the baseline rotation uses str_angle
        // alone; with str_angle=0 and chr_angle=PI/2 only the glyph turns and characters still
        // advance along x.
        double chrSin = Math.sin(chr_angle + str_angle);
        double chrCos = Math.cos(chr_angle + str_angle);
        double strSin = Math.sin(str_angle);
        double strCos = Math.cos(str_angle);
        // Glyph byte coordinates are multiplied by w/32 and h/32, so a glyph value of 32 spans a
        // full w or h.
        double dww = w/32.0;
        double dhh = h/32.0;
        double wpitch = 0;
        double vpitch = 0;
        double pitch2;
        // When the character angle is effectively zero the advance is the width plus pitch;
        // rotated glyphs advance by their height plus pitch instead (w=10, h=20, hPitch=2 gives 12
        // versus 22).
        if(chr_angle < 0.00001d && chr_angle > -0.00001d) {
            pitch2 = w + hPitch;
        }
        else {
            pitch2 = h + hPitch;
        }
        double vpitch2 = h + vPitch;
        
        double wx,wy;
        double mvy = y;
        
        // Newlines come back as -1 entries; the result is null only when no characters are
        // counted.
        int[] codeJK = changeSJIStoJISkuten(byscode);
        if(codeJK == null) {
            return null;
        }
        
        //文字の総ベクトル数を求める
        int numVec = 0;
        int i, len;
        len = codeJK.length;
        FSVector[] vecs;
        int offset,numPt;
        // First pass sizes the result array exactly from the stroke-start markers in each glyph.
        for(i=0;i<len;i++) {
            if(codeJK[i] >= 0) {
                offset = getDataOffsetAddr(codeJK[i]);
                numPt = getNumVectors(offset);
                numVec += numPt;
            }
        }
        if(numVec == 0) {
            return null;
        }
        
        vecs = new FSVector[numVec];
        int vecCnt = 0;
        for(i=0;i<len;i++) {
            if(codeJK[i] >= 0) {
                wx = x + wpitch;
                wy = mvy + vpitch;
                // With a rotated baseline the pen offset (wpitch, vpitch) is rotated about (x, y);
                // for example str_angle=PI/2 and wpitch=12, vpitch=0 place the character at (x,
                // y+12).
                if(str_angle != 0 ) {
                    wx = wpitch * strCos - vpitch * strSin + x;
                    wy = wpitch * strSin + vpitch * strCos + y;
                }
                offset = getDataOffsetAddr(codeJK[i]);
                // Walks the glyph one stroke at a time: getNumPoints returns 0 on the terminator
                // pair, which ends the character and advances the pen.
                while(true) {
                    numPt = getNumPoints(offset);
                    if(numPt == 0) {
                        wpitch += pitch2;
                        break;
                    }
                    vecs[vecCnt] = new FSVector(numPt);
                    setPoint(vecs[vecCnt],offset,wx,wy,dww,dhh,chrSin,chrCos);
                    vecCnt++;
                    // Each point is two bytes, so skipping numPt*2 bytes lands on the next
                    // stroke's first pair.
                    offset = offset + numPt * 2;
                }
            }
            else {
                // A newline moves the pen to the next line in the negative y direction and back to
                // the line start.
                vpitch -= vpitch2;
                wpitch = 0;
            }
        }
        return vecs;
    }
        /**
         * Builds one packed buffer: int 11 at byte 0, the total point count at byte 4, then x,y
         * double pairs. A NaN,NaN pair sits between consecutive strokes and is counted as a point.
         * Full-width characters are stretched to twice w and advance twice as far.
         */
        public ByteBuffer getDirectStringVectorsBuffer(
                byte[] byscode, double x,double y,double w, double h, double hPitch, double vPitch,
                double str_angle, double chr_angle) {
        
        double chrSin = Math.sin(chr_angle + str_angle);
        double chrCos = Math.cos(chr_angle + str_angle);
        double strSin = Math.sin(str_angle);
        double strCos = Math.cos(str_angle);
        double dww = w/32.0;
        double dhh = h/32.0;
        double wpitch = 0;
        double vpitch = 0;
        // Unlike the other layout methods, the advance here ignores chr_angle and is always w +
        // hPitch per half-width cell.
        double pitch2 = w + hPitch;
        double vpitch2 = h + vPitch;
        
        double wx,wy;
        double mvy = y;
        
        
        int ff_flg;
        int npoints;
        int point_pos;
        int[] codeJK = changeSJIStoJISkuten(byscode);
        if(codeJK == null) {
            return null;
        }
        
        //文字の総ベクトル数を求める
        int numVec = 0;
        int numPtTotal = 0;
        int i, j, len;
        len = codeJK.length;
        int offset,numPt;
        int[] numVP;
        for(i=0;i<len;i++) {
            if(codeJK[i] >= 0) {
                offset = getDataOffsetAddr(codeJK[i]);
                // getNumVectorsAndPoint returns null for a non-positive offset, so characters with
                // no glyph add nothing to the totals.
                numVP = getNumVectorsAndPoint(offset);
                if(numVP != null) {
                    numVec += numVP[0];
                    numPtTotal += numVP[1];       //全体のポイント数を出しておく
                }
            }
        }
        if(numVec == 0) {
            return null;
        }
        if(numPtTotal == 0) {
            return null;
        }
        // Example: two strokes of 3 and 2 points give 5+1=6 points, so the buffer is 8 + 6*16 =
        // 104 bytes: an 8-byte header, 48 bytes for 3 points, a 16-byte separator and 32 bytes for
        // 2 points.
        numPtTotal += numVec - 1;   //ベクトル本数 - 1の数だけ強制絶線を入れなければならない
        int rbbsize = 8;     //位置change用point数を入れておく
        rbbsize += numPtTotal * 2 * 8;    //points * 2 * 8byte
        // ByteBuffer.allocate gives a big-endian heap buffer, and only absolute puts follow, so
        // its position stays 0 for the caller.
        ByteBuffer rbb = ByteBuffer.allocate(rbbsize);
        int vecCnt = 0;
        int bbcnt = 0;
        npoints = 0;
        ff_flg = 0;
        rbb.putInt(bbcnt,11);
        bbcnt += 4;
        //位置PerseChangeを入れる
        point_pos = bbcnt;
        // The count is written as 0 here and patched after all points are known.
        rbb.putInt(point_pos,npoints);
        bbcnt += 4;    //points内容を後から入れる
        for(i=0;i<len;i++) {
            if(codeJK[i] >= 0) {
                wx = x + wpitch;
                wy = mvy + vpitch;
                if(str_angle != 0 ) {
                    wx = wpitch * strCos - vpitch * strSin + x;
                    wy = wpitch * strSin + vpitch * strCos + y;
                }
                offset = getDataOffsetAddr(codeJK[i]);
                // The separator between characters is written only if the previous character drew
                // a stroke. Newlines and strokeless characters leave ff_flg alone, so exactly one
                // NaN pair lands between any two strokes.
                if(i > 0) {
                    if(ff_flg == 1) {
                        //強制絶線を挿入しておく
                        for(j=0;j<2;j++) {
                            //Double.NaNのレコードを挿入
                            rbb.putDouble(bbcnt, Double.NaN);
                            bbcnt = bbcnt + 8;
                        }
                        npoints += 1;
                    }
                }
                // Resetting here means the first stroke of this character gets no extra separator;
                // only its later strokes do.
                ff_flg = 0;
                while(true) {
                    numPt = getNumPoints(offset);
                    if(numPt == 0) {
                        break;
                    }
                    if(ff_flg != 0) {
                        //強制絶線を挿入しておく
                        for(j=0;j<2;j++) {
                            //Double.NaNのレコードを挿入
                            rbb.putDouble(bbcnt, Double.NaN);
                            bbcnt = bbcnt + 8;
                        }
                        npoints += 1;
                    }
                    // Stops writing this character's strokes if their points would run past the
                    // sized buffer end.
                    if(bbcnt + (numPt * 2 * 8) > rbbsize) {
                        break;
                    }
                    //倍角か半角か
                    if(mZenHanTbl[i] == 1) {
                        //半角の処理
                        setPointBB(rbb,bbcnt, numPt, offset,wx,wy,dww,dhh,chrSin,chrCos);
                    }
                    else {
                        //横拡大した倍角の処理
                        setPointBB(rbb, bbcnt, numPt, offset,wx,wy,dww * 2.0d,dhh,chrSin,chrCos);
                    }
                    // Each point takes 16 bytes: an 8-byte x followed by an 8-byte y.
                    bbcnt = bbcnt + numPt * 2 * 8;
                    npoints += numPt;    //npoints加算
                    ff_flg = 1;     //次のベクトルが存在する
                    vecCnt++;
                    // Stopping right after the last counted stroke leaves no trailing separator,
                    // which keeps the total at numPtTotal.
                    if(vecCnt == numVec) {
                        break;
                    }
                    offset = offset + numPt * 2;
                }  //end while
                if(vecCnt == numVec) {
                    break;
                }
                //倍角か半角かｲﾝｸﾘﾒﾝﾄ制御追加
                if(mZenHanTbl[i] == 1) {
                    // Full-width characters advance twice the pitch, matching the doubled x scale
                    // used for their strokes.
                    wpitch += pitch2;
                }
                else {
                    wpitch += pitch2 * 2;
                }
            }  //end if
            else {
                vpitch -= vpitch2;
                wpitch = 0;
            }
        }  //end for
        // Absolute put at byte 4 fills in the point count, separators included.
        rbb.putInt(point_pos, npoints);
        return rbb;
    }
    
    /**
     * Packs each stroke as its own record: int 11, int point count, then that many x,y double
     * pairs, with no NaN separators and no full-width stretching. The size is numVec*8 +
     * totalPoints*16, so 3- and 2-point strokes need 2*8 + 5*16 = 96 bytes.
     */
    public ByteBuffer getDirectStringVectorsBufferOLD(
            byte[] byscode, double x,double y,double w, double h, double hPitch, double vPitch,
            double str_angle, double chr_angle) {
        
        double chrSin = Math.sin(chr_angle + str_angle);
        double chrCos = Math.cos(chr_angle + str_angle);
        double strSin = Math.sin(str_angle);
        double strCos = Math.cos(str_angle);
        double dww = w/32.0;
        double dhh = h/32.0;
        double wpitch = 0;
        double vpitch = 0;
        double pitch2;
        if(chr_angle < 0.00001d && chr_angle > -0.00001d) {
            pitch2 = w + hPitch;
        }
        else {
            pitch2 = h + hPitch;
        }
        double vpitch2 = h + vPitch;
        
        double wx,wy;
        double mvy = y;
        
        int[] codeJK = changeSJIStoJISkuten(byscode);
        if(codeJK == null) {
            return null;
        }
        
        //文字の総ベクトル数を求める
        int numVec = 0;
        int numPtTotal = 0;
        int i, len;
        len = codeJK.length;
        int offset,numPt;
        int[] numVP;
        for(i=0;i<len;i++) {
            if(codeJK[i] >= 0) {
                offset = getDataOffsetAddr(codeJK[i]);
                numVP = getNumVectorsAndPoint(offset);
                if(numVP != null) {
                    numVec += numVP[0];
                    numPtTotal += numVP[1];     //全体のポイント数を出しておく
                }
            }
        }
        if(numVec == 0) {
            return null;
        }
        if(numPtTotal == 0) {
            return null;
        }
        int rbbsize = numVec * 8;         //点数=11が何本あるか
        rbbsize += numPtTotal * 2 * 8;    //points * 2 * 8byte
        ByteBuffer rbb = ByteBuffer.allocate(rbbsize);
        int vecCnt = 0;
        int bbcnt = 0;
        for(i=0;i<len;i++) {
            if(codeJK[i] >= 0) {
                wx = x + wpitch;
                wy = mvy + vpitch;
                if(str_angle != 0 ) {
                    wx = wpitch * strCos - vpitch * strSin + x;
                    wy = wpitch * strSin + vpitch * strCos + y;
                }
                offset = getDataOffsetAddr(codeJK[i]);
                while(true) {
                    numPt = getNumPoints(offset);
                    if(numPt == 0) {
                        break;
                    }
                    // The 8-byte header of every stroke record is written before the fit check,
                    // which covers only the point data.
                    rbb.putInt(bbcnt,11);
                    bbcnt += 4;
                    rbb.putInt(bbcnt,numPt);
                    bbcnt += 4;
                    if(bbcnt + (numPt * 2 * 8) > rbbsize) {
                        break;
                    }
                    setPointBB(rbb,bbcnt, numPt, offset,wx,wy,dww,dhh,chrSin,chrCos);
                    bbcnt = bbcnt + numPt * 2 * 8;
                    vecCnt++;
                    if(vecCnt == numVec) {
                        break;
                    }
                    offset = offset + numPt * 2;
                }
                if(vecCnt == numVec) {
                    break;
                }
                wpitch += pitch2;
            }
            else {
                vpitch -= vpitch2;
                wpitch = 0;
            }
        }
        return rbb;
    }
    
    
    
    //簡単設定用(幅wをmoji_numで等分したピッチで文字を並べる)
    //moji_numが0のときには処理しない
    public FSVector[] getStringVectorEasyAndSimple(byte[] bystcode, int moji_num, int x,int y,int w,int h) {
        // Places each character in an equal slot of width w/moji_num with no rotation, line
        // spacing or pitch arguments.
        if(moji_num != 0) {
            // Integer division truncates: w=100 with moji_num=3 gives pitch 33 and an x scale of
            // 33/32 = 1.03125.
            int pitch = w/moji_num;
            double ratew = pitch/32.0;
            double rateh = h/32.0;
            int[] codeJK = changeSJIStoJISkuten(bystcode);
            if(codeJK == null) {
                return null;
            }
            
            //文字の総ベクトル数を求める
            int numVec = 0;
            int i, len;
            len = codeJK.length;
            FSVector[] vecs;
            int offset,numPt;
            for(i=0;i<len;i++) {
                if(codeJK[i] >= 0) {
                    offset = getDataOffsetAddr(codeJK[i]);
                    numPt = getNumVectors(offset);
                    numVec += numPt;
                }
            }
            if(numVec == 0) {
                return null;
            }
            
            vecs = new FSVector[numVec];
            int vecCnt = 0;
            int wx,wy,wkpitch;
            wkpitch = 0;
            for(i=0;i<len;i++) {
                if(codeJK[i] >= 0) {
                    wx = x + wkpitch;
                    wy = y;
                    offset = getDataOffsetAddr(codeJK[i]);
                    while(true) {
                        numPt = getNumPoints(offset);
                        if(numPt == 0) {
                            break;
                        }
                        vecs[vecCnt] = new FSVector(numPt);
                        setStratePoint(vecs[vecCnt],offset,wx,wy,ratew,rateh);
                        vecCnt++;
                        offset = offset + numPt * 2;
                    }
                }
                // The slot advance runs for every entry, newline entries included, and y never
                // changes, so a newline only takes up a slot.
                wkpitch += pitch;
            }
            return vecs;
        }
        else {
            return null;
        }
    }
    
    /**
     * Fills vec with unrotated points: each glyph byte value is scaled and added to the integer
     * origin. It stops at the glyph terminator, at the next stroke's start marker, or once
     * vec.npoints points are filled.
     */
    private void setStratePoint(FSVector vec, int ind, int wx, int wy, double ratew, double rateh) {
        int i,x,y;
        int rcnt;
        rcnt = 0;
        i = 0;
        while(true) {
            x = mdata.get(ind + i);
            y = mdata.get(ind + i + 1);
            // Bytes are signed in Java, so adding 256 restores the 0-255 value stored in the font.
            if(x < 0) {
                x = x + 256;
            }
            if(y < 0) {
                y = y + 256;
            }
            // The pair (0,255) ends the glyph's data.
            if(x == 0 && y == 255) {
                break;
            }
            // A high bit on x marks a stroke start; it is allowed on the first pair only, and on a
            // later pair it means the next stroke has begun.
            if(rcnt > 0) {
                if(x >= 128) {
                    break;
                }
            }
            if(x >= 128) {
                x = x - 128;
            }
            if(rcnt < vec.npoints) {
                double rx = x * ratew;
                double ry = y * rateh;
                vec.dx[rcnt] = wx + rx;
                vec.dy[rcnt] = wy + ry;
            }
            else {
                break;
            }
            rcnt++;
            i = i + 2;
        }
    }
    
    /**
     * Same walk as setStratePoint, but each scaled point is rotated by the combined angle about
     * the character origin before (wx, wy) is added.
     */
    private void setPoint(FSVector vec, int ind, double wx, double wy, double dww, double dhh, double chrSin, double chrCos) {
        int i,x,y;
        int rcnt;
        rcnt = 0;
        i = 0;
        while(true) {
            x = mdata.get(ind + i);
            y = mdata.get(ind + i + 1);
            if(x < 0) {
                x = x + 256;
            }
            if(y < 0) {
                y = y + 256;
            }
            if(x == 0 && y == 255) {
                break;
            }
            if(rcnt > 0) {
                if(x >= 128) {
                    break;
                }
            }
            if(x >= 128) {
                x = x - 128;
            }
            double fx = x * dww;
            double fy = y * dhh;
            // Standard 2-D rotation: at 90 degrees, scaled (fx, fy) = (4, 0) becomes (0, 4).
            double rx = fx * chrCos - fy * chrSin;
            double ry = fx * chrSin + fy * chrCos;
            if(rcnt < vec.npoints) {
                vec.dx[rcnt] = rx + wx;
                vec.dy[rcnt] = ry + wy;
            }
            else {
                break;
            }
            rcnt++;
            i = i + 2;
        }
    }
    
    //ByteBufferのbbcnt位置から座標(x,y)をdoubleで書き込む
    private void setPointBB(ByteBuffer bb, int bbcnt, int npoints, int ind, double wx, double wy, double dww, double dhh, double chrSin, double chrCos) {
        int i,x,y;
        int rcnt;
        rcnt = 0;
        i = 0;
        while(true) {
            x = mdata.get(ind + i);
            y = mdata.get(ind + i + 1);
            if(x < 0) {
                x = x + 256;
            }
            if(y < 0) {
                y = y + 256;
            }
            if(x == 0 && y == 255) {
                break;
            }
            if(rcnt > 0) {
                if(x >= 128) {
                    break;
                }
            }
            if(x >= 128) {
                x = x - 128;
            }
            double fx = x * dww;
            double fy = y * dhh;
            double rx = fx * chrCos - fy * chrSin;
            double ry = fx * chrSin + fy * chrCos;
            if(rcnt < npoints) {
                // Point rcnt is written at byte bbcnt + rcnt*16; with bbcnt=8 the third point
                // (rcnt=2) puts x at byte 40 and y at 48.
                bb.putDouble((rcnt * 16) + bbcnt, (rx + wx));
                bb.putDouble(((rcnt * 16) + bbcnt + 8), (ry + wy));
            }
            else {
                break;
            }
            rcnt++;
            i += 2;
        }
    }
    
    /**
     * Counts the points of one stroke starting at ind: pairs up to, but not including, the next
     * stroke-start marker or the terminator. An offset of 0 means no glyph and yields 0, and a
     * call on the terminator itself also yields 0.
     */
    private int getNumPoints(int ind) {
        int i,x,y;
        int rcnt;
        
        if(ind == 0) {
            return 0;
        }
        rcnt = 0;
        i = 0;
        while(true) {
            x = mdata.get(ind + i);
            y = mdata.get(ind + i + 1);
            if(x < 0) {
                x = x + 256;
            }
            if(y < 0) {
                y = y + 256;
            }
            // The marker test comes before the terminator test, but the terminator's x is 0 and
            // never carries the marker bit, so the order doesn't change the count.
            if(rcnt > 0) {
                if(x >= 128) {
                    break;
                }
            }
            if(x == 0 && y == 255) {
                break;
            }
            rcnt++;
            i = i + 2;
        }
        return rcnt;
    }
    
    /**
     * Counts strokes in a whole glyph as the number of pairs whose x has the high bit set,
     * scanning to the terminator.
     */
    private int getNumVectors(int ind) {
        int rval;
        int i,x,y;
        
        if(ind == 0) {
            return 0;
        }
        rval = 0;
        i = 0;
        while(true) {
            x = mdata.get(ind + i);
            y = mdata.get(ind + i + 1);
            if(x < 0) {
                x = x + 256;
            }
            if(y < 0) {
                y = y + 256;
            }
            if(x >= 128) {
                rval++;
            }
            if(x == 0 && y == 255) {
                break;
            }
            i = i + 2;
        }
        return rval;
    }
    
    /**
     * Returns {strokes, points} for a whole glyph, or null for a non-positive offset. Example:
     * pairs (128+a,b), (c,d), (128+e,f), (0,255) give {2, 3}.
     */
    private int[] getNumVectorsAndPoint(int ind) {
        int[] rval;
        int i,x,y;
        int vcnt;		//ベクトル数
        int pcnt;		//ひとつのベクトルのポイント数
        int totalpcnt;	//全体のポイント数
        
        if(ind <= 0) {
            return null;
        }
        vcnt = 0;
        pcnt = 0;
        totalpcnt = 0;
        rval = new int[2];
        i = 0;
        while(true) {
            x = mdata.get(ind + i);
            y = mdata.get(ind + i + 1);
            if(x < 0) {
                x = x + 256;
            }
            if(y < 0) {
                y = y + 256;
            }
            if(x >= 128) {
                vcnt++;
                if(pcnt > 0) {
                    totalpcnt += pcnt;
                    pcnt = 0;
                }
            }
            if(x == 0 && y == 255) {
                break;
            }
            // Every pair except the terminator is counted, so the point total equals the number of
            // data pairs in the glyph.
            pcnt++;
            i = i + 2;
        }
        if(pcnt > 0) {
            totalpcnt += pcnt;
        }
        rval[0] = vcnt;
        rval[1] = totalpcnt;
        return rval;
    }
    
    /**
     * Codes below 101 have no table slot and give -1; other codes read their glyph offset from the
     * int at 8 + (code-101)*4, so code 101 uses bytes 8-11.
     */
    private int getDataOffsetAddr(int codeJK) {
        if(codeJK < 101) {
            return -1;
        }
        else {
            int offset;
            offset = (codeJK - 101) * 4 + 8;
            return mdata.getInt(offset);
        }
    }
    
    //SJISバイト列を文字ごとのJIS区点コードに変換する(改行は-1)
    private int[] changeSJIStoJISkuten(byte[] bysjis) {
        int i,inSjis_h,inSjis_l,inEUC,inJisK,j,len;
        int wkint,sjislen,j1;
        int[] rJK;
        
        //文字数を取得予定
        len = 0;
        sjislen = bysjis.length;
        // First pass only counts characters: CR is skipped, LF counts as one, and a high-bit byte
        // outside 161-223 is a Shift_JIS lead byte whose trail byte is skipped.
        for(i=0;i<sjislen;i++) {
            if(bysjis[i] == 0x0d) {
                continue;
            }
            if(bysjis[i] == 0x0a) {
                //改行コード
                len += 1;
            }
            else {
                len += 1;	//半角
                //２バイトコードの特定
                if(bysjis[i] < 0) {	//-127から-1
                    wkint = bysjis[i];
                    wkint += 256;
                    if(wkint >= 161 && wkint <= 223) {
                        
                    }
                    else {
                        i += 1;
                    }
                }
            }
        }
        if(len == 0) {
            return null;
        }
        // The width table is rebuilt on every conversion, so its indexes line up with the returned
        // array and with the latest string only.
        mZenHanTbl = null;
        mZenHanTbl = new int[len];
        rJK = new int[len];
        j = 0;
        for(i=0;i<len;i++) {
            // A CR is stepped over before the LF test, so a CRLF pair yields a single -1 entry.
            if(bysjis[j] == 0x0d) {
                //続けて0aが来る
                j += 1;
            }
            if(bysjis[j] == 0x0a) {
                //改行コードを発見(rJK[i]=-1として対応)
                j += 1;
                rJK[i] = -1;
                mZenHanTbl[i] = 1;
            }
            else {
                //j1は次にインクリメントされる暫定位置のbyteのための変数(+1して初期化する)
                j1 = j + 1;
                inSjis_h = bysjis[j];
                if(inSjis_h < 0) {
                    inSjis_h += 256;
                }
                inSjis_h = inSjis_h & 0x00ff;
                // A single byte goes into the high byte with a zero low byte, which is the form
                // SJIStoEUC expects for half-width input.
                inSjis_l = inSjis_h << 8;		//零詰め
                if(inSjis_h < 128 || (inSjis_h >= 161 && inSjis_h <= 223)) {
                    //半角(ASCII、半角ｶﾅ)
                    mZenHanTbl[i] = 1;
                    j = j1;
                }
                else {
                    //全角
                    j = j1 + 1;
                    // The trail byte is read at j1 while j already points past both bytes.
                    inSjis_h = bysjis[j1];
                    if(inSjis_h < 0) {
                        inSjis_h += 256;
                    }
                    inSjis_l += inSjis_h;
                    mZenHanTbl[i] = 2;
                }
                // Both single- and double-byte characters share the same two-stage conversion.
                inEUC = SJIStoEUC(inSjis_l);
                inJisK = EUCtoJIS_KUTEN(inEUC);
                rJK[i] = inJisK;
            }
        }
        return rJK;
    }
    
    
    
    //SJISコードをEUCコードに変換する(半角ｶﾅ含む)
    private int SJIStoEUC(int insjis) {
        // Input holds the first byte in bits 8-15 and the second in bits 0-7.
        int inby1,inby2,ineuc;
        inby1 = insjis & 0xff00;
        inby1 = inby1 >> 8;
        inby2 = insjis & 0x00ff;
        // ASCII keeps its byte in the high position, so EUCtoJIS_KUTEN can test it as its first
        // byte.
        if(inby1 < 128) {
            //半角処理
            ineuc = inby1 * 256;
        }
        else if(inby1 >= 161 && inby1 <= 223) {
            //半角ｶﾅ
            ineuc = 36352;
            // 36352 is 0x8E00, so the result carries 142 in its high byte and the kana byte in its
            // low byte, the pattern EUCtoJIS_KUTEN checks for.
            ineuc += inby1;
        }
        else {
            //全角処理(1段目-2段目)
            if(inby1 >= 224) {
                //特殊
                inby1 -= 64;
            }
            // Example: SJIS 0x88 0x9F gives row (136-129)*2+33 = 47; the trail 159 drops to 158,
            // which is above 157, so the row becomes 48 and the trail 33; adding 128 to each gives
            // EUC 0xB0A1.
            inby1 = (inby1-129) * 2 + 33;
            if(inby2 <= 127) {
            }
            else {
                inby2 -= 1;
            }
            if(inby2 <= 157) {
                //1段目
                inby2 -= 31;
            }
            else {
                //2段目
                inby1 += 1;
                inby2 -= 125;
            }
            inby1 += 128;
            inby2 += 128;
            ineuc = inby1 * 256 + inby2;
        }
        return ineuc;
    }
    
    
    /**
     * Maps the converted value to a font code in three cases. Printable ASCII and half-width kana
     * go through the lookup tables. Other values below 128 use the first ASCII entry. Everything
     * else uses the two-byte ku-ten formula.
     */
    private int EUCtoJIS_KUTEN(int ineuc) {
        int inby1, inby2, jisk;
        inby1 = ineuc & 0xff00;
        inby1 = inby1 >> 8;
        inby2 = ineuc & 0x00ff;
        // ASCII 'A' (65) reads index 33 of the table.
        if(inby1 >= 32 && inby1 <= 126) {
            //ASCII文字(テーブル変換)
            jisk = mCpgJiskTable[inby1 - 32];
        }
        else if(inby1 == 142 && inby2 >= 161 && inby2 <= 223) {
            //半角ｶﾅ(テーブル変換)
            jisk = mCpgJiskTable2[inby2-161];
        }
        else if(inby1 < 128) {
            //制御文字とDEL(空白として扱う)
            jisk = mCpgJiskTable[0];
        }
        else {
            //区点 = (第1バイト - 160) * 100 + (第2バイト - 160)
            jisk = (inby1 - 160) * 100;
            // Example: EUC 0xB0A1 gives 16*100 + 1 = 1601. Control bytes and DEL are taken above
            // as a space and do not land here.
            jisk += inby2 - 160;
        }
        return jisk;
    }
    
}
