/*
 * Cordova plugin that compares the installed versionCode with a version record fetched over HTTP.
 * Depending on the action, it reports the result, offers an update dialog, starts the download
 * service or exits. getServerVer fills newVerCode, newVerName and VersionState, which later steps
 * read, so it runs first in each flow that needs them. downFile writes an APK to external storage
 * on a worker thread, then uses down or downCancel and the two Handlers to close the progress
 * dialog and either open the installer or show an error toast.
 */
package com.renvovia.munnadroid.plugin;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import org.apache.cordova.api.CallbackContext;
import org.apache.cordova.api.CordovaPlugin;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UpdatePlugin extends CordovaPlugin {

	/**
	 * File name under external storage, used by downFile for writing and by update for the
	 * installer URI.
	 */
	public static String UPDATE_LOCAL_SERVERAPK = "app.apk";
	/**
	 * Base URL; each fetched URL is this value followed by one of the two relative paths below.
	 */
	public static String UPDATE_SERVER_URL = "http://www.update-server.example/";
	public static String UPDATE_SERVER_NEW_APK = "";
	public static String UPDATE_SERVER_VERSION_TXT = "";
	public static String BUSINESS_VERSION = "";
	/**
	 * These action names are matched exactly, with String.equals, in execute.
	 */
	public static String Check_String = "Check";
	public static String Update_String = "Update";
	public static String GetVersion_String = "getVersion";
	public static String MustUpdate = "MustUpdate";
	public static String NotUpdate = "NotUpdate";
	
	String newVerName = "";
	/**
	 * Filled by getServerVer from the server record; stays -1 until a fetch succeeds.
	 */
	int newVerCode = -1;

	/**
	 * Created in downFile; both handlers cancel it, so they must only receive messages after
	 * downFile has run.
	 */
	ProgressDialog pd = null;
	/**
	 * The server's verState string, appended to the getVersion reply.
	 */
	String VersionState="";

	/**
	 * Runs on the looper of the thread that created the plugin; down posts to it after a
	 * successful download to close the dialog and open the installer.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			pd.cancel();
			update();
		}
	};
	
	/**
	 * Failure counterpart of handler: closes the dialog and shows a download-error toast.
	 */
	Handler handlerCancel = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			pd.cancel();
			Toast.makeText(UpdatePlugin.this.cordova.getActivity().getApplicationContext(),"更新包下载异常",2000).show();
		}
	};

	public static void setUpdateServerURL(String text) {
		UPDATE_SERVER_URL = text;
	}

	/**
	 * Any unmatched action still returns true, because false is returned only when something
	 * inside throws and the catch swallows every Throwable. For getVersion, installed code 12 with
	 * verState "1" replies "12,1"; no newer version or a failed fetch replies "false".
	 */
	@Override
	public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {
		boolean isProcess = false;
		try {
			if (action.equals(Check_String)) {
				if (checkVersion()) {
					callbackContext.success("true");
				} else {
					callbackContext.success("false");
				}
			} else if (action.equals(Update_String)) {
				updateVersion();
			} else if (action.equals(GetVersion_String)) {
				// getServerVer runs twice on this path, once inside checkVersion and once below,
				// and the reply is sent only if both fetches succeed.
				if (checkVersion()) {
					int versionCode = getVerCode(this.cordova.getActivity());

					if (getServerVer()) {
						callbackContext.success(String.valueOf(versionCode)+","+VersionState);
					} else {
						callbackContext.success("false");
					}
				} else {
					callbackContext.success("false");
				}
			} else if (action.equals(MustUpdate)) {
				// Skips the dialog and starts the download service directly with the full APK URL;
				// setPackage limits the action to this app's package.
				Intent intent = new Intent("com.example.yugong.UpdateService");
				intent.setPackage(this.cordova.getActivity().getPackageName());
				intent.putExtra("url", UPDATE_SERVER_URL + UPDATE_SERVER_NEW_APK);
				this.cordova.getActivity().startService(intent);

				Toast.makeText(this.cordova.getActivity().getApplicationContext(), "开始下载更新文件", Toast.LENGTH_SHORT)
						.show();
				Log.i("更新开始", "2");
			} else if (action.equals(NotUpdate)) {
				this.cordova.getActivity().finish();
				System.exit(0);
			}

			isProcess = true;
		} catch (Throwable t) {
		}

		return isProcess;
	}

	/**
	 * With server code 13 and installed code 12 the update dialog is posted to the UI thread; with
	 * 12 and 12 the already-latest toast appears; a failed fetch shows only getServerVer's own
	 * error toast.
	 */
	public void updateVersion() {
		if (this.getServerVer()) {

			int versionCode = getVerCode(this.cordova.getActivity());

			if (newVerCode > versionCode) {
				this.cordova.getActivity().runOnUiThread(new Runnable() {
					@Override
					public void run() {
						doNewVersionUpdate();
					}
				});
			} else {
				this.notNewVersionUpdate();
			}
		}
	}

	/**
	 * True only when the fetch succeeds and the server code is strictly greater; an equal or lower
	 * code, or any fetch error, gives false.
	 */
	public boolean checkVersion() {

		boolean isUpdate = false;

		if (this.getServerVer()) {

			int VerBendi = getVerCode(this.cordova.getActivity());

			Log.i("VerBendi", "" + VerBendi);

			if (newVerCode > VerBendi) {
				isUpdate = true;
			}
		}

		return isUpdate;
	}

	/**
	 * Returns -1 if the package lookup fails, so any non-negative server code then counts as
	 * newer.
	 */
	public int getVerCode(Context context) {
		int verCode = -1;
		try {
			String packName = context.getPackageName();
			verCode = context.getPackageManager().getPackageInfo(packName, 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			Log.e("版本号获取异常", e.getMessage());
		}
		return verCode;
	}

	/**
	 * Returns an empty string if the package lookup fails.
	 */
	public String getVerName(Context context) {
		String verName = "";
		try {
			String packName = context.getPackageName();
			verName = context.getPackageManager().getPackageInfo(packName, 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			Log.e("版本名称获取异常", e.getMessage());
		}
		return verName;
	}

	/**
	 * Reads only the first response line, which must be a JSON array whose first object holds
	 * verCode, verState and verName. For example,
	 * [{"verCode":"13","verState":"1","verName":"1.3"}] sets newVerCode to 13. Any exception,
	 * including a non-numeric verCode, shows a toast and returns false, and fields assigned before
	 * the failing step keep their new values.
	 */
	public boolean getServerVer() {
		boolean isGetVer = false;

		try {
			URL url = new URL(UPDATE_SERVER_URL + UPDATE_SERVER_VERSION_TXT);
			HttpURLConnection httpConnection = (HttpURLConnection) url.openConnection();
			httpConnection.connect();

			final InputStreamReader reader = new InputStreamReader(httpConnection.getInputStream());
			final BufferedReader bReader = new BufferedReader(reader);

			String versionIO = bReader.readLine();

			bReader.close();

			JSONArray jsonArray = new JSONArray(versionIO);
			JSONObject jsonObj = jsonArray.getJSONObject(0);
			newVerCode = Integer.parseInt(jsonObj.getString("verCode"));
			VersionState = jsonObj.getString("verState");
			newVerName = jsonObj.getString("verName");

			Log.i("verServer", "" + newVerCode);

			isGetVer = true;
		} catch (Exception e) {
			Toast.makeText(this.cordova.getActivity().getApplicationContext(), "无法获取更新信息:" + e.getMessage(),
					1000).show();
			Log.i("Web Console", "无法获取更新信息:" + e.getMessage());
			e.printStackTrace();
		}

		return isGetVer;
	}

	/**
	 * Shows the installed version name and code with a no-update-needed message.
	 */
	public void notNewVersionUpdate() {

		int verCode = this.getVerCode(this.cordova.getActivity());
		String verName = this.getVerName(this.cordova.getActivity());

		StringBuffer sb = new StringBuffer();
		sb.append("当前版本：");
		sb.append(verName);
		sb.append(" Code:");
		sb.append(verCode);
		sb.append("\n已是最新版本，无需更新");

		Toast.makeText(this.cordova.getActivity().getApplicationContext(), sb.toString(), 1000).show();
	}

	/**
	 * Reads newVerName and newVerCode, so a successful getServerVer must precede it. The positive
	 * button sends the same service request as the MustUpdate action; the negative button only
	 * dismisses the dialog.
	 */
	public void doNewVersionUpdate() {

		int verCode = this.getVerCode(this.cordova.getActivity());
		String verName = this.getVerName(this.cordova.getActivity());

		StringBuffer sb = new StringBuffer();
		sb.append("当前版本：");
		sb.append(verName);
		sb.append(" Code:");
		sb.append(verCode);
		sb.append(",发现版本：");
		sb.append(newVerName);
		sb.append(" Code:");
		sb.append(newVerCode);
		sb.append(",是否更新");

		Dialog dialog = new AlertDialog.Builder(this.cordova.getActivity()).setTitle("软件更新").setMessage(sb.toString())
				// 设置内容
				.setPositiveButton("更新",// 设置确定按钮
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								Log.i("更新路径", UPDATE_SERVER_URL + UPDATE_SERVER_NEW_APK);
								Intent intent = new Intent("com.example.yugong.UpdateService");
								intent.setPackage(UpdatePlugin.this.cordova.getActivity().getPackageName());
								intent.putExtra("url", UPDATE_SERVER_URL + UPDATE_SERVER_NEW_APK);
								UpdatePlugin.this.cordova.getActivity().startService(intent);

								Toast.makeText(
										UpdatePlugin.this.cordova.getActivity().getApplicationContext(),
										"开始下载更新文件", Toast.LENGTH_SHORT).show();
							}
						})
				.setNegativeButton("暂不更新", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int whichButton) {
					}
				}).create();// 创建
		// 显示对话框
		dialog.show();
	}

	/**
	 * Downloads url on a new thread into the UPDATE_LOCAL_SERVERAPK file, replacing any earlier
	 * content. It calls down on success or downCancel on any exception, so the dialog shown here
	 * is always closed by one of the handlers.
	 */
	public void downFile(final String url) {
		Log.i("版本号获取", "update:" + url);
		pd = new ProgressDialog(this.cordova.getActivity());
		pd.show();

		new Thread() {
			public void run() {

				HttpClient client = new DefaultHttpClient();
				HttpGet get = new HttpGet(url);
				try {
					HttpResponse response = client.execute(get);
					HttpEntity entity = response.getEntity();
					InputStream is = entity.getContent();
					FileOutputStream fileOutputStream = null;
					if (is != null) {

						File file = new File(Environment.getExternalStorageDirectory(), UPDATE_LOCAL_SERVERAPK);

						fileOutputStream = new FileOutputStream(file);

						// A read may fill less than the buffer, so only charb bytes are written
						// each time.
						byte[] b = new byte[1024];
						int charb = -1;
						while ((charb = is.read(b)) != -1) {
							fileOutputStream.write(b, 0, charb);
						}
					}
					fileOutputStream.flush();
					if (fileOutputStream != null) {
						fileOutputStream.close();
					}

					down();
				} catch (Exception e) {
					downCancel();
					e.printStackTrace();
				}
			}
		}.start();
	}
	
	/**
	 * Posts an empty message from a short-lived thread, so the handler rather than the download
	 * thread touches the dialog.
	 */
	public void downCancel() {
		new Thread() {
			public void run() {
				Message message = handlerCancel.obtainMessage();
				handlerCancel.sendMessage(message);
			}
		}.start();
	}

	/**
	 * Success counterpart of downCancel: handler then closes the dialog and calls update.
	 */
	public void down() {
		new Thread() {
			public void run() {
				Message message = handler.obtainMessage();
				handler.sendMessage(message);
			}
		}.start();
	}

	/**
	 * Opens the same external-storage file that downFile wrote with the package-archive MIME type,
	 * so UPDATE_LOCAL_SERVERAPK must not change between the two calls.
	 */
	public void update() {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setDataAndType(
				Uri.fromFile(new File(Environment.getExternalStorageDirectory(), UPDATE_LOCAL_SERVERAPK)),
				"application/vnd.android.package-archive");
		this.cordova.getActivity().startActivity(intent);
	}

}
