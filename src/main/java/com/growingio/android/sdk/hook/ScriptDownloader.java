package com.growingio.android.sdk.hook;

import android.os.AsyncTask;

import com.growingio.android.sdk.util.FileUtil;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads the hybrid script into the file path given as the first parameter.
 */
class ScriptDownloader
  extends AsyncTask
{
  /** Where the script is fetched from; a setting, so that a host can point it at its own server. */
  static String scriptUrl = "https://assets.sdk-host.example/javascripts/vds_hybrid.min.js";

  final HybridManager owner;
  
  ScriptDownloader(HybridManager manager)
  {
    owner = manager;
  }
  
  protected Void downloadScript(String... paths)
  {
    InputStream stream = null;
    long lastModified = SdkConfig.getInstance().getScriptLastModified();
    try
    {
      HttpURLConnection connection = (HttpURLConnection)new URL(scriptUrl).openConnection();
      connection.setConnectTimeout(10000);
      connection.setReadTimeout(20000);
      // With If-Modified-Since set, an unchanged script answers 304 instead of 200, so nothing is
      // written.
      connection.setIfModifiedSince(lastModified);
      if (connection.getResponseCode() == 200)
      {
        long serverModified = connection.getLastModified();
        // Only save the script when the server has a newer version.
        if (serverModified > lastModified)
        {
          stream = connection.getInputStream();
          FileUtil.writeToFile(stream, paths[0]);
        }
        // The stored time is updated after any 200 response, even when the file is not rewritten.
        SdkConfig.getInstance().setScriptLastModified(serverModified);
      }
    }
    catch (IOException e)
    {
      // Download failures are ignored.
    }
    finally
    {
      if (stream != null) {
        try
        {
          stream.close();
        }
        catch (IOException e)
        {
          e.printStackTrace();
        }
      }
    }
    return null;
  }
  
  @Override
  protected Object doInBackground(Object[] params)
  {
    return downloadScript((String[])params);
  }
}
