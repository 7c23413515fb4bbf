/*
 * Lists MyAppInfo entries in a ListView-style BaseAdapter. Each getView call inflates a fresh
 * fragment_downloaded row showing the game name, app name and icon drawable. Each row forwards
 * button clicks and long presses, with the row view and its position, to the two listener
 * interfaces set through the setters. getItem and getItemId return fixed values, so callers
 * identify rows only by position in the list given to the constructor.
 */
package com.valletor.gamebox.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.valletor.gamebox.R;
import com.valletor.gamebox.domain.MyAppInfo;
import com.bumptech.glide.Glide;

import java.util.List;

public class ListDownloadedAdapter extends BaseAdapter {
	/**
	 * Read when a button is pressed, not when the row is built, so setting it later still affects
	 * rows already shown.
	 */
	private OnItemButtonClickListener mOnItemButtonClickListener;
	/**
	 * Read when a long press happens, like the button listener.
	 */
	private OnItemLongClickListener onItemLongClickListener;
	private LayoutInflater mInflater = null;
	/**
	 * Held by reference; getCount and getView read it on every call.
	 */
	private List<MyAppInfo> datas;

	public ListDownloadedAdapter(List<MyAppInfo> listInfo, Context context) {
		this.datas = listInfo;
		this.mInflater = LayoutInflater.from(context);
	}

	/**
	 设置item上button的点击事件
	 @param onItemButtonClickListener
	 */
	public void setOnItemButtonClickListener(OnItemButtonClickListener onItemButtonClickListener) {
		this.mOnItemButtonClickListener = onItemButtonClickListener;
	}

	/**
	 设置item长按事件
	 @param onItemLongClickListener
	 */
	public void setOnItemLongClickListener(OnItemLongClickListener onItemLongClickListener) {
		this.onItemLongClickListener = onItemLongClickListener;
	}

	@Override
	public int getCount() {
		// One row per list entry; an empty list shows no rows.
		return datas.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns null for any position; row data is reached by indexing the constructor's list.
		return null;
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0.
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// convertView is ignored, so every call inflates and fills a new row.
		View itemView = mInflater.inflate(R.layout.fragment_downloaded, null);
		TextView name = itemView.findViewById(R.id.tv_content);
		TextView size = itemView.findViewById(R.id.game_tv_size);
		ImageView imageView = itemView.findViewById(R.id.game_item_sdv);

		name.setText(datas.get(position).getGameName());
		// The size view is filled with the app name.
		size.setText(datas.get(position).getAppName());
		// The MyAppInfo image is used directly as the icon view's background drawable.
		imageView.setBackground(datas.get(position).getImage());
		Glide.with(itemView).load(datas.get(position).getImage());
		Button buttonView = itemView.findViewById(R.id.btn_download);
		buttonView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Passes the row view and the position captured when getView ran.
				mOnItemButtonClickListener.onItemClick(itemView, position);
			}
		});
		itemView.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				onItemLongClickListener.onItemClick(itemView, position);
				// Returning false leaves the long press unconsumed, so the row may still get a
				// normal click on release; ListNotDownloadAdapter returns true instead.
				return false;
			}
		});

		return itemView;
	}
	/**
	 * Callback for a row's button; position indexes the list passed to the constructor.
	 */
	public interface OnItemButtonClickListener {
		void onItemClick(View view, int position);
	}

	/**
	 * Callback for a long press on a row; it has the same shape as the button callback.
	 */
	public interface OnItemLongClickListener {
		void onItemClick(View view, int position);
	}
}
