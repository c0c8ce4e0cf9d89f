/*
 * Downloads an APK from a URL in the background while a horizontal progress dialog tracks the
 * bytes received, then offers the file for installation. onPreExecute creates the dialog, and
 * doInBackground streams the response into a file recorded in apkFile. onPostExecute passes that
 * file to openApk, which launches the system installer only if the archive has this app's package
 * name and signatures.
 */
package com.norterix.udistributestore.update;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Arrays;

public class UpdateTask extends AsyncTask<Void, Integer, Void> {
	File apkFile;
	ProgressDialog progressDialog;
	String downloadUrl;
	Context context;
	private boolean forceUpdate = false;

	public UpdateTask(Context context, String url, boolean forceUpdate) {
		super();
		this.forceUpdate = forceUpdate;
		this.downloadUrl = url;
		this.context = context;
	}

	@Override
	protected void onPreExecute() {
		progressDialog = new ProgressDialog(context);
		// With forceUpdate true the dialog can't be cancelled until the download ends.
		progressDialog.setCancelable(!forceUpdate);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		progressDialog.setMessage("正在下载更新");
		progressDialog.setTitle(null);
		progressDialog.show();
	}

	@Override
	protected Void doInBackground(Void... params) {
		URL url = null;
		InputStream inputStream = null;
		FileOutputStream fos = null;
		BufferedInputStream bis = null;
		int total = 0;
		try {
			url = new URL(downloadUrl);
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			conn.setConnectTimeout(5000);
			// The max is the Content-Length header; HttpURLConnection reports -1 when the server
			// sends none.
			progressDialog.setMax(conn.getContentLength());
			inputStream = conn.getInputStream();
			if (Environment.getExternalStorageState().equals(
					Environment.MEDIA_MOUNTED)) {
				// Stored in app-private storage and made readable by all so the installer process
				// can open it; in the other branch apkFile stays null, so nothing is offered for
				// install.
				apkFile = new File(context.getFilesDir(),"UpdatePackage.apk");
				fos = new FileOutputStream(apkFile);
				apkFile.setReadable(true, false);
			}else{
				fos = new FileOutputStream("UpdatePackage.apk");
			}
			bis = new BufferedInputStream(inputStream);
			byte[] buffer = new byte[1024];
			
			int len = 0;
			while ((len = bis.read(buffer)) != -1) {
				fos.write(buffer, 0, len);
				// total counts bytes written so far and drives both the published progress and the
				// bar.
				total += len;
				publishProgress(total);
				progressDialog.setProgress(total);
			}

		} catch (MalformedURLException e) {
			e.printStackTrace();
			
		} catch (IOException e) {
			e.printStackTrace();
			
		} finally {
			// Streams are closed whether or not the download failed; errors are only printed, so
			// onPostExecute still runs.
			try {
				if (fos != null) {
					fos.close();
				}
				if(bis != null){
					bis.close();
				}
				if (inputStream != null) {
					inputStream.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		return null;
	}

	@Override
	protected void onProgressUpdate(Integer... values) {

	}

	@Override
	protected void onPostExecute(Void result) {
		// Any exception from openApk, including one from a null apkFile, is swallowed, and finally
		// dismisses the progress dialog either way.
		try {
			openApk(apkFile);
		} catch (Exception e) {
			return;
		} finally {
			progressDialog.dismiss();
		}
	}

	@Override
	protected void onCancelled() {
		super.onCancelled();
	}

	protected void openApk(File apkFile) {

		if (!isSignedLikeInstalledApp(apkFile)) {
			return;
		}
		Intent intent = new Intent();
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setAction(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(apkFile),
				"application/vnd.android.package-archive");
		((Activity) context).startActivity(intent);

	}

	/**
	 * True only when the archive parses, has at least one signature, carries this app's package
	 * name, and its signature array equals the installed app's element by element, in order.
	 */
	private boolean isSignedLikeInstalledApp(File file) {
		PackageManager pm = context.getPackageManager();
		PackageInfo archive = pm.getPackageArchiveInfo(file.getAbsolutePath(),
				PackageManager.GET_SIGNATURES);
		if (archive == null || archive.signatures == null
				|| archive.signatures.length == 0
				|| !context.getPackageName().equals(archive.packageName)) {
			return false;
		}
		try {
			PackageInfo installed = pm.getPackageInfo(context.getPackageName(),
					PackageManager.GET_SIGNATURES);
			return Arrays.equals(archive.signatures, installed.signatures);
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}
}
