/*
 * Downloads an APK on a background thread and then opens the system installer for it. The
 * constructor builds the URL from the update base address plus the file name and writes the
 * response body to a same-named file in external storage. Only after the whole stream is copied
 * does it post to the main looper to launch the install view.
 */
package com.android.autoUpdate;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;

import com.dalnetix.egeanpedometer.tool.ChangeAddress;

/**
 * 下载新版本apk到SD卡，下载完成后打开安装界面
 */
public class DownloadManagerTool {

	public DownloadManagerTool(final Context context, final String apkName) {
		final String url = ChangeAddress.getUpdateApkAddress(context) + apkName;
		final File file = new File(Environment.getExternalStorageDirectory(),
				apkName);
		new Thread() {
			public void run() {
				try {
					HttpURLConnection conn = (HttpURLConnection) new URL(url)
							.openConnection();
					InputStream in = conn.getInputStream();
					FileOutputStream out = new FileOutputStream(file);
					byte[] buffer = new byte[4096];
					int len;
					while ((len = in.read(buffer)) != -1) {
						out.write(buffer, 0, len);
					}
					out.close();
					in.close();
					conn.disconnect();
					// The install screen is started on the main thread; if anything throws before
					// this point no installer appears and the error is only printed.
					new Handler(Looper.getMainLooper()).post(new Runnable() {
						public void run() {
							Intent intent = new Intent(Intent.ACTION_VIEW);
							intent.setDataAndType(Uri.fromFile(file),
									"application/vnd.android.package-archive");
							intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							context.startActivity(intent);
						}
					});
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}.start();
	}
}
