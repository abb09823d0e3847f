/*
 * Shared list adapter base that keeps the caller's list by reference, so changes to that list show
 * after notifyDataSetChanged; item ids are just positions.
 */
package com.pelmetro.uuapp.adapter;

import android.content.Context;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * 列表适配器基类，子类只需实现 getView
 */
public abstract class XYBaseAdapter<T> extends BaseAdapter {
	protected List<T> data;
	protected Context context;

	public XYBaseAdapter(List<T> data, Context context) {
		this.data = data;
		this.context = context;
	}

	@Override
	public int getCount() {
		// A null list counts as empty.
		return data == null ? 0 : data.size();
	}

	@Override
	public T getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
}
