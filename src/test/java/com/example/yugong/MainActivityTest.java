/*
 * Tests MainActivity's start-up, its handling of a page-load error and the exit prompt of the
 * closeApp plugin, and pins the UpdatePlugin constants.
 */
package com.example.yugong;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowLooper.shadowMainLooper;

import android.app.AlertDialog;
import android.app.Dialog;
import android.widget.ImageView;

import com.renvovia.munnadroid.plugin.UpdatePlugin;

import org.apache.cordova.api.CallbackContext;
import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	@Test
	public void launchShowsTheSplashThenThePage() {
		// Only create is run; the splash is already showing as a dialog after it.
		Robolectric.buildActivity(MainActivity.class).create();
		Dialog splash = ShadowDialog.getLatestDialog();
		// The splash image is the first child of the dialog's content view.
		ImageView image = (ImageView) ((android.view.ViewGroup) splash.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals(R.drawable.xldph, shadowOf(image.getDrawable()).getCreatedFromResId());
		// Idling 4999 ms and then 1 ms more shows that the splash is dismissed after exactly 5000
		// ms.
		shadowMainLooper().idleFor(Duration.ofMillis(4999));
		assertTrue(splash.isShowing());
		shadowMainLooper().idleFor(Duration.ofMillis(1));
		assertFalse(splash.isShowing());

		assertEquals("file:///android_asset/www/app.html", shadowOf(MainActivity.wvGlobal).getLastLoadedUrl());
		assertEquals("yugong.apk", UpdatePlugin.UPDATE_LOCAL_SERVERAPK);
		assertEquals("1.0", UpdatePlugin.BUSINESS_VERSION);
		assertEquals("update/version.txt", UpdatePlugin.UPDATE_SERVER_VERSION_TXT);
		assertEquals("update/yugong.apk", UpdatePlugin.UPDATE_SERVER_NEW_APK);
	}

	@Test
	public void pageLoadErrorToasts() {
		Robolectric.buildActivity(MainActivity.class).setup();
		// Calls the WebView client's error callback directly with code -2; the test expects this
		// to end in the network toast.
		shadowOf(MainActivity.wvGlobal).getWebViewClient().onReceivedError(MainActivity.wvGlobal, -2, "offline",
				"file:///android_asset/www/app.html");
		assertEquals("请检查网络连接是否正常", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void exitAsksFirstAndCancelKeepsTheApp() throws Exception {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertTrue(Start.plugin(activity, "closeApp").execute("", new JSONArray(), new CallbackContext()));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("系统提示", shadowOf(dialog).getTitle());
		assertEquals("确定要退出吗", shadowOf(dialog).getMessage());
		assertEquals("取消", dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getText());
		// Cancel dismisses the prompt without finishing the activity.
		dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		shadowMainLooper().idle();
		assertFalse(activity.isFinishing());

		// OK ends the process with System.exit(0); Start.exitStatus stops that exit and returns 0,
		// and the activity is also finishing.
		assertEquals(0, Start.exitStatus(() -> {
			dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			shadowMainLooper().idle();
			return null;
		}));
		assertTrue(activity.isFinishing());
	}
}
