/*
 * Stand-in for Cordova 2.x's DroidGap, written for this project (Cordova 2.x is served by no registry):
 * an Activity holding the page's WebView (appView) that is its plugins' CordovaInterface, with only the
 * members that the app calls.
 */
package org.apache.cordova;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import org.apache.cordova.api.CordovaInterface;
import org.apache.cordova.api.CordovaPlugin;

import java.util.HashMap;

public class DroidGap extends Activity implements CordovaInterface {

	protected WebView appView;
	private final HashMap<String, Integer> integerProperties = new HashMap<String, Integer>();
	private CordovaPlugin activityResultCallback;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		appView = new WebView(this);
		appView.setWebViewClient(new WebViewClient() {
			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				DroidGap.this.onReceivedError(errorCode, description, failingUrl);
			}
		});
		setContentView(appView);
	}

	public void setIntegerProperty(String name, int value) {
		integerProperties.put(name, value);
	}

	/** Shows the "splashscreen" drawable for time ms over the page, and loads the page. */
	public void loadUrl(String url, int time) {
		Integer splashscreen = integerProperties.get("splashscreen");
		if (splashscreen != null && time > 0) {
			final Dialog splash = new Dialog(this, android.R.style.Theme_NoTitleBar_Fullscreen);
			ImageView image = new ImageView(this);
			image.setImageResource(splashscreen);
			splash.setContentView(image);
			splash.show();
			new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
				public void run() {
					splash.dismiss();
				}
			}, time);
		}
		appView.loadUrl(url);
	}

	/**
	 * Does nothing here, unlike Cordova's DroidGap, which shows an error dialog unless an error
	 * URL is set.
	 */
	public void onReceivedError(int errorCode, String description, String failingUrl) {
	}

	public Activity getActivity() {
		return this;
	}

	public void startActivityForResult(CordovaPlugin command, Intent intent, int requestCode) {
		activityResultCallback = command;
		startActivityForResult(intent, requestCode);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		if (activityResultCallback != null) {
			activityResultCallback.onActivityResult(requestCode, resultCode, intent);
		}
	}
}
