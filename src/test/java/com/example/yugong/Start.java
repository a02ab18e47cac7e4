/*
 * Robolectric entry point that runs the app with no device, together with helpers the other tests
 * share. plugin builds a plugin from the class that res/xml/config.xml maps to a name; runService
 * runs a started service and polls until it stops itself; exitStatus turns a System.exit call into
 * a return value. The start test points UpdatePlugin at a server, starts MainActivity, prints
 * CheckNet's view of the network, runs one plugin action chosen by system properties, and then
 * prints what followed: the callback message, any started service (which it also runs), dialog,
 * toast, started activity and exit status.
 */
package com.example.yugong;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Service;
import android.content.Intent;
import android.content.res.XmlResourceParser;

import com.renvovia.munnadroid.plugin.UpdatePlugin;
import com.renvovia.untils.CheckNet;

import org.apache.cordova.DroidGap;
import org.apache.cordova.api.CallbackContext;
import org.apache.cordova.api.CordovaPlugin;
import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowToast;
import org.xmlpull.v1.XmlPullParser;

import java.security.Permission;
import java.util.concurrent.Callable;

/**
 * The start: runs the app under Robolectric. Starts MainActivity, prints what CheckNet says, then does Cordova's
 * part for one plugin action: -Dplugin=NAME (from res/xml/config.xml) -Daction=ACTION -Dargs=JSON, with the
 * update server at -Dserver=URL.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

	/** Creates the plugin that res/xml/config.xml names, with activity as its cordova. */
	public static CordovaPlugin plugin(DroidGap activity, String name) throws Exception {
		XmlResourceParser xml = activity.getResources().getXml(R.xml.config);
		// Walks the XML events until the end of the document; the first start tag whose name
		// attribute equals name wins.
		for (int event = xml.next(); event != XmlPullParser.END_DOCUMENT; event = xml.next()) {
			if (event == XmlPullParser.START_TAG && name.equals(xml.getAttributeValue(null, "name"))) {
				// The value attribute is a class name, created through its public no-argument
				// constructor.
				CordovaPlugin plugin = (CordovaPlugin) Class.forName(xml.getAttributeValue(null, "value"))
						.getConstructor().newInstance();
				// Set before returning, because the plugins reach their host through cordova
				// inside execute.
				plugin.cordova = activity;
				return plugin;
			}
		}
		throw new IllegalArgumentException("no plugin " + name + " in config.xml");
	}

	/** Starts, as Android would, the service that intent asks for, and waits until it stops itself. */
	@SuppressWarnings("unchecked")
	static Service runService(Intent intent) throws Exception {
		// Resolves the intent to the service class that the manifest declares for it.
		String name = RuntimeEnvironment.getApplication().getPackageManager().resolveService(intent, 0).serviceInfo.name;
		Service service = Robolectric.buildService((Class<Service>) Class.forName(name), intent).create()
				.startCommand(0, 1).get();
		// Polls up to 100 times, 100 ms apart, so for about 10 seconds at most, and then returns
		// whether or not the service has stopped.
		for (int i = 0; i < 100 && !shadowOf(service).isStoppedBySelf(); i++) {
			Thread.sleep(100);
		}
		return service;
	}

	/** Runs job with System.exit stopped where it is called, as the process's end; gives its status, or -1. */
	static int exitStatus(Callable<?> job) throws Exception {
		// -1 means no exit was called; an array lets the anonymous class set it.
		final int[] status = { -1 };
		System.setSecurityManager(new SecurityManager() {
			// An empty check allows every other permission, including resetting the manager in
			// finally.
			public void checkPermission(Permission perm) {
			}

			public void checkExit(int exit) {
				status[0] = exit;
				// Throwing stops the exit, so the JVM keeps running, and the exception unwinds
				// job.
				throw new SecurityException("exit " + exit);
			}
		});
		try {
			job.call();
		} catch (RuntimeException e) {
			// A RuntimeException is rethrown only when no exit was recorded; once a status is set,
			// it is taken as the exit unwinding.
			if (status[0] < 0) {
				throw e;
			}
		} finally {
			// Reset in finally so that a failing job does not leave exits blocked.
			System.setSecurityManager(null);
		}
		return status[0];
	}

	@Test
	public void start() throws Exception {
		// Uses -Dserver when it is given, otherwise the local default.
		UpdatePlugin.setUpdateServerURL(System.getProperty("server", "http://127.0.0.1:8000/"));
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		System.out.println("CheckNet: online " + CheckNet.IsHaveInternet(activity) + ", type "
				+ CheckNet.GetInternetType(activity));

		String name = System.getProperty("plugin", "closeApp"), action = System.getProperty("action", "");
		CallbackContext callback = new CallbackContext();
		// exit stays -1 unless the action called System.exit.
		int exit = exitStatus(() -> {
			System.out.println(name + " " + action + " handled: " + plugin(activity, name).execute(action,
					new JSONArray(System.getProperty("args", "[]")), callback));
			return null;
		});
		System.out.println("callback: " + callback.getMessage());
		ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
		// null when the action started no service.
		Intent service = app.getNextStartedService();
		if (service != null) {
			System.out.println("service started: " + service + " " + service.getExtras());
			runService(service);
		}
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		if (dialog != null) {
			System.out.println("dialog: " + shadowOf(dialog).getTitle() + " / " + shadowOf(dialog).getMessage());
		}
		System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
		Intent started = app.getNextStartedActivity();
		System.out.println("activity started: " + started + (started == null ? "" : " " + started.getData()));
		// Reported only when the action called System.exit.
		if (exit >= 0) {
			System.out.println("process ended: exit(" + exit + "), activity finishing " + activity.isFinishing());
		}
	}
}
