/*
 * Runs UpdatePlugin's actions against an in-process HTTP server and checks the plugin's answers,
 * toasts and dialogs, the service it starts and the installer intent. Each test gets a fresh
 * server on a free port and points the plugin at it before MainActivity is built; asked counts the
 * requests the server has handled.
 */
package com.example.yugong;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowLooper.shadowMainLooper;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

import com.renvovia.munnadroid.plugin.UpdatePlugin;
import com.sun.net.httpserver.HttpServer;

import org.apache.cordova.api.CallbackContext;
import org.apache.cordova.api.CordovaPlugin;
import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.concurrent.Executors;

/** Serves stubs/update-server at base, and at base + "current/" a version line no newer than the app. */
@RunWith(RobolectricTestRunner.class)
public class UpdatePluginTest {

	HttpServer server;
	String base;
	MainActivity activity;
	/**
	 * volatile because the server's handler thread writes it while the test thread reads it.
	 */
	volatile int asked;
	ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());

	@Before
	public void setUp() throws IOException {
		// Port 0 lets the system choose a free port, and backlog 0 uses the default.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			String path = exchange.getRequestURI().getPath();
			asked++;
			// Paths under /current/ get a fixed version line; any other path is served from the
			// file with the same path under stubs/update-server.
			byte[] body = path.startsWith("/current/") ? "[{\"verCode\":\"1\",\"verName\":\"1.0\",\"verState\":\"0\"}]".getBytes()
					: Files.readAllBytes(Paths.get("stubs/update-server", path));
			exchange.sendResponseHeaders(200, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		server.start();
		// base is built from the port the server actually got.
		base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
		UpdatePlugin.setUpdateServerURL(base);
		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	@After
	public void tearDown() {
		server.stop(0);
	}

	String run(String action) throws Exception {
		CallbackContext callback = new CallbackContext();
		Start.plugin(activity, "UpdatePlugin").execute(action, new JSONArray(), callback);
		return callback.getMessage();
	}

	@Test
	public void checkAnswersWhetherTheServerHasANewerVersion() throws Exception {
		// The stub server's version is newer than the app's, so the answer is "true"; the current
		// line gives "false", and so does port 1, where nothing listens, along with an error
		// toast.
		assertEquals("true", run("Check"));
		UpdatePlugin.setUpdateServerURL(base + "current/");
		assertEquals("false", run("Check"));
		UpdatePlugin.setUpdateServerURL("http://127.0.0.1:1/");
		assertEquals("false", run("Check"));
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("无法获取更新信息:"));
	}

	@Test
	public void getVersionGivesTheAppsCodeAndTheServersState() throws Exception {
		// The answer is the app's code and the server's state joined by a comma; against the
		// current line it is "false".
		assertEquals("1,1", run("getVersion"));
		UpdatePlugin.setUpdateServerURL(base + "current/");
		assertEquals("false", run("getVersion"));
	}

	@Test
	public void updateAsksThenStartsTheUpdateService() throws Exception {
		// Cordova calls plugins off the UI thread; the version is fetched there, and only the dialog waits for it
		CordovaPlugin plugin = Start.plugin(activity, "UpdatePlugin");
		// execute runs on another thread, and get waits for it; the version is fetched there,
		// while the dialog is posted to the main looper and shows only after the idle below.
		Executors.newSingleThreadExecutor().submit(() -> plugin.execute("Update", new JSONArray(), null)).get();
		// A single request shows that the version was fetched once.
		assertEquals(1, asked);
		shadowMainLooper().idle();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("软件更新", shadowOf(dialog).getTitle());
		assertEquals("当前版本：1.0 Code:1,发现版本：1.1 Code:2,是否更新", shadowOf(dialog).getMessage());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowMainLooper().idle();
		Intent service = app.getNextStartedService();
		// The started intent must resolve to UpdateService, and its url is base followed by the
		// server's apk path.
		assertEquals(UpdateService.class.getName(),
				activity.getPackageManager().resolveService(service, 0).serviceInfo.name);
		assertEquals(base + "update/yugong.apk", service.getStringExtra("url"));
		assertEquals("开始下载更新文件", ShadowToast.getTextOfLatestToast());

		UpdatePlugin.setUpdateServerURL(base + "current/");
		// Against the current line, Update shows a toast saying the app is up to date.
		run("Update");
		assertTrue(ShadowToast.getTextOfLatestToast().endsWith("已是最新版本，无需更新"));
	}

	@Test
	public void mustUpdateDownloadsTheApkAndOpensTheInstaller() throws Exception {
		run("MustUpdate");
		assertEquals("开始下载更新文件", ShadowToast.getTextOfLatestToast());
		// Runs the real UpdateService, which downloads from the test server; the saved file must
		// match the stub apk byte for byte.
		Start.runService(app.getNextStartedService());
		File apk = new File(Environment.getExternalStorageDirectory(), "yugong.apk");
		assertArrayEquals(Files.readAllBytes(Paths.get("stubs/update-server/update/yugong.apk")),
				Files.readAllBytes(apk.toPath()));
		Intent installer = app.getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, installer.getAction());
		assertEquals(Uri.fromFile(apk), installer.getData());
		assertEquals("application/vnd.android.package-archive", installer.getType());
	}

	@Test
	public void notUpdateEndsTheApp() throws Exception {
		// NotUpdate ends the process with status 0 and finishes the activity.
		assertEquals(0, Start.exitStatus(() -> run("NotUpdate")));
		assertTrue(activity.isFinishing());
	}
}
