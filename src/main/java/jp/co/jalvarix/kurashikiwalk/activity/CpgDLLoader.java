/*
 * Downloads a fixed zip archive over HTTP GET into a new cpg*.zip temporary file in the app's
 * cache folder. It returns that file's path, or null on any IOException. Nothing here starts the
 * load, so loadInBackground runs only after forceLoad is called.
 */
package jp.co.jalvarix.kurashikiwalk.activity;

import android.content.AsyncTaskLoader;
import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class CpgDLLoader extends AsyncTaskLoader<String>{

	public CpgDLLoader(Context context) {
		super(context);
	}

	@Override
	public String loadInBackground() {
		//ダウンロード
        try
        {
        	Log.i("CpgDLLoader", "ロード開始");
            URL url = new URL("http://walkguide.example/data/GIAcpg.zip");
            
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            conn.setRequestMethod("GET");
            conn.connect();

            // ストレージのキャッシュ領域に保存ファイルを新規作成
            File file = File.createTempFile("cpg", ".zip", getContext().getCacheDir());

            FileOutputStream fos = new FileOutputStream(file);

            InputStream is = null;
            try {
                is = conn.getInputStream();
                // Copies the body 1024 bytes at a time until read returns -1.
                byte[] buf = new byte[1024];
                int size = 0;

                while ( (size = is.read(buf)) != -1) {
                    fos.write(buf, 0, size);
                }
            } finally {
                // Both streams are closed in finally, even when the copy throws.
                fos.close();
                if (is != null) is.close();
            }
            Log.i("CpgDLLoader", "ロード完了");
            return file.getPath();
        }
        catch (IOException e)
        {
            e.printStackTrace();
            Log.i("CpgDLLoader", "エラー！！！");
            // Null tells the receiver that the download failed.
            return null;
        }
	}

}
