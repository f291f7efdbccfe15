package com.dorsalio.view.common.list;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * Rows of an icon beside a title. The item id of a row is its IconText's id, so click handlers
 * can tell rows apart by id.
 */
public class IconTextAdapter extends BaseAdapter {

	private Context context;
	private List<IconText> entries;

	public IconTextAdapter(Context context, List<IconText> entries) {
		this.context = context;
		this.entries = entries;
	}

	@Override
	public int getCount() {
		return entries.size();
	}

	@Override
	public Object getItem(int position) {
		return entries.get(position);
	}

	@Override
	public long getItemId(int position) {
		return entries.get(position).getItemId();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView row = (TextView) (convertView != null ? convertView
				: LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_1, parent, false));
		IconText entry = entries.get(position);
		row.setText(entry.getTitle());
		row.setCompoundDrawablesWithIntrinsicBounds(entry.getDrawable(), null, null, null);
		row.setCompoundDrawablePadding(row.getPaddingLeft());
		return row;
	}
}
