/*
 * Cordova start-up activity that shows a splash image, loads the bundled app.html into the web
 * view and keeps a static reference to that view. It also fills UpdatePlugin's static server paths
 * from string resources and turns on StrictMode logging. Whenever page loading reports an error,
 * it shows a toast asking the user to check the network.
 */
package com.example.yugong;

import android.os.Bundle;
import android.os.StrictMode;
import android.webkit.WebView;
import android.widget.Toast;

import com.renvovia.munnadroid.plugin.UpdatePlugin;

import org.apache.cordova.DroidGap;

public class MainActivity extends DroidGap {

	public static WebView wvGlobal;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setIntegerProperty("splashscreen", R.drawable.xldph);

		// The 5000 is the time in milliseconds that DroidGap keeps the splash screen up.
		super.loadUrl("file:///android_asset/www/app.html", 5000);
		wvGlobal = this.appView;
		// Set your app name that should be installed on device
		UpdatePlugin.UPDATE_LOCAL_SERVERAPK = getString(R.string.update_local_appname);
		// UpdatePlugin builds its version and APK URLs by appending the fields set here to
		// UPDATE_SERVER_URL, so these must be set before the page calls the plugin.
		UpdatePlugin.BUSINESS_VERSION = getString(R.string.business_version);
		// Set your folder path from where to fetch update data
		UpdatePlugin.UPDATE_SERVER_VERSION_TXT = getString(R.string.update_server_folder) + "/"
				+ getString(R.string.update_server_version_txt);
		// Set your server apk name
		UpdatePlugin.UPDATE_SERVER_NEW_APK = getString(R.string.update_server_folder) + "/"
				+ getString(R.string.update_server_appname);

		// These policies only log disk and network access on this thread and leaked SQLite
		// objects; penaltyLog does not stop the app.
		StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder().detectDiskReads().detectDiskWrites()
				.detectNetwork()
				.penaltyLog().build());
		StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().detectLeakedSqlLiteObjects().penaltyLog().build());
	}

	@Override
	public void onReceivedError(int errorCode, String description, String failingUrl) {
		String message = "请检查网络连接是否正常";

		Toast.makeText(this.getApplicationContext(), message, Toast.LENGTH_LONG).show();
	}
}
