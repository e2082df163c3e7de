/*
 * Extracts bundled assets or a separate zip file into a data directory, and can delete that
 * directory again. The constructor fixes the source: with target null, path names an asset folder
 * or file to walk recursively; otherwise target is a zip file path on disk. initData drives
 * copyFiles, which recurses through asset folders, unpacks .zip files with unzip and copies other
 * files through copyData and writeData. dataDir is the shared destination, chosen once from is_sd.
 */
package jp.co.jalvarix.kurashikiwalk.util;

import android.content.Context;
import android.content.res.AssetManager;
import android.os.Environment;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import jp.co.jalvarix.kurashikiwalk.activity.KidouActivity;

public class AssetUtil {
	private final static int BUFFER_SIZE = 1024;
	private final AssetManager assetManager;
	
	private final String path;
	/**
	 * True when extracting from assets. It switches copyFiles between the asset walk and unzipping
	 * the target file, and gates the status update in initData.
	 */
	private final boolean assetsFlg;
	public final File dataDir;

	public AssetUtil(Context context, String assetFolderPath)
	{
		this(context,assetFolderPath, false, null);
	}

	public AssetUtil(Context context, String assetFolderPath, boolean is_sd, String target)
	{
		if (target == null)
		{	//アセットから解凍
			this.path = assetFolderPath;
			assetsFlg = true;
		}
		else
		{	//ダウンロードから解凍
			this.path = target;
			assetsFlg = false;
		}
		this.assetManager = context.getResources().getAssets();
		// With is_sd the destination is <external storage>/<package name>/<assetFolderPath>, so
		// the asset folder name is reused as a subfolder even when a target file is being
		// extracted; otherwise it is the app's internal files directory.
		if(is_sd) {
			File base =  new File(Environment.getExternalStorageDirectory(), context.getPackageName());
			dataDir = new File(base, assetFolderPath);
		} else {
			dataDir = context.getFilesDir();
		}
	}

	public void initData(Context context) throws IOException
	{
		copyFiles(null, path, dataDir,context);
		// Only in asset mode is the context cast to KidouActivity, so there it must be one or a
		// ClassCastException is thrown after the files are already written.
		if(assetsFlg){
			Log.i("AssetUtil", "展開完了");
			((KidouActivity)context).mStatus = 1;
		}
	}

	public void deleteData() throws IOException
	{
		// Removes dataDir itself along with its contents, not only the files inside it.
		deleteAll(dataDir);
	}

	private void copyFiles(String parentPath, String path,File toDir,Context context) throws IOException
	{
		String assetpath = null;
		if (parentPath != null){
			assetpath = parentPath+File.separator+path;
		}else{
			assetpath = path;
			
		}
		if (assetsFlg)
		{
			// Each recursive call passes toDir as the child's own destination path, so a plain
			// file's containing directory is toDir.getParentFile(); e.g. asset "data/a.zip"
			// arrives with toDir dataDir/a.zip and is unpacked into dataDir.
			if (isDirectory(assetpath))
			{
				if (!toDir.exists()) toDir.mkdirs();
				for (String child : assetManager.list(assetpath))
				{	//アセットフォルダ以下の場合
					copyFiles(assetpath, child, new File(toDir, child),context);
				}
			}
			else
			{	//assetsの直下の場合
				if (assetpath.toLowerCase().endsWith(".zip"))
					unzip(assetManager.open(assetpath, AssetManager.ACCESS_STREAMING), toDir.getParentFile(),context);
				else
					copyData(assetManager.open(assetpath), new FileOutputStream(new File(toDir.getParentFile(), path)));
			}
		}
		else
		{	//展開の場合 
			// Here path is the zip file's path on disk, and its entries go straight into toDir.
			File file = new File(assetpath);
			InputStream inpStr = new FileInputStream(file);
			unzip(inpStr, toDir,context);
		}
	}

	private boolean isDirectory(String path) throws IOException
	{
		boolean isDir=false;
		try
		{
			// An empty listing can mean an empty folder or a file, so opening it tells them apart.
			// FileNotFoundException from open is taken as a folder, while any other IOException
			// reaches the caller.
			if (assetManager.list(path).length>0)
			{	//フォルダ
				isDir = true;
			}
			else
			{	//ファイル
				assetManager.open(path).close();
			}
		}
		catch (FileNotFoundException e)
		{
			//これが出たときはフォルダ
			isDir=true;
		}
		return isDir;
	}
	
	//ディレクトリ以下をすべて削除する。
	private void deleteAll(File file){
		// Children are deleted first so each directory is empty when its own delete runs; delete
		// failures are not reported.
		if(file.isDirectory()){
			for(File f: file.listFiles()){
				deleteAll(f);
			}
		}
		file.delete();
	}


	private void unzip(InputStream is, File toDir,Context context) throws IOException{
		Log.i("AssetUtil","unzip実行");
		ZipInputStream zis = null;
		try{
			zis = new ZipInputStream(is);
			ZipEntry entry;
			while((entry = zis.getNextEntry()) != null){
				// "\"を区切り文字に置き換え
				String entryFilePath = entry.getName().replace('\\',File.separatorChar);

				// ファイルパスを作成
				File outFile = new File(toDir,entryFilePath);
				// 展開先の外を指すエントリは飛ばす
				if(!outFile.getCanonicalPath().startsWith(toDir.getCanonicalPath() + File.separator)){
					// Appending the separator also skips an entry that resolves to toDir itself;
					// e.g. "../x" canonicalises outside toDir and is skipped.
					continue;
				}
				if(entry.isDirectory()){
					//ディレクトリを作成
					outFile.mkdirs();
				}else{
					//ファイルを作成
					outFile.getParentFile().mkdirs();
					// writeData closes only the FileOutputStream, leaving zis open so getNextEntry
					// can read the following entry.
					writeData(zis,new FileOutputStream(outFile));
					zis.closeEntry();	
				}
			}
		}
		catch(Exception ex){
			// Any failure ends extraction at that entry and is logged, then passed on to initData's
			// caller.
			Log.e("unzip error", ex.toString());
			throw ex;
		}
		finally
		{
			if (zis != null) 
			{
				try {
					zis.close();
				} catch (IOException ignore) {}
			}
		}
	}

	private void copyData(InputStream in, OutputStream out) throws IOException
	{
		// copyData closes its input stream, unlike writeData, which leaves the input to the
		// caller.
		BufferedInputStream bis = new BufferedInputStream(in);
		try
		{
			writeData(bis, out);
		}
		finally
		{
			if (bis != null) 
			{
				try {
					bis.close();
				} catch (IOException ignore) {}
			}
		}
	}

	private void writeData(InputStream is, OutputStream os) throws IOException
	{
		BufferedOutputStream bos = null;
		try {
			bos = new BufferedOutputStream(os);
			byte[] buffer = new byte[BUFFER_SIZE];
			// read returns -1 at end of stream, which ends the loop; each step copies at most
			// BUFFER_SIZE bytes.
			for (int len; (len = is.read(buffer, 0, buffer.length)) > 0;)
			{
				bos.write(buffer, 0, len);
			}
			bos.flush();
		} finally {
			// Closing bos also closes the wrapped output stream, so callers never close their own
			// output.
			if (bos != null) 
			{
				try {
					bos.close();
				} catch (IOException ignore) {}
			}
		}
	}

}
