/*
 * Shows a grid of images passed in through the EXTRA_IMAGE_LIST extra and lets the user pick some
 * of them through ImageGridAdapter, which owns the selection map. The "IsOnlyOne" extra decides
 * whether clicks refresh freely or are held to a single selection. On OK the selected paths are
 * joined into one string and set as the result of every registered AlbumMainActvity, and then all
 * activities registered with MainApplication are closed. Cancel closes only this screen.
 */
package com.bridarel.album.plugin;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.Toast;

import com.example.yugong.MainApplication;
import com.example.yugong.R;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

public class ImageGridActivity extends Activity {

	/**
	 * Read from the intent in onCreate and handed to the adapter, so it must be set before
	 * initView runs.
	 */
	List<ImageItem> dataList;
	GridView gridView;
	ImageGridAdapter adapter;
	AlbumHelper helper;
	Button bt;
	Button btnCancel;

	/**
	 * Copied from the "IsOnlyOne" extra; only the exact string "false" lets clicks refresh freely,
	 * and any other value, null included, takes the single-selection branch.
	 */
	String IsOnlyOne = "";

	/**
	 * Passed to the adapter; message code 0 and code 1 each show their own toast, and any other
	 * code is ignored.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				Toast.makeText(ImageGridActivity.this, "最多选择9张图片", 400).show();
				break;
			case 1:
				Toast.makeText(ImageGridActivity.this, "只能选择一张图片", 400).show();
				break;
			default:
				break;
			}
		}
	};

	public static final String EXTRA_IMAGE_LIST = "imagelist";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_image_grid);

		helper = AlbumHelper.getHelper();
		helper.init(getApplicationContext());

		// Must come before initView, which builds the adapter from this list.
		dataList = (List<ImageItem>) getIntent().getSerializableExtra(EXTRA_IMAGE_LIST);

		initView();

		// Registering here lets the OK handler close this screen and the others together through
		// finishAll.
		MainApplication appList = ((MainApplication) ImageGridActivity.this.getApplication());
		appList.addActivity(this);

		bt = (Button) findViewById(R.id.btnOK);
		bt.setOnClickListener(myListener);
		btnCancel = (Button) findViewById(R.id.btnCancel);
		btnCancel.setOnClickListener(myListener);

	}

	private void initView() {

		gridView = (GridView) findViewById(R.id.gridview);

		Intent intent = getIntent();
		IsOnlyOne = intent.getExtras().getString("IsOnlyOne");
		Log.i("Web Console", "IsOnlyOne:" + IsOnlyOne);

		gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
		adapter = new ImageGridAdapter(ImageGridActivity.this, dataList, mHandler, IsOnlyOne);
		gridView.setAdapter(adapter);
		adapter.setTextCallback(new ImageGridAdapter.TextCallback() {
			public void onListen(int count) {
				bt.setText("瀹屾垚(" + count + ")");
			}
		});

		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View view, int arg2, long arg3) {

				if ("false".equals(IsOnlyOne)) {
					adapter.notifyDataSetChanged();
				} else {
					// Counts the paths in the adapter's selection map: none refreshes the grid,
					// more than one shows a toast, and exactly one does nothing.
					Collection<String> c = adapter.map.values();

					int imgCount = c.size();
					if (imgCount > 0) {
						if (imgCount > 1) {
							Toast.makeText(getApplicationContext(), "只能选择一张图片", Toast.LENGTH_SHORT).show();
						}
					} else {

						adapter.notifyDataSetChanged();
					}
				}
			}
		});
	}

	/**
	 * 确定和取消按钮的监听
	 */
	View.OnClickListener myListener = new View.OnClickListener() {

		public void onClick(View v) {
			switch (v.getId()) {

			case R.id.btnOK:

				List<String> list = new ArrayList<String>();
				Collection<String> c = adapter.map.values();
				Iterator<String> it = c.iterator();

				if (c.size() > 0) {
					while (it.hasNext()) {
						list.add("file://" + it.next());
					}

					// list中每个图片路径之间用”，“分隔开。
					String strImg = TextUtils.join(",", list);

					Intent intent = new Intent();
					intent.putExtra("path", strImg);

					MainApplication appList = ((MainApplication) ImageGridActivity.this.getApplication());

					// The result is set on each registered AlbumMainActvity, not on this activity,
					// so the screen that started that activity receives the joined paths once
					// finishAll closes it.
					ArrayList<Activity> actList = appList.getMainActivity();
					for (Activity act : actList) {
						if (act instanceof AlbumMainActvity) {
							act.setResult(RESULT_OK, intent);
						}
					}

					appList.finishAll();
				} else {
					Toast.makeText(getApplicationContext(), "请选择图片", Toast.LENGTH_SHORT).show();
				}

				break;

			// Cancel closes only this activity and sets no result, leaving other registered
			// activities open.
			case R.id.btnCancel:

				finish();

				break;
			}
		}
	};

}
