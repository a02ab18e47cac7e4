/*
 * Started service that downloads the file at the intent's "url" extra to external storage under
 * UpdatePlugin.UPDATE_LOCAL_SERVERAPK and then opens it with the package installer. The download
 * runs on a new thread, off the main thread that calls onStartCommand; the service stops itself by
 * startId when that thread ends, whether the download worked or not.
 */
package com.example.yugong;

import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.IBinder;
import android.util.Log;

import com.renvovia.munnadroid.plugin.UpdatePlugin;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;

/**
 * 下载更新包（intent 的 "url"），下载完成后交给安装程序
 */
public class UpdateService extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, final int startId) {
		final String url = intent.getStringExtra("url");
		new Thread() {
			public void run() {
				try {
					File file = new File(Environment.getExternalStorageDirectory(), UpdatePlugin.UPDATE_LOCAL_SERVERAPK);
					InputStream is = new URL(url).openStream();
					FileOutputStream fileOutputStream = new FileOutputStream(file);
					byte[] b = new byte[1024];
					int charb;
					// read returns -1 at the end of the stream; only charb bytes are written,
					// since a read can fill less than the buffer.
					while ((charb = is.read(b)) != -1) {
						fileOutputStream.write(b, 0, charb);
					}
					fileOutputStream.close();
					is.close();

					Intent install = new Intent(Intent.ACTION_VIEW);
					// Starting an activity from a Service context needs a new task.
					install.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					install.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
					startActivity(install);
				} catch (Exception e) {
					Log.e("更新包下载异常", url, e);
				}
				stopSelf(startId);
			}
		}.start();
		// If the process is killed, the service is not restarted.
		return START_NOT_STICKY;
	}
}
