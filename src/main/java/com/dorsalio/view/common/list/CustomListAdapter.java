package com.dorsalio.view.common.list;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * Shows list items of mixed kinds: each item inflates its own layout and fills it. Views are not
 * recycled, since the kinds differ.
 */
public class CustomListAdapter extends BaseAdapter {

	private Activity activity;
	private List<ListItem> items;

	public CustomListAdapter(Activity activity, List<ListItem> items) {
		this.activity = activity;
		this.items = items;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ListItem item = items.get(position);
		View view = item.createView(LayoutInflater.from(activity));
		item.init(view);
		return view;
	}
}
