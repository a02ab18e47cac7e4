/* Stand-in for Cordova 2.x's CordovaInterface, written for this project: what the plugins call of their host. */
package org.apache.cordova.api;

import android.app.Activity;
import android.content.Intent;

public interface CordovaInterface {

	Activity getActivity();

	/** Starts intent and hands its result to command's onActivityResult. */
	void startActivityForResult(CordovaPlugin command, Intent intent, int requestCode);
}
