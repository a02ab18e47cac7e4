/*
 * Reads every image row from the device's external media store and groups the rows into buckets
 * keyed by album display name, in the order each album is first met. A single shared helper must
 * get a Context through init before getImagesBucketList runs, because the query goes through that
 * context's content resolver. thumbnail decodes an image file at a quarter of its width and height
 * for grid cells.
 */
package com.bridarel.album.plugin;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.provider.MediaStore;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * 从手机的媒体库读取图片，按相册分组
 */
public class AlbumHelper {

	private static AlbumHelper instance;
	Context context;

	public static AlbumHelper getHelper() {
		if (instance == null) {
			instance = new AlbumHelper();
		}
		return instance;
	}

	public void init(Context context) {
		this.context = context;
	}

	/** 缩小到 1/4 的图片，用于列表显示 */
	public static Bitmap thumbnail(String path) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// A sample size of 4 divides each side by 4, so a 400x300 image decodes to 100x75, a
		// sixteenth of the pixels.
		options.inSampleSize = 4;
		return BitmapFactory.decodeFile(path, options);
	}

	public List<ImageBucket> getImagesBucketList() {
		LinkedHashMap<String, ImageBucket> buckets = new LinkedHashMap<String, ImageBucket>();
		String[] columns = { MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA,
				MediaStore.Images.Media.BUCKET_DISPLAY_NAME };
		Cursor cur = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, columns, null,
				null, null);
		if (cur != null) {
			while (cur.moveToNext()) {
				// Index 2 is BUCKET_DISPLAY_NAME, following the order of columns; LinkedHashMap
				// accepts a null key, so rows without a bucket name share one bucket.
				String name = cur.getString(2);
				ImageBucket bucket = buckets.get(name);
				if (bucket == null) {
					bucket = new ImageBucket();
					bucket.bucketName = name;
					bucket.imageList = new ArrayList<ImageItem>();
					buckets.put(name, bucket);
				}
				ImageItem item = new ImageItem();
				item.imageId = cur.getString(0);
				item.imagePath = cur.getString(1);
				bucket.imageList.add(item);
				bucket.count++;
			}
			cur.close();
		}
		// The list is empty when the cursor is null or has no rows.
		return new ArrayList<ImageBucket>(buckets.values());
	}
}
