/* Stand-in for Cordova 2.x's CordovaPlugin, written for this project: the base of the app's plugins. */
package org.apache.cordova.api;

import android.content.Intent;

import org.json.JSONArray;
import org.json.JSONException;

public abstract class CordovaPlugin {

	public CordovaInterface cordova;

	public abstract boolean execute(String action, JSONArray args, CallbackContext callbackContext)
			throws JSONException;

	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
	}
}
