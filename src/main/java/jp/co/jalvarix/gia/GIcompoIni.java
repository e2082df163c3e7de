/*
 * Loads an INI-style file into an ordered list of named sections whose key lines are parsed by
 * IniFileSection. Sections can then be looked up by index or name, added, or have an existing
 * key's value changed. Lookup by name returns the first section that matches, so a repeated header
 * in the file leaves its later copy reachable only by index.
 */
package jp.co.jalvarix.gia;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Compo.iniファイルを読むためのクラス
 * 
 * IniFileの構成について
 * 
 * [セクション1]
 * ; コメント行
 * Keystr=value
 * ・・・・・
 * [セクション2]
 * ・・・・・
 */
class GIcompoIni {
    
    /**
     * Sections are kept in file order, followed by any added later.
     */
    private List<IniFileSection> mSections; //Sectionの集合

    public GIcompoIni(String filename) throws GiaException {
        File file = new File(filename);
        // Only an existing file is read; otherwise the section list starts empty.
        if(file.exists()) {
            InitPrivate(file);
        }
        else {
            mSections = new ArrayList<IniFileSection>();
        }
    }
    
    /**
     * Unlike the name-based constructor, this one always reads the file, so a missing file reaches
     * UtilFile directly.
     */
    public GIcompoIni(File file) throws GiaException {
        InitPrivate(file);
    }
    
    private void InitPrivate(File file) throws GiaException {
        mSections = new ArrayList<IniFileSection>();
        String[] lines = UtilFile.getFileLines(file);
        // A null result from UtilFile is reported as error code 7 naming the file.
        if(lines == null) {
            throw new GiaException(new Throwable(),7,file.getName() + " is empty");
        }
        IniFileSection ifs = null;
        for(String line : lines) {
            if(line != null && line.length() > 0) {
                // A header must start with '[' and end with ']' on the raw line, so surrounding
                // spaces stop it from being recognized.
                if(line.startsWith("[") && line.endsWith("]")) {
                    ifs = new IniFileSection(line.substring(1,line.length() - 1));
                    addSectionPrivate(ifs);
                }
                else if(ifs != null) {
                    // Lines before the first header are ignored, as are lines without '=' and
                    // comment lines starting with ';'.
                    if(line.indexOf("=") >= 0 && !line.startsWith(";")) {
                        ifs.AddKeyFromLine(line);
                    }
                }
            }
        }
    }
    
    private void addSectionPrivate(IniFileSection newItem) {
        mSections.add(newItem);
    }
    
    public int getSectionCount() {
        return mSections.size();
    }
    
    public IniFileSection getSection(int index) {
        return mSections.get(index);
    }
    
    public IniFileSection getSection(String sectionName) {
        IniFileSection result = null;
        IniFileSection jsec;
        for(int i=0;i<=this.getSectionCount()-1;i++) {
            jsec = this.getSection(i);
            if(jsec.isMatchSectionName(sectionName)) {
                result = jsec;
                break;
            }
        }
        return result;
    }
    
    /**
     * セクションを追加する
     * @param sectionName セクション名(ファイル上は角括弧[]で括られている)
     * @return 見つかった(または新しくできた)セクションオブジェクト
     */
    public IniFileSection addSection(String sectionName) {
        
        // Returns the existing section when the name already matches, so repeated calls never add
        // duplicates.
        IniFileSection result = getSection(sectionName);
        if(result == null) {
            result = new IniFileSection(sectionName);
            addSectionPrivate(result);
        }
        return result;
    }
    
    /**
     * セクション・キーを指定して値を変更する
     * @param sectionName セクション名
     * @param keyName キー名(ファイル上は   keyName=value  のkeyNameに相当)
     * @param value 変更する値(ファイル上は   keyName=value  のvalueに相当)
     * @return 変更できたときtrue
     */
    public boolean changeKeyValue(String sectionName, String keyName, String value) {
        boolean result = false;
        IniFileKey ifk;
        IniFileSection ifs = getSection(sectionName);
        if(ifs != null) {
            ifk = ifs.getKey(keyName);
            // Only keys that already exist are changed; a missing section or key returns false and
            // adds nothing.
            if(ifk != null) {
                ifk.setKeyValue(value);
                result = true;
            }
        }
        return result;
    }
}
