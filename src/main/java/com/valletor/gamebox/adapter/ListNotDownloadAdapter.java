/*
 * Lists plain strings as rows of fragment_notinstalled_item. Each getView call inflates a new row
 * and shows the string in tv_content. Button clicks and long presses are forwarded with the row
 * view and position to the listeners from the setters. Those listeners are read only when the
 * event happens.
 */
package com.valletor.gamebox.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.valletor.gamebox.R;

import java.util.List;

public class ListNotDownloadAdapter extends BaseAdapter {
	/**
	 * One row per string; getView reads it by position on every call.
	 */
	private List<String> datas;
	private OnItemButtonClickListener mOnItemButtonClickListener;
	private OnItemLongClickListener onItemLongClickListener;
	private LayoutInflater mInflater = null;

	public ListNotDownloadAdapter(List<String> datas, Context context) {
		this.datas = datas;
		this.mInflater = LayoutInflater.from(context);
	}

	/**
	 * 设置item上button的点击事件
	 *
	 * @param onItemButtonClickListener
	 */
	public void setOnItemButtonClickListener(OnItemButtonClickListener onItemButtonClickListener) {
		this.mOnItemButtonClickListener = onItemButtonClickListener;
	}

	/**
	 * 设置item长按事件
	 *
	 * @param onItemLongClickListener
	 */
	public void setOnItemLongClickListener(OnItemLongClickListener onItemLongClickListener) {
		this.onItemLongClickListener = onItemLongClickListener;
	}

	@Override
	public int getCount() {
		// An empty list shows no rows.
		return datas.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns null for any position, so callers index datas by position themselves.
		return null;
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0.
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// convertView is ignored, so each call builds a fresh row.
		View itemView = mInflater.inflate(R.layout.fragment_notinstalled_item, null);

		TextView name = itemView.findViewById(R.id.tv_content);
		name.setText(datas.get(position));

		Button buttonView = itemView.findViewById(R.id.btn_download);
		buttonView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The listener field is read at click time and gets the position fixed when this
				// row was built.
				mOnItemButtonClickListener.onItemClick(itemView, position);
			}
		});

		itemView.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				onItemLongClickListener.onItemClick(itemView, position);
				// Returning true consumes the long press, so no normal click follows when the
				// finger lifts.
				return true;
			}
		});

		return itemView;
	}

	/**
	 * Callback for a row's button; position indexes the strings passed to the constructor.
	 */
	public interface OnItemButtonClickListener {
		void onItemClick(View view, int position);
	}

	/**
	 * Callback for a long press on a row, with the same arguments as the button callback.
	 */
	public interface OnItemLongClickListener {
		void onItemClick(View view, int position);
	}
}
