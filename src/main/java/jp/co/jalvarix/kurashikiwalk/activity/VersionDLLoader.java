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
      con.setRequestMethod("GET");
      con.connect();
      File kdFile = File.createTempFile("version", ".zip", getContext().getCacheDir());
      FileOutputStream fos = new FileOutputStream(kdFile);
      InputStream is = con.getInputStream();
      byte[] b = new byte[1024];
      int len;
      while ((len = is.read(b)) != -1) {
        fos.write(b, 0, len);
      }
      fos.close();
      is.close();

      Log.i("VersionDLLoader", "ロード完了");
      return kdFile.getPath();
    } catch (IOException e) {
      e.printStackTrace();

      Log.i("VersionDLLoader", "エラー！！！");
    }
    return null;
  }
}
