/*
 * Starts downloading from a URL as soon as it is constructed, showing a non-cancelable horizontal
 * progress dialog. It then hands the saved file to the system package installer. The download runs
 * on its own thread and reports through finish. finish switches to the UI thread to dismiss the
 * dialog, then either shows a failure toast or starts the install Intent.
 */
package com.eltador.aide.webinterface;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 下载新版本：显示进度，下载完成后交给系统安装
 */
public class DownFileUtill {
	private final Activity context;
	private final ProgressDialog progressDialog;

	public DownFileUtill(Activity context, String url) {
		this.context = context;
		progressDialog = new ProgressDialog(context);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		progressDialog.setTitle("正在下载");
		progressDialog.setCancelable(false);
		progressDialog.show();
		download(url);
	}

	private void download(final String url) {
		new Thread() {
			@Override
			public void run() {
				// The file is named after the last path segment of the URL. A URL ending in
				// /app.apk saves to app.apk in the app's external files directory.
				File file = new File(context.getExternalFilesDir(null),
						url.substring(url.lastIndexOf('/') + 1));
				try {
					HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
					// The content length sets the bar's maximum, and setProgress then receives the
					// running byte total.
					progressDialog.setMax(conn.getContentLength());
					InputStream in = conn.getInputStream();
					FileOutputStream out = new FileOutputStream(file);
					byte[] buffer = new byte[8192];
					int len, total = 0;
					while ((len = in.read(buffer)) != -1) {
						out.write(buffer, 0, len);
						total += len;
						progressDialog.setProgress(total);
					}
					out.close();
					in.close();
					finish(file);
				} catch (Exception e) {
					e.printStackTrace();
					// A null file tells finish to report failure instead of installing.
					finish(null);
				}
			}
		}.start();
	}

	private void finish(final File file) {
		context.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				progressDialog.dismiss();
				if (file == null) {
					Toast.makeText(context, "下载失败", Toast.LENGTH_SHORT).show();
					return;
				}
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
				// NEW_TASK lets the installer start from this context as its own task.
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intent);
			}
		});
	}
}
