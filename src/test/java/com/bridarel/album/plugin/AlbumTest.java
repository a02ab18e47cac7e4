/*
 * Robolectric tests that drive the album picker end to end: the album plugin runs from
 * MainActivity, the album list and image grid activities are built from the intents each one
 * starts, and taps go through the grid adapter's click listener. Each test fills a fake media
 * store with tiny PNGs in one folder, so there is one album. The tests check the selection limits,
 * the toasts shown when a limit is hit, and that the picked paths reach the plugin's callback.
 */
package com.bridarel.album.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowLooper.shadowMainLooper;

import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.provider.MediaStore;
import android.widget.GridView;

import com.example.yugong.MainActivity;
import com.example.yugong.R;
import com.example.yugong.Start;

import org.apache.cordova.api.CallbackContext;
import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.FakeMediaProvider;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;

@RunWith(RobolectricTestRunner.class)
public class AlbumTest {

	MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
	CallbackContext callback = new CallbackContext();
	Intent albumIntent;
	AlbumMainActvity album;
	String[] paths;

	/** Opens, through the plugin, the album list and then the grid of an album of the given size. */
	ImageGridActivity openGrid(String isOnlyOne, int pictures) throws Exception {
		// Registers the fake provider under the "media" authority, so MediaStore inserts and
		// queries in the test reach it.
		Robolectric.setupContentProvider(FakeMediaProvider.class, "media");
		for (int i = 0; i < pictures; i++) {
			ContentValues row = new ContentValues();
			row.put(MediaStore.Images.Media.DISPLAY_NAME, "photo " + i + ".png");
			// Every picture goes in the same folder, which is why openGrid can expect exactly one
			// album.
			row.put(MediaStore.Images.Media.RELATIVE_PATH, "DCIM/Camera");
			OutputStream out = main.getContentResolver().openOutputStream(
					main.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, row));
			Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
			out.close();
		}
		// The DATA paths the store assigned are read back, in query order, to build the expected
		// callback message.
		Cursor rows = main.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				new String[] { MediaStore.Images.Media.DATA }, null, null, null);
		paths = new String[pictures];
		for (int i = 0; rows.moveToNext(); i++) {
			paths[i] = rows.getString(0);
		}
		Start.plugin(main, "AlbumPlugin").execute("", new JSONArray().put(isOnlyOne), callback);
		// The plugin starts the album list for result on main; the test reads that intent back and
		// builds the activity from it.
		albumIntent = shadowOf(main).getNextStartedActivityForResult().intent;
		album = Robolectric.buildActivity(AlbumMainActvity.class, albumIntent).setup().get();
		GridView albums = (GridView) album.findViewById(R.id.gridview);
		assertEquals(1, albums.getAdapter().getCount());
		// Clicking position 0 runs the album list's listener, which starts the grid that is built
		// next.
		albums.performItemClick(null, 0, 0);
		return Robolectric.buildActivity(ImageGridActivity.class, shadowOf(album).getNextStartedActivity()).setup()
				.get();
	}

	void tap(ImageGridActivity grid, int position) {
		// A fresh cell is built each time, and clicking its image runs the adapter's listener;
		// idling the main looper lets the handler messages and toasts run.
		grid.adapter.getView(position, null, grid.gridView).findViewById(R.id.image).performClick();
		shadowMainLooper().idle();
	}

	@Test
	public void pickedPicturesReachThePage() throws Exception {
		ImageGridActivity grid = openGrid("false", 3);
		tap(grid, 0);
		tap(grid, 2);
		tap(grid, 1);
		// The second tap on picture 1 deselects it, leaving pictures 0 and 2, so the button shows
		// (2).
		tap(grid, 1);
		assertTrue(grid.bt.getText().toString().endsWith("(2)"));
		grid.bt.performClick();
		assertTrue(grid.isFinishing());
		assertTrue(album.isFinishing());
		shadowOf(main).receiveResult(albumIntent, shadowOf(album).getResultCode(), shadowOf(album).getResultIntent());
		assertEquals("file://" + paths[0] + ",file://" + paths[2], callback.getMessage());
	}

	@Test
	public void aTenthPictureIsRefused() throws Exception {
		ImageGridActivity grid = openGrid("false", 10);
		// The first nine taps are accepted and the tenth is refused.
		for (int i = 0; i < 10; i++) {
			tap(grid, i);
		}
		assertEquals("最多选择9张图片", ShadowToast.getTextOfLatestToast());
		assertEquals(9, grid.adapter.map.size());
	}

	@Test
	public void onlyOneRefusesASecondPicture() throws Exception {
		ImageGridActivity grid = openGrid("true", 2);
		tap(grid, 0);
		tap(grid, 1);
		assertEquals("只能选择一张图片", ShadowToast.getTextOfLatestToast());
		assertEquals(1, grid.adapter.map.size());
	}

	@Test
	public void okWithNothingPickedAsksForAPictureAndCancelGoesBack() throws Exception {
		ImageGridActivity grid = openGrid("false", 1);
		grid.bt.performClick();
		assertEquals("请选择图片", ShadowToast.getTextOfLatestToast());
		assertFalse(grid.isFinishing());
		grid.btnCancel.performClick();
		assertTrue(grid.isFinishing());
		// Cancel finishes only the grid; the album list stays open.
		assertFalse(album.isFinishing());
	}
}
