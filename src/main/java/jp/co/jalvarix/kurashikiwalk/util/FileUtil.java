/*
 * File-system lookups, mostly under the app's files directory: a recursive file-name search, fixed
 * paths for a database file and an image folder, and a name-sorted listing of one image subfolder.
 */
package jp.co.jalvarix.kurashikiwalk.util;

import android.content.Context;
import android.text.TextUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class FileUtil {
    //ファイル群を再帰的に検索する。
    //ファイル名を正規表現で指定する。nullの場合、すべてのファイルを対象とする。
    public ArrayList<String> searchFiles (String dir_path, String expr, boolean search_subdir) {

        File dir = new File(dir_path);
        ArrayList<String> find_files = new ArrayList<String>();
 
        // ファイル一覧をリストアップ
        File[] files = dir.listFiles();
 
        // A missing or unreadable directory gives null from listFiles, and so an empty list.
        if (files != null) {
            for (int cnt = 0; cnt < files.length; cnt++) {
                // Anything that is not a plain file is treated as a directory and searched only
                // when search_subdir is set.
                if( !files[cnt].isFile() ) {
                    // ディレクトリの場合、再帰して検索する
                    if (search_subdir) {
                        ArrayList<String> sub_files = searchFiles (files[cnt].getPath(), expr, search_subdir);
                        find_files.addAll(sub_files);
                    }
                } else {
                    String filename = files[cnt].getName();
                    // String.matches needs the whole file name to match, so "png" does not match
                    // "a.png" while ".*\\.png" does.
                    if ( expr == null || filename.matches(expr) ) {
                        find_files.add (dir.getPath() + "/" + filename);
                    }
                }
            }
        }
 
        return find_files;
    }
    
    public static String getDirPath(Context context){
    	// Despite the method name, this is the path of a file named marker.db in the files
    	// directory.
    	String mainDataPath = context.getFilesDir().getPath() + File.separator+"marker.db";
		return mainDataPath;
    }
    public static String getImageDirPath(Context context){
    	String imageDirPath = context.getFilesDir().getPath() + File.separator+"Kurashiki";
    	return imageDirPath;
    }
    public static ArrayList<File> getPathImages(Context context,String dirName){
    	ArrayList<File> imageList = new ArrayList<File>();
    	if(!TextUtils.isEmpty(dirName)){
    		// Separators are stripped from dirName, so "/spot/" and "spot" both resolve to
    		// <files>/Kurashiki/spot.
    		String s = dirName.replaceAll(File.separator, "");
    		String s2 =File.separator+s;
    		 File srcFileDir = new File(getImageDirPath(context)+s2);
    		 File[] srcFileArray = srcFileDir.listFiles(); 
    		 if (srcFileArray != null) {
    			 for (File file : srcFileArray){
    				 imageList.add(file);
    			 }
    			 // Files are ordered with String.compareTo, which is case-sensitive and compares
    			 // character by character, so "10.jpg" sorts before "2.jpg".
    			 Collections.sort(imageList,new Comparator<File>() {
    				@Override
    				public int compare(File lhs, File rhs) {
    					 return lhs.getName().compareTo(rhs.getName());
    				}
			});
    		 }
    	}

    	 return imageList;
    }
}
