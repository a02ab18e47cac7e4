/*
 * Cordova plugin that, for any action, opens AlbumMainActvity with args[0] as the IsOnlyOne extra
 * and keeps the callback. When the started activity returns RESULT_OK, its "path" extra goes to
 * the page through that stored callback.
 */
package com.bridarel.album.plugin;

import android.app.Activity;
import android.content.Intent;

import org.apache.cordova.api.CallbackContext;
import org.apache.cordova.api.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;

/**
 * 打开相册选图，args[0] 为 IsOnlyOne，选中图片的路径（用“,”分隔）返回给页面
 */
public class AlbumPlugin extends CordovaPlugin {

	CallbackContext callbackContext;

	@Override
	public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {
		this.callbackContext = callbackContext;
		Intent intent = new Intent(this.cordova.getActivity(), AlbumMainActvity.class);
		intent.putExtra("IsOnlyOne", args.getString(0));
		this.cordova.startActivityForResult(this, intent, 0);
		return true;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		// Any other result code, such as a cancel, sends nothing to the page.
		if (resultCode == Activity.RESULT_OK) {
			callbackContext.success(intent.getStringExtra("path"));
		}
	}
}
