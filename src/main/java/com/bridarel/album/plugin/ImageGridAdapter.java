/*
 * Binds a list of ImageItem to grid cells with a thumbnail and a selection mark, and toggles
 * selection when an image is tapped. Selected paths are kept in map in tap order. When isOnlyOne
 * is anything but "false", a second pick is refused with handler message 1; otherwise a tenth pick
 * is refused with message 0. After each accepted change the grid is redrawn and the TextCallback,
 * if set, gets the new count.
 */
package com.bridarel.album.plugin;

import android.app.Activity;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.example.yugong.R;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 图片网格，点击选中或取消选中
 */
public class ImageGridAdapter extends BaseAdapter {

	public interface TextCallback {
		public void onListen(int count);
	}

	Activity act;
	List<ImageItem> dataList;
	Handler mHandler;
	String isOnlyOne;
	TextCallback textcallback;
	/** 选中的图片：路径 -> 路径 */
	public Map<String, String> map = new LinkedHashMap<String, String>();

	public ImageGridAdapter(Activity act, List<ImageItem> list, Handler mHandler, String isOnlyOne) {
		this.act = act;
		this.dataList = list;
		this.mHandler = mHandler;
		this.isOnlyOne = isOnlyOne;
	}

	public void setTextCallback(TextCallback listener) {
		textcallback = listener;
	}

	@Override
	public int getCount() {
		return dataList == null ? 0 : dataList.size();
	}

	@Override
	public Object getItem(int position) {
		return dataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = act.getLayoutInflater().inflate(R.layout.item_image_grid, parent, false);
		}
		final ImageItem item = dataList.get(position);
		ImageView image = (ImageView) convertView.findViewById(R.id.image);
		image.setImageBitmap(AlbumHelper.thumbnail(item.imagePath));
		// Visibility is set both ways so that a recycled cell does not keep the previous item's
		// mark.
		convertView.findViewById(R.id.isselected).setVisibility(item.isSelected ? View.VISIBLE : View.GONE);
		convertView.findViewById(R.id.item_image_grid_text).setVisibility(item.isSelected ? View.VISIBLE : View.GONE);
		image.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Deselecting is checked first, so it works even when a limit is reached.
				if (item.isSelected) {
					item.isSelected = false;
					map.remove(item.imagePath);
				} else if (!"false".equals(isOnlyOne) && map.size() >= 1) {
					mHandler.sendEmptyMessage(1);
					return;
				} else if (map.size() >= 9) {
					mHandler.sendEmptyMessage(0);
					return;
				} else {
					item.isSelected = true;
					map.put(item.imagePath, item.imagePath);
				}
				notifyDataSetChanged();
				if (textcallback != null) {
					textcallback.onListen(map.size());
				}
			}
		});
		return convertView;
	}
}
