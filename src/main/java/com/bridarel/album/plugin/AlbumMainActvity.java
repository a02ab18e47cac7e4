/*
 * Shows the albums found by AlbumHelper as a grid, each cell with a thumbnail of the album's first
 * image, its name and its image count. Tapping a cell starts ImageGridActivity with that album's
 * image list and passes on the IsOnlyOne extra this activity was started with. The activity
 * registers itself with MainApplication so that it can later be finished together with the other
 * picker screens.
 */
package com.bridarel.album.plugin;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.yugong.MainApplication;
import com.example.yugong.R;

import java.io.Serializable;
import java.util.List;

/**
 * 相册列表，点击相册进入图片网格
 */
public class AlbumMainActvity extends Activity {

	List<ImageBucket> dataList;
	GridView gridView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.album_main);

		((MainApplication) getApplication()).addActivity(this);

		AlbumHelper helper = AlbumHelper.getHelper();
		// init must come before getImagesBucketList; the helper keeps the context in a static
		// instance, so the application context is given rather than this activity.
		helper.init(getApplicationContext());
		dataList = helper.getImagesBucketList();

		gridView = (GridView) findViewById(R.id.gridview);
		gridView.setAdapter(new BaseAdapter() {
			public int getCount() {
				return dataList.size();
			}

			public Object getItem(int position) {
				return dataList.get(position);
			}

			public long getItemId(int position) {
				return position;
			}

			public View getView(int position, View convertView, ViewGroup parent) {
				if (convertView == null) {
					convertView = getLayoutInflater().inflate(R.layout.item_image_bucket, parent, false);
				}
				// get(0) cannot fail here, since AlbumHelper creates a bucket only when it adds an
				// image to it.
				ImageBucket bucket = dataList.get(position);
				((ImageView) convertView.findViewById(R.id.image))
						.setImageBitmap(AlbumHelper.thumbnail(bucket.imageList.get(0).imagePath));
				((TextView) convertView.findViewById(R.id.name)).setText(bucket.bucketName);
				((TextView) convertView.findViewById(R.id.count)).setText(String.valueOf(bucket.count));
				return convertView;
			}
		});
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(AlbumMainActvity.this, ImageGridActivity.class);
				// imageList is created as an ArrayList in AlbumHelper, so the cast holds.
				intent.putExtra(ImageGridActivity.EXTRA_IMAGE_LIST, (Serializable) dataList.get(position).imageList);
				// Forwarded unchanged; it is null when the plugin's caller gave none.
				intent.putExtra("IsOnlyOne", getIntent().getStringExtra("IsOnlyOne"));
				startActivity(intent);
			}
		});
	}
}
