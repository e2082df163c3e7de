/*
 * Runs on a loader background thread and downloads a ZIP over HTTP GET into a new temporary file
 * in the app cache directory. It returns that file's path. Any IOException is logged and yields
 * null instead of a path.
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

public class VersionDLLoader extends AsyncTaskLoader<String>{
  public VersionDLLoader(Context context) {
    super(context);
  }

  @Override
  public String loadInBackground() {
    try {
      Log.i("VersionDLLoader", "ロード開始");
      URL url = new URL("http://walkguide.example/data/version.zip");
      HttpURLConnection con = (HttpURLConnection)url.openConnection();
      FileOutputStream fos = null;
      InputStream is = null;
      try {
        con.setRequestMethod("GET");
        con.connect();
        // createTempFile gives each download its own new file, so repeated loads do not overwrite
        // one another; nothing here deletes the file.
        File kdFile = File.createTempFile("version", ".zip", getContext().getCacheDir());
        fos = new FileOutputStream(kdFile);
        is = con.getInputStream();
        byte[] b = new byte[1024];
        int len;
        while ((len = is.read(b)) != -1) {
          fos.write(b, 0, len);
        }

        Log.i("VersionDLLoader", "ロード完了");
        return kdFile.getPath();
      } finally {
        // Nested finally blocks close the output, then the input, then disconnect, and each runs
        // even if an earlier close throws.
        try {
          if (fos != null) fos.close();
        } finally {
          try {
            if (is != null) is.close();
          } finally {
            con.disconnect();
          }
        }
      }
    } catch (IOException e) {
      e.printStackTrace();

      Log.i("VersionDLLoader", "エラー！！！");
    }
    return null;
  }
}
